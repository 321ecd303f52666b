/*
 * Loads schedulers either by prop set or by zone. The zone query joins the template bind and two
 * prop chains: one runs from the scheduler's prop source, the other through every source of its
 * prop set. The relation maps these joined rows into nested objects under each scheduler. Either
 * chain reaches aam_zone only when the prop's objecttype equals the zone code.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSet;
import com.dortedex.aam.admin.db.model.sub.AamPropSetSource;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamTmplBind;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class DbItfSchedulersDaoImpl implements DbItfSchedulersDao {

    /**
     * A scheduler reaches its zone through its prop source or through the prop sources of its prop set.
     */
    static final String ZONE_JOINS = "left join aam_prop_source aps on aps.id = dis.propsourceid "
            + "left join aam_prop ap on ap.id = aps.propid "
            + "left join aam_zone az on az.id = ap.objectid and ap.objecttype = :zoneProp "
            + "left join aam_prop_set apt on apt.id = dis.propsetid "
            + "left join aam_prop_set_source apss on apss.propsetid = apt.id "
            + "left join aam_prop_source aps2 on aps2.id = apss.propsourceid "
            + "left join aam_prop ap2 on ap2.id = aps2.propid "
            + "left join aam_zone az2 on az2.id = ap2.objectid and ap2.objecttype = :zoneProp ";

    private final DSConf dsConf;

    private final Relation<DbItfSchedulers> relation = new Relation<>(DbItfSchedulers.class).withAlias("dis");

    /**
     * This join tree mirrors ZONE_JOINS alias by alias, so atb, aps, ap, az, apt, apss, aps2, ap2
     * and az2 must keep the same names as in the query text.
     */
    private final Relation<DbItfSchedulers> relationWithTemplate = new Relation<>(DbItfSchedulers.class)
            .withAlias("dis").withJoins(
                    new ToOne<>(AamTmplBind.class).withAlias("atb"),
                    new ToOnePrim<>(AamPropSource.class).withAlias("aps").withJoins(
                            new ToOnePrim<>(AamProp.class).withAlias("ap").withJoins(
                                    new ToOnePrim<>(AamZone.class).withAlias("az"))),
                    new ToOnePrim<>(AamPropSet.class).withAlias("apt").withJoins(
                            new ToMany<>(AamPropSetSource.class).withAlias("apss").withJoins(
                                    new ToOnePrim<>(AamPropSource.class).withAlias("aps2").withJoins(
                                            new ToOnePrim<>(AamProp.class).withAlias("ap2").withJoins(
                                                    new ToOnePrim<>(AamZone.class).withAlias("az2"))))));

    public DbItfSchedulersDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<DbItfSchedulers> loadByPropSetId(int propSetId) {
        // Filters on the propsetid column only, so schedulers tied to the set just through a prop
        // source are not returned.
        return relation.selectMany(dsConf, "where dis.propsetid = :propSetId order by dis.id", Map.of("propSetId", propSetId));
    }

    /**
     * With zoneId 7, a scheduler whose prop source's prop has the zone objecttype and objectid 7
     * matches through az.id. One whose prop set holds any source with such a prop matches through
     * the subquery, since az2 is joined only for mapping and is not in the where. The zoneProp
     * parameter serves both the joins and the subquery. Ordering by dis.id, atb.id and apss.id
     * keeps each scheduler's joined rows together.
     */
    @Override
    public List<DbItfSchedulers> getByZoneIdWithTemplate(long zoneId) {
        // A scheduler plays into the zone through its prop source or through a prop source of its
        // prop set that belongs to the zone's prop.
        return relationWithTemplate.selectMany(dsConf,
                "left join aam_tmpl_bind atb on atb.schedulerid = dis.id "
                        + ZONE_JOINS
                        + "where az.id = :zoneId or dis.propsetid in (select pss.propsetid from aam_prop_set_source pss "
                        + "join aam_prop_source ps on ps.id = pss.propsourceid "
                        + "join aam_prop p on p.id = ps.propid and p.objecttype = :zoneProp where p.objectid = :zoneId) "
                        + "order by dis.id, atb.id, apss.id",
                Map.of("zoneId", zoneId, "zoneProp", NetspkEAamPropType.ZONE.getCode()));
    }
}
