/*
 * Websocket audio session request type that extends the web endpoint model with an optional duplex
 * device. The SchemaProperty pins the documented type discriminator to WS.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.operationalapi.targets.DeviceWithSource;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(title = "WS", description = "Websocket audio session object.")
@SchemaProperty(name = "type",
    schema = @Schema(description = "The type of the audio session.", allowableValues = {"WS"}, example = "WS", requiredMode = Schema.RequiredMode.REQUIRED)
)
public class AudioSessionWS extends AudioSessionWebEndpoint {

    // Declared without a modifier, but the class-level Lombok accessors still expose it. Per the
    // schema, leaving it null disables audio input for the session.
    @Schema(description = "Device for two-way audio communication. Audio input from this device's source will be sent back to the session. If the device has multiple inputs, specify the sourceId; otherwise it can be omitted. Omitting this property disables audio input for the session.",
        requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    DeviceWithSource duplexDevice;
}
