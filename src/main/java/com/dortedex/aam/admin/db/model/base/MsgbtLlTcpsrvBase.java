/*
 * Maps a TCP server sharing its key with a channel row. It holds a port number, where 0 is unset,
 * a TLS switch and a certificate id.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class MsgbtLlTcpsrvBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id; // equals msgbt_chan.id
    protected Integer cfg_port; // 0: unset
    protected Boolean cfg_tls_on;
    protected Integer cfg_tls_certid;
}
