/*
 * Light profile entity that converts its type and pattern codes with the dedicated
 * DevEAxisLightTypeConverter and DevEAxisLightPatternConverter instead of EnumConverterBase.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamLightProfileBase;

import cz.nn.netspeaker.common.gen.enums.DevEAxisLightPattern;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightType;
import cz.nn.netspeaker.common.gen.enums.converter.DevEAxisLightPatternConverter;
import cz.nn.netspeaker.common.gen.enums.converter.DevEAxisLightTypeConverter;

public class AamLightProfile extends AamLightProfileBase {
	public DevEAxisLightType getTypeEnum() {
		return new DevEAxisLightTypeConverter().convertToEntityAttribute(type);
	}
	
	public void setTypeEnum(DevEAxisLightType type) {
		// The parameter shadows the type field, hence this.type; a null argument throws because
		// getCode is called directly.
		this.type = type.getCode();
	}

	public DevEAxisLightPattern getPatternEnum() {
		return new DevEAxisLightPatternConverter().convertToEntityAttribute(pattern);
	}
	
	public void setPatternEnum(DevEAxisLightPattern pattern) {
		this.pattern = pattern.getCode();
	}

}
