/*
 * Opening hours row carrying its item rows as a list with Lombok accessors.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.DbItfOpeningHoursBase;

import cz.nn.nnmapper.Assoc;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class DbItfOpeningHours extends DbItfOpeningHoursBase {
    /**
     * The list starts empty rather than null, so a new instance can be added to at once. The
     * generated setter can still replace it.
     */
    @Assoc(fkThere = "openinghoursid")
    protected List<DbItfOpeningHoursItems> items = new ArrayList<>();
}
