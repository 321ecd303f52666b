/*
 * Describes the input side of a device: its input type, gain, microphone power, chosen audio
 * profile, bridge flag, mode and echo cancellation. It also holds a nested list of inputs and the
 * audio setting capabilities that apply to it.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.enums.AudioSettingCapability;

import cz.nn.netspeaker.common.gen.enums.DevEAxisInputMode;
import cz.nn.netspeaker.common.gen.enums.DevEAxisInputType;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class BridgeJson {

	@Schema(description = "Type of bridge", example = "MIC")
	private DevEAxisInputType inputType;

	/**
	 * The range in the schema is documentation only, and no validation annotation on this field
	 * checks it.
	 */
	@Schema(description = "Input gain < -12, 55.25>", example = "10")
	private Integer inputGain;

	@Schema(description = "True when microphone has no battery", example = "true")
	private Boolean micPower;

	/**
	 * Refers to a profile by its id rather than embedding the profile object.
	 */
	@Schema(description = "Id of audio profile selected from endpoint audioProfiles", example = "1")
	private Integer audioProfile;

	/**
	 * Boxed like the other flags here, so null stays distinct from false.
	 */
	@Schema(description = "True when source is used as a music source", example = "true")
	private Boolean bridge;

	@Schema(description = "Mute and automatic gain control switch.", example = "MUTE")
	private DevEAxisInputMode mode;

	@Schema(description = "True when echo cancellation is enabled", example = "true")
	private Boolean echoCanceler;

	private List<InputJson> inputs;

	private List<AudioSettingCapability> audioSettingCapabilities;
}
