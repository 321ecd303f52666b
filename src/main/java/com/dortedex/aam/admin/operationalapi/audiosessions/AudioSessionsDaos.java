/*
 * Holds fourteen data access objects in final fields that are set once through the Lombok
 * all-arguments constructor and read through generated getters. The constructor parameters follow
 * the field declaration order.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.orm.dao.DbItfActiveInstancesDao;
import com.dortedex.aam.admin.orm.dao.SinkStatDao;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class AudioSessionsDaos {

    /**
     * Every field type differs, so reordering fields changes the constructor signature, and
     * existing calls then fail to compile instead of silently swapping DAOs.
     */
    private final AamPlaylistDao aamPlaylistDao;
    private final AamDevSourceDao aamDevSourceDao;
    private final AamDevSinkDao aamDevSinkDao;
    private final AamPlaylistItemDao aamPlaylistItemDao;
    private final AamCategoryDao aamCategoryDao;
    private final AamLibraryItemDao aamLibraryItemDao;
    private final AamZoneDao aamZoneDao;
    private final AamPropSourceDao aamPropSourceDao;
    /**
     * The name differs from its SinkStatDao type, and the generated getter is
     * getAamDevSinkStatDao.
     */
    private final SinkStatDao aamDevSinkStatDao;
    private final AamTextSourceDao aamTextSourceDao;
    private final AamSiteDao aamSiteDao;
    private final AamTemporaryDao aamTemporaryDao;
    private final AamUserDao aamUserDao;
    private final DbItfActiveInstancesDao dbItfActiveInstancesDao;

}
