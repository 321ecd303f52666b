/*
 * Display row of a device that also carries its display profile, found through this row's
 * profileid column and printed by toString.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevDisplayBase;

import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDevDisplay extends AamDevDisplayBase {
    @Assoc(fkHere = "profileid")
    protected AamDisplayProfile aamDisplayProfile;
}
