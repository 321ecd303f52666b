/*
 * Wraps a list of device MAC addresses, each element validated by the MACAddress constraint
 * through the type-use annotation on the list element.
 */
package com.dortedex.aam.admin.api.json;

import com.dortedex.aam.admin.validation.annotation.MACAddress;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class AssignedDevicesJson {
	@Schema(description = "MAC addresses of the devices", example = "[ \"00:0a:95:9d:68:31\", \"00:0a:95:9d:68:32\", \"00:0a:95:9d:68:33\" ]")
	private List<@MACAddress String> macs;
}
