/*
 * Implements the router-number operations on the mapper's Relation for CctRoutersNumber. The
 * lookup filters on the userid column, while delete works on the row's own id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CctRouterNumberDaoImpl implements CctRouterNumberDao {

    private final DSConf dsConf;

    private final Relation<CctRoutersNumber> relation = new Relation<>(CctRoutersNumber.class).withAlias("crn");

    public CctRouterNumberDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public CctRoutersNumber findByUserId(Integer userId) {
        // selectOne is used rather than selectOneOpt, so a missing row surfaces as the exception
        // named in the interface, not as an empty result.
        return relation.selectOne(dsConf, "where crn.userid = :userId", Map.of("userId", userId));
    }

    @Override
    public void saveCctRouterNumber(CctRoutersNumber cctRoutersNumber) {
        relation.save(dsConf, cctRoutersNumber);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
