/*
 * Implements AamDevAccessoryDao with three Relations. The joined one loads an accessory with its
 * device, zone binds, controls and state from the JOINS SQL. The simple one reads and writes only
 * the accessory row, and the third saves bind rows. Reads share JOINS and ORDER, so findById and
 * the filtered list return the same shape. Writes go through plain SQL deletes and the simple
 * relations.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessory;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessoryControl;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessoryStat;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneAccessory;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class AamDevAccessoryDaoImpl implements AamDevAccessoryDao {

    /**
     * The host device (with its discovered record), the zone binds with their zones, the controls
     * and the state row; aliases as in the relation below.
     */
    private static final String JOINS = "left join aam_dev d on d.id = ada.devid "
            + "left join aam_dis_dev dd on dd.stringid = d.stringid "
            + "left join aam_zone_accessory aza on aza.accessoryid = ada.id "
            + "left join aam_zone az on az.id = aza.zoneid "
            + "left join aam_dev_accessory_control adac on adac.accessoryid = ada.id "
            + "left join aam_dev_accessory_stat adas on adas.accessoryid = ada.id ";

    /**
     * Sorting by accessory id first keeps the joined rows of each accessory next to each other;
     * binds and controls then come in id order.
     */
    private static final String ORDER = " order by ada.id, aza.id, adac.id";

    private final DSConf dsConf;

    /**
     * The aliases mirror those in JOINS and must stay in step with them. Binds and controls are
     * ToMany because an accessory can have several; the state row is ToOne.
     */
    private final Relation<AamDevAccessory> relation = new Relation<>(AamDevAccessory.class).withAlias("ada")
            .withJoins(new ToOnePrim<>(AamDev.class).withAlias("d")
                            .withJoins(new ToOne<>(AamDisDev.class).withAlias("dd")),
                    new ToMany<>(AamZoneAccessory.class).withAlias("aza")
                            .withJoins(new ToOnePrim<>(AamZone.class).withAlias("az")),
                    new ToMany<>(AamDevAccessoryControl.class).withAlias("adac"),
                    new ToOne<>(AamDevAccessoryStat.class).withAlias("adas"));

    /**
     * No joins, so saves and deletes by id touch only the accessory row.
     */
    private final Relation<AamDevAccessory> relationSimple = new Relation<>(AamDevAccessory.class).withAlias("ada");

    private final Relation<AamZoneAccessory> relationZoneBind = new Relation<>(AamZoneAccessory.class).withAlias("aza");

    public AamDevAccessoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public AamDevAccessory findById(Integer id) {
        return relation.selectOne(dsConf, JOINS + "where ada.id = :id" + ORDER, Map.of("id", id));
    }

    @Override
    public List<AamDevAccessory> findAllByTypesAndAssigned(NetspkEAamAccessoryType[] types, Boolean assigned) {
        // Starting with "where true" lets each filter append " and ..." without checking whether
        // it is first. For example, two types and assigned false give "where true and ada.type in
        // (:types) and not exists (...)".
        StringBuilder where = new StringBuilder("where true");
        Map<String, Object> params = new HashMap<>();
        if (types != null && types.length > 0) {
            where.append(" and ada.type in (:types)");
            // The enum values are bound as their codes, matching the type column.
            params.put("types", Arrays.stream(types).map(NetspkEAamAccessoryType::getCode).toList());
        }
        if (assigned != null) {
            where.append(assigned ? " and exists" : " and not exists")
                    .append(" (select 1 from aam_zone_accessory x where x.accessoryid = ada.id)");
        }
        return relation.selectMany(dsConf, JOINS + where + ORDER, params);
    }

    /**
     * Removes the accessory with its zone binds, controls and state row.
     */
    @Override
    public void deleteById(Integer id) {
        Map<String, Object> params = Map.of("id", id);
        // The dependent rows are deleted before the accessory row, so none is left pointing at a
        // removed accessory.
        RsCommand.execute(dsConf, "delete from aam_zone_accessory where accessoryid = :id", params);
        RsCommand.execute(dsConf, "delete from aam_dev_accessory_control where accessoryid = :id", params);
        RsCommand.execute(dsConf, "delete from aam_dev_accessory_stat where accessoryid = :id", params);
        relationSimple.deleteOneById(dsConf, id);
    }

    /**
     * Writes the accessory row, deletes its stored zone binds that are no longer in getZoneBinds(),
     * and saves the listed ones.
     */
    @Override
    public void save(AamDevAccessory aamDevAccessory) {
        // The accessory row is written first; the binds below read the accessory id from it after
        // this save.
        relationSimple.save(dsConf, aamDevAccessory);
        // A null bind list counts as empty, so every stored bind of the accessory is deleted.
        List<AamZoneAccessory> binds = aamDevAccessory.getZoneBinds() == null ? List.of() : aamDevAccessory.getZoneBinds();
        // Binds without an id are new. Only the ids already present decide which stored binds
        // survive.
        List<Integer> keptIds = binds.stream().map(AamZoneAccessory::getId).filter(Objects::nonNull).toList();
        Map<String, Object> params = new HashMap<>();
        params.put("accessoryId", aamDevAccessory.getId());
        String sql = "delete from aam_zone_accessory where accessoryid = :accessoryId";
        // An empty IN list is not valid SQL, so the clause is added only when ids exist. For
        // example, with stored binds 5, 6 and 7 and a list holding 5 plus one new bind, 6 and 7
        // are deleted, 5 is saved again and the new one is inserted.
        if (!keptIds.isEmpty()) {
            sql += " and id not in (:keptIds)";
            params.put("keptIds", keptIds);
        }
        RsCommand.execute(dsConf, sql, params);
        for (AamZoneAccessory bind : binds) {
            // Each bind is pointed at this accessory before saving, so new binds attach to it.
            bind.setAccessoryid(aamDevAccessory.getId());
            relationZoneBind.save(dsConf, bind);
        }
    }
}
