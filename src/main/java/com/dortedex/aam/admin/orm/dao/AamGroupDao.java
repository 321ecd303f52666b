/*
 * Declares the ways of finding AamGroup rows (all, by sid, by domain flag, by role, by id)
 * together with save and delete. findGroupBySid gives an Optional, while getGroup expects the row
 * to exist.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamGroup;

import java.util.List;
import java.util.Optional;

/**
 * Groups are read with their security group and its role maps and roles.
 */
public interface AamGroupDao {

    List<AamGroup> listAll();

    List<AamGroup> listBySids(List<String> sids);

    List<AamGroup> listByDomain(boolean domain);

    List<AamGroup> listByRoleIdAndDomain(Integer roleId, boolean domain);

    Optional<AamGroup> findGroupBySid(String sid);

    AamGroup getGroup(Integer id);

    /**
     * Saves the group row only (its security group and role maps have their own DAOs).
     */
    void save(AamGroup aamGroup);

    void delete(Integer id);
}
