/*
 * Represents an accessory attached to a host device. It holds the accessory's id, name, type,
 * state and serial number, the volume control and destination zone assigned to it, its enable and
 * lock settings, and read-only details of the host device.
 */
package com.dortedex.aam.admin.api.json;

import com.fasterxml.jackson.annotation.JsonInclude;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryState;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class AccessoryJson {

	@Schema(description = "Id of accessory.", example = "5")
	private Integer id;

	@Schema(description = "Name of accessory", example = "Lila Namo")
	private String name;

	@Schema(description = "Type of the accessory", example = "LILA_NAMO")
	private NetspkEAamAccessoryType type;

	@Schema(description = "Status of the accessory", example = "DETECTED")
	private NetspkEAamAccessoryState status;

	@Schema(description = "Serial number of the accessory")
	private String serialNumber;

	/**
	 * ALWAYS writes volumeControl even when it is null, so clients see an explicit null for an
	 * accessory without a volume control instead of a missing key.
	 */
	@Schema(description = "Assigned volume control")
	@JsonInclude(JsonInclude.Include.ALWAYS)
	private VolumeControlShortJson volumeControl;

	@Schema(description = "Assigned destination")
	private ZoneShortJson destination;

	/**
	 * Primitive, so it is false when not set, as lockEnabled is.
	 */
	@Schema(description = "Accessory enabled/disabled", example = "true")
	private boolean enabled;

	@Schema(description = "Accessory lock enabled/disabled", example = "true")
	private boolean lockEnabled;

	/**
	 * Primitive int, so it reads 0 when not set.
	 */
	@Schema(description = "Time to auto lock", example = "30")
	private int lockTimeout;

	/**
	 * READ_ONLY in the schema marks it as output only in the documented API.
	 */
	@Schema(description = "Information about the host device of the accessory", accessMode = Schema.AccessMode.READ_ONLY)
	private AccessoryHostDeviceJson accessoryHostDevice;
}
