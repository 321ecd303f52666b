/*
 * Contact rows: list all, save one, or delete every contact of one type in a single call.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamContact;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamContactType;

import java.util.List;

public interface AamContactDao {

    List<AamContact> getContacts();

    void deleteByType(NetspkEAamContactType type);

    void save(AamContact aamContact);
}
