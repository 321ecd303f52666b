/*
 * Exposes audio-session operations as Spring MVC REST endpoints, and every handler passes its
 * request straight to AudioSessionsService, returning whatever that service gives back. Each
 * endpoint is bound to several versioned paths at once, so one handler serves the v1.0, v1.1 and
 * v1.2 forms of a route; the status and WebSocket routes exist only under v1.1 and v1.2. Sessions
 * can be addressed by their id or by a customId, and each customId route has an id-based twin that
 * it mirrors. The three WebSocket endpoints differ from the rest: they read the current site user
 * from SecUserService, write it into a response header and then look the session up. The
 * controller keeps no mutable state beyond its two injected services.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import static cz.nn.common.enums.DbitfEUpdateType.AAM_ZONE;

import com.dortedex.aam.admin.annotation.Authorize;
import com.dortedex.aam.admin.annotation.ConfigurationLog;
import com.dortedex.aam.admin.service.SecUserService;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamConfigLogType;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.util.List;

import lombok.AllArgsConstructor;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("AudioSessionsControllerApi")
@AllArgsConstructor
@Tag(
    name = "Audio sessions",
    description = "An audio session represents a channel used to play live or pre-recorded audio to specific parts of a site. Each session " +
        "defines its designated targets and priority. " +
        "Audio sessions can be created for one-time use (e.g., one-shot announcements) or saved for repeated future use.")
public class AudioSessionsController {

    /**
     * Sole collaborator for all session logic; assigned once through the generated constructor and
     * never reassigned, so the controller is stateless between requests.
     */
    private final AudioSessionsService audioSessionsService;

    /**
     * Used only by the three WebSocket endpoints, which need the current site user's id for the
     * response header; none of the REST handlers touch it.
     */
    private final SecUserService secUserService;

    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Get all audio sessions",
        description = "Get a list of audio sessions.")
    @ApiResponses(value = {
        @ApiResponse(
            responseCode = "200",
            description = "Operation successful",
            content = @Content(
                array = @ArraySchema(
                    schema = @Schema(implementation = AudioSession.class, type = "object")))),
        @ApiResponse(
            responseCode = "401",
            description = "Unauthorized",
            content = @Content(
                schema = @Schema(type = "object", implementation= AxisErrorResponse.class))),
        @ApiResponse(
            responseCode = "500",
            description = "Internal server error",
            content = @Content(
                schema = @Schema(type = "object", implementation= AxisErrorResponse.class)))
    })
    @GetMapping(
        value = { "/api/v1.0/audioSessions", "/api/v1.1/audioSessions", "/api/v1.2/audioSessions" },
        produces = MediaType.APPLICATION_JSON_VALUE)
    public List<AudioSessionBaseType> getAudioSessions() {
        // The service's list is returned unchanged and Jackson serialises it as a JSON array; an
        // empty list becomes [] with status 200, not an error.
        return audioSessionsService.getAudioSessions();
    }

    /**
     * Single-session read; like the list endpoint it is mapped under all three API versions and
     * has no configuration logging.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Get a specific audio session",
            description = "Get a specific audio session identified by an id.")
    @ApiResponses(value = {
        @ApiResponse(
            responseCode = "200",
            description = "Operation successful",
            content = @Content(
                array = @ArraySchema(
                    schema = @Schema(implementation = AudioSession.class, type = "object")))),
        @ApiResponse(
            responseCode = "401",
            description = "Unauthorized",
            content = @Content(
                schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
        @ApiResponse(
            responseCode = "404",
            description = "Audio session not found",
            content = @Content(
                schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
        @ApiResponse(
            responseCode = "500",
            description = "Internal server error",
            content = @Content(
                schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
    })
    @GetMapping(
        value = {
            "/api/v1.0/audioSessions/{audioSessionId}",
            "/api/v1.1/audioSessions/{audioSessionId}",
            "/api/v1.2/audioSessions/{audioSessionId}"
        },
        produces = MediaType.APPLICATION_JSON_VALUE)
    public AudioSessionBaseType getAudioSession(
            @Valid @PathVariable @Schema(description = "The id of the audio session") String audioSessionId) {
        // The controller performs no null or existence check, so the documented 404 can only come
        // from the service or an exception handler. If the service returned null, Spring would
        // answer 200 with an empty body.
        return audioSessionsService.getAudioSession(audioSessionId);
    }

    /**
     * Creation is logged as an INSERT event with digest enabled; the other handlers that take a
     * session id use UPDATE or DELETE instead.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Create an audio session",
            description = "Create an audio session. Available types are HTTP, RTP, SIP and WebSocket.")
    @ApiResponses(
        value = {
            @ApiResponse(
                responseCode = "200",
                description = "Audio session created",
                content = @Content(
                    array = @ArraySchema(
                        schema = @Schema(
                            implementation = AudioSession.class,
                            type = "object")))),
            @ApiResponse(
                responseCode = "401",
                description = "Unauthorized",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "400",
                description = "Invalid parameters. For example wrong type of attributes or not " +
                    "filled required attributes for particular AudioSession type." +
                    " See the schema of this request for more details.",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "404",
                description = "Invalid parameters. Some of the referenced objects not found or " +
                    "session not found. For example non-existing targets.",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
        })
    @PostMapping(
        value = { "/api/v1.0/audioSessions", "/api/v1.1/audioSessions", "/api/v1.2/audioSessions" },
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(value = DbitfEUpdateEvent.INSERT, digest = true, type = AAM_ZONE)
    public AudioSessionBaseType createAudioSession(@RequestBody @Valid AudioSessionBaseType audioSession) {
        // @Valid makes Spring run Bean Validation on the deserialised body before this line runs;
        // a constraint failure raises MethodArgumentNotValidException, so the service never sees
        // an invalid request. The created session is returned as the response body.
        return audioSessionsService.createAudioSession(audioSession);
    }

    /**
     * Partial update; only the id in the path selects the session, and the body describes just the
     * fields to change.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Update an audio session",
            description = "Update the targets and/or priority of an existing audio session.")
    @ApiResponses(
        value = {
            @ApiResponse(
                responseCode = "200",
                description = "Audio session updated",
                content = @Content(
                    schema = @Schema(implementation = AudioSession.class, type = "object"))),
            @ApiResponse(
                responseCode = "401",
                description = "Unauthorized",
                content = @Content(
                    schema = @Schema(implementation = AxisErrorResponse.class, type = "object"))),
            @ApiResponse(
                responseCode = "400",
                description = "Invalid parameters",
                content = @Content(
                    schema = @Schema(implementation = AxisErrorResponse.class, type = "object"))),
            @ApiResponse(
                responseCode = "404",
                description = "Audio session not found",
                content = @Content(
                    schema = @Schema(implementation = AxisErrorResponse.class, type = "object"))),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error",
                content = @Content(
                    schema = @Schema(implementation = AxisErrorResponse.class, type = "object")))
        })
    @PatchMapping(
        value = {
            "/api/v1.0/audioSessions/{audioSessionId}",
            "/api/v1.1/audioSessions/{audioSessionId}",
            "/api/v1.2/audioSessions/{audioSessionId}"
        },
        consumes = "application/merge-patch+json",
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(value = DbitfEUpdateEvent.UPDATE, type = AAM_ZONE, digest = true)
    public AudioSessionBaseType updateAudioSession(
            @Valid @PathVariable @Schema(description = "The id of the audio session") String audioSessionId,
            @Valid @RequestBody AudioSessionPatch patch) {
        // The mapping consumes only application/merge-patch+json, so a request sent as plain
        // application/json is rejected by Spring with 415 before reaching this method. The patch
        // body is validated with @Valid, and the service applies it to the session named by
        // audioSessionId and returns the resulting session.
        return audioSessionsService.updateAudioSession(audioSessionId, patch);
    }

    /**
     * Delete by id; the log entry is a DELETE event and, unlike the other log annotations on
     * id-based routes, lists the specific attributes name and type.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Delete an audio session",
            description = "Delete an audio session, cancelling any ongoing audio playback.")
    @ApiResponses(
        value = {
            @ApiResponse(
                responseCode = "200",
                description = "Operation successful"),
            @ApiResponse(
                responseCode = "401",
                description = "Unauthorized",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "404",
                description = "Audio session not found",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
        })
    @DeleteMapping(
        value = {
            "/api/v1.0/audioSessions/{audioSessionId}",
            "/api/v1.1/audioSessions/{audioSessionId}",
            "/api/v1.2/audioSessions/{audioSessionId}"
        },
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(value = DbitfEUpdateEvent.DELETE, type = AAM_ZONE, digest = true,
            specificAttributes = { "name", "type" })
    public void deleteAudioSession(@Valid @PathVariable @Schema(description = "The id of the audio session") String audioSessionId) {
        // The method returns void, so a successful call yields 200 with an empty body; whatever
        // stops ongoing playback happens inside the service.
        audioSessionsService.deleteAudioSession(audioSessionId);
    }

    /**
     * Playback by session id; logged as an UPDATE with the AUDIO_SESSION_PLAY_FILE event type so
     * it can be told apart from ordinary configuration updates.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Play audio files in audio session",
            description = "Trigger playback of an array of audio files from the content library of the site " +
                    "to an audio session. If called while an audio file is being played in the audio " +
                    "session, the current playback will be replaced.")
    @ApiResponses(
        value = {
            @ApiResponse(
                responseCode = "200",
                description = "Operation successful"),
            @ApiResponse(
                responseCode = "401",
                description = "Unauthorized",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "400",
                description = "Invalid parameters. For example wrong type of attributes or not " +
                    "filled required attributes",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "404",
                description = "Invalid parameters. Some of the referenced objects not found or " +
                    "audio session not found. For example non-existing files.",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
        })
    @PostMapping(
        value = {
            "/api/v1.0/audioSessions/{audioSessionId}/playAudioFiles",
            "/api/v1.1/audioSessions/{audioSessionId}/playAudioFiles",
            "/api/v1.2/audioSessions/{audioSessionId}/playAudioFiles"
        },
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = AAM_ZONE,
            digest = true,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SESSION_PLAY_FILE)
    public void playAudioSessionFile(
            @Valid @PathVariable @Schema(description = "The id of the HTTP audio session") String audioSessionId,
            @RequestBody AudioSessionPlayFile files) {

        // Unlike the create and update handlers, the AudioSessionPlayFile body has no @Valid, so
        // Spring runs no Bean Validation on it here; any checks on the file list must come from
        // the service. Changes to that type's constraints will not take effect on this route
        // through annotations alone.
        audioSessionsService.playAudioSessionFile(audioSessionId, files);
    }

    /**
     * Stop by session id; takes no request body and logs an UPDATE with the
     * AUDIO_SESSION_STOP_FILE event type.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Stop playback of audio files in an audio session.",
            description = "Stop playback of audio files in an audio session.")
    @ApiResponses(
        value = {
            @ApiResponse(
                responseCode = "200",
                description = "Operation successful"),
            @ApiResponse(
                responseCode = "401",
                description = "Unauthorized",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "404",
                description = "Audio session not found",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
        })
    @PostMapping(
        value = {
            "/api/v1.0/audioSessions/{audioSessionId}/stopAudioFiles",
            "/api/v1.1/audioSessions/{audioSessionId}/stopAudioFiles",
            "/api/v1.2/audioSessions/{audioSessionId}/stopAudioFiles"
        },
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = AAM_ZONE,
            digest = true,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SESSION_STOP_FILE)
    public void stopAudioSessionFile(
            @Valid @PathVariable @Schema(description = "The id of the HTTP audio session") String audioSessionId) {

        // Delegates with only the id; a successful stop returns 200 with an empty body because the
        // method is void.
        audioSessionsService.stopAudioSessionFile(audioSessionId);
    }

    /**
     * Same operation as playAudioSessionFile, but the session is found by customId. The route has
     * an extra literal segment custom, so it never overlaps the id-based path, which has one
     * segment fewer. The log annotation adds identityInSpecific = true, the only difference from
     * the id-based twin's logging apart from attribute order.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Start playback of audio files in an audio session by customId",
            description = "Trigger playback of an array of audio files from the content library of the site " +
                    "to an audio session. If called while an audio file is being played in the audio " +
                    "session, the current playback will be replaced.")
    @ApiResponses(
            value = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Operation successful"),
                    @ApiResponse(
                            responseCode = "401",
                            description = "Unauthorized",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "400",
                            description = "Invalid parameters. For example wrong type of attributes or not " +
                                    "filled required attributes",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Invalid parameters. Some of the referenced objects not found or " +
                                    "session not found. For example non-existing files.",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
            })
    @PostMapping(
            value = {
                    "/api/v1.0/audioSessions/custom/{customId}/playAudioFiles",
                    "/api/v1.1/audioSessions/custom/{customId}/playAudioFiles",
                    "/api/v1.2/audioSessions/custom/{customId}/playAudioFiles"
            },
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = AAM_ZONE,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SESSION_PLAY_FILE,
            digest = true,
            identityInSpecific = true)
    public void playAudioSessionFileCustom(
            @Valid @PathVariable @Parameter(
                    description = "The custom id of the audio session. This must match the customId " +
                            "specified when the session was created.", schema = @Schema(
                    description = "The custom id of the HTTP audio session",
                    type = "string")) String customId,
            @RequestBody AudioSessionPlayFile files) {

        // The customId is handed over unchanged to the ByCustomId service method. As in the
        // id-based twin, the body is not annotated @Valid, so no Bean Validation runs on the file
        // list at this layer.
        audioSessionsService.playAudioSessionFileByCustomId(customId, files);
    }

    /**
     * Stop by customId; mirrors stopAudioSessionFile, with identityInSpecific = true added to its
     * log entry.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Stop playback of audio files in an audio session by customId.",
            description = "Stop playback of audio files in an audio session by customId")
    @ApiResponses(
            value = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Operation successful"),
                    @ApiResponse(
                            responseCode = "401",
                            description = "Unauthorized",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Audio session not found",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
            })
    @PostMapping(
            value = {
                    "/api/v1.0/audioSessions/custom/{customId}/stopAudioFiles",
                    "/api/v1.1/audioSessions/custom/{customId}/stopAudioFiles",
                    "/api/v1.2/audioSessions/custom/{customId}/stopAudioFiles"
            },
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = AAM_ZONE,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SESSION_STOP_FILE,
            digest = true,
            identityInSpecific = true)
    public void stopAudioSessionFileCustom(
            @Valid @PathVariable @Parameter(
                    description = "The custom id of the audio session. This must match the customId " +
                            "specified when the session was created.", schema = @Schema(
                    description = "The custom id of the HTTP audio session",
                    type = "string")) String customId) {

        // Delegates to the customId variant of stop; no request body is read, and success returns
        // 200 with no content.
        audioSessionsService.stopAudioSessionFileByCustomId(customId);
    }

    /**
     * Delete by customId; logs the same DELETE event with name and type attributes as the id-based
     * delete, plus identityInSpecific = true.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
            summary = "Delete an audio session by customId",
            description = "Delete an audio session, cancelling any ongoing audio playback by customId.")
    @ApiResponses(
            value = {
                    @ApiResponse(
                            responseCode = "200",
                            description = "Operation successful"),
                    @ApiResponse(
                            responseCode = "401",
                            description = "Unauthorized",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Audio session not found",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
            })
    @DeleteMapping(
            value = {
                "/api/v1.0/audioSessions/custom/{customId}",
                "/api/v1.1/audioSessions/custom/{customId}",
                "/api/v1.2/audioSessions/custom/{customId}"
            },
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(value = DbitfEUpdateEvent.DELETE, type = AAM_ZONE,
            specificAttributes = { "name", "type" },
            digest = true,
            identityInSpecific = true)
    public void deleteAudioSessionCustom(
        @Valid @PathVariable @Parameter(
            description = "The custom id of the audio session. This must match the customId " +
                "specified when the session was created.") String customId) {

        // The path has one more segment than the id-based delete route, so a DELETE on
        // audioSessions/custom/abc lands here, while a DELETE on audioSessions/custom alone would
        // match the id-based route with custom as the id.
        audioSessionsService.deleteAudioSessionByCustomId(customId);
    }

    /**
     * One-shot playback creates a session and starts files in a single call; it is logged as an
     * INSERT, like create, but with its own AUDIO_SESSION_PLAY_ONE_SHOT_FILE event type.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Play one-shot audio files",
            description = "Create a temporary audio session and trigger playback of an array of " +
                    "audio files to it. The audio session is automatically deleted after playback " +
                    "completes. Playback can be stopped by deleting the audio session returned in " +
                    "this call.")
    @ApiResponses(
        value = {
            @ApiResponse(
                responseCode = "200",
                description = "Audio session created",
                content = @Content(
                    array = @ArraySchema(
                        schema = @Schema(implementation = AudioSession.class, type = "object")))),
            @ApiResponse(
                responseCode = "401",
                description = "Unauthorized",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "400",
                description = "Invalid parameters. For example wrong type of attributes or not " +
                    "filled required attributes",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "404",
                description = "Invalid parameters. Some of the referenced objects not found or " +
                    "session not found. For example non-existing targets.",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
        })
    @PostMapping(
        value = {
            "/api/v1.0/audioSessions/oneshotPlayAudioFiles",
            "/api/v1.1/audioSessions/oneshotPlayAudioFiles",
            "/api/v1.2/audioSessions/oneshotPlayAudioFiles"
        },
        produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(
            value = DbitfEUpdateEvent.INSERT,
            type = AAM_ZONE,
            digest = true,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SESSION_PLAY_ONE_SHOT_FILE)
    public AudioSessionBaseType playOneShotAudioSessionFile(@RequestBody AudioSessionOneShot oneshotPlay) {
        // The body is not annotated @Valid, so validation of the one-shot request rests with the
        // service. The returned session is the caller's handle for it: passing its id to
        // deleteAudioSession is the way to stop playback early.
        return audioSessionsService.playOneShotAudioSessionFile(oneshotPlay);
    }

    /**
     * Status read; mapped only under v1.1 and v1.2, so a request to the v1.0 form of this path
     * finds no handler. Like the other GETs it carries no configuration logging.
     */
    @Authorize(SecEPermission.AAM_MUTE_API)
    @Operation(
        summary = "Get the status of an audio session.",
            description = "Get the playback status and device availability of a " +
                "specific audio session")
    @ApiResponses(
        value = {
            @ApiResponse(
                responseCode = "200",
                description = "Operation successful"),
            @ApiResponse(
                responseCode = "401",
                description = "Unauthorized",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "404",
                description = "Audio session not found",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
            @ApiResponse(
                responseCode = "500",
                description = "Internal server error",
                content = @Content(
                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
        })
    @GetMapping(
        value = {
            "/api/v1.1/audioSessions/{audioSessionId}/status",
            "/api/v1.2/audioSessions/{audioSessionId}/status"
        },
        produces = MediaType.APPLICATION_JSON_VALUE)
    public AudioSessionStatus statusAudioSession(
            @Valid @PathVariable @Schema(description = "The id of the HTTP audio session") String audioSessionId) {

        // Returns the service's AudioSessionStatus unchanged; the controller adds nothing and
        // performs no existence check of its own.
        return audioSessionsService.getAudioSessionStatus(audioSessionId);
    }

    @Operation(
            summary = "Establish a bidirectional WebSocket connection for simultaneous sending " +
                    "and receiving of audio data in binary format.")
    @ApiResponses(
            value = {
                    @ApiResponse(
                            responseCode = "401",
                            description = "Unauthorized",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Audio session not found",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
            })
    @GetMapping(
            value = { "/api/v1.1/audioSessions/{audioSessionId}/ws/sendrecv", "/api/v1.2/audioSessions/{audioSessionId}/ws/sendrecv"},
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = AAM_ZONE,
            digest = true,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SESSION_PLAY_UPLOAD)
    public void sendrecvWsAudioSession(
            @PathVariable @Parameter(description = "The id of the websocket audio session") String audioSessionId,
            HttpServletResponse response) {
        // Reads the current site user's id as an Integer; if the lookup gives null, the toString
        // call on the next line throws NullPointerException and no header is written.
        Integer userId = secUserService.getCurrentSiteUserId();
        // The id is written as its decimal string, so user 42 becomes the header AamUserId: 42. It
        // must be set here, before the method returns and the response is committed; a header
        // added after the response is committed would not reach the client.
        response.setHeader("AamUserId", userId.toString());
        // The looked-up session is discarded, so this call matters only for what it does on its
        // own, such as throwing when audioSessionId names no session. Because it runs after the
        // header is set, a failing lookup still leaves the header on the response object, and an
        // error handler decides what is finally sent.
        audioSessionsService.getSession(audioSessionId);
    }

    @Operation(
            summary = "Establish a WebSocket connection to send audio data to a specific audio session.",
            description = "Establish a WebSocket connection to send audio data to a specific " +
                    "audio session. Audio stream must be sent in binary format.")
    @ApiResponses(
            value = {
                    @ApiResponse(
                            responseCode = "401",
                            description = "Unauthorized",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Audio session not found",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
            })
    @GetMapping(
            value = { "/api/v1.1/audioSessions/{audioSessionId}/ws/send", "/api/v1.2/audioSessions/{audioSessionId}/ws/send"},
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ConfigurationLog(
            value = DbitfEUpdateEvent.UPDATE,
            type = AAM_ZONE,
            digest = true,
            specificEventType = NetspkEAamConfigLogType.AUDIO_SESSION_PLAY_UPLOAD)
    public void sendWsAudioSession(
            @PathVariable @Parameter(description = "The id of the websocket audio session") String audioSessionId,
            HttpServletResponse response) {
        // Same user lookup as in sendrecv; a null id fails at the toString call below before the
        // header is written.
        Integer userId = secUserService.getCurrentSiteUserId();
        // Same header name and format as the other two WebSocket endpoints, so anything that reads
        // AamUserId sees one format whichever of the three routes is called.
        response.setHeader("AamUserId", userId.toString());
        // The session lookup result is unused, as in sendrecv; only its side effects or exceptions
        // affect the response.
        audioSessionsService.getSession(audioSessionId);
    }

    @Operation(
            summary = "Establish a WebSocket connection to receive audio data from a specific audio session.",
            description = "Establishes a WebSocket connection for receiving audio data from " +
                    "a specific audio session. Audio is only transmitted over this connection " +
                    "if a duplex device is configured within the audio session. " +
                    "The audio stream will be sent in binary format.")
    @ApiResponses(
            value = {
                    @ApiResponse(
                            responseCode = "401",
                            description = "Unauthorized",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "404",
                            description = "Audio session not found",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class))),
                    @ApiResponse(
                            responseCode = "500",
                            description = "Internal server error",
                            content = @Content(
                                    schema = @Schema(type = "object", implementation = AxisErrorResponse.class)))
            })
    @GetMapping(
            value = { "/api/v1.1/audioSessions/{audioSessionId}/ws/recv", "/api/v1.2/audioSessions/{audioSessionId}/ws/recv"},
            produces = MediaType.APPLICATION_JSON_VALUE)
    public void recvWsAudioSession(
            @PathVariable @Parameter(description = "The id of the websocket audio session") String audioSessionId,
            HttpServletResponse response) {
        // Same user lookup as the other WebSocket endpoints; a null id throws at the toString call
        // that follows.
        Integer userId = secUserService.getCurrentSiteUserId();
        // Header name and value format match send and sendrecv, for example user 7 gives
        // AamUserId: 7.
        response.setHeader("AamUserId", userId.toString());
        // The session object is dropped here too; the call affects the response only through its
        // side effects or exceptions, and a void return leaves the 200 response without a body.
        audioSessionsService.getSession(audioSessionId);
    }

}
