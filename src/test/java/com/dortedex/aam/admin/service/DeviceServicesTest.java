/*
 * Exercises DashboardService and DeviceService against the database. Two tests run in rolled-back
 * transactions. One clears zones and sources and adds rows step by step, watching the dashboard
 * hints flip. The other plants a screening-history row and reads the dashboard data. The device
 * filter test commits its rows and tells them apart by a random suffix: device makes them, and
 * names lists them, keeping only names that end in that suffix.
 */
package com.dortedex.aam.admin.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.dortedex.aam.admin.api.json.DashboardDataJson;
import com.dortedex.aam.admin.api.json.DashboardHintJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.support.AbstractServerTest;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.server.ResponseStatusException;

/**
 * The dashboard's hints and status and the device filter, through the service beans (no controller calls
 * them yet).
 */
class DeviceServicesTest extends AbstractServerTest {

    @Autowired
    private DashboardService dashboardService;
    @Autowired
    private DeviceService deviceService;

    /**
     * Eight characters of a random UUID, fresh for each test instance, that end every device name
     * the filter test makes.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Runs in a transaction that is rolled back, so the zones and sources of other tests can be
     * cleared for it.
     */
    @Test
    @Transactional
    void hintsFollowTheZonesAndMusicSources() {
        // Keeps zone 1, the root zone, which the no-physical-zones hint is expected to ignore.
        jdbc.update("delete from aam_zone where id <> 1", Map.of());
        jdbc.update("delete from aam_dev_source", Map.of());
        DashboardHintJson hints = dashboardService.getHints();
        assertThat(hints.isNoPhysicalZonesCreated()).as("the root zone does not count").isTrue();
        assertThat(hints.isNoContentZoneCreated()).isTrue();
        assertThat(hints.isNoMusicSourcesCreated()).isTrue();

        // A content zone clears only the content hint; the physical-zones hint stays true.
        jdbc.update("insert into aam_zone (name, type, siteid) values ('hint-content', 1, 1)", Map.of());
        // A disabled source of category 1 and an enabled source of category 2, tied through propid
        // -7 to an unbridged input; neither clears the no-music hint.
        jdbc.update("insert into aam_dev_source (name, type, categoryid, enable) values ('off music', 2, 1, false)", Map.of());
        jdbc.update("insert into aam_dev_source_input (id, bridge) values (-7, false)", Map.of());
        jdbc.update("insert into aam_dev_source (name, type, categoryid, enable, propid) values ('mic', 0, 2, true, -7)", Map.of());
        hints = dashboardService.getHints();
        assertThat(hints.isNoContentZoneCreated()).isFalse();
        assertThat(hints.isNoPhysicalZonesCreated()).isTrue();
        assertThat(hints.isNoMusicSourcesCreated()).as("a disabled music source and an unbridged input").isTrue();

        // Bridging input -7 alone clears the hint, even though its source has category 2.
        jdbc.update("update aam_dev_source_input set bridge = true where id = -7", Map.of());
        assertThat(dashboardService.getHints().isNoMusicSourcesCreated()).as("a bridged input of any category").isFalse();
    }

    @Test
    @Transactional
    void dataShowsARunningMulticastCheckWithItsPlannedEnd() {
        // A start in the year 2100 with status 0, duration 90 and no end time. The check reads as
        // running, with a planned end 90 seconds after the start: 10:00:00 plus 90 s is 10:01:30.
        LocalDateTime start = LocalDateTime.of(2100, 1, 1, 10, 0);
        jdbc.update("insert into aam_dev_screening_history (time, status, duration, result_type, result_id) "
                + "values (:time, 0, 90, 0, 0)", Map.of("time", start));
        DashboardDataJson data = dashboardService.getData();
        assertThat(data.isMulticastCheckerRunning()).isTrue();
        assertThat(data.getPlannedEndTime()).isEqualTo(start.plusSeconds(90));
        assertThat(data.getEndTime()).isNull();
    }

    @Test
    void devicesAreFilteredByTheFilterParameters() {
        // These devices are committed, not rolled back; names drops every device whose name lacks
        // this instance's suffix.
        device("dev-a-" + suffix);
        device("dev-b-" + suffix);

        assertThat(names(Map.of("filter[devices.name]", List.of("dev-a-" + suffix)))).containsExactly("dev-a-" + suffix);
        // A like: value is a pattern in which % matches any run of characters, so dev-%-suffix
        // matches both devices.
        assertThat(names(Map.of("filter[devices.name]", List.of("like:dev-%-" + suffix))))
                .containsExactlyInAnyOrder("dev-a-" + suffix, "dev-b-" + suffix);
        // Filters combine, and neither device has type AXIS_APP, so the list is empty.
        assertThat(names(Map.of("filter[devices.name]", List.of("like:dev-%-" + suffix), "filter[devices.type]", List.of("AXIS_APP"))))
                .isEmpty();

        int source = insertRow("insert into aam_dev_source (name, type, categoryid, enable) values ('stream', 2, 1, true)", Map.of());
        // Records dev-a's sink as playing the new source, finding the sink by joining it to its
        // device by name.
        jdbc.update("insert into aam_dev_sink_stat (sinkid, sourceid) select s.id, :source from aam_dev_sink s "
                + "join aam_dev d on d.id = s.devid where d.name = :name", Map.of("source", source, "name", "dev-a-" + suffix));
        assertThat(names(Map.of("filter[devices.name]", List.of("like:dev-%-" + suffix), "filter[devices.missingItem]", List.of("STREAM"))))
                .as("a device that plays a stream is left out").containsExactly("dev-b-" + suffix);

        jdbc.update("insert into aam_dis_dev (stringid, type, ipaddr) values (:mac, 6, '10.7.7.7')", Map.of("mac", "dis-" + suffix));
        // This getDevices overload takes a search text. The discovered device inserted just before
        // does not match dev-a, so only dev-a is listed.
        assertThat(deviceService.getDevices(PageRequest.of(0, 10000), "dev-a-" + suffix, null, false, null).getContent())
                .as("a discovered device that does not match the search is left out")
                .singleElement().satisfies(device -> assertThat(device.getName()).isEqualTo("dev-a-" + suffix));
        // Removed right away, because this test does not run in a rolled-back transaction.
        jdbc.update("delete from aam_dis_dev where stringid = :mac", Map.of("mac", "dis-" + suffix));

        // A filter on devices.serial is refused with a ResponseStatusException of status 400.
        ResponseStatusException e = catchThrowableOfType(ResponseStatusException.class,
                () -> names(Map.of("filter[devices.serial]", List.of("x"))));
        assertThat(e.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
    }

    private List<String> names(Map<String, List<String>> filter) {
        // Copies the filter map into a multi-value map that serves as the request parameters. One
        // page of 10000 rows is read, and the stream keeps the service's order.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>(filter);
        return deviceService.getDevices(params, PageRequest.of(0, 10000)).stream()
                .map(DeviceJson::getName)
                .filter(name -> name != null && name.endsWith(suffix))
                .toList();
    }

    /**
     * A configured SHAUN device with one sink.
     */
    private void device(String name) {
        // stringid and name both take the given name, so the suffix makes each device unique; the
        // returned id ties the sink row to it.
        int dev = jdbc.queryForObject("insert into aam_dev (stringid, name, type, enable, leader) "
                + "values (:mac, :name, 6, true, false) returning id", Map.of("mac", name, "name", name), Integer.class);
        jdbc.update("insert into aam_dev_sink (devid, name, volume) values (:dev, 'out', 0)", Map.of("dev", dev));
    }
}
