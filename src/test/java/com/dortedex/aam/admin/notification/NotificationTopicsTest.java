/*
 * Drives each notification topic end to end against the running server. A test opens a STOMP
 * client over a WebSocket, authenticated by a UI access-token cookie or by HTTP Digest on the
 * Operational API path. It subscribes to one topic, changes rows with plain SQL through the shared
 * jdbc template and waits for the matching JSON item. Items are picked out by row id or by a
 * random unique name, so rows other tests write cannot satisfy a wait. After each test the clients
 * kept in clients close first, then the deletes queued in cleanups run, newest first. Further
 * tests cover refused connects and subscribes, and the rows written when a user's last connection
 * closes.
 */
package com.dortedex.aam.admin.notification;

import static com.dortedex.aam.admin.notification.StompClient.awaitItem;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dortedex.aam.admin.support.AbstractServerTest;
import com.dortedex.aam.admin.support.Digest;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.web.socket.WebSocketHttpHeaders;

/**
 * Each producer family through a real STOMP connection: subscribe, change a row by SQL as the
 * engine does, read the "update" item the trigger, the listener and the producer bring.
 */
class NotificationTopicsTest extends AbstractServerTest {

    @LocalServerPort
    private int port;

    /**
     * Handed to each StompClient.subscribe call together with the destination.
     */
    @Autowired
    private SimpUserRegistry registry;

    /**
     * Every client opened through connect, so disconnectAndCleanUp can close it even when an
     * assertion failed midway.
     */
    private final List<StompClient> clients = new ArrayList<>();

    /** Deletes of the rows a test made, so that other tests never meet them. */
    private final Deque<Runnable> cleanups = new ArrayDeque<>();

    /**
     * Closes the WebSocket clients before any delete runs. Deque.forEach walks from head to tail
     * and cleanUp pushes onto the head, so deletes run in reverse order of registration. In
     * rtpSourceReachesEosTopic the aam_dev_source delete, registered second, runs before the
     * aam_rtp_source delete.
     */
    @AfterEach
    void disconnectAndCleanUp() {
        clients.forEach(StompClient::close);
        cleanups.forEach(Runnable::run);
    }

    /** A UI client: the access-token cookie of a signed-in user, as the browser sends it. */
    private StompClient ui(String user) throws Exception {
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        // The token AbstractServerTest's token gives for the user travels as a handshake cookie
        // named access-token, the form the browser uses.
        headers.add(HttpHeaders.COOKIE, "access-token=" + token(user));
        return connect("/stomp/notifications", headers);
    }

    /** An Operational API client: Digest credentials answering the endpoint's challenge. */
    private StompClient api() throws Exception {
        String path = "/api/v1.2/notifications";
        // An unauthenticated GET to the endpoint draws the Digest challenge, whose
        // WWW-Authenticate header carries the realm and nonce that Digest.authorization must
        // answer.
        String challenge = call(HttpMethod.GET, path, (String) null, null).getHeaders().getFirst(HttpHeaders.WWW_AUTHENTICATE);
        WebSocketHttpHeaders headers = new WebSocketHttpHeaders();
        // The answer is computed for method GET and the same path, because the WebSocket upgrade
        // is a GET to that path; the credentials come from apiUser.
        headers.add(HttpHeaders.AUTHORIZATION, Digest.authorization(challenge, "GET", path, apiUser().login(), apiUser().password()));
        return connect(path, headers);
    }

    private StompClient connect(String path, WebSocketHttpHeaders headers) throws Exception {
        // A refused handshake surfaces as an exception from this constructor, as
        // connectingWithoutCredentialsIsRefused expects, and the client is then never added to
        // clients.
        StompClient client = new StompClient("ws://localhost:" + port + path, headers);
        clients.add(client);
        return client;
    }

    private static String unique(String prefix) {
        // Appends the first 8 characters of a random UUID, so unique("org") gives a value of the
        // form org-3f9a1c2b. Names made this way keep waits and cleanup deletes to this test's own
        // rows.
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    private int insert(String sql, Map<String, ?> params) {
        // Serves both for insert ... returning id and for select count(*); queryForObject needs
        // exactly one row and throws on zero or several.
        return jdbc.queryForObject(sql, params, Integer.class);
    }

    /** Removes the rows the where clause selects from the table after the test. */
    private void cleanUp(String table, String where, Map<String, ?> params) {
        // The table and where text are pasted into the SQL, while values stay bound parameters.
        // The delete is only queued here and runs in disconnectAndCleanUp.
        cleanups.push(() -> jdbc.update("delete from " + table + " where " + where, params));
    }

    private static JsonNode awaitNamed(BlockingQueue<JsonNode> items, String name) throws InterruptedException {
        // Matches on the item's whole JSON text, so the name may sit in any field. The unique
        // suffix keeps one test from taking another test's item.
        return awaitItem(items, item -> item.toString().contains(name));
    }

    @Test
    void siteChangeReachesSiteTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/site", registry);
        // organizationname gets a fresh unique value on each run, so the update really changes the
        // row's content.
        jdbc.update("update aam_site set organizationname = :name where id = 1", Map.of("name", unique("org")));

        // Site 1 is the row changed above, and the item's data carries that id.
        JsonNode item = awaitItem(items, i -> i.path("data").path("id").asInt() == 1);
        assertThat(item.path("action").asText()).isEqualTo("UPDATED");
        assertThat(item.path("topic").asText()).isEqualTo("/topic/site");
    }

