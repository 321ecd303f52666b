/*
 * Seeds, before each test, a physical zone bound under zone 1 with its property row, plus a device
 * that has both a discovery row and a configured row. The device's one sink sits in that zone, and
 * two volume-control zones are built over it. All names and the MAC-like string carry a random
 * 8-character suffix, so rows left by other tests never clash. Each test calls the operational API
 * through the inherited api helper and checks both the JSON answers and, through jdbc, the rows
 * written back. Target ids use the prefixes zon_, dev_ (keyed by sink id) and sit_. Volumes are
 * stored in thousandths of a dB, so -5000 reads back as an offset of -5.0.
 */
package com.dortedex.aam.admin.operationalapi;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileCreateJson;
import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileJson;
import com.dortedex.aam.admin.service.VisualProfileService;
import com.dortedex.aam.admin.support.AbstractServerTest;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

/**
 * Operational API resources (targets, volume controllers, visual profiles, paging configurations)
 * through the /api Digest chain, over zones, a device with its sink and volume controls seeded as
 * the audio engine and the web UI leave them.
 */
class OperationalApiResourcesTest extends AbstractServerTest {


    /**
     * Eight random hex characters, reused in every name so lookups by name find only this test's
     * rows.
     */
    private String suffix;
    private int zone;
    private int zoneProp;
    private int device;
    private int sink;
    private int volume;
    private int lockedVolume;

    @BeforeEach
    void seed() {
        suffix = UUID.randomUUID().toString().substring(0, 8);
        // The same string becomes the stringid of both the discovery row and the device row below,
        // tying the two together.
        String mac = "ACCC" + suffix;
        zone = insertRow("insert into aam_zone (name, type, siteid) values (:name, 0, 1)", Map.of("name", "Zone " + suffix));
        // Binds the new zone as a child of zone 1.
        jdbc.update("insert into aam_zone_bind (zoneid, childid) values (1, :zone)", Map.of("zone", zone));
        // Kept because the zone target's PATCH writes enable into this row; it starts at 1, which
        // the failed PATCH test re-checks.
        zoneProp = insertRow("insert into aam_prop (objectid, objecttype, enable, mute, muteenable, mcast, crypt) values (:zone, 2, 1, 0, true, 2, 0)",
                Map.of("zone", zone));
        jdbc.update("insert into aam_dis_dev (stringid, type, status, ipaddr, productname, fwversion) "
                + "values (:mac, 11, 5, '10.0.0.5', 'C1210-E', '11.0')", Map.of("mac", mac));
        device = insertRow("insert into aam_dev (stringid, name, type, enable, leader) values (:mac, :name, 11, true, false)",
                Map.of("mac", mac, "name", "Speaker " + suffix));
        // The sink id, not the device id, is the dev_ target id; the target's niceName still comes
        // from the device name.
        sink = insertRow("insert into aam_dev_sink (devid, name, type, volume, mute) values (:dev, 'Out', 2, 100000, false)", Map.of("dev", device));
        // The sink's own property row, object type 3.
        jdbc.update("insert into aam_prop (objectid, objecttype) values (:sink, 3)", Map.of("sink", sink));
        jdbc.update("insert into aam_zone_sink (zoneid, sinkid) values (:zone, :sink)", Map.of("zone", zone, "sink", sink));
        // The same builder with mute allowed and with mute locked; the mute test needs both.
        volume = volumeControl("Music " + suffix, true);
        lockedVolume = volumeControl("Locked " + suffix, false);
    }

    /** A VOLUME zone over the seeded zone: MUSIC and ANNOUNCEMENT at -5 dB, limits -20..+10, unmuted. */
    private int volumeControl(String name, boolean muteEnable) {
        // Type 2 zones are what the API lists as volume controllers, and the zone id is the
        // controller id.
        int id = insertRow("insert into aam_zone (name, type, siteid) values (:name, 2, 1)", Map.of("name", name));
        int prop = insertRow("insert into aam_prop (objectid, objecttype, muteenable, mcast, crypt) values (:id, 2, :muteEnable, 2, 0)",
                Map.of("id", id, "muteEnable", muteEnable));
        // One category row for each category of type 0 or 1, which the listing shows as MUSIC and
        // ANNOUNCEMENT. Volume -5000 reads as -5 dB, and the limits -20000 and 10000 read as -20
        // and +10.
        jdbc.update("insert into aam_prop_category (propid, categoryid, volume, defvolume, minvolume, maxvolume, mute) "
                + "select :prop, c.id, -5000, 0, -20000, 10000, 0 from aam_category c where c.type in (0, 1)", Map.of("prop", prop));
        // Binding the seeded physical zone under the controller is what makes the controller's
        // targets read ["zon_<zone>"].
        jdbc.update("insert into aam_zone_bind (zoneid, childid) values (:id, :zone)", Map.of("id", id, "zone", zone));
        return id;
    }

