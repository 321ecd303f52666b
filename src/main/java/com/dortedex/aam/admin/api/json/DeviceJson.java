/*
 * Holds one device's data for the admin JSON API: its identity, status, gain limits, nested sinks,
 * accessories and volume controllers, and input settings. It has no logic of its own. Lombok
 * generates the getters, the setters and a nested Fields class of field-name constants. Jackson
 * maps each field to a JSON property of the same name, and the Schema annotations only shape the
 * OpenAPI documentation.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.api.json.visualprofile.DeviceDisplayProfileJson;
import com.dortedex.aam.admin.enums.DeviceCapability;
import com.fasterxml.jackson.annotation.JsonInclude;

import cz.nn.netspeaker.common.gen.enums.DevEAxisInputType;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.NetEPtpStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPowerStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSyncStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@FieldNameConstants
public class DeviceJson
{
    @Schema(description = "MAC address. Unique ID of device (we can’t use DB ID because it comes from 2 tables but the mac is unique and it’s pairing key between the tables)"
            , example = "00:0a:95:9d:68:05")
    private String mac;

    @Schema(description = "Custom name of device", example = "Name5")
    private String name;

    @Schema(description = "Name of device", example = "Name of the product")
    private String productName;

    @Schema(description = "IP address", example = "203.0.113.5")
    private String ipAddress;

    /**
     * Typed as the generated DevEType enum, so an incoming value outside that enum's constants
     * fails deserialization instead of being stored as text.
     */
    @Schema(description = "Type. Possible values: C1004_E, C2005, C3003_E, C8033, C8210", example = "C2005")
    private DevEType type;

    @Schema(description = "Name of device model", example = "C2005")
    private String modelName;

    /**
     * The read-only wording lives only in the schema text; nothing in this class stops a setter or
     * an incoming request from filling it.
     */
    @Schema(description = "Read only status. Possible values: UNMANAGED, OFFLINE, NO_LICENCE, FACTORY_DEFAULTS, UNAUTHORIZED, SYNCHRONIZED, STREAMING, MANAGED. To switch from/to UNMANAGED status please use the '/webapi/v1/assignedDevices' endpoint. Note: MANAGED means all types except UNMANAGED"
            , example = "STREAMING")
    private NetspkEAamStatus status;

    @Schema(description = "Firmware version", example = "1.2.33")
    private String fwVersion;

    /**
     * NON_NULL leaves the property out of the output entirely when the list is null, so clients
     * see no sinks key rather than an explicit null for unmanaged devices.
     */
    @Schema(description = "Children under device. It’s null for UNMANAGED devices.")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<AamDevSinkJson> sinks;

    @Schema(description = "Returns whether device is enabled.", example = "true")
    private Boolean enabled;

    /**
     * The gain bounds are boxed Integers, so each can stay null when unset, unlike a primitive
     * that would default to 0.
     */
    @Schema(description = "Min value of device input gain.", example = "-12")
    private Integer minInputGain;

    @Schema(description = "Max value of device input gain.", example = "75")
    private Integer maxInputGain;

    @Schema(description = "Min value of device output gain.", example = "-12")
    private Integer minOutputGain;

    @Schema(description = "Max value of device output gain.", example = "75")
    private Integer maxOutputGain;

    @Schema(description = "True if there is multicast error with the device.", example = "false")
    private Boolean multicastSuccess;

    @Schema(description = "List of device capabilities.", implementation = DeviceCapability.class)
    private List<DeviceCapability> capabilities;

    /**
     * Starts as JsonNullable.undefined(), so code reading a request can tell an omitted property
     * (undefined) from an explicit JSON null (present, holding null).
     */
    @Schema(description = "Display configuration. Only for C1710 and C1720", implementation = DeviceDisplayProfileJson.class)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private JsonNullable<DeviceDisplayProfileJson> displayProfile = JsonNullable.undefined();

    /**
     * READ_ONLY affects only the generated schema; NON_NULL drops the property from output while
     * it is null.
     */
    @Schema(description = "Power status", accessMode = Schema.AccessMode.READ_ONLY)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private NetspkEAamPowerStatus powerStatus;

    @Schema(description = "Accessories connected to device")
    private List<AccessoryLiteJson> accessories;

    @Schema(description = "Volume controllers connected to device")
    private List<VolumeControlShortJson> volumeControllers;

    @Schema(description = "Power consumption [W] of device according to datasheet")
    private Integer powerRequest;

    /**
     * Uses the NetspkEAamDefaultBool enum rather than Boolean, so its JSON form follows that enum
     * despite the TRUE wording in the description.
     */
    @Schema(description = "TRUE if device's output gain is muted")
    private NetspkEAamDefaultBool muted;

    @Schema(description = "TRUE if multicast is enabled on device")
    private Boolean multicastEnabled;

    @Schema(description = "Status of PTP")
    private NetEPtpStatus ptpStatus;

    /**
     * Jackson writes the Integer keys as JSON object keys, so they appear as strings; for example,
     * {"0": <type>, "1": null} means input 0 is enabled and input 1 is disabled.
     */
    @Schema(description = "Map of input channel number (first input = 0) and its selected type (null, when the input is disabled)")
    private Map<Integer, DevEAxisInputType> enabledInputs;

    /**
     * Nothing in this class derives this flag from enabledInputs, so whoever fills the map must
     * set it as well to keep the documented rule.
     */
    @Schema(description = "FALSE if all values in enabledInputs are null")
    private Boolean deviceInputEnabled;

    @Schema(description = "TRUE if echo canceller is enabled")
    private Boolean echoCanceller;

    @Schema(description = "OK if AAM Pro's settings are synchronized with settings from device's web")
    private NetspkEAamSyncStatus syncStatus;
}
