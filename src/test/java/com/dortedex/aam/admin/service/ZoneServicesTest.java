/*
 * Calls OpeningHoursService, VolumeControlService, SiteService and ZoneRepo directly against the
 * shared database. Zones and sites are inserted by SQL with a random suffix in their names, and
 * results are checked both through the services and in the stored rows. day builds one active
 * opening-hours day; TemplateScheduleTest uses it as well. status turns an expected refusal into
 * its HTTP status.
 */
package com.dortedex.aam.admin.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.dortedex.aam.admin.api.json.VolumeControlJson;
import com.dortedex.aam.admin.api.json.VolumeJson;
import com.dortedex.aam.admin.apisite.error.AxisApiException;
import com.dortedex.aam.admin.apisite.zone.ZoneRepo;
import com.dortedex.aam.admin.apiweb.v1.controller.site.OpeningHoursDayJson;
import com.dortedex.aam.admin.apiweb.v1.controller.site.OpeningHoursJson;
import com.dortedex.aam.admin.support.AbstractServerTest;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;

/**
 * Opening hours, volume controls, site volumes and the site API's zones: services no controller
 * calls yet, through their beans.
 */
class ZoneServicesTest extends AbstractServerTest {

    @Autowired
    private OpeningHoursService openingHoursService;
    @Autowired
    private VolumeControlService volumeControlService;
    @Autowired
    private SiteService siteService;
    @Autowired
    private ZoneRepo zoneRepo;

    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void openingHoursWrapPastMidnightAndOnlyContentZonesHaveThem() {
        // A type-1 zone with its aam_prop row of objecttype 2; storedLengths finds the hours
        // through that prop.
        int zone = jdbc.queryForObject("insert into aam_zone (name, type, siteid) values (:name, 1, 1) returning id",
                Map.of("name", "oh-" + suffix), Integer.class);
        jdbc.update("insert into aam_prop (objectid, objecttype, enable, mute) values (:zone, 2, 1, 0)", Map.of("zone", zone));
        OpeningHoursJson hours = new OpeningHoursJson();
        // Monday opens at 22:00 and closes at 6:00 the next morning, stored as 480 minutes; Sunday
        // from midnight to midnight is a whole day of 1440.
        hours.setMonday(JsonNullable.of(day(LocalTime.of(22, 0), LocalTime.of(6, 0))));
        hours.setSunday(JsonNullable.of(day(LocalTime.MIDNIGHT, LocalTime.MIDNIGHT)));
        openingHoursService.updateOpeningHoursForZone(zone, hours);

        // Rows come back ordered by daymask, and Monday's row is expected before Sunday's.
        assertThat(storedLengths(zone)).containsExactly(480, 1440);
        OpeningHoursJson read = openingHoursService.getOpeningHoursForZone(zone);
        assertThat(read.getMonday().get().getOpen()).isEqualTo(LocalTime.of(22, 0));
        assertThat(read.getMonday().get().getClose()).isEqualTo(LocalTime.of(6, 0));
        // Tuesday was never sent, so it reads back absent rather than as a closed day.
        assertThat(read.getTuesday().isPresent()).isFalse();

        // A day sent without an open time is only deactivated.
        OpeningHoursJson closeMonday = new OpeningHoursJson();
        closeMonday.setMonday(JsonNullable.of(null));
        openingHoursService.updateOpeningHoursForZone(zone, closeMonday);
        assertThat(openingHoursService.getOpeningHoursForZone(zone).getMonday().get().getActive()).isFalse();
        // The lengths stay 480 and 1440, so deactivating Monday keeps its stored row instead of
        // deleting it.
        assertThat(storedLengths(zone)).containsExactly(480, 1440);

        // Zone 1, the root zone, has no opening hours, and the service refuses it with an
        // IllegalArgumentException rather than an AxisErrorException.
        assertThatThrownBy(() -> openingHoursService.updateOpeningHoursForZone(1, hours))
                .isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void volumeControlKeepsTheDefaultWithinItsLimits() {
        VolumeControlJson create = new VolumeControlJson();
        create.setName(JsonNullable.of("vc-" + suffix));
        create.setMinOffset(JsonNullable.of(-10));
        create.setMaxOffset(JsonNullable.of(5));
        create.setDefaultOffset(JsonNullable.of(-2));
        create.setContentTypes(JsonNullable.of(List.of(NetspkEAamSourceCategory.MUSIC)));
        // The limits -10 to 5 hold the default -2, so creation succeeds; the id returned is used
        // by every step below.
        int id = volumeControlService.create(create);

        VolumeControlJson read = volumeControlService.getOne(id);
        assertThat(read.getMinOffset().get()).isEqualTo(-10);
        assertThat(read.getDefaultOffset().get()).isEqualTo(-2);
        // The minimum offset -10 is stored on the prop's category as -10000, a factor of 1000.
        assertThat(jdbc.queryForObject("select pc.minvolume from aam_prop_category pc join aam_prop p on p.id = pc.propid "
                + "where p.objectid = :id and p.objecttype = 2", Map.of("id", id), Integer.class)).isEqualTo(-10000);

        VolumeControlJson outside = new VolumeControlJson();
        outside.setMinOffset(JsonNullable.of(-1));
        outside.setMaxOffset(JsonNullable.of(1));
        // Only the limits are sent; the stored default -2 lies below the new minimum -1, so the
        // whole update is refused with 400.
        assertThat(status(() -> volumeControlService.update(outside, id))).as("stored default -2 outside -1..1").isEqualTo(400);

        VolumeControlJson missing = new VolumeControlJson();
        missing.setName(JsonNullable.of("vc2-" + suffix));
        // A name with no offsets is refused with 400.
        assertThat(status(() -> volumeControlService.create(missing))).isEqualTo(400);
        assertThat(status(() -> volumeControlService.getOne(1))).as("the root zone is no volume control").isEqualTo(404);
    }

    @Test
    void siteVolumeIsStoredInThousandthsAndResetToItsDefault() {
        int site = jdbc.queryForObject("insert into aam_site (name, type) values (:name, 1) returning id",
                Map.of("name", "site-" + suffix), Integer.class);
        // A fresh site has no volume entries until one is set.
        assertThat(siteService.listVolumes(site).getVolumes()).isEmpty();

        VolumeJson volume = new VolumeJson();
        volume.setGainOffset(-6);
        volume.setMuted(NetspkEAamDefaultBool.TRUE);
        siteService.setVolume(site, NetspkEAamSourceCategory.MUSIC, volume);
        assertThat(siteService.listVolumes(site).getVolumes()).containsOnlyKeys(NetspkEAamSourceCategory.MUSIC)
                .hasEntrySatisfying(NetspkEAamSourceCategory.MUSIC, music -> {
                    assertThat(music.getGainOffset()).isEqualTo(-6);
                    assertThat(music.getMuted()).isEqualTo(NetspkEAamDefaultBool.TRUE);
                });

        // The stored volume is overwritten with 2000 behind the service's back; after resetVolume
        // the gain offset must read -6 again, the value set above.
        jdbc.update("update aam_prop_category set volume = 2000 where propid = (select id from aam_prop "
                + "where objectid = :site and objecttype = 1)", Map.of("site", site));
        siteService.resetVolume(site, NetspkEAamSourceCategory.MUSIC, false);
        assertThat(siteService.listVolumes(site).getVolumes().get(NetspkEAamSourceCategory.MUSIC).getGainOffset()).isEqualTo(-6);
    }

    @Test
    void siteApiZonesAreFoundByUuid() {
        UUID rootUuid = jdbc.queryForObject("select uuid from aam_zone where id = 1", Map.of(), UUID.class);
        assertThat(zoneRepo.getZone(rootUuid).getTags()).containsExactly("PHYSICAL");
        assertThat(zoneRepo.listZones()).anyMatch(zone -> rootUuid.equals(zone.getId()));

        // An unknown UUID fails with a 404 AxisApiException carrying JSON-RPC code -32603.
        AxisApiException e = catchThrowableOfType(AxisApiException.class, () -> zoneRepo.getZone(UUID.randomUUID()));
        assertThat(e.getHttpStatus()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(e.getJsonRpcCode()).isEqualTo(-32603);
    }

    /**
     * Opening-hours items reach the zone through db_itf_opening_hours, whose extid is the zone's
     * aam_prop id.
     */
    private List<Integer> storedLengths(int zone) {
        return jdbc.queryForList("select i.length from db_itf_opening_hours_items i "
                + "join db_itf_opening_hours h on h.id = i.openinghoursid "
                + "join aam_prop p on p.id = h.extid where p.objectid = :zone and p.objecttype = 2 order by i.daymask",
                Map.of("zone", zone), Integer.class);
    }

    /**
     * Package-visible so TemplateScheduleTest can build Saturday's hours with it; the day is
     * always marked active.
     */
    static OpeningHoursDayJson day(LocalTime open, LocalTime close) {
        OpeningHoursDayJson day = new OpeningHoursDayJson();
        day.setOpen(open);
        day.setClose(close);
        day.setActive(true);
        return day;
    }

    private static int status(Runnable call) {
        // Gives null when nothing is thrown, which the assertion reports instead of failing with a
        // NullPointerException.
        AxisErrorException e = catchThrowableOfType(AxisErrorException.class, call::run);
        assertThat(e).as("refused with an AxisErrorException").isNotNull();
        return e.getAxisErrorResponse().getError().getHttpStatus();
    }
}
