/*
 * Reports one audio sink of a device: its id, device and sink names, gain in two units, the
 * current stream as an embedded AamDevSinkStatJson, zone membership and whether a test tone is
 * playing.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class AamDevSinkJson {

	@Schema(description = "Id of device sink", example = "123")
	private Integer id;

	@Schema(description = "Name of device", example = "AXIS C1004-E (ACCC8F01329A)")
	private String deviceName;

	@Schema(description = "Name of device sink. It is obtained by site API request.", example = "Sink 123")
	private String name;

	/**
	 * The unit is scaled by 1000, so the example -500 corresponds to -0.5 in the percent-like
	 * unit.
	 */
	@Schema(description = "Output gain of the speaker in percent (TV volume) like units * 1000", example = "-500")
	private Integer outputGain;

	@Schema(description = "Output gain of the speaker in [dB] units", example = "-500")
	private Integer outputGainDB;

	private AamDevSinkStatJson stream;

	/**
	 * As a primitive boolean it is false unless set and is always serialized, unlike zones, which
	 * is left out when null.
	 */
	@Schema( description = "Read only value whether sink has assigned a zone. It’s possible to filter out devices without zones but when more sinks present in a device this provide ability to distinguish which concrete sink hasn’t zone.", example = "false")
	private boolean inZone;

	@Schema(description = "Assigned zones")
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private List<ZoneShortJson> zones;

	/**
	 * Also primitive, so it reads false unless it is set.
	 */
	private boolean testToneIsPlaying;
}
