/*
 * Implements the CCT group lookup and save on the mapper's Relation for CctGroups. Each call runs
 * with the injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctGroups;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class CctGroupDaoImpl implements CctGroupDao {

    private final DSConf dsConf;

    /**
     * The alias "cg" is the prefix used in the SQL fragment below, so both must change together.
     */
    private final Relation<CctGroups> relation = new Relation<>(CctGroups.class).withAlias("cg");

    public CctGroupDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<CctGroups> findCctGroupByName(String name) {
        // Sorting by id and limiting to one row makes duplicates harmless. For example, groups
        // named "A" with ids 9 and 4 always give id 4.
        return relation.selectOneOpt(dsConf, "where cg.name = :name order by cg.id limit 1", Map.of("name", name));
    }

    @Override
    public void saveCctGroup(CctGroups cctGroup) {
        relation.save(dsConf, cctGroup);
    }
}
