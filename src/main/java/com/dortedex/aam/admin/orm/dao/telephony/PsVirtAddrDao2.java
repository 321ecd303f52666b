/*
 * Contract for loading, saving and deleting virtual-address rows, keyed by the virtual address
 * itself.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import cz.nn.admin.model.sub.PsVirtAddr;

public interface PsVirtAddrDao2 {

    PsVirtAddr loadPsVirt(Integer virtaddr);

    void save(PsVirtAddr psVirtAddr);

    void deleteByVirtaddr(Integer virtaddr);
}
