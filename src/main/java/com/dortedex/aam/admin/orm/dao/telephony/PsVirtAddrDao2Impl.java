/*
 * Maps virtual-address rows through the mapper's Relation for PsVirtAddr. Every id-based call uses
 * the virtual address as the row id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import cz.nn.admin.model.sub.PsVirtAddr;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class PsVirtAddrDao2Impl implements PsVirtAddrDao2 {

    private final DSConf dsConf;

    private final Relation<PsVirtAddr> relation = new Relation<>(PsVirtAddr.class).withAlias("pva");

    public PsVirtAddrDao2Impl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public PsVirtAddr loadPsVirt(Integer virtaddr) {
        // The virtual address is passed as the primary id, so load and delete address the same
        // row.
        return relation.loadOneById(dsConf, virtaddr);
    }

    @Override
    public void save(PsVirtAddr psVirtAddr) {
        relation.save(dsConf, psVirtAddr);
    }

    @Override
    public void deleteByVirtaddr(Integer virtaddr) {
        // Removes the row whose id equals the given virtual address.
        relation.deleteOneById(dsConf, virtaddr);
    }
}
