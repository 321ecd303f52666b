/*
 * Describes one bulk change applied to several devices at once: a list of MAC strings, each
 * checked by the MACAddress constraint on the list element, and an optional output gain checked by
 * OutputGain with required set to false.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.MACAddress;
import com.dortedex.aam.admin.validation.annotation.OutputGain;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class AamDevBucketJson {

	@Schema(description = "MAC addresses for which to set parameter(s)", example = "[ \"00:0a:95:9d:68:31\", \"00:0a:95:9d:68:32\", \"00:0a:95:9d:68:33\" ]")
	private List<@MACAddress String> macs;

	/**
	 * NON_NULL leaves outputGain out of serialized JSON when it is null, so an unset gain has no
	 * key at all rather than an explicit null.
	 */
	@Schema(description = "Output gain of the speaker in percent (TV volume) like units in range < -100000, 0> * 1000. When not populated it is not changed.", example = "-200")
	@OutputGain(required = false)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Integer outputGain;
}
