/*
 * Maps an account with its type, name, description, server port, client id, proxy and registrar
 * server ids each paired with a transport code, keepalive mode and timeout, and registration
 * expiry and retry timeout.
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
public class SipStackUsersBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer type;
    protected String accountname;
    protected String descr;
    protected Integer port; // sip_stack_cfg.port of the server
    protected Integer secclientid;
    protected Integer proxysrvId;
    protected Integer proxysrvTransport;
    protected Integer registrarsrvId;
    protected Integer registrarsrvTransport;
    protected Integer keepaliveMode;
    protected Integer keepaliveTout;
    /**
     * The primitive flags registrationEnable, accountDefault and disabled cannot be null and start
     * false, so a new instance is not registering, not the default account and not disabled.
     */
    protected boolean registrationEnable;
    protected Integer registrationExpiry;
    protected Integer registrationRetrytout;
    protected boolean accountDefault;
    protected boolean disabled;
}
