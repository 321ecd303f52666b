/*
 * Spring component with two Relations over AamPgAnnBind, both aliased apb. The plain one reads and
 * updates, while create uses one that leaves null fields out of an INSERT. Keeping them apart lets
 * new binds take column defaults while update still goes through the relation without that option.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamPgAnnBind;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamPgAnnBindDaoImpl implements AamPgAnnBindDao {

    private final DSConf dsConf;

    private final Relation<AamPgAnnBind> relation = new Relation<>(AamPgAnnBind.class).withAlias("apb");

    /**
     * Inserts leave out null fields, so the table's defaults apply (enable starts true).
     */
    private final Relation<AamPgAnnBind> insertRelation = new Relation<>(AamPgAnnBind.class).withAlias("apb").withNonInsertableNulls();

    public AamPgAnnBindDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * The first bind (lowest id) of the type and owner.
     */
    @Override
    public Optional<AamPgAnnBind> getByFields(int type, int ownerType, int ownerId) {
        // selectMany plus findFirst, rather than a single-row select, means several binds with the
        // same type and owner do not raise an error.
        return relation.selectMany(dsConf,
                "where apb.type = :type and apb.ownertype = :ownerType and apb.ownerid = :ownerId order by apb.id",
                Map.of("type", type, "ownerType", ownerType, "ownerId", ownerId)).stream().findFirst();
    }

    @Override
    public void create(AamPgAnnBind aamPgAnnBind) {
        insertRelation.save(dsConf, aamPgAnnBind);
    }

    @Override
    public void update(AamPgAnnBind aamPgAnnBind) {
        relation.save(dsConf, aamPgAnnBind);
    }
}
