/*
 * Creates SIP servers over HTTP and through SipServerService, then checks with SQL counts the rows
 * they leave across the SIP stack, routing, media and security tables. Each server gets a random
 * UDP port from freePort and a random name, so runs do not collide. The row test walks one server
 * through create, read, full replace, partial patch, a client with digest credentials and delete.
 * After changes it refreshes NetIpPortStatService's port list and checks the TCP port there.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.service.NetIpPortStatService;
import com.dortedex.aam.admin.service.telephony.SipIntermediateService;
import com.dortedex.aam.admin.service.telephony.SipServerService;
import com.dortedex.aam.admin.support.AbstractServerTest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.encrypt.EncryptUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * SIP servers (/webapi/v1/sipServers): list and create over HTTP; read, replace, patch and delete
 * sit behind the licence check and run through the service bean.
 */
class SipServerJobsTest extends AbstractServerTest {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String BASE = "/webapi/v1/sipServers";

    @Autowired
    private SipServerService sipServerService;

    @Autowired
    private NetIpPortStatService netIpPortStatService;

    @Autowired
    private SipIntermediateService sipIntermediateService;

    @Test
    void serversAreCreatedAndListedOverHttpAndTheRestIsLicenceGated() throws Exception {
        String token = token(ADMIN);
        String name = "SIP http " + UUID.randomUUID();
        // Picked from ports that the database reports as unused, so the availability check passes
        // on the first create.
        int udp = freePort();
        ResponseEntity<String> created = call(HttpMethod.POST, BASE, token,
                Map.of("name", name, "domain", "http.example", "udpEnabled", true, "udpPort", udp));
        assertThat(created.getStatusCode()).isEqualTo(HttpStatus.CREATED);
        JsonNode server = JSON.readTree(created.getBody()).get("data");
        assertThat(server.get("udpPort").asInt()).isEqualTo(udp);
        // TCP was not sent, so it comes back off.
        assertThat(server.get("tcpEnabled").asBoolean()).isFalse();

        ResponseEntity<String> list = call(HttpMethod.GET, BASE, token, null);
        assertThat(list.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(list.getBody()).contains(name);
        // The same UDP port again is refused by @UdpPortAvailable.
        assertThat(call(HttpMethod.POST, BASE, token, Map.of("name", name + " 2", "domain", "http.example",
                "udpEnabled", true, "udpPort", udp)).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        // Reading one server over HTTP is licence-gated and answers 403 here.
        assertThat(call(HttpMethod.GET, BASE + "/" + server.get("id").asInt(), token, null).getStatusCode())
                .isEqualTo(HttpStatus.FORBIDDEN);
        // Cleans up through the service, because HTTP delete sits behind the same gate.
        sipServerService.deleteSipServer(server.get("id").asInt());
    }

    @Test
    void serverRowsAreWrittenReadUpdatedAndDeleted() throws Exception {
        int udp = freePort();
        String name = "SIP rows " + UUID.randomUUID();
        SipServerJson json = new SipServerJson();
        json.setName(JsonNullable.of(name));
        json.setDomain(JsonNullable.of("rows.example"));
        json.setUdpEnabled(JsonNullable.of(true));
        json.setUdpPort(JsonNullable.of(udp));
        int id = sipServerService.createSipServer(json);

        // A mutable copy, because tcp, replaced, client and secUser are added to it later.
        Map<String, Object> key = new HashMap<>(Map.of("id", id, "name", name, "udp", udp));
        assertThat(count("select count(*) from sip_stack_cfg c join sec_digest_realms r on r.id = c.realmid"
                + " where c.port = :id and c.type = 0 and c.udp_enable and c.udp_port = :udp"
                + " and not c.tcp_enable and c.tcp_port is null and c.tls_port is null and c.ipfilterenable"
                + " and r.realm = 'registrar@rows.example' and r.owner_type = 0 and r.owner_id = :id", key)).isOne();
        // A virtual address with the same id on stack 0, wired to a port of the non-SIP
        // pagingRouter.
        assertThat(count("select count(*) from ps_virt_addr v join cct_ports p on p.id = v.virtaddr"
                + " join cct_properties cp on cp.id = p.propertiesid join cct_routers r on r.id = p.routerid"
                + " where v.virtaddr = :id and v.stackid = 0 and r.name = 'pagingRouter' and not r.sip", key)).isOne();
        // Exactly one SIP router named sipRouter, shared by all servers.
        assertThat(count("select count(*) from cct_routers where name = 'sipRouter' and sip", key)).isOne();
        // The server's RTP profile carries 5 codecs, exactly one of which has an Opus row.
        assertThat(count("select count(*) from media_rtp_port p join media_rtp_profile_codec c on c.profileid = p.profileid"
                + " where p.virtaddr = :id", key)).isEqualTo(5);
        assertThat(count("select count(*) from media_rtp_port p join media_rtp_profile_codec c on c.profileid = p.profileid"
                + " join media_rtp_profile_codec_opus o on o.id = c.id where p.virtaddr = :id", key)).isOne();
        assertThat(count("select count(*) from media_rtp_crypto where virtaddr = :id", key)).isEqualTo(2);
        // One RTP interface whose UDP bounds differ by 1999, which is 2000 ports counted
        // inclusively.
        assertThat(count("select count(*) from media_rtp_interface where virtaddr = :id and udpto - udpfrom = 1999", key)).isOne();

        SipServerJson read = sipServerService.getSipServer(id);
        assertThat(read.getUdpPort().get()).isEqualTo(udp);
        // A port that was never set reads back as a present null.
        assertThat(read.getTcpPort().get()).isNull();

        // Replace: every field sent, TCP switched on with its own port.
        int tcp = freePort();
        // Starts from a full read so the replace sends every field. Only the name and TCP change.
        SipServerJson replace = sipServerService.getSipServer(id);
        replace.setName(JsonNullable.of("SIP replaced " + id));
        replace.setTcpEnabled(JsonNullable.of(true));
        replace.setTcpPort(JsonNullable.of(tcp));
        sipServerService.updateSipServer(id, replace);
        // Patch: only the call duration.
        SipServerJson patch = new SipServerJson();
        // A body with nothing but the call duration. The query below shows the replace's name and
        // TCP port survive it.
        patch.setCallDuration(60);
        sipServerService.updateSipServer(id, patch);
        key.put("tcp", tcp);
        key.put("replaced", "SIP replaced " + id);
        // The 60-second duration is stored as active_tout 60000, which is 60 × 1000 milliseconds.
        assertThat(count("select count(*) from sip_stack_cfg c join ps_virt_addr v on v.virtaddr = c.port where c.port = :id"
                + " and v.name = :replaced and c.tcp_enable and c.tcp_port = :tcp and c.active_tout = 60000", key)).isOne();

        netIpPortStatService.updateUsedPorts();
        netIpPortStatService.checkIpPortCommandAndWait();
        // "own" rows are ports this system uses itself. Protocol 6 is TCP.
        String tcpInUse = "select count(*) from net_ip_port_stat where own and protocol = 6 and port = :tcp";
        assertThat(count(tcpInUse, key)).isOne();

        // A client (AOR) with credentials: its digest hash is made for the server's realm.
        String login = "sipclient-" + id + "-" + UUID.randomUUID().toString().substring(0, 8);
        // A client of type 0 bound to the server through its port column. returning id gives the
        // new row's key.
        int client = jdbc.queryForObject("insert into sip_stack_users (type, accountname, descr, port)"
                + " values (0, :login, 'client', :id) returning id", Map.of("login", login, "id", id), Integer.class);
        int secUser = sipIntermediateService.createSecUser(id, client, login, "secret");
        key.put("client", client);
        key.put("secUser", secUser);
        assertThat(jdbc.queryForObject("select h.hash from sec_users_digest_hash h join sec_digest_realms r on r.id = h.realmid"
                + " where h.userid = :user and r.owner_id = :id", Map.of("user", secUser, "id", id), String.class))
                .isEqualTo(EncryptUtils.getDigestHash(login, "registrar@rows.example", "secret"));

        // Delete (TLS never had a port, the client goes with the server), then the port list is
        // refreshed as the controller does.
        sipServerService.deleteSipServer(id);
        netIpPortStatService.updateUsedPorts();
        netIpPortStatService.checkIpPortCommandAndWait();
        // The sum of every table's count for this server and its client must be 0, which proves
        // the delete took all dependent rows with it.
        assertThat(count("select (select count(*) from sip_stack_cfg where port = :id) + (select count(*) from ps_virt_addr"
                + " where virtaddr = :id) + (select count(*) from cct_ports where id = :id) + (select count(*)"
                + " from media_rtp_profile where name = :name) + (select count(*) from media_rtp_port where virtaddr = :id)"
                + " + (select count(*) from media_rtp_crypto where virtaddr = :id) + (select count(*) from"
                + " media_rtp_interface where virtaddr = :id) + (select count(*) from net_interface_bind where"
                + " objecttype = 1114112 and objectid = :id) + (select count(*) from sip_stack_users where id = :client)"
                + " + (select count(*) from sec_users where id = :secUser) + (select count(*) from"
                + " sec_users_digest_hash where userid = :secUser)", key)).isZero();
        // Once the port list is refreshed, the TCP port is no longer listed as in use.
        assertThat(count(tcpInUse, key)).isZero();
    }

    /**
     * A port 5100..9999 that no SIP server, RTP range or host program uses.
     */
    private int freePort() {
        // Takes 5100..9999, drops every port that either nnf_aam_used_ports call returns, and
        // picks one at random. If none is left, queryForObject throws
        // EmptyResultDataAccessException.
        return jdbc.queryForObject("select p from generate_series(5100, 9999) p where p not in"
                + " (select port from nnf_aam_used_ports(0) union select port from nnf_aam_used_ports(1))"
                + " order by random() limit 1", Map.of(), Integer.class);
    }

    private int count(String sql, Map<String, Object> params) {
        // Runs a single-value count query with named parameters and returns it as an int.
        return jdbc.queryForObject(sql, params, Integer.class);
    }
}
