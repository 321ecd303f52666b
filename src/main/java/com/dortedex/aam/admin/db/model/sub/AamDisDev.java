/*
 * Entity holding a device's status values, linked back to its AamDev through stringid.
 * AamDev.getStatusEnum reports this row's status column whenever a row is attached. Each enum
 * getter builds an EnumConverterBase for its type and converts the inherited lowercase field
 * (status, powerstatus or ptpstatus). The setters store the enum's getCode and need a non-null
 * argument.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDisDevBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.NetEPtpStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPowerStatus;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDisDev extends AamDisDevBase {
	@Assoc("stringid")
	private AamDev aamDev;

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
		this.status = statusEnum.getCode();
	}

	/**
	 * This reads powerstatus, spelled in lower case here, while AamDevAll uses powerStatus.
	 */
	public NetspkEAamPowerStatus getPowerStatusEnum() {
		EnumConverterBase<NetspkEAamPowerStatus> converter = new EnumConverterBase<>(NetspkEAamPowerStatus.class);
		return converter.convertToEntityAttribute(powerstatus);
	}

	/**
	 * Get ptp status
	 *
	 * @return
	 */
	public NetEPtpStatus getPtpStatusEnum() {
		EnumConverterBase<NetEPtpStatus> converter = new EnumConverterBase<>(NetEPtpStatus.class);
		return converter.convertToEntityAttribute(ptpstatus);
	}

	/**
	 * Set PTP status
	 *
	 * @param statusEnum
	 */
	public void setPtpStatusEnum(NetEPtpStatus statusEnum) {
		this.ptpstatus = statusEnum.getCode();
	}

}
