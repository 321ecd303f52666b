/*
 * Describes the stream a sink is currently receiving: an optional stream name, the multicast
 * address and port it listens on, and a gain value.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class AamDevSinkStatJson {

	@Schema(description = "Name of device sink. It’s optional because there are cases when concrete playing source can’t be detected.", example = "Stream 1")
	private String name;

	@Schema(description = "Multicast IP address the sink is listening on", example = "1.2.3.4")
	private String ipAddress;

	/**
	 * Boxed Integer, so an unknown port can stay null instead of becoming 0.
	 */
	@Schema(description = "Multicast port the sink is listening on", example = "2233")
	private Integer port;

	@Schema(description = "Gain", example = "-1000")
	private Integer gain;
}
