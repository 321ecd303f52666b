/*
 * Reads SipStackRegistrar rows through an nnmapper relation aliased "ssr", using where clauses
 * that name that alias.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.SipStackRegistrar;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class SipStackRegistrarDaoImpl implements SipStackRegistrarDao {

    private final DSConf dsConf;

    private final Relation<SipStackRegistrar> relation = new Relation<>(SipStackRegistrar.class).withAlias("ssr");

    public SipStackRegistrarDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<SipStackRegistrar> findById(int id) {
        return relation.selectOneOpt(dsConf, "where ssr.id = :id", Map.of("id", id));
    }

    @Override
    public Optional<SipStackRegistrar> findByUserId(int userId) {
        // When one user has several registrations, the one with the lowest id is returned; with
        // none, the Optional is empty.
        return relation.selectOneOpt(dsConf, "where ssr.userid = :userId order by ssr.id limit 1", Map.of("userId", userId));
    }
}
