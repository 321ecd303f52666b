/*
 * Describes one audio source in the admin API: its common settings (name, gain offset, enabled
 * state, type, subtype, category) plus one nested block per source kind (RTP, playlist, network,
 * hardware, VoIP, bridge, device). Nested blocks and usedInTemplates are left out of serialized
 * output when null, so a response carries only the parts that were filled in. Bean validation
 * checks visualProfileId and customText through custom constraints. isValidPort rejects an RTP
 * block whose listening port is missing or outside 1 to 65535.
 */
package com.dortedex.aam.admin.api.json;

import static com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.validation.annotation.SupportedCharset;
import com.dortedex.aam.admin.validation.annotation.VisualProfileExists;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.AssertTrue;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@FieldNameConstants
public class SourceJson {
    @Schema(example = "1", description = "ID of source")
    @Getter
    @Setter
    private Integer id;

    @Schema(example = "Source1", description = "Name of source")
    @Getter
    @Setter
    private String name;

    @Schema(example = "0", description = "Gain offset value")
    @Getter
    @Setter
    private Integer gainOffset;

    /**
     * Defaults to true, so a request that omits the flag deserializes as enabled. Being primitive,
     * it can never be null.
     */
    @Schema(example = "true", description = "Source enabled/disabled")
    @Getter
    @Setter
    private boolean enabled = true;

    /**
     * Primitive default false. READ_ONLY marks only the schema; the setter still accepts a value.
     */
    @Schema(example = "true", description = "Source already used as part of the intercom", accessMode = Schema.AccessMode.READ_ONLY)
    @Getter
    @Setter
    private boolean usedAsIntercom = false;

    /**
     * Boxed Long, so unlike the primitive flags around it, the count can be null when it was not
     * set.
     */
    @Schema(example = "2", description = "Number of how many sources use this device as intercom")
    @Getter
    @Setter
    private Long numberUsedAsIntercom;

    @Schema(example = "true", description = "Source already used in the listeningSession", accessMode = Schema.AccessMode.READ_ONLY)
    @Getter
    @Setter
    private boolean usedInListeningSession = false;

    @Schema(example = "PLAYLIST", description = "Type of source")
    @Getter
    @Setter
    private NetspkEAamSourceType sourceType;

    @Schema(implementation = NetspkEAamSourceSubtype.class, description = "Subtype of sources", accessMode = Schema.AccessMode.READ_ONLY)
    @Getter
    @Setter
    private NetspkEAamSourceSubtype sourceSubtype;

    @Schema(example = "ADVERTISEMENT", description = "Category of source ")
    @Getter
    @Setter
    private NetspkEAamSourceCategory category;

    /**
     * Left out of JSON output when null, like every nested block below. No code in this class ties
     * the filled block to sourceType.
     */
    @Schema(description = "Nested RTP-source json")
    @JsonInclude(NON_NULL)
    @Getter
    @Setter
    private SourceTypeRtpJson rtp;

    @Schema(description = "Nested Playlist-source json")
    @JsonInclude(NON_NULL)
    @Getter
    @Setter
    private PlaylistJson playlist;

    @Schema(description = "Nested NET-source json")
    @JsonInclude(NON_NULL)
    @Getter
    @Setter
    private NetSourceJson netSource;

    @Schema(description = "Nested HW-source json")
    @JsonInclude(NON_NULL)
    @Getter
    @Setter
    private HwEndpointJson hwEndpoint;

    @Schema(description = "Nested VoIP-source json")
    @JsonInclude(NON_NULL)
    @Getter
    @Setter
    private VoipJson voip;

    @Schema(description = "Nested Bridge-source json")
    @JsonInclude(NON_NULL)
    @Getter
    @Setter
    private BridgeJson bridge;

    @Schema(description = "Device json for sourceTypes INPUT and PAGING_2WAY")
    @JsonInclude(NON_NULL)
    @Getter
    @Setter
    private DeviceJson device;

    /**
     * Three states: undefined when the key is absent, null when sent as null, otherwise the list
     * of zone and priority entries.
     */
    @Schema(implementation = SourceZonePriorityJson[].class, nullable = true, description = "IDs and Names of content zones")
    @Getter
    @Setter
    private JsonNullable<List<SourceZonePriorityJson>> contentZones = JsonNullable.undefined();

    @Schema(example = "[\"112233aabbcc\"]", description = "MAC addresses of SIP MICs")
    @Getter
    @Setter
    private List<String> sipMicDevicesMacs;

    @Schema(example = "LOW", description = "Zone source priority group")
    @Getter
    @Setter
    private SourcePriorityGroup priorityGroup;

    /**
     * Three-state flag. No rule in this class ties it to visualProfileId, which is validated on
     * its own below.
     */
    @Schema(description = "TRUE if visual profile should be used. DEFAULT if visual profiles from site should be used. FALSE if no visuals should be used. Only for types PAGING and PAGING_2WAY.")
    @Getter
    @Setter
    private NetspkEAamDefaultBool visualProfileEnabled;

    @VisualProfileExists(required = false)
    @Schema(description = "Id of visual profile.")
    @Getter
    @Setter
    private Long visualProfileId;

    @SupportedCharset(required = false)
    @Schema(description = "Custom text which overrides default text from visual profile. Only for type PAGING")
    @Getter
    @Setter
    private String customText;

    /**
     * Package-private field, unlike the others, but Lombok still generates public accessors. It is
     * omitted from output when null.
     */
    @Schema(description = "Templates where the source is used", accessMode = Schema.AccessMode.READ_ONLY)
    @Getter
    @Setter
    @JsonInclude(NON_NULL)
    List<TemplateShortJson> usedInTemplates;

    @JsonIgnore
    @AssertTrue(message = "Invalid port")
    public boolean isValidPort() {
        // A source without an RTP block always passes. With one, the port must be non-null and
        // within 1 to 65535: 1234 passes, while 0 and 70000 fail. The null check must come first,
        // since the comparisons unbox the Integer and would throw on null.
        return null == rtp || (null != rtp.getListeningPort() && 0 < rtp.getListeningPort() && 65535 >= rtp.getListeningPort());
    }
}
