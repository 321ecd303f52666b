/*
 * Stand-in for the maker's shared enum library (cz.nn.common.enums.converter): maps the stored
 * TLS version code to Cdri3ENetTlsFltProtocol and back.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.Cdri3ENetTlsFltProtocol;
import cz.nn.common.persistence.enums.EnumConverterBase;

public class Cdri3ENetTlsFltProtocolConverter extends EnumConverterBase<Cdri3ENetTlsFltProtocol> {

    public Cdri3ENetTlsFltProtocolConverter() {
        super(Cdri3ENetTlsFltProtocol.class);
    }
}
