/*
 * Serves per-site audio settings: listing and changing the music, announcement and paging volumes
 * of a site, and reading and updating a site's name, mute and enable flags. Volume calls first
 * look the site up so a missing site fails early, then load the site's property of type SITE,
 * creating and saving it when absent. Before a volume is written, the property is given an entry
 * for the requested source category if it has none. Volumes are stored multiplied by 1000 and
 * exposed divided by 1000 as gain offsets. Writing methods are retried on SaveException, with
 * attempt count and delay read from configuration.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.CategoryVolumeShortJson;
import com.dortedex.aam.admin.api.json.SiteJson;
import com.dortedex.aam.admin.api.json.SiteVolumesJson;
import com.dortedex.aam.admin.api.json.VolumeJson;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.util.EnumAUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.nnmapper.exception.SaveException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SiteServiceImpl implements SiteService {

    private final AamSiteDao aamSiteDao;
    private final AamPropDao aamPropDao;
    private final AamCategoryDao aamCategoryDao;
    private final AamPropCategoryDao aamPropCategoryDao;

    public SiteServiceImpl(AamSiteDao aamSiteDao, AamPropDao aamPropDao, AamCategoryDao aamCategoryDao, AamPropCategoryDao aamPropCategoryDao) {
        this.aamSiteDao = aamSiteDao;
        this.aamPropDao = aamPropDao;
        this.aamCategoryDao = aamCategoryDao;
        this.aamPropCategoryDao = aamPropCategoryDao;
    }

    @Override
    public SiteVolumesJson listVolumes(int siteId) {
        //check existency of site or throw exception
        aamSiteDao.getAamSite(siteId);
        // Reading the property may create and save a new empty one, so listing volumes can write a
        // row.
        AamProp aamProp = preparePropOpt(siteId);

        // A category is put in the map only when the property has an entry for it, so a new or
        // empty property yields an empty map.
        Map<NetspkEAamSourceCategory, CategoryVolumeShortJson> volumes = new HashMap<>();
        SiteVolumesJson siteVolumesJson = new SiteVolumesJson();
        siteVolumesJson.setSiteId(siteId);
        siteVolumesJson.setVolumes(volumes);

        extractAndPut(volumes, NetspkEAamSourceCategory.MUSIC, aamProp.getAamPropCategories());
        extractAndPut(volumes, NetspkEAamSourceCategory.ANNOUNCEMENT, aamProp.getAamPropCategories());
        extractAndPut(volumes, NetspkEAamSourceCategory.PAGING, aamProp.getAamPropCategories());

        return siteVolumesJson;
    }

    /**
     * Looks the property up by site id and the SITE type code; when none exists, a new one is
     * linked to the site and saved at once, so callers get a stored property either way.
     */
    private AamProp preparePropOpt(int siteId) {
        Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(siteId, NetspkEAamPropType.SITE.getCode());
        return aamPropOpt.orElseGet(() -> {
            AamProp aamProp2 = new AamProp();
            aamProp2.setObjecttypeEnum(NetspkEAamPropType.SITE);
            aamProp2.setObjectid(siteId);
            aamPropDao.saveAamProp(aamProp2);
            return aamProp2;
        });
    }

    /**
     * When the category has no entry the map gets no key at all, rather than a key mapped to null.
     */
    private void extractAndPut(Map<NetspkEAamSourceCategory, CategoryVolumeShortJson> volumes, NetspkEAamSourceCategory type, List<AamPropCategory> categories) {
        CategoryVolumeShortJson extractedJson = extractJson(type, categories);
        if (extractedJson != null) {
            volumes.put(type, extractedJson);
        }
    }

    private CategoryVolumeShortJson extractJson(NetspkEAamSourceCategory type, List<AamPropCategory> categories) {
        AamPropCategory propCat = filterPropCategory(type, categories);
        if (propCat != null) {
            return propCatToJson(propCat);
        }
        return null;
    }

    /**
     * Returns the first entry whose category type matches, or null when the list is null, empty or
     * has no match; later entries of the same type are ignored.
     */
    private AamPropCategory filterPropCategory(NetspkEAamSourceCategory type, List<AamPropCategory> categories) {
        if (categories != null && !categories.isEmpty()) {
            Optional<AamPropCategory> filteredOptPropCat = categories.stream().
                filter(propCat -> propCat.getAamCategory().getTypeEnum() == type).findFirst();
            return filteredOptPropCat.orElse(null);
        }
        return null;
    }

    private CategoryVolumeShortJson propCatToJson(AamPropCategory propCat) {
        CategoryVolumeShortJson categoryVolumeShortJson = new CategoryVolumeShortJson();
        // The stored volume is the gain offset times 1000: a volume of 6000 is reported as 6, the
        // inverse of the scaling in updateAamPropOffset.
        categoryVolumeShortJson.setGainOffset(propCat.getVolume() / 1000);
        categoryVolumeShortJson.setMuted(EnumAUtil.getEnum(NetspkEAamDefaultBool.class, propCat.getMute()));
        return categoryVolumeShortJson;
    }

    @Retryable(value = {SaveException.class}, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = "retryLogger")
    @Override
    public void resetVolume(int siteId, NetspkEAamSourceCategory category, boolean recursive) {
        //check existency of site or throw exception
        aamSiteDao.getAamSite(siteId);

        // The recursive reset is done in one DAO call keyed by site id and the category's database
        // id; the site-level property is not loaded in this branch.
        if (recursive) {
            aamPropDao.resetVolumeForZonesInSite(siteId, aamCategoryDao.getByType(category.getCode()).getId());

        } else {
            // prepareProp makes sure an entry for the category exists, which the findFirst().get()
            // calls below rely on.
            AamProp aamProp = prepareProp(siteId, category);

            resetAamPropOffset(category, aamProp);

            // Saves the matching category entry first, then the property itself; the entry is
            // picked by the same type filter used when it was prepared.
            aamPropCategoryDao.save(aamProp.getAamPropCategories().stream().filter(propCat -> propCat.getAamCategory() != null && propCat.getAamCategory().getTypeEnum() == category).findFirst().get());
            aamPropDao.saveAamProp(aamProp);
        }
    }

    /**
     * Returns the site property with an entry for the given category, adding one when missing; a
     * category type with no row in the category table raises a not-found error that carries the
     * category.
     */
    private AamProp prepareProp(int siteId, NetspkEAamSourceCategory category) {
        AamProp aamProp = preparePropOpt(siteId);

        if (aamProp.getAamPropCategories() == null) {
            aamProp.setAamPropCategories(new ArrayList<>());
        }
        // An entry is added only when none matches, so repeated calls do not create duplicates;
        // entries with no loaded category never count as a match.
        if (aamProp.getAamPropCategories().isEmpty() || aamProp.getAamPropCategories().stream().noneMatch(propCat -> propCat.getAamCategory() != null && propCat.getAamCategory().getTypeEnum() == category)) {
            AamCategory aamCategory = aamCategoryDao.getByType(category.getCode());
            if (aamCategory == null) {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.CATEGORY_NOT_FOUND, HttpStatus.NOT_FOUND.value(), category));
            }

            AamPropCategory aamPropCat = new AamPropCategory();

            populatePropCat(aamProp, aamCategory, aamPropCat);
        }
        return aamProp;
    }

    /**
     * Links both sides: the entry gets the category and property objects and their ids, and is
     * appended to the property's list, which is created first when null.
     */
    public static void populatePropCat(AamProp aamProp, AamCategory aamCategory, AamPropCategory aamPropCat) {
        aamPropCat.setCategoryid(aamCategory.getId());
        aamPropCat.setAamCategory(aamCategory);
        aamPropCat.setAamProp(aamProp);
        aamPropCat.setPropid(aamProp.getId());
        if (aamProp.getAamPropCategories() == null) {
            aamProp.setAamPropCategories(new ArrayList<>());
        }
        aamProp.getAamPropCategories().add(aamPropCat);
    }

    @Retryable(value = {SaveException.class}, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = "retryLogger")
    @Override
    public void setVolume(int siteId, NetspkEAamSourceCategory category, VolumeJson volumeJson) {
        //check existency of site or throw exception
        aamSiteDao.getAamSite(siteId);
        AamProp aamProp = prepareProp(siteId, category);

        // A null gain offset or a null muted value leaves that field unchanged, so a request may
        // set either one alone.
        updateAamPropOffset(category, volumeJson.getGainOffset(), volumeJson.getMuted(), aamProp);

        aamPropCategoryDao.save(aamProp.getAamPropCategories().stream().filter(propCat -> propCat.getAamCategory() != null && propCat.getAamCategory().getTypeEnum() == category).findFirst().get());
        aamPropDao.saveAamProp(aamProp);
    }

    private void updateAamPropOffset(NetspkEAamSourceCategory category, Integer gainOffset, NetspkEAamDefaultBool muted, AamProp aamProp) {
        AamPropCategory aamPropCategory = aamProp.getAamPropCategories().stream().filter(propCat -> propCat.getAamCategory() != null && propCat.getAamCategory().getTypeEnum() == category).findFirst().get();
        if (gainOffset != null) {
            // Both the current and the default volume get the scaled value, e.g. gain offset -6 is
            // stored as -6000, so a later non-recursive reset restores this same value.
            aamPropCategory.setVolume(gainOffset * 1000);
            aamPropCategory.setDefvolume(gainOffset * 1000);
        }
        if (muted != null) {
            aamPropCategory.setMute(muted.getCode());
        }
    }

    private void resetAamPropOffset(NetspkEAamSourceCategory category, AamProp aamProp) {
        AamPropCategory aamPropCategory = aamProp.getAamPropCategories().stream().filter(propCat -> propCat.getAamCategory() != null && propCat.getAamCategory().getTypeEnum() == category).findFirst().get();
        // Reset copies the default volume back into the current one; the mute flag is left as it
        // is.
        aamPropCategory.setVolume(aamPropCategory.getDefvolume());
    }

    @Override
    public List<SiteJson> getSites() {
        List<AamSite> aamSites = aamSiteDao.getAamSites();
        return aamSites.stream().map(siteToJson).toList();
    }

    /**
     * Requires the site's property to be loaded and non-null, since muted and enabled come from
     * it; name, muted and enabled are wrapped as present values even when they are null.
     */
    Function<AamSite, SiteJson> siteToJson = aamSite -> {
        SiteJson siteJson = new SiteJson();
        siteJson.setId(aamSite.getId());
        siteJson.setName(JsonNullable.of(aamSite.getName()));
        siteJson.setMuted(JsonNullable.of(aamSite.getAamProp().getMuteEnum()));
        siteJson.setEnabled(JsonNullable.of(aamSite.getAamProp().getEnableEnum()));
        siteJson.setOrganizationId(aamSite.getOrganizationid());
        siteJson.setOrganizationName(aamSite.getOrganizationname());
        return siteJson;
    };

    @Override
    public SiteJson getSite(int siteId) {
        return siteToJson.apply(aamSiteDao.getAamSiteWithProp(siteId));
    }

    @Retryable(value = {SaveException.class}, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = "retryLogger")
    @Override
    public void updateSite(int siteId, SiteJson siteJson) {
        AamSite aamSite = aamSiteDao.getAamSiteWithProp(siteId);
        // Each field follows the same rule: a null wrapper leaves the field unchanged, a wrapper
        // without a value clears it to null, and a wrapper with a value sets it.
        if (siteJson.getName() != null) {
            if (siteJson.getName().isPresent()) {
                aamSite.setName(siteJson.getName().get());
            } else {
                aamSite.setName(null);
            }
        }
        if (siteJson.getMuted() != null) {
            if (siteJson.getMuted().isPresent()) {
                aamSite.getAamProp().setMuteEnum(siteJson.getMuted().get());
            } else {
                aamSite.getAamProp().setMuteEnum(null);
            }
        }
        if (siteJson.getEnabled() != null) {
            if (siteJson.getEnabled().isPresent()) {
                aamSite.getAamProp().setEnableEnum(siteJson.getEnabled().get());
            } else {
                aamSite.getAamProp().setEnableEnum(null);
            }
        }
        // The site is saved together with its property, so mute and enable changes persist along
        // with the name.
        aamSiteDao.saveAamSiteWithProp(aamSite);
    }
}
