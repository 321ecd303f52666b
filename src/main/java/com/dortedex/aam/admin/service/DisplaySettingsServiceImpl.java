/*
 * Reads and writes two kinds of global settings for device displays. The first is the global
 * display profile, converted to and from JSON by DisplayProfileUtil, with an option to clear every
 * device's override. The second is the text strobe flag and visual profile id for the announcement
 * and paging categories, stored on the SITE-type property of the private leader site. When that
 * property or the matching category record is missing, the visual-settings calls skip it without
 * error.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.visualprofile.GlobalDisplayProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.GlobalVisualProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.GlobalVisualProfileSettings;
import com.dortedex.aam.admin.db.model.sub.AamDisplayProfile;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.orm.dao.AamDevDisplayDao;
import com.dortedex.aam.admin.orm.dao.AamDisplayProfileDao;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.util.DisplayProfileUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@RequiredArgsConstructor
public class DisplaySettingsServiceImpl implements DisplaySettingsService {
    private final AamDisplayProfileDao aamDisplayProfileDao;
    private final AamPropDao aamPropDao;
    private final AamSiteDao aamSiteDao;
    private final AamPropCategoryDao aamPropCategoryDao;
    private final AamDevDisplayDao aamDevDisplayDao;

    @Override
    public void updateGlobalDisplaySettings(GlobalDisplayProfileJson globalProfileJson) {
        log.info("Updating global display settings");
        AamDisplayProfile oldDisplayProfile = aamDisplayProfileDao.loadGlobalDisplayProfile();
        // A new entity is filled from the request and given the stored global profile's id, so the
        // save refers to the existing profile rather than creating one under a new id.
        AamDisplayProfile aamDisplayProfile = new AamDisplayProfile();
        DisplayProfileUtil.transformToDb(aamDisplayProfile, globalProfileJson);
        aamDisplayProfile.setId(oldDisplayProfile.getId());
        // Device overrides are disabled only when the field is a non-null JsonNullable that is
        // present and holds TRUE; absent, null or false leaves every override as it is, and the
        // profile is saved in either case.
        if (globalProfileJson.getForceToAllDevices() != null
                && globalProfileJson.getForceToAllDevices().isPresent()
                && Boolean.TRUE.equals(globalProfileJson.getForceToAllDevices().get())) {
            aamDevDisplayDao.disableOverrideForAll();
        }
        aamDisplayProfileDao.saveIgnoreNulls(aamDisplayProfile);
    }

    @Override
    public GlobalDisplayProfileJson getGlobalDisplaySettings() {
        log.info("Getting global display settings");
        AamDisplayProfile aamDisplayProfile = aamDisplayProfileDao.loadGlobalDisplayProfile();

        GlobalDisplayProfileJson displayProfileJson = new GlobalDisplayProfileJson();
        DisplayProfileUtil.transformToJson(aamDisplayProfile, displayProfileJson);

        // The override count does not come from the profile, so it is added after the conversion.
        displayProfileJson.setOverriddenCount(aamDevDisplayDao.getDefaultOverriddenCount());
        log.info("Global display settings: {}", displayProfileJson);
        return displayProfileJson;
    }

    @Override
    public void updateGlobalVisualProfileSettings(GlobalVisualProfileJson globalProfileJson) {
        // Visual settings live on the SITE-type property record of the private leader site, the
        // same record that getGlobalVisualProfileSettings reads.
        AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
        Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSite.getId(), NetspkEAamPropType.SITE.getCode());

        // If that property record does not exist, the update does nothing and reports no error.
        aamPropOpt.ifPresent(aamProp -> {
            // Only categories present in the request are touched, so an absent paging part leaves
            // the stored paging settings unchanged.
            if (globalProfileJson.getAnnouncement().isPresent()) {
                // The first property category of type ANNOUNCEMENT is used; if there is none, the
                // announcement part of the request is ignored.
                Optional<AamPropCategory> aamPropCategoryOpt = aamProp.getAamPropCategories().stream()
                        .filter(aamPropCategory -> aamPropCategory.getAamCategory().getTypeEnum().equals(NetspkEAamSourceCategory.ANNOUNCEMENT))
                        .findFirst();
                aamPropCategoryOpt.ifPresent(aamPropCategory -> updatePropCategory(aamPropCategory, globalProfileJson.getAnnouncement().get()));
            }
            if (globalProfileJson.getPaging().isPresent()) {
                Optional<AamPropCategory> aamPropCategoryOpt = aamProp.getAamPropCategories().stream()
                        .filter(aamPropCategory -> aamPropCategory.getAamCategory().getTypeEnum().equals(NetspkEAamSourceCategory.PAGING))
                        .findFirst();
                aamPropCategoryOpt.ifPresent(aamPropCategory -> updatePropCategory(aamPropCategory, globalProfileJson.getPaging().get()));
            }
        });
    }

    @Override
    public GlobalVisualProfileJson getGlobalVisualProfileSettings() {
        GlobalVisualProfileJson result = new GlobalVisualProfileJson();
        AamSite aamSite = aamSiteDao.getPrivateLeaderSite();

        Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSite.getId(), NetspkEAamPropType.SITE.getCode());

        aamPropOpt.ifPresent(aamProp -> {
            Optional<AamPropCategory> announcementCategoryOpt = aamProp.getAamPropCategories().stream()
                    .filter(aamPropCategory -> aamPropCategory.getAamCategory().getTypeEnum().equals(NetspkEAamSourceCategory.ANNOUNCEMENT))
                    .findFirst();
            // Each field is set only when its category record exists; otherwise it stays as the
            // new object left it.
            announcementCategoryOpt.ifPresent(aamPropCategory -> result.setAnnouncement(JsonNullable.of(prepareVisualProfileSettings(aamPropCategory))));
            Optional<AamPropCategory> pagingCategoryOpt = aamProp.getAamPropCategories().stream()
                    .filter(aamPropCategory -> aamPropCategory.getAamCategory().getTypeEnum().equals(NetspkEAamSourceCategory.PAGING))
                    .findFirst();
            pagingCategoryOpt.ifPresent(aamPropCategory -> result.setPaging(JsonNullable.of(prepareVisualProfileSettings(aamPropCategory))));
        });

        return result;
    }

    private void updatePropCategory(AamPropCategory aamPropCategory, GlobalVisualProfileSettings settings) {
        // The strobe flag changes only when present; a present value other than TRUE, including
        // null, is stored as FALSE.
        if (settings.getTextStrobeEnabled().isPresent()) {
            Boolean enabled = settings.getTextStrobeEnabled().get();
            aamPropCategory.setTextEnableEnum(Boolean.TRUE.equals(enabled) ? NetspkEAamDefaultBool.TRUE : NetspkEAamDefaultBool.FALSE);
        }
        // A present value is written as the text profile id even when that value is null.
        if (settings.getVisualProfileId().isPresent() && settings.getVisualProfileId() != null) {
            aamPropCategory.setTextprofileid(settings.getVisualProfileId().get());
        }
        // The category is saved on every call, even when neither field was present.
        aamPropCategoryDao.save(aamPropCategory);
    }

    private GlobalVisualProfileSettings prepareVisualProfileSettings(AamPropCategory aamPropCategory) {
        GlobalVisualProfileSettings result = new GlobalVisualProfileSettings();
        // The strobe flag reads true only for a stored TRUE; both values are wrapped with
        // JsonNullable.of, so they count as present even when the profile id is null.
        result.setTextStrobeEnabled(JsonNullable.of(NetspkEAamDefaultBool.TRUE.equals(aamPropCategory.getTextEnabledEnum())));
        result.setVisualProfileId(JsonNullable.of(aamPropCategory.getTextprofileid()));
        return result;
    }
}
