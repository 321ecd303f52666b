/*
 * Implements AamContactDao with one Relation aliased "aco" and the injected DSConf; the alias
 * belongs to this relation only.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamContact;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamContactType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamContactDaoImpl implements AamContactDao {

    private final DSConf dsConf;

    private final Relation<AamContact> relation = new Relation<>(AamContact.class).withAlias("aco");

    public AamContactDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<AamContact> getContacts() {
        // Returns every contact of every type, ordered by id.
        return relation.selectMany(dsConf, "order by aco.id", Map.of());
    }

    @Override
    public void deleteByType(NetspkEAamContactType type) {
        // Matches the type column against the enum's code, so all rows of that type are removed at
        // once.
        relation.deleteManyByFields(dsConf, Map.of("type", type.getCode()));
    }

    @Override
    public void save(AamContact aamContact) {
        relation.save(dsConf, aamContact);
    }
}
