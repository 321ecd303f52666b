/*
 * Reads port info for a virtual address through the mapper's Relation for PsPortInfo. When several
 * rows exist, it picks one deterministically.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import cz.nn.admin.model.sub.PsPortInfo;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class PsPortInfoDaoImpl implements PsPortInfoDao {

    private final DSConf dsConf;

    private final Relation<PsPortInfo> relation = new Relation<>(PsPortInfo.class).withAlias("ppi");

    public PsPortInfoDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<PsPortInfo> loadByVirtaddr(Integer virtaddr) {
        // Descending id order picks the newest row. With rows 3 and 8 for the same virtual
        // address, row 8 is returned. No row gives an empty result.
        return relation.selectOneOpt(dsConf, "where ppi.virtaddr = :virtaddr order by ppi.id desc limit 1",
                Map.of("virtaddr", virtaddr));
    }
}
