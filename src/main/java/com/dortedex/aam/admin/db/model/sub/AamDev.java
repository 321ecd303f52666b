/*
 * Device entity that adds mapped associations and enum views on top of its inherited columns. The
 * list fields start as empty ArrayLists, so their Lombok getters return an empty list, not null,
 * until a setter replaces them. Status is not read from a column here: getStatusEnum asks the
 * AamDisDev linked through stringid.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.nnmapper.Assoc;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDev extends AamDevBase {
	@Assoc(fkThere = "devid=id")
	protected List<AamDevSink> devSinks = new ArrayList<>();

	@Assoc(fkThere = "stringid=stringid")
	protected AamDisDev aamDisDev;

	@Assoc(fkThere = "devid=id")
	protected List<AamDevSource> devSources = new ArrayList<>();

	@Assoc(fkHere = "sipuserid")
	protected SipStackUsers sipStackUser;

	@Assoc(fkThere = "devid=id")
	protected List<AamDevAccessory> devAccessories = new ArrayList<>();

	@Assoc(fkThere = "devid=id")
	protected AamDevScreeningStat aamDevScreeningStat;

	@Assoc(fkHere = "id=devid")
	protected AamDevDisplay aamDevDisplay;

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
		// typeEnum must not be null, because getCode is called on it without a guard.
		this.type = typeEnum.getCode();
	}

	/**
	 * With no linked AamDisDev the device reports OFFLINE; otherwise the status comes from that
	 * row's own status column.
	 */
	public NetspkEAamStatus getStatusEnum() {
		if (aamDisDev == null) {
			return NetspkEAamStatus.OFFLINE;
		} else {
			return aamDisDev.getStatusEnum();
		}
	}

}
