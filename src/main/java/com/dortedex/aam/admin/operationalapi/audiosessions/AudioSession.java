/*
 * Exists only so the OpenAPI generator can describe a session property as oneOf the four session
 * classes, told apart by type.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * OpenAPI schema only: an audio session is one of the AudioSessionBaseType subtypes, told apart by
 * the type property. Nothing is ever an instance of this class.
 */
@Schema(
        description = "Audio session object, one of the types HTTP, SIP, RTP and WS.",
        oneOf = {AudioSessionHTTP.class, AudioSessionSIP.class, AudioSessionRTP.class, AudioSessionWS.class}
)
public final class AudioSession {

    // A private constructor with no factory, so no instance can be made.
    private AudioSession() {
    }
}
