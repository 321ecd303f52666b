/*
 * Seeds, before each test, a physical zone under zone 1 with its property row, a device with one
 * output sink in that zone and one input source, and two library files. Sessions of types HTTP,
 * SIP, RTP and WS are created, read, merge-patched and deleted, and files are played and stopped
 * by session id or custom id. The tests also cover one-shot playback, the WebSocket handshake
 * paths and codec validation. Results are checked both in API answers and in rows. A session id is
 * the id of a zone row, and its playlist is reached by joining that zone's property row through
 * aam_prop_source to a type 2 source whose propid is the playlist id. The session helper always
 * targets the seeded zone, so every session lands on the same sink.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.support.AbstractServerTest;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Audio sessions and the audio files played in them (/api/v1.x/audioSessions) through the /api
 * Digest chain, over a physical zone and a device with a sink and an input seeded as the engine
 * and the web UI leave them, and two library files.
 */
class AudioSessionsJobsTest extends AbstractServerTest {

    /**
     * The default path version; some calls use v1.0 or v1.1 paths to show that older versions
     * reach the same endpoints, or do not.
     */
    private static final String BASE = "/api/v1.2/audioSessions";

    private String suffix;
    private int zone;
    private int sink;
    private int input;
    private int file1;
    private int file2;

    @BeforeEach
    void seed() {
        // The suffix keeps zone names, MACs, file paths and custom ids unique across tests that
        // share the database.
        suffix = UUID.randomUUID().toString().substring(0, 8);
        zone = insertRow("insert into aam_zone (name, type, siteid) values (:name, 0, 1)", Map.of("name", "Zone " + suffix));
        jdbc.update("insert into aam_zone_bind (zoneid, childid) values (1, :zone)", Map.of("zone", zone));
        jdbc.update("insert into aam_prop (objectid, objecttype, enable, mute, muteenable, crypt) values (:zone, 2, 1, 0, true, 0)",
                Map.of("zone", zone));
        int device = insertRow("insert into aam_dev (stringid, name, type, enable, leader) values (:mac, :name, 11, true, false)",
                Map.of("mac", "ACCC" + suffix, "name", "Speaker " + suffix));
        // The sink id is what dev_ targets and the WS duplexDevice id refer to.
        sink = insertRow("insert into aam_dev_sink (devid, name, type, volume, mute) values (:dev, 'Out', 2, 0, false)", Map.of("dev", device));
        jdbc.update("insert into aam_zone_sink (zoneid, sinkid) values (:zone, :sink)", Map.of("zone", zone, "sink", sink));
        // The device's input; a WS session on this device reports it as the duplex source
        // dsc_<input>.
        input = insertRow("insert into aam_dev_source (devid, name, type, enable) values (:dev, 'Mic', 0, true)", Map.of("dev", device));
        // Both files live in library 1, under paths made unique by the suffix.
        file1 = insertRow("insert into aam_library_item (libraryid, path, title, duration) values (1, :path, 'Opening', 3000)",
                Map.of("path", "test/" + suffix + "/opening.mp3"));
        file2 = insertRow("insert into aam_library_item (libraryid, path, title, duration) values (1, :path, 'Closing', 4000)",
                Map.of("path", "test/" + suffix + "/closing.mp3"));
    }

