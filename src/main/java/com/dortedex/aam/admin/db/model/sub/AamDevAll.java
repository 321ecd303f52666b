/*
 * Flat device view, built on AamDevAllBase, that carries child collections and converts its stored
 * codes to enums. Unlike AamDev, these fields have no @Assoc mapping and the lists have no
 * initialiser, so they stay null until something sets them. Each enum getter builds a fresh
 * EnumConverterBase for its enum type and converts the inherited code field, and each setter
 * writes the enum's getCode back. Status is read from this object's own status field rather than
 * from a linked AamDisDev.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.apiweb.v1.controller.device.AamDevAllBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.NetEPtpStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPowerStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSyncStatus;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDevAll extends AamDevAllBase {

	protected List<AamDevSink> devSinks;
	protected AamDevDisplay aamDevDisplay;
	protected List<AamDevAccessory> accessories;
	protected List<AamDevSource> devSources;
	
	public DevEType getTypeEnum() {
		EnumConverterBase<DevEType> converter = new EnumConverterBase<>(DevEType.class);
		return converter.convertToEntityAttribute(type);
	}

	/**
	 * Set type
	 *
	 * @param typeEnum
	 */
	public void setTypeEnum(DevEType typeEnum) {
		this.type = typeEnum.getCode();
	}

	public NetspkEAamStatus getStatusEnum() {
		EnumConverterBase<NetspkEAamStatus> converter = new EnumConverterBase<>(NetspkEAamStatus.class);
		return converter.convertToEntityAttribute(status);
	}

	/**
	 * Set status
	 *
	 * @param statusEnum
	 */
	public void setStatusEnum(NetspkEAamStatus statusEnum) {
		// statusEnum must not be null, because getCode is called on it directly; the same holds
		// for the other enum setters in this class.
		this.status = statusEnum.getCode();
	}

	public NetspkEAamPowerStatus getPowerStatusEnum() {
		EnumConverterBase<NetspkEAamPowerStatus> converter = new EnumConverterBase<>(NetspkEAamPowerStatus.class);
		return converter.convertToEntityAttribute(powerStatus);
	}

	/**
	 * Set powerstatus
	 *
	 * @param statusEnum
	 */
	public void setPowerStatusEnum(NetspkEAamPowerStatus statusEnum) {
		this.powerStatus = statusEnum.getCode();
	}

	/**
	 * Get ptp status
	 *
	 * @return
	 */
	public NetEPtpStatus getPtpStatusEnum() {
		EnumConverterBase<NetEPtpStatus> converter = new EnumConverterBase<>(NetEPtpStatus.class);
		return converter.convertToEntityAttribute(ptpStatus);
	}

	/**
	 * Set PTP status
	 *
	 * @param statusEnum
	 */
	public void setPtpStatusEnum(NetEPtpStatus statusEnum) {
		this.ptpStatus = statusEnum.getCode();
	}

	/**
	 * Get sync status
	 *
	 * @return
	 */
	public NetspkEAamSyncStatus getSyncStatusEnum() {
		EnumConverterBase<NetspkEAamSyncStatus> converter = new EnumConverterBase<>(NetspkEAamSyncStatus.class);
		// No enum setter pairs with this getter in this class.
		return converter.convertToEntityAttribute(syncstatus);
	}

}
