package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * The type property picks the subclass when reading JSON. With EXISTING_PROPERTY and visible=true,
 * the value also stays in the type field and is written back from it.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include= JsonTypeInfo.As.EXISTING_PROPERTY, property="type", visible = true)
@JsonSubTypes({
        // A new session kind needs an entry here. By default Jackson rejects a type name that is
        // not listed.
        @JsonSubTypes.Type(value = AudioSessionHTTP.class, name = "HTTP"),
        @JsonSubTypes.Type(value = AudioSessionSIP.class, name = "SIP"),
        @JsonSubTypes.Type(value = AudioSessionRTP.class, name = "RTP"),
        @JsonSubTypes.Type(value = AudioSessionWS.class, name = "WS")
})
// Schema of the mandatory field type is described in each subclass
@Getter
@Setter
public abstract class AudioSessionBaseType extends AudioSessionVisualBase {

    // The server assigns this value; read-only means clients do not send it.
    @Schema(
            description = "Unique audio session id",
            example = "156",
            accessMode = Schema.AccessMode.READ_ONLY
    )
    String id ;

    // mandatory field, holding the subtype name of the session (HTTP, SIP, RTP, WS)
    @Schema(requiredMode = Schema.RequiredMode.REQUIRED)
    String type;
}
