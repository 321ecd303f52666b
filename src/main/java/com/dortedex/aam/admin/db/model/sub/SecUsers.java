/*
 * Security user row with its role maps attached and a setter that stores the owner type from
 * SecEUserOwnerType.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.SecUsersBase;

import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class SecUsers extends SecUsersBase {
    /**
     * Role maps linked by sourceid, the same key SecGroups uses.
     */
    @Assoc(fkThere = "sourceid")
    protected List<SecRoleMaps> secRoleMaps;

    /**
     * Writes ownerType as the enum's code, or null for a null enum.
     */
    public void setOwnerTypeEnum(SecEUserOwnerType ownerTypeEnum) {
        this.ownerType = ownerTypeEnum == null ? null : ownerTypeEnum.getCode();
    }
}
