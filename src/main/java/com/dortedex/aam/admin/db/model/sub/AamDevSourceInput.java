/*
 * Input entity without Lombok annotations that converts its nullable type and mode codes to and
 * from enums. Both getters and both setters let null pass through in each direction. An unset code
 * reads back as null, and setting null clears the field.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSourceInputBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEAxisInputMode;
import cz.nn.netspeaker.common.gen.enums.DevEAxisInputType;

public class AamDevSourceInput extends AamDevSourceInputBase {

	/**
	 * Get type as enum.
	 *
	 * @return DevEAxisInputType enum
	 */
	public DevEAxisInputType getTypeEnum() {
		if (type == null) {
			return null;
		}
		EnumConverterBase<DevEAxisInputType> converter = new EnumConverterBase<>(DevEAxisInputType.class);
		return converter.convertToEntityAttribute(type);
	}

	/**
	 * Set type
	 *
	 * @param typeEnum
	 */
	public void setTypeEnum(DevEAxisInputType typeEnum) {
		// A null argument clears the stored code instead of throwing, so
		// setTypeEnum(getTypeEnum()) round-trips an empty value.
		if (typeEnum == null) {
			this.type = null;
		} else {
			this.type = typeEnum.getCode();
		}
	}

	/**
	 * Get mode as enum.
	 *
	 * @return DevEAxisInputMode
	 */
	public DevEAxisInputMode getModeEnum() {
		if (mode == null) {
			return null;
		}
		EnumConverterBase<DevEAxisInputMode> converter = new EnumConverterBase<>(DevEAxisInputMode.class);
		return converter.convertToEntityAttribute(mode);
	}

	/**
	 * Set mode
	 *
	 * @param modeEnum
	 */
	public void setModeEnum(DevEAxisInputMode modeEnum) {
		if (modeEnum == null) {
			this.mode = null;
		} else {
			this.mode = modeEnum.getCode();
		}
	}
	
	
}
