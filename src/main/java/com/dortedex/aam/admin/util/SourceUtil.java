/*
 * Shared steps for pre/post announcements and for the sources behind Operational API audio
 * sessions. setPrePost reads an owner's pre and post announcement into a VoipJson. createPrePost
 * writes one as three rows: the announcement, its single PLAY_FILE item and the bind to the owner.
 * For a SIP session, preparePaging creates the call-control user and routing number and shapes the
 * source, which addPagingSource then saves. An RTP session's source is shaped and saved by
 * addRtpSource and then registered as temporary. isPortUsed tells whether a UDP port is already
 * taken.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamPgAnn;
import com.dortedex.aam.admin.db.model.sub.AamPgAnnBind;
import com.dortedex.aam.admin.db.model.sub.AamPgAnnItem;
import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionSIP;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceInputDao;
import com.dortedex.aam.admin.orm.dao.AamPgAnnBindDao;
import com.dortedex.aam.admin.orm.dao.AamPgAnnDao;
import com.dortedex.aam.admin.orm.dao.AamPgAnnItemDao;
import com.dortedex.aam.admin.orm.dao.AamRtpSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTemporaryDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.DbItfActiveInstancesDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctRouterNumberDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpInterfaceDao;
import com.dortedex.aam.admin.service.telephony.SipIntermediateService;

import cz.nn.admin.dao.sip.SipStackCfgDao;
import cz.nn.common.enums.SipStackECfgType;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPgAnnAction;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPgAnnOwnerType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPgAnnType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTemporaryType;

import java.util.Optional;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * Pre/post announcements of an owner (site or source) and the sources of the Operational API's
 * audio sessions.
 */
public final class SourceUtil {

    /**
     * Name prefix of the sources of audio sessions; AudioSessionsService finds them by it.
     */
    public static final String AUDIO_SESSION_SOURCE_NAME = "API audio session ";
    /**
     * These names also start with AUDIO_SESSION_SOURCE_NAME, so a search by that prefix matches
     * RTP sources too.
     */
    public static final String AUDIO_SESSION_RTP_SOURCE_NAME = AUDIO_SESSION_SOURCE_NAME + "RTP ";
    /**
     * The call-control group of the SIP audio sessions' users.
     */
    public static final String AUDIO_SESSION_CCT_GROUP = "API audio sessions";

    private SourceUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Fills the pre (OUTGOING_BEGIN) and post (OUTGOING_END) announcement of the owner: enabled as
     * its bind says (false without a bind) and the file of its first item that has one.
     */
    public static void setPrePost(NetspkEAamPgAnnOwnerType ownerType, int ownerId, VoipJson voipJson,
                                  AamPgAnnDao aamPgAnnDao, AamPgAnnBindDao aamPgAnnBindDao) {
        // JsonNullable.of always sets a present value, so both flags appear in the JSON, false
        // when no bind exists.
        voipJson.setPreEnabled(JsonNullable.of(isEnabled(NetspkEAamPgAnnType.OUTGOING_BEGIN, ownerType, ownerId, aamPgAnnBindDao)));
        // A null file id means the owner has no announcement of that type.
        voipJson.setPreFileId(getFileId(NetspkEAamPgAnnType.OUTGOING_BEGIN, ownerType, ownerId, aamPgAnnDao));
        voipJson.setPostEnabled(JsonNullable.of(isEnabled(NetspkEAamPgAnnType.OUTGOING_END, ownerType, ownerId, aamPgAnnBindDao)));
        voipJson.setPostFileId(getFileId(NetspkEAamPgAnnType.OUTGOING_END, ownerType, ownerId, aamPgAnnDao));
    }

    private static boolean isEnabled(NetspkEAamPgAnnType type, NetspkEAamPgAnnOwnerType ownerType, int ownerId,
                                     AamPgAnnBindDao aamPgAnnBindDao) {
        // The bind is found by announcement type code, owner type code and owner id; a bind whose
        // enable is null maps to an empty Optional and so counts as disabled.
        return aamPgAnnBindDao.getByFields(type.getCode(), ownerType.getCode(), ownerId)
                .map(AamPgAnnBind::getEnable)
                .orElse(false);
    }

    private static Integer getFileId(NetspkEAamPgAnnType type, NetspkEAamPgAnnOwnerType ownerType, int ownerId,
                                     AamPgAnnDao aamPgAnnDao) {
        // getByFields loads only the items that have a file.
        Optional<AamPgAnn> pgAnnOpt = aamPgAnnDao.getByFields(type.getCode(), ownerType.getCode(), ownerId);
        // Only the first loaded item counts; its file id is the one shown.
        return pgAnnOpt.map(aamPgAnn -> aamPgAnn.getAamPgAnnItems().getFirst().getFileid()).orElse(null);
    }

    /**
     * Creates an announcement that plays the file, bound to the owner as the given type.
     */
    public static void createPrePost(Integer fileId, String name, NetspkEAamPgAnnType annType, int ownerId,
                                     NetspkEAamPgAnnOwnerType ownerType, AamPgAnnDao aamPgAnnDao,
                                     AamPgAnnItemDao aamPgAnnItemDao, AamPgAnnBindDao aamPgAnnBindDao, boolean enable) {
        AamPgAnn aamPgAnn = new AamPgAnn();
        aamPgAnn.setName(name);
        // create returns the new announcement's id, which both the item and the bind below refer
        // to, so this row must exist first.
        int pgAnnId = aamPgAnnDao.create(aamPgAnn);

        AamPgAnnItem item = new AamPgAnnItem();
        item.setPgannid(pgAnnId);
        // Sequence 0 makes the file the first and only step of the announcement.
        item.setSequence(0);
        item.setAction(NetspkEAamPgAnnAction.PLAY_FILE.getCode());
        item.setFileid(fileId);
        aamPgAnnItemDao.create(item);

        AamPgAnnBind bind = new AamPgAnnBind();
        bind.setPgannid(pgAnnId);
        bind.setType(annType.getCode());
        bind.setOwnertype(ownerType.getCode());
        bind.setOwnerid(ownerId);
        // The bind carries the enabled flag that isEnabled later reads back.
        bind.setEnable(enable);
        aamPgAnnBindDao.create(bind);
    }

