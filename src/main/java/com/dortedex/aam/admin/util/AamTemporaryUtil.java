/*
 * Marks dev sources, dev source refs and zones as temporary by saving an AamTemporary row for
 * them, and later checks whether a given source or zone has such a row. createAamTemporary ties
 * the row to the private leader site. When they are available, it also records the logged-in
 * user's security user id as owner and the active instance's id as node. Otherwise those fields
 * are simply left unset. Both checks look a row up by object id plus a list of temporary type
 * codes, so a dev source matches either of two codes while a zone matches only one.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamTemporary;
import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.DbItfActiveInstances;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.DbItfActiveInstancesDao;
import com.dortedex.aam.admin.util.usermanagement.OauthPermissionUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;

import java.util.List;
import java.util.Optional;

public class AamTemporaryUtil {

    private AamTemporaryUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Both codes under which a dev source can be marked temporary; isTemporarySource searches with
     * the whole list, so a row of either type counts.
     */
    public static final List<Integer> DEV_SOURCE_TYPES = List.of(NetspkEAamTemporaryType.DEV_SOURCE.getCode(), NetspkEAamTemporaryType.DEV_SOURCE_REF.getCode());

    public static void createAamTemporary(NetspkEAamTemporaryType objType, int objId, AamSiteDao aamSiteDao, AamTemporaryDao aamTemporaryDao, AamUserDao aamUserDao,
                                   DbItfActiveInstancesDao dbItfActiveInstancesDao) {
        // The returned site is dereferenced directly, so a private leader site must exist before
        // this is called.
        AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
        AamTemporary aamTemporary = new AamTemporary();
        aamTemporary.setObjectTypeEnum(objType);
        aamTemporary.setObjectid(objId);
        aamTemporary.setSiteid(aamSite.getId());

        Optional<AamUser> aamUserOptional = OauthPermissionUtil.getLoggedUser(aamUserDao, true);
        aamUserOptional.ifPresent(aamUser -> aamTemporary.setOwnerid(aamUser.getSecuserid()));

        Optional<DbItfActiveInstances> activeInstancesOptional = dbItfActiveInstancesDao.getActiveInstance();
        activeInstancesOptional.ifPresent(dbItfActiveInstances -> aamTemporary.setNodeid(dbItfActiveInstances.getId()));

        aamTemporaryDao.save(aamTemporary);
    }

    /**
     * Same as the three-argument form with the paging restriction turned off.
     */
    public static boolean isTemporarySource(AamDevSource aamDevSource, AamTemporaryDao aamTemporaryDao) {
        return isTemporarySource(aamDevSource, aamTemporaryDao, false);
    }

    public static boolean isTemporarySource(AamDevSource aamDevSource, AamTemporaryDao aamTemporaryDao, boolean mustBePaging) {
        Optional<AamTemporary> aamTemporaryOptional = aamTemporaryDao.findByObjectIdAndTypes(aamDevSource.getId(), DEV_SOURCE_TYPES);
        // A source counts only when all three hold: it is a PLAYLIST, a row of either dev-source
        // type exists for its id, and its propid is set; e.g. a PLAYLIST with a matching row but a
        // null propid yields false. The DAO lookup runs even for non-PLAYLIST sources.
        boolean isTemporarySource = aamDevSource.getTypeEnum().equals(NetspkEAamSourceType.PLAYLIST) && aamTemporaryOptional.isPresent() && aamDevSource.getPropid() != null;
        if (mustBePaging) {
            // With mustBePaging the category must also be PAGING; because of the short-circuit,
            // the category is read only when the earlier checks already passed.
            isTemporarySource = isTemporarySource && NetspkEAamSourceCategory.PAGING.equals(aamDevSource.getAamCategory().getTypeEnum());
        }
        return isTemporarySource;
    }

    public static boolean isZoneTemporary(AamZone aamZone, AamTemporaryDao aamTemporaryDao) {
        // Zones are matched only against the ZONE temporary type code; any row with that code and
        // the zone's id makes the zone temporary.
        Optional<AamTemporary> aamTemporaryOptional = aamTemporaryDao.findByObjectIdAndTypes(aamZone.getId(), List.of(NetspkEAamTemporaryType.ZONE.getCode()));
        return aamTemporaryOptional.isPresent();
    }

}
