/*
 * Source entity of a device that maps its foreign keys to related rows and exposes its coded
 * columns as enums. Five associations are keyed by the same propid column: RTP source, playlist,
 * media net source, CCT user and source input. The owning AamDev is reached through devid. The
 * aamPropSources list is joined on sourceid and, having no initialiser, is null until set. Enum
 * getters convert the inherited codes with EnumConverterBase, and setters store getCode.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSourceBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class AamDevSource extends AamDevSourceBase {

	/**
	 * This and the four other fkHere mappings on propid below all read the same propid value.
	 */
	@Assoc(fkHere = "propid=id")
	protected AamRtpSource aamRtpSource;

	@Assoc(fkHere = "propid=id")
	protected AamPlaylist aamPlaylist;

	@Assoc(fkHere = "propid=id")
	protected MediaNetSource mediaNetSource;

	@Assoc(fkHere = "propid=id")
	protected CctUsers cctUser;

	@Assoc(fkThere = "sourceid=id")
	protected List<AamPropSource> aamPropSources;

	@Assoc(fkHere = "categoryid=id")
	protected AamCategory aamCategory;

	@Assoc(fkHere = "propid=id")
	protected AamDevSourceInput aamDevSourceInput;

	@Assoc(fkHere = "devid=id")
	protected AamDev aamDev;

	@Assoc(fkHere = "textprofileid=id")
	protected AamTextProfile aamTextProfile;

	@Assoc(fkHere = "textsourceid=id")
	protected AamTextSource aamTextSource;

	public NetspkEAamSourceType getTypeEnum() {
		EnumConverterBase<NetspkEAamSourceType> converter = new EnumConverterBase<>(NetspkEAamSourceType.class);
		return converter.convertToEntityAttribute(type);
	}

	/**
	 * Set type
	 *
	 * @param typeEnum
	 */
	public void setTypeEnum(NetspkEAamSourceType typeEnum) {
		this.type = typeEnum.getCode();
	}

	/**
	 * Get subType as enum.
	 *
	 * @return subtype enum
	 */
	public NetspkEAamSourceSubtype getSubTypeEnum() {
		// A missing subtype returns null before any converter is built; getTypeEnum has no such
		// guard.
		if (subtype == null) {
			return null;
		}
		EnumConverterBase<NetspkEAamSourceSubtype> converter = new EnumConverterBase<>(NetspkEAamSourceSubtype.class);
		return converter.convertToEntityAttribute(subtype);
	}

	/**
	 * Set subtype
	 *
	 * @param subTypeEnum
	 */
	public void setSubTypeEnum(NetspkEAamSourceSubtype subTypeEnum) {
		// There is no null guard, so passing null throws NullPointerException and a subtype cannot
		// be cleared through this method.
		this.subtype = subTypeEnum.getCode();
	}

	public NetspkEAamDefaultBool getTextEnabledEnum() {
		EnumConverterBase<NetspkEAamDefaultBool> converter = new EnumConverterBase<>(NetspkEAamDefaultBool.class);
		return converter.convertToEntityAttribute(textenable);
	}

	/**
	 * Set text enable
	 *
	 * @param textEnable
	 */
	public void setTextEnableEnum(NetspkEAamDefaultBool textEnable) {
		this.textenable = textEnable.getCode();
	}

}