    /**
     * True when the UDP port is taken by an RTP source, a SIP server or the RTP port range of a SIP
     * interface.
     */
    public static boolean isPortUsed(Integer port, AamRtpSourceDao aamRtpSourceDao, SipStackCfgDao sipStackCfgDao,
                                     MediaRtpInterfaceDao mediaRtpInterfaceDao) {
        // The checks run in order and stop at the first hit; port must not be null, since equals
        // and the comparisons unbox it. Only PROXY SIP configurations are looked at, and an
        // interface counts only when both bounds are set, both included: a range of 4000 to 4100
        // takes 4100.
        return !aamRtpSourceDao.findByPort(port).isEmpty()
                || sipStackCfgDao.loadMany(SipStackECfgType.PROXY).stream()
                        .anyMatch(cfg -> port.equals(cfg.getUdpPort()))
                || mediaRtpInterfaceDao.getAll().stream()
                        .anyMatch(itf -> itf.getUdpfrom() != null && itf.getUdpto() != null
                                && itf.getUdpfrom() <= port && port <= itf.getUdpto());
    }

    /**
     * Makes the source the temporary PAGING-category source of an RTP audio session's stream.
     */
    public static void addRtpSource(AamDevSource aamDevSource, int rtpSourceId, AamDevSourceDao aamDevSourceDao,
                                    AamCategoryDao aamCategoryDao, AamSiteDao aamSiteDao, AamTemporaryDao aamTemporaryDao,
                                    AamUserDao aamUserDao, DbItfActiveInstancesDao dbItfActiveInstancesDao) {
        // propid holds the RTP source id, which the name repeats: id 7 gives "API audio session
        // RTP 7".
        aamDevSource.setTypeEnum(NetspkEAamSourceType.RTP);
        aamDevSource.setName(AUDIO_SESSION_RTP_SOURCE_NAME + rtpSourceId);
        aamDevSource.setPropid(rtpSourceId);
        // The PAGING category is looked up on each call.
        aamDevSource.setCategoryid(aamCategoryDao.getByType(NetspkEAamSourceCategory.PAGING.getCode()).getId());
        aamDevSourceDao.saveAamDevSource(aamDevSource);
        // The temporary record refers to the source through getId() read after the save, so the
        // save has to come first.
        AamTemporaryUtil.createAamTemporary(NetspkEAamTemporaryType.DEV_SOURCE_REF, aamDevSource.getId(), aamSiteDao,
                aamTemporaryDao, aamUserDao, dbItfActiveInstancesDao);
    }

    /**
     * Creates the call-control user that answers the session's extension, with its router number,
     * and names and types the source after it (PAGING_2WAY with a duplex device). Returns the
     * user's id, the source's propid.
     */
    public static Integer preparePaging(AudioSessionSIP audioSession, AamDevSource aamDevSource,
                                        SipIntermediateService sipIntermediateService, CctRouterNumberDao cctRouterNumberDao) {
        String extension = audioSession.getExtension();
        // An empty extension is rejected before any user or number is created.
        Validate.notEmpty(extension, "extension");
        String name = AUDIO_SESSION_SOURCE_NAME + extension;
        // Extension "2001" gives the user and source name "API audio session 2001".
        Integer userId = sipIntermediateService.createCctUserInGroup(null, name, extension, AUDIO_SESSION_CCT_GROUP);

        CctRoutersNumber routersNumber = new CctRoutersNumber();
        routersNumber.setUserid(userId);
        routersNumber.setPrefixnum(extension);
        // As CctUserServiceImpl: a longer number gets a smaller priority value.
        routersNumber.setPriority(100 - extension.length());
        // Extension "2001" thus gets priority 96 and "20015" gets 95; the extension is the prefix
        // routed to the new user.
        cctRouterNumberDao.saveCctRouterNumber(routersNumber);

        // The source is shaped here but not saved; addPagingSource saves a paging source.
        aamDevSource.setName(name);
        aamDevSource.setTypeEnum(audioSession.getDuplexDevice() != null ? NetspkEAamSourceType.PAGING_2WAY : NetspkEAamSourceType.PAGING);
        aamDevSource.setPropid(userId);
        // The returned id is the same value just set as propid.
        return userId;
    }

    /**
     * Puts the paging source in the PAGING category, enabled, and saves it. Returns the category id.
     */
    public static Integer addPagingSource(AamDevSource aamDevSource, AamDevSourceDao aamDevSourceDao,
                                          AamDevSourceInputDao aamDevSourceInputDao, AamCategoryDao aamCategoryDao) {
        Integer categoryId = aamCategoryDao.getByType(NetspkEAamSourceCategory.PAGING.getCode()).getId();
        aamDevSource.setCategoryid(categoryId);
        // Enable is set to true whatever the source held before.
        aamDevSource.setEnable(true);
        aamDevSourceDao.saveAamDevSource(aamDevSource);
        return categoryId;
    }
}
