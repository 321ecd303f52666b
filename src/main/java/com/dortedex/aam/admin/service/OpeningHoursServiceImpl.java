/*
 * Stores weekly opening hours for the private leader site or for a content zone as one
 * DbItfOpeningHours record, found by the owner's AamProp id. Writes load the existing record or
 * start a new one, then merge each supplied day into its item list through remapDays and remapDay.
 * They then set extid and type and save, retrying on SaveException with the configured attempts
 * and delay. Reads turn the items back into OpeningHoursJson and add the global first weekday.
 * Each item stores a start hour, a start minute and a length in minutes rather than an end time,
 * so the two conversions must stay each other's inverse.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.site.OpeningHoursDayJson;
import com.dortedex.aam.admin.apiweb.v1.controller.site.OpeningHoursJson;
import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHours;
import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHoursItems;
import com.dortedex.aam.admin.orm.dao.AamGlobalPropDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.DbItfOpeningHoursDao;
import com.dortedex.aam.admin.util.JsonNullableUtils;

import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerDay;
import cz.nn.netspeaker.common.gen.enums.DbitfESchedulerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.SaveException;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OpeningHoursServiceImpl implements OpeningHoursService {


    private final DbItfOpeningHoursDao dbItfOpeningHoursDao;

    private final AamSiteDao aamSiteDao;

    private final AamZoneDao aamZoneDao;

    private final AamGlobalPropDao aamGlobalPropDao;

    /**
     * Constructor injection; all four DAOs are required for reads, writes and the starting day.
     */
    public OpeningHoursServiceImpl(DbItfOpeningHoursDao dbItfOpeningHoursDao, AamSiteDao aamSiteDao, AamZoneDao aamZoneDao, AamGlobalPropDao aamGlobalPropDao) {
        this.dbItfOpeningHoursDao = dbItfOpeningHoursDao;
        this.aamSiteDao = aamSiteDao;
        this.aamZoneDao = aamZoneDao;
        this.aamGlobalPropDao = aamGlobalPropDao;
    }

    /**
     * A new item gets every field from updateDay, so both paths store days the same way.
     */
    private DbItfOpeningHoursItems createDay(DbitfESchedulerDay day, LocalTime start, LocalTime end, Boolean active) {
        var dbItfOpeningHoursItems = new DbItfOpeningHoursItems();
        return updateDay(dbItfOpeningHoursItems, day, start, end, active);
    }

    private DbItfOpeningHoursItems updateDay(DbItfOpeningHoursItems dbItfOpeningHoursItems, DbitfESchedulerDay day, LocalTime start, LocalTime end, Boolean active) {
        dbItfOpeningHoursItems.setDaymask(day.getCode());
        dbItfOpeningHoursItems.setTimehourstart(start.getHour());
        dbItfOpeningHoursItems.setTimeminstart(start.getMinute());
        // For example, 22:00 to 02:00 gives -1200, which becomes 240 minutes; 00:00 to 00:00 gives
        // 1440, but 08:00 to 08:00 stays 0.
        long minutes = ChronoUnit.MINUTES.between(start, end);
        //a close time before the open time wraps past midnight, and 00:00-00:00 means the whole day
        if (minutes<0 || (minutes==0 && start.getHour()==0 && start.getMinute()==0)) {
            minutes+=(24*60);
        }
        dbItfOpeningHoursItems.setLength((int) minutes);
        // A null active flag is stored as inactive.
        dbItfOpeningHoursItems.setActive(Boolean.TRUE.equals(active));

        return dbItfOpeningHoursItems;
    }

    /**
     * Only days whose JsonNullable is non-null and present are touched, so a partial payload
     * leaves the other days as stored. A day explicitly sent as null is present with a null value,
     * and remapDay then deactivates it.
     */
    private void remapDays(List<DbItfOpeningHoursItems> items, OpeningHoursJson openHoursJson) {
        if (openHoursJson.getMonday()!=null&&openHoursJson.getMonday().isPresent()) {
            remapDay(items, DbitfESchedulerDay.MONDAY, openHoursJson.getMonday().get());
        }
        if (openHoursJson.getTuesday()!=null&&openHoursJson.getTuesday().isPresent()) {
            remapDay(items, DbitfESchedulerDay.TUESDAY, openHoursJson.getTuesday().get());
        }
        if (openHoursJson.getWednesday()!=null&&openHoursJson.getWednesday().isPresent()) {
            remapDay(items, DbitfESchedulerDay.WEDNESDAY, openHoursJson.getWednesday().get());
        }
        if (openHoursJson.getThursday()!=null&&openHoursJson.getThursday().isPresent()) {
            remapDay(items, DbitfESchedulerDay.THURSDAY, openHoursJson.getThursday().get());
        }
        if (openHoursJson.getFriday()!=null&&openHoursJson.getFriday().isPresent()) {
            remapDay(items, DbitfESchedulerDay.FRIDAY, openHoursJson.getFriday().get());
        }
        if (openHoursJson.getSaturday()!=null&&openHoursJson.getSaturday().isPresent()) {
            remapDay(items, DbitfESchedulerDay.SATURDAY, openHoursJson.getSaturday().get());
        }
        if (openHoursJson.getSunday()!=null&&openHoursJson.getSunday().isPresent()) {
            remapDay(items, DbitfESchedulerDay.SUNDAY, openHoursJson.getSunday().get());
        }
    }

    /**
     * When an open time is given, the existing item for the day is updated or a new one appended.
     * With no open time, an existing item is only marked inactive and keeps its stored times. With
     * no item and no open time, nothing changes.
     */
    private void remapDay(List<DbItfOpeningHoursItems> items, DbitfESchedulerDay day, OpeningHoursDayJson openHoursDayJson) {
        var item = findDay(items, day);
        if (openHoursDayJson!=null&&openHoursDayJson.getOpen()!=null) {
            if (item!=null) {
                updateDay(item, day, openHoursDayJson.getOpen(), openHoursDayJson.getClose(), openHoursDayJson.getActive());
            } else {
                items.add(createDay(day, openHoursDayJson.getOpen(), openHoursDayJson.getClose(), openHoursDayJson.getActive()));
            }
        } else if (item!=null) {
            item.setActive(false);
        }
    }


    /**
     * Matches on any shared bit between the item's mask and the day's code and returns the first
     * such item, or null when none matches.
     */
    private static DbItfOpeningHoursItems findDay(List<DbItfOpeningHoursItems> items, DbitfESchedulerDay day) {
        for (var dbItfOpeningHoursItems : items) {
            if ((dbItfOpeningHoursItems.getDaymask() & day.getCode()) > 0) {
                return dbItfOpeningHoursItems;
            }
        }
        return null;
    }


    /**
     * One item can fill several days when its mask has several bits set. A later item matching the
     * same day overwrites the earlier values in the same day object.
     */
    private void remapDaysToJson(List<DbItfOpeningHoursItems> dbItfOpeningHoursItems, OpeningHoursJson openingHoursJson) {
        for (var dbItfOpeningHoursItem : dbItfOpeningHoursItems) {
            if ((dbItfOpeningHoursItem.getDaymask() & DbitfESchedulerDay.MONDAY.getCode()) > 0) {
                openingHoursJson.setMonday(JsonNullable.of(remapDayToJson(JsonNullableUtils.valueOrNull(openingHoursJson.getMonday()), dbItfOpeningHoursItem)));
            }
            if ((dbItfOpeningHoursItem.getDaymask() & DbitfESchedulerDay.TUESDAY.getCode()) > 0) {
                openingHoursJson.setTuesday(JsonNullable.of(remapDayToJson(JsonNullableUtils.valueOrNull(openingHoursJson.getTuesday()), dbItfOpeningHoursItem)));
            }
            if ((dbItfOpeningHoursItem.getDaymask() & DbitfESchedulerDay.WEDNESDAY.getCode()) > 0) {
                openingHoursJson.setWednesday(JsonNullable.of(remapDayToJson(JsonNullableUtils.valueOrNull(openingHoursJson.getWednesday()), dbItfOpeningHoursItem)));
            }
            if ((dbItfOpeningHoursItem.getDaymask() & DbitfESchedulerDay.THURSDAY.getCode()) > 0) {
                openingHoursJson.setThursday(JsonNullable.of(remapDayToJson(JsonNullableUtils.valueOrNull(openingHoursJson.getThursday()), dbItfOpeningHoursItem)));
            }
            if ((dbItfOpeningHoursItem.getDaymask() & DbitfESchedulerDay.FRIDAY.getCode()) > 0) {
                openingHoursJson.setFriday(JsonNullable.of(remapDayToJson(JsonNullableUtils.valueOrNull(openingHoursJson.getFriday()), dbItfOpeningHoursItem)));
            }
            if ((dbItfOpeningHoursItem.getDaymask() & DbitfESchedulerDay.SATURDAY.getCode()) > 0) {
                openingHoursJson.setSaturday(JsonNullable.of(remapDayToJson(JsonNullableUtils.valueOrNull(openingHoursJson.getSaturday()), dbItfOpeningHoursItem)));
            }
            if ((dbItfOpeningHoursItem.getDaymask() & DbitfESchedulerDay.SUNDAY.getCode()) > 0) {
                openingHoursJson.setSunday(JsonNullable.of(remapDayToJson(JsonNullableUtils.valueOrNull(openingHoursJson.getSunday()), dbItfOpeningHoursItem)));
            }
        }
    }

    /**
     * The close time is start plus length using LocalTime arithmetic, which wraps at midnight. For
     * example, a 22:00 start with length 240 gives 02:00. A 1440 length gives close equal to open,
     * such as 00:00 to 00:00, which updateDay reads back as 1440 again.
     */
    private OpeningHoursDayJson remapDayToJson(OpeningHoursDayJson openingHoursDayJson, DbItfOpeningHoursItems dbItfOpeningHoursItem) {
        if (openingHoursDayJson==null) {
            openingHoursDayJson = new OpeningHoursDayJson();
        }
        var start = LocalTime.of(dbItfOpeningHoursItem.getTimehourstart(), dbItfOpeningHoursItem.getTimeminstart());
        openingHoursDayJson.setOpen(start);
        openingHoursDayJson.setClose(start.plusMinutes(dbItfOpeningHoursItem.getLength()));
        openingHoursDayJson.setActive(Boolean.TRUE.equals(dbItfOpeningHoursItem.getActive()));
        return openingHoursDayJson;
    }



    /**
     * Keyed by the private leader site's property id. The name changes only when the JsonNullable
     * is present, so an explicit null clears it while an absent name keeps it.
     */
    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = "retryLogger")
    public void updateOpeningHoursForSite(OpeningHoursJson openingHoursJson) {
        var privateLeaderSite = aamSiteDao.getPrivateLeaderSite();
        var dbItfOpeningHoursOpt = dbItfOpeningHoursDao.getForProp(privateLeaderSite.getAamProp().getId());
        var dbItfOpeningHours = dbItfOpeningHoursOpt.orElseGet(DbItfOpeningHours::new);
        remapDays(dbItfOpeningHours.getItems(), openingHoursJson);
        dbItfOpeningHours.setExtid(privateLeaderSite.getAamProp().getId());
        dbItfOpeningHours.setType(DbitfESchedulerType.AAM_PROP.getCode());
        if (openingHoursJson.getName()!=null&&openingHoursJson.getName().isPresent()) {
            dbItfOpeningHours.setName(openingHoursJson.getName().get());
        }
        dbItfOpeningHoursDao.save(dbItfOpeningHours);
    }

    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = "retryLogger")
    public void updateOpeningHoursForZone(int zoneId, OpeningHoursJson openingHoursJson) {
        var aamZone = aamZoneDao.getAamZone(zoneId);
        // Zones of any type other than CONTENT are rejected before the opening-hours record is
        // read or written.
        if (aamZone.getTypeEnum() != NetspkEAamZoneType.CONTENT) {
            throw new IllegalArgumentException("Zone "+zoneId+" found but it's not a content zone");
        }
        // From here on the flow matches the site update, keyed by the zone's property id instead.
        var dbItfOpeningHoursOpt = dbItfOpeningHoursDao.getForProp(aamZone.getAamProp().getId());
        var dbItfOpeningHours = dbItfOpeningHoursOpt.orElseGet(DbItfOpeningHours::new);
        remapDays(dbItfOpeningHours.getItems(), openingHoursJson);
        dbItfOpeningHours.setExtid(aamZone.getAamProp().getId());
        dbItfOpeningHours.setType(DbitfESchedulerType.AAM_PROP.getCode());
        if (openingHoursJson.getName()!=null&&openingHoursJson.getName().isPresent()) {
            dbItfOpeningHours.setName(openingHoursJson.getName().get());
        }
        dbItfOpeningHoursDao.save(dbItfOpeningHours);
    }

    @Override
    public OpeningHoursJson getOpeningHoursForSite() {
        var privateLeaderSite = aamSiteDao.getPrivateLeaderSite();
        var dbItfOpeningHoursOpt = dbItfOpeningHoursDao.getForProp(privateLeaderSite.getAamProp().getId());
        return getOpeningHoursJson(dbItfOpeningHoursOpt);
    }

    /**
     * Unlike the zone update, no zone-type check is made before reading.
     */
    @Override
    public OpeningHoursJson getOpeningHoursForZone(int zoneId) {
        var aamZone = aamZoneDao.getAamZone(zoneId);
        var dbItfOpeningHoursOpt = dbItfOpeningHoursDao.getForProp(aamZone.getAamProp().getId());
        return getOpeningHoursJson(dbItfOpeningHoursOpt);
    }

    /**
     * A missing record becomes an empty item list, so every day stays unset in the result. The
     * name is wrapped with JsonNullable.of, which makes a null name present with a null value.
     */
    private OpeningHoursJson getOpeningHoursJson(Optional<DbItfOpeningHours> dbItfOpeningHoursOpt) {
        var dbItfOpeningHours = dbItfOpeningHoursOpt.orElseGet(() -> {
            var dbItfOpeningHours2 = new DbItfOpeningHours();
            dbItfOpeningHours2.setItems(new ArrayList<>());
            return dbItfOpeningHours2;
        });

        var openingHoursJson = new OpeningHoursJson();
        openingHoursJson.setName(JsonNullable.of(dbItfOpeningHours.getName()));
        remapDaysToJson(dbItfOpeningHours.getItems(),openingHoursJson);
        var aamGlobalProp = aamGlobalPropDao.getAamGlobalProp();
        // The starting day comes from the global properties, not from the opening-hours record.
        openingHoursJson.setStartingDay(aamGlobalProp.getFirstweekday());
        return openingHoursJson;
    }

    /**
     * Deletes the zone's record only if one exists; otherwise the call does nothing.
     */
    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = "retryLogger")
    public void deleteOpeningHoursForZone(Integer zoneId) {
        var aamZone = aamZoneDao.getAamZone(zoneId);
        var dbItfOpeningHoursOpt = dbItfOpeningHoursDao.getForProp(aamZone.getAamProp().getId());
        dbItfOpeningHoursOpt.ifPresent(dbItfOpeningHoursDao::delete);
    }

}
