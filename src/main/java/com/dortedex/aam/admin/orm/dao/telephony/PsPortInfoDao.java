/*
 * Contract for reading the port info of a virtual address.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import cz.nn.admin.model.sub.PsPortInfo;

import java.util.Optional;

public interface PsPortInfoDao {

    Optional<PsPortInfo> loadByVirtaddr(Integer virtaddr);
}
