/*
 * Gives a zone its AamProp when it has none, and fills that prop with AamPropCategory entries. The
 * createAndSaveProp overloads chain together. The shorter forms pass muteEnable TRUE, and the
 * category-aware forms create the prop, then read it back from the zone and hand it to
 * createAndSaveCategoriesForProp. Every overload is a no-op when the zone already has a prop.
 * Physical zones get one entry per category built from the default prototype. Volume zones get
 * entries only for the requested category types, built from a prototype the caller supplies, and
 * createCategoriesForVolume builds these without saving them. preparePrototype and setMute build
 * the template whose volumes and mute code are copied into each entry.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionBase;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionVisualBase;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;
import com.dortedex.aam.admin.util.visualprofile.TextSourceUtil;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.util.ArrayList;
import java.util.List;

public class PropCategoryUtil {

    private PropCategoryUtil() {
    }

    public static void createAndSaveProp(AamZone zone, AamPropDao aamPropDao) {
        // Defaults muteEnable to TRUE.
        createAndSaveProp(zone, aamPropDao, Boolean.TRUE);
    }

    public static void createAndSaveProp(AamZone zone, AamPropDao aamPropDao, Boolean muteEnable) {
        // An existing prop is never replaced or saved again, so repeated calls change nothing.
        if (zone.getAamProp() == null) {
            AamProp prop = new AamProp();
            prop.setObjecttypeEnum(NetspkEAamPropType.ZONE);
            prop.setObjectid(zone.getId());
            prop.setMuteenable(muteEnable);
            aamPropDao.saveAamProp(prop);

            // Attaching the prop to the zone is what lets the category step, and any later caller,
            // find it through zone.getAamProp().
            zone.setAamProp(prop);
        }
    }

    public static void createAndSaveProp(AamZone zone, AamPropDao aamPropDao, AamPropCategoryDao propCategoryDao, AamCategoryDao categoryDao) {
        createAndSaveProp(zone, aamPropDao, propCategoryDao, categoryDao, Boolean.TRUE);
    }

    public static void createAndSaveProp(AamZone zone, AamPropDao aamPropDao, AamPropCategoryDao propCategoryDao, AamCategoryDao categoryDao, Boolean muteEnable) {
        if (zone.getAamProp() == null) {
            // The outer guard already ensures the zone has no prop, so this always creates one;
            // the category step then reads it back from the zone.
            createAndSaveProp(zone, aamPropDao, muteEnable);
            createAndSaveCategoriesForProp(zone, zone.getAamProp(), propCategoryDao, categoryDao);
        }
    }

    public static void createAndSaveProp(AamZone zone, AamPropDao aamPropDao, AamPropCategoryDao propCategoryDao, AamCategoryDao categoryDao,
                                         AudioSessionBase session, AamTextSourceDao aamTextSourceDao) {
        if (zone.getAamProp() == null) {
            // Builds the prop from the session through the four-argument form, so mute enable is
            // always TRUE on this path.
            createAndSaveProp(zone, aamPropDao, session, aamTextSourceDao);
            createAndSaveCategoriesForProp(zone, zone.getAamProp(), propCategoryDao, categoryDao);
        }
    }

    public static void createAndSaveProp(AamZone zone, AamPropDao aamPropDao, AudioSessionBase session, AamTextSourceDao aamTextSourceDao) {
        if (zone.getAamProp() == null) {
            AamProp prop = new AamProp();
            prop.setObjecttypeEnum(NetspkEAamPropType.ZONE);
            prop.setObjectid(zone.getId());
            prop.setMuteenable(Boolean.TRUE);

            if (session instanceof AudioSessionVisualBase visualSession) {
                // Only visual sessions set text fields; a null visual-profile flag falls back to
                // the DEFAULT code, and the text source id is stored only when createTextSource
                // returns non-null.
                prop.setTextenable(visualSession.getVisualProfileEnabled() != null ? visualSession.getVisualProfileEnabled().getCode() : NetspkEAamDefaultBool.DEFAULT.getCode());
                prop.setTextprofileid(visualSession.getVisualProfileId());
                AamTextSource aamTextSource = TextSourceUtil.createTextSource(visualSession.getCustomText(), aamTextSourceDao);
                if (aamTextSource != null) {
                    prop.setTextsourceid(aamTextSource.getId());
                }
            }

            aamPropDao.saveAamProp(prop);

            zone.setAamProp(prop);
        }
    }

    public static void createAndSaveCategoriesForProp(AamZone zone, AamProp prop, AamPropCategoryDao propCategoryDao, AamCategoryDao categoryDao) {
        // Prop and its categories for physical zones only
        if (zone.getTypeEnum() == NetspkEAamZoneType.PHYSICAL && (prop.getAamPropCategories() == null || prop.getAamPropCategories().isEmpty())) {
            // One entry per category from getAll, each from the default prototype: no range, null
            // volumes and DEFAULT mute.
            List<AamCategory> categories = categoryDao.getAll();
            // A fresh list is needed because createPropCategory appends each new entry to
            // prop.getAamPropCategories().
            prop.setAamPropCategories(new ArrayList<>());
            categories.forEach(category -> createAndStorePropCategory(prop, category, propCategoryDao));
        }
    }

    public static void createAndSaveCategoriesForVolume(AamZone zone, List<NetspkEAamSourceCategory> categoryTypes, AamPropCategory prototype, AamPropCategoryDao propCategoryDao, AamCategoryDao categoryDao) {
        // Categories for volume zones only - plus of course the categories MUST exist! Otherwise, this will do nothing :)
        if (zone.getTypeEnum() == NetspkEAamZoneType.VOLUME && zone.getAamProp() != null && categoryTypes != null && !categoryTypes.isEmpty()) {
            // Keeps categories whose type is in categoryTypes; a requested type with no matching
            // category yields no entry.
            List<AamCategory> categories = categoryDao.getAll().stream().filter(category -> categoryTypes.contains(category.getTypeEnum())).toList();
            AamProp prop = zone.getAamProp();
            // The in-memory list is replaced, not merged, and nothing here deletes entries saved
            // earlier.
            prop.setAamPropCategories(new ArrayList<>());
            categories.forEach(category -> createAndStorePropCategory(prop, category, prototype, propCategoryDao));
        }
    }

    public static void createCategoriesForVolume(AamZone zone, List<NetspkEAamSourceCategory> categoryTypes, AamPropCategory prototype, AamCategoryDao categoryDao) {
        // Categories for volume zones only - plus of course the categories MUST exist! Otherwise, this will do nothing
        if (zone.getTypeEnum() == NetspkEAamZoneType.VOLUME && zone.getAamProp() != null && categoryTypes != null && !categoryTypes.isEmpty()) {
            // Same selection as createAndSaveCategoriesForVolume, but entries are only attached in
            // memory; nothing is persisted.
            List<AamCategory> categories = categoryDao.getAll().stream().filter(category -> categoryTypes.contains(category.getTypeEnum())).toList();
            AamProp prop = zone.getAamProp();
            prop.setAamPropCategories(new ArrayList<>());
            categories.forEach(category -> createPropCategory(prop, category, prototype));
        }
    }

    private static void createAndStorePropCategory(AamProp prop, AamCategory category, AamPropCategoryDao propCategoryDao) {
        // Uses the default prototype from preparePrototype().
        createAndStorePropCategory(prop, category, preparePrototype(), propCategoryDao);
    }

    private static void createAndStorePropCategory(AamProp prop, AamCategory category, AamPropCategory prototype, AamPropCategoryDao propCategoryDao) {
        AamPropCategory propCategory = createPropCategory(prop, category, prototype);
        // The entry is already in the prop's list before it is saved.
        propCategoryDao.save(propCategory);
    }

    private static AamPropCategory createPropCategory(AamProp prop, AamCategory category, AamPropCategory prototype) {
        AamPropCategory propCategory = new AamPropCategory();
        // Bi-directional many-to-many assignment
        propCategory.setAamCategory(category);
        propCategory.setAamProp(prop);
        propCategory.setCategoryid(category.getId());
        propCategory.setPropid(prop.getId());

        // Copy the volume range
        if (prototype.getMinvolume() != null && prototype.getMaxvolume() != null) {
            propCategory.setMinvolume(prototype.getMinvolume());
            propCategory.setMaxvolume(prototype.getMaxvolume());
        }

        // Volume, default volume and mute are copied unconditionally, nulls included.
        propCategory.setVolume(prototype.getVolume());
        propCategory.setDefvolume(prototype.getDefvolume());
        propCategory.setMute(prototype.getMute());

        // The prop's list must be non-null here; every caller resets it to a new list first.
        prop.getAamPropCategories().add(propCategory);

        return propCategory;
    }

    public static AamPropCategory preparePrototype() {
        // All-null prototype: no range, null volume and default volume, mute code DEFAULT.
        return preparePrototype(null, null, null, null, null);
    }

    public static AamPropCategory preparePrototype(Integer minOffset, Integer maxOffset, Integer currentOffset, Integer defaultOffset, Boolean mute) {
        AamPropCategory result = new AamPropCategory();
        result.setMinvolume(minOffset);
        result.setMaxvolume(maxOffset);
        result.setVolume(currentOffset);
        result.setDefvolume(defaultOffset);

        setMute(mute, result);

        return result;
    }

    public static void setMute(Boolean mute, AamPropCategory result) {
        // Maps the tri-state Boolean: null gives DEFAULT, true gives TRUE, false gives FALSE.
        if (mute == null) {
            result.setMute(NetspkEAamDefaultBool.DEFAULT.getCode());
        } else if (mute) {
            result.setMute(NetspkEAamDefaultBool.TRUE.getCode());
        } else {
            result.setMute(NetspkEAamDefaultBool.FALSE.getCode());
        }
    }

}