    @Test
    void sessionsOfEachTypeAreCreatedListedReadPatchedAndDeleted() throws Exception {
        JsonNode http = created(session("HTTP", Map.of("customId", "http-" + suffix, "holdup", 300)));
        assertThat(http.get("targets").toString()).isEqualTo("[\"zon_" + zone + "\"]");
        // A random extension from 60000 to 69998; after the delete, cct_routers_number must hold
        // no row for it.
        String extension = String.valueOf(60000 + (int) (Math.random() * 9999));
        JsonNode sip = created(session("SIP", Map.of("extension", extension)));
        // PCMU is given without a payload type, and L16 with the explicit type 97 that the read
        // must echo.
        JsonNode rtp = created(session("RTP", Map.of("codecs", List.of(Map.of("audioProfile", "PCMU"),
                Map.of("audioProfile", "L16_48000_MONO", "payloadType", 97)))));
        JsonNode ws = created(session("WS", Map.of("duplexDevice", Map.of("id", "dev_" + sink),
                "codec", Map.of("codec", "OPUS", "bitrate", 64000, "sampleRate", 48000, "sampleFormat", "S16", "channelLayout", "MONO"))));

        JsonNode all = body(api(HttpMethod.GET, BASE, null));
        assertThat(byId(all, http.get("id").asText()).get("type").asText()).isEqualTo("HTTP");
        assertThat(byId(all, http.get("id").asText()).get("holdup").asInt()).isEqualTo(300);
        assertThat(byId(all, sip.get("id").asText()).get("extension").asText()).isEqualTo(extension);
        // The v1.0 read must match v1.2, and the server assigns a positive port on creation.
        JsonNode rtpRead = body(api(HttpMethod.GET, "/api/v1.0/audioSessions/" + rtp.get("id").asText(), null));
        assertThat(rtpRead.get("type").asText()).isEqualTo("RTP");
        assertThat(rtpRead.get("port").asInt()).isPositive();
        assertThat(rtpRead.get("codecs").toString()).contains("\"audioProfile\":\"PCMU\"").contains("\"payloadType\":97");
        JsonNode wsRead = body(api(HttpMethod.GET, BASE + "/" + ws.get("id").asText(), null));
        assertThat(wsRead.get("type").asText()).isEqualTo("WS");
        // Only the sink was named, yet the answer gives the same device's input as the duplex
        // source.
        assertThat(wsRead.get("duplexDevice").get("sourceId").asText()).isEqualTo("dsc_" + input);
        assertThat(wsRead.get("codec").get("bitrate").asInt()).isEqualTo(64000);

        HttpHeaders mergePatch = new HttpHeaders();
        // The PATCH needs the merge-patch media type, so the headers are built here and passed to
        // callApi.
        mergePatch.setContentType(MediaType.valueOf("application/merge-patch+json"));
        JsonNode patched = body(callApi(HttpMethod.PATCH, BASE + "/" + http.get("id").asText(), apiUser(), mergePatch,
                "{\"prio\":\"HIGH\",\"targets\":[\"dev_" + sink + "\"]}"));
        assertThat(patched.get("prio").asText()).isEqualTo("HIGH");
        assertThat(patched.get("targets").toString()).isEqualTo("[\"dev_" + sink + "\"]");
        // customId is missing from the patch body, so merge-patch semantics keep it.
        assertThat(patched.get("customId").asText()).isEqualTo("http-" + suffix);

        // Each session must be gone after its own delete, and a second read answers 404.
        for (JsonNode session : List.of(sip, rtp, ws)) {
            assertThat(api(HttpMethod.DELETE, BASE + "/" + session.get("id").asText(), null).getStatusCode()).isEqualTo(HttpStatus.OK);
            assertThat(api(HttpMethod.GET, BASE + "/" + session.get("id").asText(), null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        }
        // The HTTP session is deleted by custom id; afterwards no zone keeps that clientid, and
        // the SIP extension is gone from the router numbers.
        assertThat(api(HttpMethod.DELETE, BASE + "/custom/http-" + suffix, null).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(count("select count(*) from aam_zone where clientid = :c", Map.of("c", "http-" + suffix))).isZero();
        assertThat(count("select count(*) from cct_routers_number where prefixnum = :e", Map.of("e", extension))).isZero();
    }

    @Test
    void filesArePlayedStoppedAndReportedByIdAndCustomId() throws Exception {
        String id = created(session("HTTP", Map.of("customId", "play-" + suffix))).get("id").asText();
        // file2 is listed before file1 and played twice; playedFiles orders by item id, so the
        // playlist must keep the request order.
        assertThat(api(HttpMethod.POST, BASE + "/" + id + "/playAudioFiles",
                Map.of("fileIds", List.of(String.valueOf(file2), String.valueOf(file1)), "repeat", 2)).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(playedFiles(id)).containsExactly(file2, file1);
        // Exactly one playlist attached to the session's zone carries repeatcount 2.
        assertThat(count("select count(*) from aam_playlist p join aam_dev_source s on s.propid = p.id and s.type = 2 "
                + "join aam_prop_source ps on ps.sourceid = s.id join aam_prop ap on ap.id = ps.propid "
                + "where ap.objectid = :id and ap.objecttype = 2 and p.repeatcount = 2", Map.of("id", Integer.valueOf(id)))).isOne();

        JsonNode status = body(api(HttpMethod.GET, BASE + "/" + id + "/status", null));
        // Before any engine rows exist, the session is notPlaying and the seeded sink counts as
        // available.
        assertThat(status.get("status").asText()).isEqualTo("notPlaying");
        assertThat(status.get("type").asText()).isEqualTo("HTTP");
        assertThat(status.get("availableDevices").toString()).isEqualTo("[\"dev_" + sink + "\"]");
        // the engine reports the sink playing the session's playlist
        jdbc.update("insert into aam_session_history (propid, time) select id, now() from aam_prop where objecttype = 2 and objectid = :id",
                Map.of("id", Integer.valueOf(id)));
        // The sink-stat row, keyed by the sink id, ties the seeded sink to the session's playlist
        // source and property row, and the history row above supplies playbackStarted.
        jdbc.update("insert into aam_dev_sink_stat (id, sinkid, sourceid, propid) select :sink, :sink, ps.sourceid, ps.propid "
                + "from aam_prop_source ps join aam_prop ap on ap.id = ps.propid join aam_dev_source s on s.id = ps.sourceid "
                + "where ap.objecttype = 2 and ap.objectid = :id and s.type = 2", Map.of("sink", sink, "id", Integer.valueOf(id)));
        // a second speaker of the zone plays a paging source of a higher priority than the session
        int busyDevice = insertRow("insert into aam_dev (stringid, name, type, enable, leader) values (:mac, :name, 11, true, false)",
                Map.of("mac", "ACCD" + suffix, "name", "Busy " + suffix));
        int busySink = insertRow("insert into aam_dev_sink (devid, name, type, volume, mute) values (:dev, 'Out', 2, 0, false)", Map.of("dev", busyDevice));
        jdbc.update("insert into aam_zone_sink (zoneid, sinkid) values (:zone, :sink)", Map.of("zone", zone, "sink", busySink));
        int paging = insertRow("insert into aam_dev_source (name, type, categoryid, enable) select 'Paging', 4, c.id, true from aam_category c "
                + "where c.type = 2", Map.of());
        jdbc.update("insert into aam_prop_source (propid, sourceid, priority) select id, :source, 50000 from aam_prop "
                + "where objecttype = 2 and objectid = :zone", Map.of("source", paging, "zone", zone));
        jdbc.update("insert into aam_dev_sink_stat (id, sinkid, sourceid, propid) select :sink, :sink, :source, id from aam_prop "
                + "where objecttype = 2 and objectid = :zone", Map.of("sink", busySink, "source", paging, "zone", zone));
        // Under the v1.1 path, the seeded sink is available and playing, while the busy sink is
        // listed as unavailable.
        status = body(api(HttpMethod.GET, "/api/v1.1/audioSessions/" + id + "/status", null));
        assertThat(status.get("status").asText()).isEqualTo("playing");
        assertThat(status.get("playbackStarted").asText()).isNotBlank();
        assertThat(status.get("availableDevices").toString()).isEqualTo("[\"dev_" + sink + "\"]");
        assertThat(status.get("unavailableDevices").toString()).isEqualTo("[\"dev_" + busySink + "\"]");

        // Stopping empties the session's playlist, and playing by custom id then refills the same
        // session.
        assertThat(api(HttpMethod.POST, BASE + "/" + id + "/stopAudioFiles", null).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(playedFiles(id)).isEmpty();
        assertThat(api(HttpMethod.POST, BASE + "/custom/play-" + suffix + "/playAudioFiles",
                Map.of("fileIds", List.of(String.valueOf(file1)))).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(playedFiles(id)).containsExactly(file1);
        assertThat(api(HttpMethod.POST, BASE + "/custom/play-" + suffix + "/stopAudioFiles", null).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(playedFiles(id)).isEmpty();
        // After the stops, no "API audio files" source of type 2 may remain both detached from
        // every property row and still listed in aam_temporary.
        assertThat(count("select count(*) from aam_dev_source where type = 2 and name = 'API audio files' and id not in "
                + "(select sourceid from aam_prop_source) and id in (select objectid from aam_temporary where objecttype in (1, 2))", Map.of()))
                .isZero();
    }

    @Test
    void oneShotPlaysInATemporarySession() throws Exception {
        // One call creates an HTTP session on the given targets with the given priority and starts
        // the files.
        JsonNode session = body(api(HttpMethod.POST, BASE + "/oneshotPlayAudioFiles",
                Map.of("targets", List.of("zon_" + zone), "prio", "MEDIUM", "fileIds", List.of(String.valueOf(file1)))));
        String id = session.get("id").asText();
        assertThat(session.get("type").asText()).isEqualTo("HTTP");
        assertThat(playedFiles(id)).containsExactly(file1);
        // Both the session's zone (object type 0) and its playlist source (object type 1) are
        // marked temporary.
        assertThat(count("select count(*) from aam_temporary where objecttype = 0 and objectid = :id", Map.of("id", Integer.valueOf(id)))).isOne();
        assertThat(count("select count(*) from aam_temporary t join aam_dev_source s on s.id = t.objectid and t.objecttype = 1 "
                + "join aam_prop_source ps on ps.sourceid = s.id join aam_prop ap on ap.id = ps.propid "
                + "where ap.objecttype = 2 and ap.objectid = :id", Map.of("id", Integer.valueOf(id)))).isOne();
    }

    @Test
    void webSocketHandshakesNameTheUserAndCheckTheSession() {
        String id = created(session("WS", Map.of())).get("id").asText();
        // Each handshake must name the sec_users id of the API login in the AamUserId header.
        Integer userId = jdbc.queryForObject("select id from sec_users where login = :login", Map.of("login", apiUser().login()), Integer.class);
        for (String path : List.of("/ws/sendrecv", "/ws/send", "/ws/recv")) {
            // All three paths answer 200 under v1.1 for the real session and 404 for an unknown
            // one.
            ResponseEntity<String> answer = api(HttpMethod.GET, "/api/v1.1/audioSessions/" + id + path, null);
            assertThat(answer.getStatusCode()).as(path).isEqualTo(HttpStatus.OK);
            assertThat(answer.getHeaders().getFirst("AamUserId")).isEqualTo(userId.toString());
            assertThat(api(HttpMethod.GET, BASE + "/999999" + path, null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        }
        // With no user and no headers, the Digest chain answers 401 before the session is looked
        // up.
        assertThat(callApi(HttpMethod.GET, BASE + "/" + id + "/ws/send", null, null, null).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
    }

    @Test
    void codecsAndPayloadTypesAreValidated() {
        // OPUS at 44100 Hz, MP3 at 600000 bit/s and G711_ULAW with S24 are refused with 422. An
        // RTP OPUS profile with payload type 95, an empty codec list and the type FTP are refused
        // with 400.
        assertThat(api(HttpMethod.POST, BASE, session("WS", Map.of("codec",
                Map.of("codec", "OPUS", "sampleRate", 44100, "sampleFormat", "S16", "channelLayout", "MONO")))).getStatusCode())
                .isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(api(HttpMethod.POST, BASE, session("HTTP", Map.of("codec",
                Map.of("codec", "MP3", "bitrate", 600000, "sampleRate", 44100)))).getStatusCode()).isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(api(HttpMethod.POST, BASE, session("HTTP", Map.of("codec",
                Map.of("codec", "G711_ULAW", "sampleFormat", "S24")))).getStatusCode()).isEqualTo(HttpStatus.UNPROCESSABLE_ENTITY);
        assertThat(api(HttpMethod.POST, BASE, session("RTP", Map.of("codecs",
                List.of(Map.of("audioProfile", "OPUS_48000_STEREO", "payloadType", 95))))).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(api(HttpMethod.POST, BASE, session("RTP", Map.of("codecs", List.of()))).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(api(HttpMethod.POST, BASE, session("FTP", Map.of())).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        // None of the refused creations may leave a zone of type 4 that holds the seeded sink or
        // binds the seeded zone.
        assertThat(count("select count(*) from aam_zone_sink zs join aam_zone z on z.id = zs.zoneid where zs.sinkid = :sink and z.type = 4",
                Map.of("sink", sink)) + count("select count(*) from aam_zone_bind b join aam_zone z on z.id = b.zoneid "
                + "where b.childid = :zone and z.type = 4", Map.of("zone", zone))).isZero();

        // PCM at 16000 Hz, S16 and stereo is the accepted case, and the codec name is echoed back.
        JsonNode pcm = created(session("HTTP", Map.of("codec",
                Map.of("codec", "PCM", "sampleRate", 16000, "sampleFormat", "S16", "channelLayout", "STEREO"))));
        assertThat(pcm.get("codec").get("codec").asText()).isEqualTo("PCM");
    }

    @Test
    void customIdsAreUnique() {
        created(session("HTTP", Map.of("customId", "same-" + suffix)));
        // A second session with the same custom id is refused, and only one zone row carries that
        // clientid.
        ResponseEntity<String> second = api(HttpMethod.POST, BASE, session("HTTP", Map.of("customId", "same-" + suffix)));
        assertThat(second.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(count("select count(*) from aam_zone where clientid = :c", Map.of("c", "same-" + suffix))).isOne();
    }

    @Test
    void unknownSessionsTargetsAndFilesAreRefused() {
        String id = created(session("HTTP", Map.of())).get("id").asText();
        // An unknown id, a non-numeric id, the physical zone's id (not a session) and the status
        // of an unknown id must all answer 404.
        for (String path : List.of(BASE + "/999999", BASE + "/abc", BASE + "/" + zone, BASE + "/999999/status")) {
            assertThat(api(HttpMethod.GET, path, null).getStatusCode()).as(path).isEqualTo(HttpStatus.NOT_FOUND);
        }
        assertThat(api(HttpMethod.DELETE, BASE + "/999999", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.DELETE, BASE + "/custom/none-" + suffix, null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.POST, BASE + "/999999/stopAudioFiles", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.POST, BASE + "/custom/none-" + suffix + "/playAudioFiles",
                Map.of("fileIds", List.of(String.valueOf(file1)))).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        // The session exists, yet its status under v1.0 answers 404.
        assertThat(api(HttpMethod.GET, "/api/v1.0/audioSessions/" + id + "/status", null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);

        // An unknown zone target answers 404, while a site target answers 400.
        assertThat(api(HttpMethod.POST, BASE, Map.of("type", "HTTP", "targets", List.of("zon_999999"))).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.POST, BASE, Map.of("type", "HTTP", "targets", List.of("sit_1"))).getStatusCode())
                .isEqualTo(HttpStatus.BAD_REQUEST);

        assertThat(api(HttpMethod.POST, BASE + "/" + id + "/playAudioFiles",
                Map.of("fileIds", List.of(String.valueOf(file1)))).getStatusCode()).isEqualTo(HttpStatus.OK);
        // One unknown id fails the whole request, so the playlist keeps only file1, as the last
        // assertion shows.
        assertThat(api(HttpMethod.POST, BASE + "/" + id + "/playAudioFiles",
                Map.of("fileIds", List.of(String.valueOf(file2), "999999"))).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(api(HttpMethod.POST, BASE + "/" + id + "/playAudioFiles", Map.of("fileIds", List.of("plst_999999"))).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
        // With result_type and result_id set on file2, playing it must be refused.
        jdbc.update("update aam_library_item set result_type = 1, result_id = 13 where id = :id", Map.of("id", file2));
        assertThat(api(HttpMethod.POST, BASE + "/" + id + "/playAudioFiles",
                Map.of("fileIds", List.of(String.valueOf(file2)))).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(playedFiles(id)).containsExactly(file1);
    }

    /** A session of the type on the seeded zone, with the extra fields. */
    private Map<String, Object> session(String type, Map<String, Object> fields) {
        // The fields are copied into a mutable map because callers pass Map.of; type and targets
        // overwrite any same-named keys.
        Map<String, Object> body = new HashMap<>(fields);
        body.put("type", type);
        body.put("targets", List.of("zon_" + zone));
        return body;
    }

    private JsonNode created(Map<String, Object> session) {
        try {
            return body(api(HttpMethod.POST, BASE, session));
        } catch (Exception e) {
            // The checked exception from body is wrapped so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The library files of the playlist the session's zone plays, in order. */
    private List<Integer> playedFiles(String sessionId) {
        // Item ids order the playlist, so the list follows the order in which the files were sent.
        return jdbc.queryForList("select pi.fileid from aam_prop ap join aam_prop_source ps on ps.propid = ap.id "
                + "join aam_dev_source s on s.id = ps.sourceid and s.type = 2 join aam_playlist_item pi on pi.playlistid = s.propid "
                + "where ap.objecttype = 2 and ap.objectid = :id order by pi.id", Map.of("id", Integer.valueOf(sessionId)), Integer.class);
    }





    private int count(String sql, Map<String, ?> params) {
        return jdbc.queryForObject(sql, params, Integer.class);
    }
}
