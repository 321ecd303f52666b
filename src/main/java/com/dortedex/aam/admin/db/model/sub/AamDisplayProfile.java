/*
 * Display profile entity that exposes its language code as a DevEAxisDisplayLang enum through
 * EnumConverterBase.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDisplayProfileBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.DevEAxisDisplayLang;

public class AamDisplayProfile extends AamDisplayProfileBase{
	
	public DevEAxisDisplayLang getLanguageEnum() {
		EnumConverterBase<DevEAxisDisplayLang> converter = new EnumConverterBase<>(DevEAxisDisplayLang.class);
		return converter.convertToEntityAttribute(language);
	}

	/**
	 * Set DevEAxisDisplayLang
	 *
	 * @param languageEnum
	 */
	public void setLanguageEnum(DevEAxisDisplayLang languageEnum) {
		// Null is accepted and clears the code, but getLanguageEnum then hands that null to the
		// converter without a guard of its own.
		this.language = (languageEnum == null) ? null : languageEnum.getCode();
	}

	
}
