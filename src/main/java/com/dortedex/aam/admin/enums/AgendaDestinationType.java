/*
 * Classifies an agenda destination from a zone. Physical zones become PHYSICAL, and content and
 * web-audio-session zones become CONTENT. Paging zones go through a second lookup that reloads the
 * zone through the zone DAO and asks AamTemporaryUtil whether it is temporary. A null zone, any
 * other zone type, or a paging zone the DAO cannot find yields null. DEV_SINK is never returned
 * here.
 */
package com.dortedex.aam.admin.enums;

import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.util.AamTemporaryUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneSubtype;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.Optional;

public enum AgendaDestinationType {
	PHYSICAL,
	CONTENT,
	DEV_SINK,
	PAGING_SPEAK,
	PAGING_CALL,
	PAGING_FILE,
	PAGING_SHORTCUT;
	
	public static AgendaDestinationType getByZone(AamZone aamZone, AamZoneDao aamZoneDao, AamTemporaryDao aamTemporaryDao) {
		if (aamZone != null) {
			if (aamZone.getTypeEnum().equals(NetspkEAamZoneType.PHYSICAL))
				return PHYSICAL;
			if (aamZone.getTypeEnum().equals(NetspkEAamZoneType.CONTENT) || aamZone.getTypeEnum().equals(NetspkEAamZoneType.WEB_AUDIO_SESSION))
				return CONTENT;
			if (aamZone.getTypeEnum().equals(NetspkEAamZoneType.PAGING))
				return getTypeForPaging(aamZone.getId(), aamZoneDao, aamTemporaryDao);
		}
	
		return null;
	}
	
	/**
	 * Picks the paging variant. A non-temporary zone is a shortcut. A temporary zone is a file
	 * page when its one source is a playlist; otherwise it is a call or a speak page, chosen by
	 * subtype.
	 */
	private static AgendaDestinationType getTypeForPaging(Integer zoneId, AamZoneDao aamZoneDao, AamTemporaryDao aamTemporaryDao) {
		// Reloads the zone by id, limited to PAGING type; an empty result falls through to null.
		Optional<AamZone> aamZoneOpt = aamZoneDao.findByIdAndType(zoneId, NetspkEAamZoneType.PAGING, true);
		
		if (aamZoneOpt.isPresent()) {
			final AamZone aamZone = aamZoneOpt.get();
		
			if (!AamTemporaryUtil.isZoneTemporary(aamZone, aamTemporaryDao))
				return PAGING_SHORTCUT;
			else {
				// The playlist check runs only when the source list exists and has exactly one
				// entry. With zero sources, or two or more, the choice falls to the subtype below.
				if (aamZone.getAamProp().getAamPropSource() != null && aamZone.getAamProp().getAamPropSource().size() == 1) {
					final AamDevSource aamDevSource = aamZone.getAamProp().getAamPropSource().getFirst().getSource();
					
					if (aamDevSource.getTypeEnum().equals(NetspkEAamSourceType.PLAYLIST))
						return PAGING_FILE;
				}
					
				
				// Any subtype other than PAGING_TWOWAY becomes PAGING_SPEAK.
				return (aamZone.getSubTypeEnum().equals(NetspkEAamZoneSubtype.PAGING_TWOWAY) ? PAGING_CALL : PAGING_SPEAK);
			}
		}
		
		return null;
	}

}