    @Test
    void pagingSourceReachesPagingTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/paging", registry);
        String name = unique("paging");
        // The returned id is what the item's data.id must equal in the wait below.
        int id = insert("insert into aam_dev_source (name, type, enable, categoryid) values (:name, 4, true, 2) returning id",
                Map.of("name", name));
        cleanUp("aam_dev_source", "id = :id", Map.of("id", id));

        JsonNode item = awaitItem(items, i -> i.path("data").path("id").asInt() == id);
        assertThat(item.path("action").asText()).isEqualTo("ADDED");
    }

    @Test
    void playlistItemUpdatesItsPlaylistOnPlaylistTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/playlist", registry);
        String name = unique("playlist");
        // One statement creates the playlist and a source whose propid points at it. Returning
        // propid yields the playlist id, which serves both the cleanup and the playlist item
        // insert below.
        int playlist = insert("with p as (insert into aam_playlist (repeatcount) values (1) returning id) "
                + "insert into aam_dev_source (name, type, categoryid, enable, propid) select :name, 2, 1, true, id from p returning propid",
                Map.of("name", name));
        cleanUp("aam_playlist", "id = :id", Map.of("id", playlist));
        cleanUp("aam_dev_source", "name = :name", Map.of("name", name));
        // Consumes the ADDED item for the new source, so the next awaitNamed can only see a later
        // item: the one the playlist item insert brings.
        awaitNamed(items, name);

        // Adds an item to the playlist. It is expected back as an UPDATED item for the playlist
        // source, found again by that source's name.
        insert("insert into aam_playlist_item (playlistid, fileid) values (:playlist, 1) returning id", Map.of("playlist", playlist));
        cleanUp("aam_playlist_item", "playlistid = :id", Map.of("id", playlist));
        assertThat(awaitNamed(items, name).path("action").asText()).isEqualTo("UPDATED");
    }

    @Test
    void rtpSourceReachesEosTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/eos", registry);
        String name = unique("eos");
        // Returning propid gives the new aam_rtp_source id. The item's data.id must equal it,
        // along with the port and multicast group written here.
        int id = insert("with r as (insert into aam_rtp_source (port, mcastgroup, usemcastgroup) values (45004, '239.1.2.3', true) returning id) "
                + "insert into aam_dev_source (name, type, propid) select :name, 1, id from r returning propid", Map.of("name", name));
        cleanUp("aam_rtp_source", "id = :id", Map.of("id", id));
        cleanUp("aam_dev_source", "name = :name", Map.of("name", name));

        JsonNode item = awaitNamed(items, name);
        assertThat(item.path("action").asText()).isEqualTo("ADDED");
        assertThat(item.path("data").path("id").asInt()).isEqualTo(id);
        assertThat(item.path("data").path("port").asInt()).isEqualTo(45004);
        assertThat(item.path("data").path("multicastGroup").asText()).isEqualTo("239.1.2.3");
    }

    @Test
    void sipMicReachesSipMicTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/sipmic", registry);
        String mac = unique("mac");
        // The discovered device and the configured device share the unique stringid, which is what
        // awaitNamed looks for. The item reports the discovered device's IP address.
        jdbc.update("with d as (insert into aam_dis_dev (stringid, type, ipaddr) values (:mac, 9, '10.1.2.3') returning stringid) "
                + "insert into aam_dev (stringid, name, type, enable) select stringid, 'Mic', 9, true from d", Map.of("mac", mac));
        cleanUp("aam_dis_dev", "stringid = :mac", Map.of("mac", mac));
        cleanUp("aam_dev", "stringid = :mac", Map.of("mac", mac));

        JsonNode item = awaitNamed(items, mac);
        assertThat(item.path("action").asText()).isEqualTo("ADDED");
        assertThat(item.path("data").path("ipAddress").asText()).isEqualTo("10.1.2.3");
        assertThat(item.path("data").path("status").asText()).isEqualTo("UNREGISTERED");
    }

    @Test
    void calendarEventReachesAgendaTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/agenda", registry);
        String name = unique("event");
        // A scheduler with no property set, for the calendar event to belong to.
        int schedulerId = insert("insert into db_itf_schedulers (propsetid) values (null) returning id", Map.of());
        cleanUp("db_itf_schedulers", "id = :id", Map.of("id", schedulerId));
        // Registered before the event exists; run in reverse order, the calendar rows are deleted
        // before their scheduler.
        cleanUp("db_itf_scheduler_calendar", "schedulerid = :id", Map.of("id", schedulerId));
        // The event starts one hour after the database's local time with length 30, and is
        // expected with status SCHEDULED.
        insert("insert into db_itf_scheduler_calendar (schedulerid, starttime, length, name, deleted) "
                + "values (:scheduler, localtimestamp + interval '1 hour', 30, :name, false) returning id",
                Map.of("scheduler", schedulerId, "name", name));

        JsonNode item = awaitNamed(items, name);
        assertThat(item.path("data").path("schedulerId").asInt()).isEqualTo(schedulerId);
        assertThat(item.path("data").path("status").asText()).isEqualTo("SCHEDULED");
    }

    @Test
    void autoFilterRuleReloadsIpFilteringAndIsLogged() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/ipfiltering", registry);
        // Counts the update-history rows marked auto before the insert, so the later count proves
        // a new row was written whatever the table held before.
        int before = insert("select count(*) from aam_update_history where specific = '{\"auto\":\"true\"}'", Map.of());
        int rule = insert("insert into net_ip_filter_rule (srcipaddr, port, auto) values ('10.99.0.1', 443, true) returning id", Map.of());
        cleanUp("net_ip_filter_rule", "id = :id", Map.of("id", rule));

        // The item is a bare reload signal: reloadNeeded is true and no data field comes with it.
        assertThat(awaitItem(items, i -> i.path("reloadNeeded").asBoolean()).has("data")).isFalse();
        assertThat(insert("select count(*) from aam_update_history where specific = '{\"auto\":\"true\"}'", Map.of()))
                .isGreaterThan(before);
    }

    @Test
    void textProfileReachesVisualProfileTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/visualprofile", registry);
        String name = unique("profile");
        // A light profile and a text profile sharing the unique name are inserted together, with
        // the text profile pointing at the light profile through lightprofileid. In reverse order,
        // cleanup deletes the text profile first.
        insert("with l as (insert into aam_light_profile (name, type, pattern, colours, intensity, strobespeed, duration) "
                + "values (:name, 0, 0, 1, 50, 1, 10) returning id) "
                + "insert into aam_text_profile (name, siteid, textlayout, backcolour, fontcolour, scrollspeed, repetition, duration, lightprofileid) "
                + "select :name, 1, 0, 0, 16777215, 1, 1, 10, id from l returning id", Map.of("name", name));
        cleanUp("aam_light_profile", "name = :name", Map.of("name", name));
        cleanUp("aam_text_profile", "name = :name", Map.of("name", name));

        assertThat(awaitNamed(items, name).path("action").asText()).isEqualTo("ADDED");
    }

    @Test
    void webSourceReachesOpInterfaceTopic() throws Exception {
        BlockingQueue<JsonNode> items = ui(ADMIN).subscribe("/topic/opinterface", registry);
        int source = insert("insert into aam_dev_source (name, type) values (:name, 3) returning id", Map.of("name", unique("web")));
        cleanUp("aam_dev_source", "id = :id", Map.of("id", source));

        // Waits for an item whose data names the changed table rather than a row id; such an item
        // must also carry busyZones.
        JsonNode item = awaitItem(items, i -> i.path("data").path("tableName").asText().equals("aam_dev_source"));
        assertThat(item.path("data").has("busyZones")).isTrue();
    }

    @Test
    void operationalApiTopicsDeliverSessionsFilesAndTargets() throws Exception {
        // One Digest-authenticated client holds three subscriptions, each with its own queue, so
        // each item is read from the topic it came on.
        StompClient client = api();
        BlockingQueue<JsonNode> sessions = client.subscribe("/topic/audiosessions", registry);
        BlockingQueue<JsonNode> files = client.subscribe("/topic/audiofiles", registry);
        BlockingQueue<JsonNode> targets = client.subscribe("/topic/targets", registry);
        // A zone with an API priority and client id is expected on the audio sessions topic. Its
        // data.id is read as text, hence the String.valueOf comparison.
        int sessionZone = insert("insert into aam_zone (name, type, siteid, apipriority, clientid) values (:name, 4, 1, 1, :name) returning id",
                Map.of("name", unique("session")));
        cleanUp("aam_zone", "id = :id", Map.of("id", sessionZone));
        String file = unique("file");
        // The library item's title is the unique file name, which is also part of its path;
        // awaitNamed finds the audiofiles item by it.
        int item = insert("insert into aam_library_item (libraryid, path, title, duration, result_type, result_id) "
                + "values (0, :path, :file, 1000, 0, 0) returning id", Map.of("path", "/music/" + file + ".mp3", "file", file));
        cleanUp("aam_library_item", "id = :id", Map.of("id", item));
        String target = unique("target");
        int targetZone = insert("insert into aam_zone (name, type, siteid) values (:name, 1, 1) returning id", Map.of("name", target));
        cleanUp("aam_zone", "id = :id", Map.of("id", targetZone));

        assertThat(awaitItem(sessions, i -> i.path("data").path("id").asText().equals(String.valueOf(sessionZone)))).isNotNull();
        assertThat(awaitNamed(files, file).path("action").asText()).isEqualTo("ADDED");
        assertThat(awaitNamed(targets, target).path("action").asText()).isEqualTo("ADDED");
    }

    @Test
    void connectingWithoutCredentialsIsRefused() {
        // Without the access-token cookie the UI handshake is refused, and the exception raised
        // from connect mentions status 401.
        assertThatThrownBy(() -> connect("/stomp/notifications", new WebSocketHttpHeaders())).hasMessageContaining("401");
        // The client gives up at the Digest challenge.
        assertThatThrownBy(() -> connect("/api/v1.2/notifications", new WebSocketHttpHeaders()))
                .hasStackTraceContaining("No user name was provided to use for authentication");
    }

    @Test
    void subscribingWithoutTheProducersPermissionIsRefused() throws Exception {
        StompClient viewer = ui(VIEWER);
        // A viewer may not subscribe to the site topic. The refusal arrives as text on the
        // client's errors queue, polled for up to 5 seconds.
        viewer.subscribe("/topic/site", registry);
        assertThat(viewer.errors.poll(5, TimeUnit.SECONDS)).contains("No permission for /topic/site");

        StompClient apiClient = api();
        // The Operational API user is refused the agenda topic.
        apiClient.subscribe("/topic/agenda", registry);
        assertThat(apiClient.errors.poll(5, TimeUnit.SECONDS)).contains("No permission for /topic/agenda");

        StompClient admin = ui(ADMIN);
        // A wildcard destination is refused even for an admin, and the error text names it.
        admin.subscribe("/topic/*", registry);
        assertThat(admin.errors.poll(5, TimeUnit.SECONDS)).contains("/topic/*");
    }

    @Test
    void closingTheLastConnectionStopsTheUsersWebSessions() throws Exception {
        // Looks up the security-user id of the non-domain admin, taking the lowest aam_user id;
        // the lambda yields null when no row exists.
        Integer secUserId = jdbc.query("select secuserid from aam_user where username = 'admin' and isdomain = false order by id limit 1",
                Map.of(), rs -> rs.next() ? rs.getInt(1) : null);
        if (secUserId == null) {
            // Creates the security user and its aam_user link when they are missing, so the
            // session below has an owner. These two rows get no cleanup.
            secUserId = insert("insert into sec_users (login, name, owner_type, owner_id) values ('admin', 'admin', 0, 0) returning id", Map.of());
            jdbc.update("insert into aam_user (username, sid, isdomain, secuserid) values ('admin', 'S-1-5-21-1000-1001', false, :id)",
                    Map.of("id", secUserId));
        }
        // A web-session source plus a session owned by that security user. The rows counted below
        // are keyed by both the session id and the owner.
        int sessionId = insert("with s as (insert into aam_dev_source (name, type) values ('web-session', 3) returning id) "
                + "insert into aam_session (sourceid, status, ownertype, ownerid) select id, 2, 1, :owner from s returning id",
                Map.of("owner", secUserId));
        cleanUp("aam_session", "id = :id", Map.of("id", sessionId));
        // This delete reads sourceid from aam_session, so it must run while the session still
        // exists. The reversed order of cleanups runs it before the session delete registered
        // above.
        cleanUp("aam_dev_source", "id = (select sourceid from aam_session where id = :id)", Map.of("id", sessionId));
        // Two connections of the same user, both subscribed, so closing one still leaves the user
        // connected.
        StompClient first = ui(ADMIN);
        StompClient second = ui(ADMIN);
        first.subscribe("/topic/opinterface", registry);
        second.subscribe("/topic/opinterface", registry);

        first.close();
        // A one-second wait gives the server time to react to the first close before the check
        // that nothing was written.
        Thread.sleep(1000);
        String stops = "select count(*) from aam_maintenance where command = 1 and int1 = :session and int3 = :owner";
        Map<String, Integer> params = Map.of("session", sessionId, "owner", secUserId);
        assertThat(insert(stops, params)).isZero();   // the user is still connected

        second.close();
        // Polls up to 50 times, every 100 ms, for about 5 seconds in all, and stops as soon as a
        // matching row appears.
        for (int i = 0; i < 50 && insert(stops, params) == 0; i++) {
            Thread.sleep(100);
        }
        assertThat(insert(stops, params)).isPositive();
    }
}
