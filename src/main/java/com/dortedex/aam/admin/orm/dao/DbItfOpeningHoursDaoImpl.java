/*
 * Stores opening hours as a parent row with child item rows linked by openinghoursid. Reads go
 * through a relation that joins the items, while writes use separate parent and item relations, so
 * save and delete must order the two steps themselves.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHours;
import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHoursItems;

import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class DbItfOpeningHoursDaoImpl implements DbItfOpeningHoursDao {

    private final DSConf dsConf;

    private final Relation<DbItfOpeningHours> relation = new Relation<>(DbItfOpeningHours.class).withAlias("doh");

    /**
     * Joins the items as a to-many under the same doh alias, which the dohi columns in
     * getForProp's query are mapped through.
     */
    private final Relation<DbItfOpeningHours> relationWithItems = new Relation<>(DbItfOpeningHours.class)
            .withAlias("doh").withJoins(new ToMany<>(DbItfOpeningHoursItems.class).withAlias("dohi"));

    private final Relation<DbItfOpeningHoursItems> relationItems = new Relation<>(DbItfOpeningHoursItems.class)
            .withAlias("dohi");

    public DbItfOpeningHoursDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<DbItfOpeningHours> getForProp(int propId) {
        // The left join keeps hours that have no items, and only rows of type AAM_PROP whose extid
        // is the prop id match.
        List<DbItfOpeningHours> found = relationWithItems.selectMany(dsConf,
                "left join db_itf_opening_hours_items dohi on dohi.openinghoursid = doh.id "
                        + "where doh.extid = :propId and doh.type = :type order by doh.id, dohi.id",
                Map.of("propId", propId, "type", DbitfESchedulerType.AAM_PROP.getCode()));
        // Rows are ordered by doh.id, so if several hours match, the one with the lowest id is
        // returned.
        return found.stream().findFirst();
    }

    @Override
    public void save(DbItfOpeningHours dbItfOpeningHours) {
        relation.save(dsConf, dbItfOpeningHours);
        // New items do not know their parent yet.
        if (dbItfOpeningHours.getItems() != null) {
            for (DbItfOpeningHoursItems item : dbItfOpeningHours.getItems()) {
                // The id comes from the parent save just above, which is why the parent must be
                // saved before any item.
                item.setOpeninghoursid(dbItfOpeningHours.getId());
                relationItems.save(dsConf, item);
            }
        }
    }

    @Override
    public void delete(DbItfOpeningHours dbItfOpeningHours) {
        // Items go first because they carry the hours id; removing the parent first would leave
        // them pointing at a missing row.
        relationItems.deleteManyByFields(dsConf, Map.of("openinghoursid", dbItfOpeningHours.getId()));
        relation.deleteOneById(dsConf, dbItfOpeningHours.getId());
    }
}
