/*
 * Implements the CCT router lookup and save on the mapper's Relation for CctRouters, with the
 * alias "cr" used in its SQL fragment.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRouters;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class CctRouterDaoImpl implements CctRouterDao {

    private final DSConf dsConf;

    private final Relation<CctRouters> relation = new Relation<>(CctRouters.class).withAlias("cr");

    public CctRouterDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<CctRouters> findByName(String name) {
        // Unlike the group lookup, this fragment has no ordering or limit. What selectOneOpt does
        // when several routers match is left to the mapper.
        return relation.selectOneOpt(dsConf, "where cr.name = :name", Map.of("name", name));
    }

    @Override
    public void save(CctRouters cctRouter) {
        relation.save(dsConf, cctRouter);
    }
}
