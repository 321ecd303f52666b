/*
 * Maps a user account with a unique login, display name, bcrypt hash, email, external id,
 * language, default role id, and owner type and id. Because verified is primitive, a new instance
 * starts unverified.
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
public class SecUsersBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String login; // unique
    protected String name;
    protected String bcrypthash;
    protected String email;
    protected String externalid;
    protected String language;
    protected Integer defaultroleid;
    protected Integer ownerType;
    protected Integer ownerId;
    protected boolean verified;
}
