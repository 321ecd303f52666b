/*
 * Holds a partial update of one device. A null name or outputGain is a plain Java null, while
 * enable and displayProfile use JsonNullable so an absent field can be told apart from an explicit
 * null.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.api.json.visualprofile.DeviceDisplayProfileJson;
import com.dortedex.aam.admin.validation.annotation.OutputGain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@FieldNameConstants
@Getter
@Setter
public class AamDevJson {

	@Schema(description = "Custom name of device. When not populated it is not changed.", example = "Name 1")
	private String name;

	@Schema(description = "Output gain of the speaker in percent (TV volume) like units in range < -100000, 0> * 1000. When not populated it is not changed.", example = "-100")
	@OutputGain(required = false)
	private Integer outputGain;

	/**
	 * Starting as undefined means an omitted enable stays undefined, while a request that sends
	 * null or a value sets it; the schema still shows it as a plain Boolean.
	 */
	@Schema(description = "Enable or disable device.", example = "true", implementation = Boolean.class)
	private JsonNullable<Boolean> enable = JsonNullable.undefined();

	/**
	 * Uses the same undefined default as enable; implementation makes the schema show the wrapped
	 * DeviceDisplayProfileJson type instead of the wrapper.
	 */
	@Schema(description = "Display configuration. Only for C1710 and C1720", implementation = DeviceDisplayProfileJson.class)
	private JsonNullable<DeviceDisplayProfileJson> displayProfile = JsonNullable.undefined();

}
