/*
 * Defines the SIP variant of an audio session, adding the dial extension and an optional duplex
 * device to the inherited fields.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.operationalapi.targets.DeviceWithSource;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(
        title="SIP",
        description = "SIP audio session object"
)
@SchemaProperty(
        name = "type",
        schema = @Schema(
            description = "The type of the audio session.",
            allowableValues = {"SIP"},
            example= "SIP",
            requiredMode = Schema.RequiredMode.REQUIRED)
)
public class AudioSessionSIP extends AudioSessionBaseType {

    // Stored as a String, so an extension such as 0123 keeps its leading zero; REQUIRED here is
    // schema documentation only, and no constraint enforces it.
    @Schema(description = "Extension for dialing. When user dial this number, this audio session will be used.", example = "3256", requiredMode = Schema.RequiredMode.REQUIRED)
    String extension;

    // Left null when omitted from the request.
    @Schema(description = "Device for two-way audio communication. Audio input from this device's source will be sent back to the session. If the device has multiple inputs, specify the sourceId; otherwise it can be omitted. Omitting this property disables audio input for the session.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    DeviceWithSource duplexDevice;

}
