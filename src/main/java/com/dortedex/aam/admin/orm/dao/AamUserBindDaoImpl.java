/*
 * Implements user bind storage on one mapper relation aliased aub; the where clauses in both query
 * methods refer to that alias, so renaming it breaks them.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamUserBind;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamUserBindDaoImpl implements AamUserBindDao {

    private final DSConf dsConf;

    private final Relation<AamUserBind> relation = new Relation<>(AamUserBind.class).withAlias("aub");

    public AamUserBindDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(AamUserBind aamUserBind) {
        relation.save(dsConf, aamUserBind);
    }

    @Override
    public List<AamUserBind> getBindsByUser(Integer userId) {
        // Returns every bind with the given user id, or an empty list when the user has none.
        return relation.loadMany(dsConf,
                "where aub.userid = :userId",
                Map.of("userId", userId));
    }

    @Override
    public Optional<AamUserBind> getBindOptByObjectId(Integer objectId) {
        // The result is wrapped in an Optional, so callers handle an object with no bind without a
        // null check.
        return relation.selectOneOpt(dsConf,
                "where aub.objectid = :objectid",
                Map.of("objectid", objectId));
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
