/*
 * SIP user row with its owning security user attached. It exposes four stored codes as enums in
 * getter and setter pairs. Each getter builds a new EnumConverterBase for its enum class on every
 * call. Each setter writes the enum's getCode(), or null when the enum is null. The proxy and the
 * registrar transports are separate fields that share the SipEMsgTransport type, so one value
 * never sets both.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SipStackUsersBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;
import cz.nn.netspeaker.common.gen.enums.SipStackEKeepAliveMode;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class SipStackUsers extends SipStackUsersBase {
    /**
     * Security user found through the owner_id key named in fkThere.
     */
    @Assoc(fkThere = "owner_id")
    protected SecUsers secUser;

    /**
     * Converts the inherited type code, and setTypeEnum below writes the same field.
     */
    public SipStackEUserType getTypeEnum() {
        return new EnumConverterBase<>(SipStackEUserType.class).convertToEntityAttribute(type);
    }

    public void setTypeEnum(SipStackEUserType typeEnum) {
        this.type = typeEnum == null ? null : typeEnum.getCode();
    }

    /**
     * Reads proxysrvTransport only; the registrar transport is kept separately.
     */
    public SipEMsgTransport getProxysrvTransportEnum() {
        return new EnumConverterBase<>(SipEMsgTransport.class).convertToEntityAttribute(proxysrvTransport);
    }

    public void setProxysrvTransportEnum(SipEMsgTransport proxysrvTransportEnum) {
        this.proxysrvTransport = proxysrvTransportEnum == null ? null : proxysrvTransportEnum.getCode();
    }

    /**
     * Reads registrarsrvTransport, which is independent of the proxy transport above.
     */
    public SipEMsgTransport getRegistrarsrvTransportEnum() {
        return new EnumConverterBase<>(SipEMsgTransport.class).convertToEntityAttribute(registrarsrvTransport);
    }

    public void setRegistrarsrvTransportEnum(SipEMsgTransport registrarsrvTransportEnum) {
        this.registrarsrvTransport = registrarsrvTransportEnum == null ? null : registrarsrvTransportEnum.getCode();
    }

    /**
     * Converts keepaliveMode into SipStackEKeepAliveMode.
     */
    public SipStackEKeepAliveMode getKeepaliveModeEnum() {
        return new EnumConverterBase<>(SipStackEKeepAliveMode.class).convertToEntityAttribute(keepaliveMode);
    }

    /**
     * Null mode clears keepaliveMode, and any other mode stores its code.
     */
    public void setKeepaliveModeEnum(SipStackEKeepAliveMode keepaliveModeEnum) {
        this.keepaliveMode = keepaliveModeEnum == null ? null : keepaliveModeEnum.getCode();
    }
}
