/*
 * Stores assignments of device accessories to zones and reads them from either side. Per zone, it
 * loads the accessory, its stat, its device and the device's discovered record. Per list of
 * accessories, it loads the assigned zone. Each read pairs a Relation alias tree with the SQL
 * joins written in its method, so aliases added to one must be added to the other.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessory;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessoryStat;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneAccessory;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOne;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AamZoneAccessoryDaoImpl implements AamZoneAccessoryDao {

    private final DSConf dsConf;

    /**
     * Mapping with no joins, used for single-row save and delete.
     */
    private final Relation<AamZoneAccessory> relation = new Relation<>(AamZoneAccessory.class).withAlias("aza");

    /**
     * Alias tree (ada, adas, ad, adi) matching the joins in getByZone.
     */
    private final Relation<AamZoneAccessory> relationWithAccessory = new Relation<>(AamZoneAccessory.class)
            .withAlias("aza").withJoins(
                    new ToOnePrim<>(AamDevAccessory.class).withAlias("ada").withJoins(
                            new ToOne<>(AamDevAccessoryStat.class).withAlias("adas"),
                            new ToOnePrim<>(AamDev.class).withAlias("ad").withJoins(
                                    new ToOne<>(AamDisDev.class).withAlias("adi"))));

    /**
     * Alias tree matching the single aam_zone join in listByAccessoryIds.
     */
    private final Relation<AamZoneAccessory> relationWithZone = new Relation<>(AamZoneAccessory.class)
            .withAlias("aza").withJoins(new ToOnePrim<>(AamZone.class).withAlias("az"));

    public AamZoneAccessoryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<AamZoneAccessory> getByZone(int zoneId) {
        // The inner join drops assignments whose accessory row is missing; stat, device and
        // discovered device are optional. The discovered device matches on the device's stringid,
        // not on an id. Results come in assignment id order.
        return relationWithAccessory.selectMany(dsConf,
                "join aam_dev_accessory ada on ada.id = aza.accessoryid "
                        + "left join aam_dev_accessory_stat adas on adas.accessoryid = ada.id "
                        + "left join aam_dev ad on ad.id = ada.devid "
                        + "left join aam_dis_dev adi on adi.stringid = ad.stringid "
                        + "where aza.zoneid = :zoneId order by aza.id",
                Map.of("zoneId", zoneId));
    }

    @Override
    public List<AamZoneAccessory> listByAccessoryIds(List<Integer> accessoryIds) {
        // An empty list returns at once, so no query is built with an empty in-list.
        if (accessoryIds.isEmpty()) {
            return List.of();
        }
        return relationWithZone.selectMany(dsConf,
                "join aam_zone az on az.id = aza.zoneid where aza.accessoryid in (:accessoryIds) order by aza.id",
                Map.of("accessoryIds", accessoryIds));
    }

    @Override
    public void save(AamZoneAccessory aamZoneAccessory) {
        relation.save(dsConf, aamZoneAccessory);
    }

    @Override
    public void delete(int id) {
        // Deletes the one assignment row with this id.
        relation.deleteOneById(dsConf, id);
    }
}
