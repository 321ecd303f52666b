/*
 * The test seeds rows through SipServerService, jdbc and insertRow, builds request bodies that
 * break each rule, checks through invalid which property paths the Validator reports, then changes
 * the bodies until every rule passes and deletes the seeded rows at the end. An empty path in the
 * expected sets is a violation reported on the whole object rather than on one field.
 */
package com.dortedex.aam.admin.validation;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.api.json.AamDevBucketJson;
import com.dortedex.aam.admin.api.json.SchedulerSourceJson;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.apiweb.v1.controller.accessories.AccessoryUpdateData;
import com.dortedex.aam.admin.apiweb.v1.controller.event.EventJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.HttpProxyJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerJson;
import com.dortedex.aam.admin.service.telephony.SipServerService;
import com.dortedex.aam.admin.support.AbstractServerTest;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validator;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The project's constraint annotations as the request bodies carry them, each rule checked against
 * rows of the database.
 */
class ValidationRulesTest extends AbstractServerTest {

    @Autowired
    private Validator validator;

    @Autowired
    private SipServerService sipServerService;

    @Test
    void constraintsRejectWhatTheirRulesForbid() {
        // SIP server body: a TCP port another server listens on, a UDP port the host reports in use,
        // TLS on the TCP port, a certificate that does not exist.
        int takenTcp = freePort();
        // The loop keeps the two ports apart, since freePort picks at random and could return
        // takenTcp again; the swap in the second check relies on them differing.
        int hostUdp = freePort();
        while (hostUdp == takenTcp) {
            hostUdp = freePort();
        }
        SipServerJson other = new SipServerJson();
        other.setName(JsonNullable.of("SIP validation " + UUID.randomUUID()));
        other.setDomain(JsonNullable.of("validation.example"));
        other.setTcpEnabled(JsonNullable.of(true));
        other.setTcpPort(JsonNullable.of(takenTcp));
        // This server now holds takenTcp for TCP, so a body that names the same TCP port collides
        // with it.
        int otherId = sipServerService.createSipServer(other);
        // The row has protocol 17, the IP protocol number of UDP, and own false, which marks the
        // port as used by something else on the host.
        jdbc.update("insert into net_ip_port_stat (port, protocol, own) values (:port, 17, false)", Map.of("port", hostUdp));
        // The first certificate has a private key and the second does not; the SIP server body
        // below accepts the keyless one, while the proxy accepts only the one with a key.
        int certWithKey = insertRow("insert into sec_certificate (name, privatekey) values ('with key', true)", Map.of());
        int certWithoutKey = insertRow("insert into sec_certificate (name) values ('without key')", Map.of());

        SipServerJson server = new SipServerJson();
        server.setTcpPort(JsonNullable.of(takenTcp));
        server.setUdpPort(JsonNullable.of(hostUdp));
        server.setTlsPort(JsonNullable.of(takenTcp));
        server.setTlsCertid(JsonNullable.of(-1));
        assertThat(invalid(server)).containsExactlyInAnyOrder("", "tcpPort", "udpPort", "tlsPort", "tlsCertid");
        server.setTcpPort(JsonNullable.of(hostUdp)); // the host's port is taken for UDP only
        server.setUdpPort(JsonNullable.of(takenTcp)); // and the server's for TCP only
        // Leaving the TLS port undefined is what clears the whole-object violation.
        server.setTlsPort(JsonNullable.undefined());
        server.setTlsCertid(JsonNullable.of(certWithoutKey));
        assertThat(invalid(server)).isEmpty();

        HttpProxyJson proxy = new HttpProxyJson();
        proxy.setTlsCertId(JsonNullable.of(certWithoutKey));
        assertThat(invalid(proxy)).containsExactly("tlsCertId");
        proxy.setTlsCertId(JsonNullable.of(certWithKey));
        assertThat(invalid(proxy)).isEmpty();

        // Zones: the root zone only where allowed, and only of the listed types.
        int volumeZone = insertRow("insert into aam_zone (name, type, siteid) values (:name, 2, 1)",
                Map.of("name", "Volume " + UUID.randomUUID()));
        ZoneCreateData zone = new ZoneCreateData();
        zone.setName("Zone");
        // Zone 1 passes as a parent here but is rejected below as an accessory's destination or
        // volume control.
        zone.setParentZoneId(1);
        assertThat(invalid(zone)).isEmpty();
        AccessoryUpdateData accessory = new AccessoryUpdateData();
        accessory.setVolumeControlId(JsonNullable.of(volumeZone));
        accessory.setDestinationId(JsonNullable.of(1));
        // With the inserted type-2 zone as volume control only the root destination fails;
        // swapping in the root as volume control with a null destination then fails
        // volumeControlId alone.
        assertThat(invalid(accessory)).containsExactly("destinationId");
        accessory.setVolumeControlId(JsonNullable.of(1));
        accessory.setDestinationId(JsonNullable.of(null));
        assertThat(invalid(accessory)).containsExactly("volumeControlId");

        // References that do not exist, an event ending before it starts, a text no device charset holds.
        SchedulerSourceJson source = new SchedulerSourceJson();
        // -1 matches no row, so the existence check fails.
        source.setSourceId(-1);
        assertThat(invalid(source)).containsExactly("sourceId");
        EventJson event = new EventJson();
        event.setName("Event");
        event.setFrom(LocalDateTime.of(2030, 1, 2, 10, 0));
        event.setTo(LocalDateTime.of(2030, 1, 2, 9, 0));
        event.setColorId(-1);
        event.setVisualProfileId(-1L);
        event.setCustomText("Ωμέγα and čeština");
        // The empty path is the end-before-start check, and colorId and visualProfileId fail as
        // rows that do not exist.
        assertThat(invalid(event)).containsExactlyInAnyOrder("", "colorId", "visualProfileId", "customText");
        // An event that ends the moment it starts passes, as do a null colour and a null visual
        // profile.
        event.setTo(event.getFrom());
        event.setColorId(null);
        event.setVisualProfileId(null);
        // All-Czech text passes where the mix of Greek and Czech failed.
        event.setCustomText("Příliš žluťoučký kůň");
        assertThat(invalid(event)).isEmpty();

        AamDevBucketJson bucket = new AamDevBucketJson();
        bucket.setMacs(List.of("00:0a:95:9d:68:31", "00-0a-95-9d-68-32", "00:0a:95:9d:68"));
        bucket.setOutputGain(1);
        // Element violations carry the index and <list element> in their paths: the dashed MAC and
        // the five-octet one fail while the colon one passes, and an outputGain of 1 fails while
        // -100000 passes, along with upper-case hex.
        assertThat(invalid(bucket)).containsExactlyInAnyOrder("macs[1].<list element>", "macs[2].<list element>", "outputGain");
        bucket.setMacs(List.of("00:0A:95:9D:68:31"));
        bucket.setOutputGain(-100000);
        assertThat(invalid(bucket)).isEmpty();

        // Cleanup removes only what this test inserted, and the not own condition keeps the port
        // delete away from rows whose own is true.
        sipServerService.deleteSipServer(otherId);
        jdbc.update("delete from net_ip_port_stat where port = :port and protocol = 17 and not own", Map.of("port", hostUdp));
        jdbc.update("delete from sec_certificate where id in (:ids)", Map.of("ids", List.of(certWithKey, certWithoutKey)));
        jdbc.update("delete from aam_zone where id = :id", Map.of("id", volumeZone));
    }

    /**
     * Collecting into a set means two violations on the same property count once.
     */
    private Set<String> invalid(Object body) {
        return validator.validate(body).stream()
                .map(ConstraintViolation::getPropertyPath)
                .map(Object::toString)
                .collect(Collectors.toSet());
    }

    /**
     * A port 5100..9999 that no SIP server, RTP range or host program uses.
     */
    private int freePort() {
        // Draws one port at random from 5100..9999 that appears in neither nnf_aam_used_ports(0)
        // nor nnf_aam_used_ports(1).
        return jdbc.queryForObject("select p from generate_series(5100, 9999) p where p not in"
                + " (select port from nnf_aam_used_ports(0) union select port from nnf_aam_used_ports(1))"
                + " order by random() limit 1", Map.of(), Integer.class);
    }
}
