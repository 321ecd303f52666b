/*
 * Loads templates as full trees. Each tree holds the category, the sets, and the binds with their
 * schedulers, and each scheduler's prop source or prop set reaches down to zones. JOINS builds
 * this tree in SQL and relation follows it alias by alias. The zone part comes from
 * DbItfSchedulersDaoImpl.ZONE_JOINS, which is why every read binds :zoneProp. Writes go through
 * relationSimple and touch only the template row, and delete first clears the template's binds.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSet;
import com.dortedex.aam.admin.db.model.sub.AamPropSetSource;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamTmpl;
import com.dortedex.aam.admin.db.model.sub.AamTmplBind;
import com.dortedex.aam.admin.db.model.sub.AamTmplSet;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamTmplDaoImpl implements AamTmplDao {

    /**
     * A template with its category and sets, and its binds with their schedulers and their zones.
     */
    private static final String JOINS = "left join aam_category ac on ac.id = atl.categoryid "
            + "left join aam_tmpl_set ats on ats.tmplid = atl.id "
            + "left join aam_tmpl_bind atb on atb.tmplid = atl.id "
            + "left join db_itf_schedulers dis on dis.id = atb.schedulerid "
            + DbItfSchedulersDaoImpl.ZONE_JOINS;

    /**
     * Ordering by each level's id keeps every template's rows together and lists sets, binds and
     * prop-set sources in id order; apss is an alias that ZONE_JOINS supplies.
     */
    private static final String ORDER = " order by atl.id, ats.id, atb.id, apss.id";

    private final DSConf dsConf;

    /**
     * Has no joins and is used for save and delete, so these never touch sets, binds or
     * schedulers.
     */
    private final Relation<AamTmpl> relationSimple = new Relation<>(AamTmpl.class).withAlias("atl");

    /**
     * Every alias here must appear in JOINS. aps, ap and az follow a scheduler's own prop source,
     * while aps2, ap2 and az2 follow the prop sources of its prop set.
     */
    private final Relation<AamTmpl> relation = new Relation<>(AamTmpl.class).withAlias("atl").withJoins(
            new ToOnePrim<>(AamCategory.class).withAlias("ac"),
            new ToMany<>(AamTmplSet.class).withAlias("ats"),
            new ToMany<>(AamTmplBind.class).withAlias("atb").withJoins(
                    new ToOnePrim<>(DbItfSchedulers.class).withAlias("dis").withJoins(
                            new ToOnePrim<>(AamPropSource.class).withAlias("aps").withJoins(
                                    new ToOnePrim<>(AamProp.class).withAlias("ap").withJoins(
                                            new ToOnePrim<>(AamZone.class).withAlias("az"))),
                            new ToOnePrim<>(AamPropSet.class).withAlias("apt").withJoins(
                                    new ToMany<>(AamPropSetSource.class).withAlias("apss").withJoins(
                                            new ToOnePrim<>(AamPropSource.class).withAlias("aps2").withJoins(
                                                    new ToOnePrim<>(AamProp.class).withAlias("ap2").withJoins(
                                                            new ToOnePrim<>(AamZone.class).withAlias("az2"))))))));

    public AamTmplDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(AamTmpl aamTmpl) {
        // Only the template row: its sets and binds have their own services.
        relationSimple.save(dsConf, aamTmpl);
    }

    @Override
    public AamTmpl getById(long id) {
        return relation.selectOne(dsConf, JOINS + "where atl.id = :id" + ORDER,
                Map.of("id", id, "zoneProp", NetspkEAamPropType.ZONE.getCode()));
    }

    @Override
    public List<AamTmpl> getAll() {
        // With no where clause, one call loads every template's whole tree. Sets and binds are
        // both left-joined to the template, so each template returns roughly its set count times
        // its bind count in rows.
        return relation.selectMany(dsConf, JOINS + ORDER, Map.of("zoneProp", NetspkEAamPropType.ZONE.getCode()));
    }

    @Override
    public void delete(AamTmpl aamTmpl) {
        // Binds go before the template row so none is left pointing at a deleted template; the
        // template's sets are not deleted here.
        RsCommand.execute(dsConf, "delete from aam_tmpl_bind where tmplid = :id", Map.of("id", aamTmpl.getId()));
        relationSimple.deleteOneById(dsConf, aamTmpl.getId());
    }

    @Override
    public AamTmpl getBySchedulerId(int schedulerId) {
        // The subquery takes the template of the scheduler's bind with the lowest id, so at most
        // one template loads even when several binds name the scheduler. With no bind the list is
        // empty and null is returned.
        List<AamTmpl> aamTmpls = relation.selectMany(dsConf, JOINS
                        + "where atl.id = (select b.tmplid from aam_tmpl_bind b where b.schedulerid = :schedulerId order by b.id limit 1)"
                        + ORDER,
                Map.of("schedulerId", schedulerId, "zoneProp", NetspkEAamPropType.ZONE.getCode()));
        return aamTmpls.isEmpty() ? null : aamTmpls.getFirst();
    }
}
