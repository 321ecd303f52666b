package com.dortedex.aam.admin.service.telephony;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerClientJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerTrunkJson;
import com.dortedex.aam.admin.support.AbstractServerTest;

import cz.nn.common.encrypt.EncryptUtils;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Call-router users, SIP clients and SIP trunks (services no controller calls yet), on SIP servers
 * made for the test.
 */
class TelephonyServicesTest extends AbstractServerTest {

    @Autowired
    private CctUserService cctUserService;
    @Autowired
    private SipClientService sipClientService;
    @Autowired
    private SipTrunkService sipTrunkService;

    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void cctUsersShareTheirGroupAndLongerNumbersGetLowerPriority() {
        Integer first = cctUserService.createCctUserInGroup(null, "u1", "1234", "grp-" + suffix);
        Integer second = cctUserService.createCctUserInGroup(null, "u2", "5678", "grp-" + suffix);
        assertThat(jdbc.queryForObject("select count(distinct groupid) from cct_users where id in (:a, :b)",
                Map.of("a", first, "b", second), Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select count(*) from cct_groups where name = :name",
                Map.of("name", "grp-" + suffix), Integer.class)).isEqualTo(1);

        jdbc.update("insert into cct_stations (userid, contact_pinfo) values (:id, '1234')", Map.of("id", first));
        jdbc.update("insert into cct_routers_number (userid, prefixnum, priority) values (:id, '1234', 96)", Map.of("id", first));
        VoipJson voip = new VoipJson();
        voip.setPhoneNumber(JsonNullable.of("123456"));
        cctUserService.updateVoipByUserId(first, voip);
        assertThat(jdbc.queryForMap("select prefixnum, priority from cct_routers_number where userid = :id", Map.of("id", first)))
                .containsEntry("prefixnum", "123456").containsEntry("priority", 94);
        assertThat(jdbc.queryForObject("select internalnumber from cct_users where id = :id", Map.of("id", first), String.class))
                .isEqualTo("123456");
    }

    @Test
    void sipClientsHaveUniqueLoginsAndBelongToTheirServer() {
        int server = sipServer("srv-" + suffix);
        int otherServer = sipServer("srv2-" + suffix);
        int client = sipClientService.createClient(server, client("Desk", "u-" + suffix, "login-" + suffix, "secret"));

        SipServerClientJson read = sipClientService.getClient(server, client);
        assertThat(read.getUserId().get()).isEqualTo("u-" + suffix);
        assertThat(read.getLogin().get()).isEqualTo("login-" + suffix);
        assertThat(read.getPassword().get()).isNull();
        assertThat(jdbc.queryForObject("select h.hash from sec_users_digest_hash h join sec_users u on u.id = h.userid "
                + "where u.owner_id = :client and u.login = :login and h.realmid = 1",
                Map.of("client", client, "login", "login-" + suffix), String.class))
                .isEqualTo(EncryptUtils.getDigestHash("login-" + suffix, "NnLibRealm", "secret"));
        assertThat(sipClientService.listUserIds()).containsEntry("srv-" + suffix, List.of("u-" + suffix));

        assertThat(status(() -> sipClientService.createClient(server, client("Desk 2", "u2-" + suffix, "login-" + suffix, "x"))))
                .as("login taken").isEqualTo(409);
        assertThat(status(() -> sipClientService.createClient(server, client("Desk 3", "u-" + suffix, null, null))))
                .as("user ID taken").isEqualTo(409);
        assertThat(status(() -> sipClientService.getClient(otherServer, client))).as("client of another server").isEqualTo(409);

        sipClientService.deleteClient(server, client);
        assertThat(sipClientService.listClients(server)).isEmpty();
    }

    @Test
    void trunksBelongToTheirServer() {
        int server = sipServer("srv3-" + suffix);
        int otherServer = sipServer("srv4-" + suffix);
        SipServerTrunkJson trunk = new SipServerTrunkJson();
        trunk.setName(JsonNullable.of("trunk-" + suffix));
        trunk.setProxyAddress(JsonNullable.of("10.0.0.1"));
        trunk.setProxyPort(JsonNullable.of(5060));
        trunk.setProxyTransport(JsonNullable.of(SipEMsgTransport.values()[0]));
        trunk.setRegistrarTransport(JsonNullable.of(SipEMsgTransport.values()[0]));
        int id = sipTrunkService.createTrunk(server, trunk);

        assertThat(sipTrunkService.getTrunk(server, id).getProxyAddress().get()).isEqualTo("10.0.0.1");
        assertThat(sipTrunkService.listTrunks(server)).hasSize(1);
        assertThat(status(() -> sipTrunkService.getTrunk(otherServer, id))).isEqualTo(409);
        sipTrunkService.deleteTrunk(server, id);
        assertThat(sipTrunkService.listTrunks(server)).isEmpty();
    }

    /**
     * A SIP server (its virtual address and PROXY configuration in the seeded realm).
     */
    private int sipServer(String name) {
        int port = jdbc.queryForObject("insert into ps_virt_addr (name) values (:name) returning virtaddr",
                Map.of("name", name), Integer.class);
        jdbc.update("insert into sip_stack_cfg (type, port, realmid, authrequired) values (0, :port, 1, true)", Map.of("port", port));
        return port;
    }

    private static SipServerClientJson client(String name, String userId, String login, String password) {
        SipServerClientJson client = new SipServerClientJson();
        client.setName(JsonNullable.of(name));
        client.setUserId(JsonNullable.of(userId));
        if (login != null) {
            client.setLogin(JsonNullable.of(login));
            client.setPassword(JsonNullable.of(password));
        }
        return client;
    }

    private static int status(Runnable call) {
        AxisErrorException e = catchThrowableOfType(AxisErrorException.class, call::run);
        assertThat(e).as("refused with an AxisErrorException").isNotNull();
        return e.getAxisErrorResponse().getError().getHttpStatus();
    }
}