    @Test
    void targetsAreListedReadAndSwitched() throws Exception {
        // Reads are checked under the v1.0 and v1.2 paths alike; both versions must reach the same
        // handler.
        JsonNode all = body(api(HttpMethod.GET, "/api/v1.2/targets", null));
        JsonNode zoneTarget = byId(all, "zon_" + zone);
        assertThat(zoneTarget.get("type").asText()).isEqualTo("physicalZone");
        assertThat(zoneTarget.get("enabled").asBoolean()).isTrue();
        // A zone's children are device targets named by sink id.
        assertThat(zoneTarget.get("children").toString()).isEqualTo("[\"dev_" + sink + "\"]");
        assertThat(byId(all, "dev_" + sink).get("niceName").asText()).isEqualTo("Speaker " + suffix);
        assertThat(byId(all, "sit_1").get("children").toString()).contains("zon_1");

        JsonNode one = body(api(HttpMethod.GET, "/api/v1.0/targets/dev_" + sink, null));
        assertThat(one.get("status").asText()).isEqualTo("online");
        assertThat(one.get("enabled").asBoolean()).isTrue();

        // Disabling the zone writes 0 into its aam_prop.enable; disabling the dev_ target writes
        // false into aam_dev.enable of the sink's device.
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/targets/zon_" + zone, Map.of("enabled", false)).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/targets/dev_" + sink, Map.of("enabled", false)).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(jdbc.queryForObject("select enable from aam_prop where id = :id", Map.of("id", zoneProp), Integer.class)).isZero();
        assertThat(jdbc.queryForObject("select enable from aam_dev where id = :id", Map.of("id", device), Boolean.class)).isFalse();
        assertThat(body(api(HttpMethod.GET, "/api/v1.2/targets/zon_" + zone, null)).get("enabled").asBoolean()).isFalse();
    }

    @Test
    void targetPatchAcceptsOnlyKnownTargetsAndABody() {
        // Each id must answer 404: unknown zone, device and site ids, a dsc_ prefix on a sink id,
        // a volume-control zone under zon_, no underscore, and a non-numeric id.
        for (String unknown : new String[]{"zon_999999", "dev_999999", "sit_999", "dsc_" + sink, "zon_" + volume, "zone1", "zon_x"}) {
            assertThat(api(HttpMethod.PATCH, "/api/v1.2/targets/" + unknown, Map.of("enabled", false)).getStatusCode())
                    .as(unknown).isEqualTo(HttpStatus.NOT_FOUND);
        }
        // A raw string body lets a badly typed field reach the server; the 400 must leave enable
        // at 1.
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/targets/zon_" + zone, "{\"enabled\": \"sometimes\"}").getStatusCode())
                .isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(jdbc.queryForObject("select enable from aam_prop where id = :id", Map.of("id", zoneProp), Integer.class)).isEqualTo(1);
    }

    @Test
    void volumeControllersAreListedReadAndChanged() throws Exception {
        JsonNode listed = byId(body(api(HttpMethod.GET, "/api/v1.1/volumeControllers", null)), String.valueOf(volume));
        assertThat(listed.get("niceName").asText()).isEqualTo("Music " + suffix);
        assertThat(listed.get("targets").toString()).isEqualTo("[\"zon_" + zone + "\"]");
        assertThat(listed.get("contentClasses").toString()).contains("\"MUSIC\"", "\"ANNOUNCEMENT\"").doesNotContain("PAGING");
        assertThat(listed.get("volumeOffset").asDouble()).isEqualTo(-5.0);
        assertThat(listed.get("maxNegativeVolumeOffset").asInt()).isEqualTo(-20);
        assertThat(listed.get("maxPositiveVolumeOffset").asInt()).isEqualTo(10);
        assertThat(listed.get("muted").asBoolean()).isFalse();

        // PATCH sets the absolute offset -7.5 (-7500), and offsetVolume then adds 2.5, which
        // brings every category row back to -5000.
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/volumeControllers/" + volume, Map.of("volumeOffset", -7.5)).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/" + volume + "/offsetVolume", Map.of("volumeOffset", 2.5)).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        assertThat(volumes(volume)).containsOnly(-5000);
        assertThat(body(api(HttpMethod.GET, "/api/v1.2/volumeControllers/" + volume, null)).get("volumeOffset").asDouble()).isEqualTo(-5.0);
    }

    @Test
    void offsetsStayWithinTheControllerLimits() {
        // 10.0 equals the upper limit and passes, while 10.5 is over it. From +10, an offset of
        // -30.5 would land at -20.5, below -20, so it is refused and the stored value stays 10000.
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/volumeControllers/" + volume, Map.of("volumeOffset", 10.0)).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/volumeControllers/" + volume, Map.of("volumeOffset", 10.5)).getStatusCode())
                .isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/" + volume + "/offsetVolume", Map.of("volumeOffset", -30.5)).getStatusCode())
                .isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(volumes(volume)).containsOnly(10000);
        // From +10, an offset of -30 lands exactly on the lower limit -20 and is accepted.
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/" + volume + "/offsetVolume", Map.of("volumeOffset", -30)).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        assertThat(volumes(volume)).containsOnly(-20000);
    }

    @Test
    void muteTogglesOnlyWhereMuteIsAllowed() {
        // Each toggle flips mute in every category row, 0 to 1 and back to 0.
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/" + volume + "/toggleMute", null).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(mutes(volume)).containsOnly(1);
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/" + volume + "/toggleMute", null).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(mutes(volume)).containsOnly(0);

        // With muteenable false, toggleMute and muted=true are both refused, while muted=false
        // with an offset change passes and mute stays 0.
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/" + lockedVolume + "/toggleMute", null).getStatusCode())
                .isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/volumeControllers/" + lockedVolume, Map.of("muted", true)).getStatusCode())
                .isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/volumeControllers/" + lockedVolume, Map.of("muted", false, "volumeOffset", 1)).getStatusCode())
                .isEqualTo(HttpStatus.OK);
        assertThat(mutes(lockedVolume)).containsOnly(0);
    }

    @Test
    void visualProfilesAreListedAndRead() throws Exception {
        VisualProfileCreateJson create = new VisualProfileCreateJson();
        create.setName("Evacuation " + suffix);
        create.setDescription("seeded by test");
        // The profile is created through the service bean, since this test reads profiles through
        // the API but never creates them there.
        VisualProfileJson created = context.getBean(VisualProfileService.class).createVisualProfile(create);

        JsonNode listed = byId(body(api(HttpMethod.GET, "/api/v1.1/visualProfiles", null)), String.valueOf(created.getId()));
        assertThat(listed.get("name").asText()).isEqualTo("Evacuation " + suffix);
        JsonNode one = body(api(HttpMethod.GET, "/api/v1.2/visualProfiles/" + created.getId(), null));
        // Create sets neither colour, so these values are the ones the service fills in by itself.
        assertThat(one.get("textColor").asText()).isEqualTo("#FFCC33");
        assertThat(one.get("textBackgroundColor").asText()).isEqualTo("#111111");
    }

    @Test
    void pagingConfigurationsShowTheSipPagingSources() throws Exception {
        // A random extension from 7000 to 7999 keeps repeated runs from reusing one number.
        String extension = String.valueOf(7000 + (int) (Math.random() * 1000));
        int group = insertRow("insert into cct_groups (name) values (:name)", Map.of("name", "Group " + suffix));
        int user = insertRow("insert into cct_users (groupid, name, internalnumber) values (:group, :name, :number)",
                Map.of("group", group, "name", "Paging " + suffix, "number", extension));
        // The source's propid holds the cct user id, which is how the configuration reaches the
        // extension asserted below.
        int source = insertRow("insert into aam_dev_source (name, type, propid, categoryid, enable) "
                + "select :name, 4, :user, c.id, true from aam_category c where c.type = 2", Map.of("name", "Paging " + suffix, "user", user));
        // Attaching the source to the seeded zone's property row makes the zone the
        // configuration's only target.
        jdbc.update("insert into aam_prop_source (propid, sourceid, priority) values (:prop, :source, 10000)",
                Map.of("prop", zoneProp, "source", source));

        // Configuration ids are "pac_" followed by the source id.
        JsonNode config = byId(body(api(HttpMethod.GET, "/api/v1.2/pagingConfigurations", null)), "pac_" + source);
        assertThat(config.get("extension").asText()).isEqualTo(extension);
        assertThat(config.get("type").asText()).isEqualTo("ONEWAY");
        assertThat(config.get("niceName").asText()).isEqualTo("Paging " + suffix);
        assertThat(config.get("targets").toString()).isEqualTo("[\"zon_" + zone + "\"]");
    }

    @Test
    void unknownIdsAreAnswered404() {
        assertThat(api(HttpMethod.GET, "/api/v1.2/targets/zon_999999", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.GET, "/api/v1.2/targets/dev_999999", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.GET, "/api/v1.2/volumeControllers/999999", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        // The seeded physical zone exists but is not of the volume-controller type, so it must
        // still answer 404.
        assertThat(api(HttpMethod.GET, "/api/v1.2/volumeControllers/" + zone, null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/999999/toggleMute", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.POST, "/api/v1.2/volumeControllers/999999/offsetVolume", Map.of("volumeOffset", 1)).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.PATCH, "/api/v1.2/volumeControllers/999999", Map.of("volumeOffset", 1)).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.GET, "/api/v1.2/visualProfiles/999999", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }





    /**
     * One value per category row of the controller's property row; containsOnly then checks that
     * they all agree.
     */
    private List<Integer> volumes(int volumeZone) {
        return jdbc.queryForList("select apc.volume from aam_prop_category apc join aam_prop ap on ap.id = apc.propid "
                + "where ap.objecttype = 2 and ap.objectid = :zone", Map.of("zone", volumeZone), Integer.class);
    }

    private List<Integer> mutes(int volumeZone) {
        return jdbc.queryForList("select apc.mute from aam_prop_category apc join aam_prop ap on ap.id = apc.propid "
                + "where ap.objecttype = 2 and ap.objectid = :zone", Map.of("zone", volumeZone), Integer.class);
    }
}
