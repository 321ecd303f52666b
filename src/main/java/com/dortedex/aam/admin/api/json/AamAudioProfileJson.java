/*
 * Carries one audio profile as a JSON object with a numeric id and a name, with Lombok-generated
 * accessors and field-name constants.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class AamAudioProfileJson {

	@Schema(description = "ID of profile")
	private Integer id;

	@Schema(description = "Name of profile")
	private String name;
}
