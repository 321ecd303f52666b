/*
 * Stores and reads uploaded licence rows through one Relation. Newest means highest id, and states
 * are stored and matched by their code.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;

import cz.nn.netspeaker.common.gen.enums.LicEState;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class LicSourcesInstalledDaoImpl implements LicSourcesInstalledDao {

    private final DSConf dsConf;

    private final Relation<LicSourcesInstalled> relation = new Relation<>(LicSourcesInstalled.class).withAlias("lsi");

    public LicSourcesInstalledDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public int create(LicSourcesInstalled licSourcesInstalled) {
        relation.save(dsConf, licSourcesInstalled);
        // The id is read back from the entity after save, so the returned value is whatever save
        // left in it.
        return licSourcesInstalled.getId();
    }

    @Override
    public Optional<LicSourcesInstalled> findById(int id) {
        return relation.selectOneOpt(dsConf, "where lsi.id = :id", Map.of("id", id));
    }

    @Override
    public Optional<LicSourcesInstalled> findLatest() {
        return relation.selectOneOpt(dsConf, "order by lsi.id desc limit 1", Map.of());
    }

    @Override
    public List<LicSourcesInstalled> findByState(LicEState state) {
        // The enum is passed as its code, since that is what the state column is compared with,
        // and results run from highest id down.
        return relation.selectMany(dsConf, "where lsi.state = :state order by lsi.id desc", Map.of("state", state.getCode()));
    }
}
