/*
 * Manages visual profiles, each stored as a text profile entity linked to one light profile and
 * one text source, through create, full update, partial update, delete and read operations. Create
 * saves a default light profile and a sentence-type text source first, then links them into a new
 * text profile filled with default display values and returns it re-read by id. Updates copy JSON
 * fields onto the loaded entities (the full update reads every field, the patch only those
 * present) and save them. Reads map entities back to JSON, turning stored colour ints into hex
 * strings and the light colour bitmask into an enum set. Default status comes from the private
 * leader site's property record and drives both the deletion rule and the list order.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.visualprofile.LightProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileCreateJson;
import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileDeleteJson;
import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileJson;
import com.dortedex.aam.admin.db.model.sub.AamLightProfile;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamTextProfile;
import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.error.VisualProfilesCodes;
import com.dortedex.aam.admin.orm.dao.AamLightProfileDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamTextProfileDao;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;
import com.dortedex.aam.admin.util.SchedulerServiceUtils;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.netspeaker.common.gen.enums.DevEAxisDisplayTextLayout;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightColour;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightPattern;
import cz.nn.netspeaker.common.gen.enums.DevEAxisLightType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamTextSourceType;

import jakarta.validation.Valid;

import java.awt.Color;
import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Lombok generates a constructor taking the five final DAO fields in declaration order, and the
 * ConstructorProperties names match that order.
 */
@Service
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"aamTextProfileDao", "aamLightProfileDao", "aamTextSourceDao", "aamSiteDao", "aamPropDao"}))
public class VisualProfileServiceImpl implements VisualProfileService {

    private final AamTextProfileDao aamTextProfileDao;
    private final AamLightProfileDao aamLightProfileDao;
    private final AamTextSourceDao aamTextSourceDao;

    // Used to find the private leader site, whose id becomes the site of new profiles and whose
    // property record says which profiles are defaults.
    private final AamSiteDao aamSiteDao;
    private final AamPropDao aamPropDao;

    @Override
    @Transactional
    public VisualProfileJson createVisualProfile(@Valid VisualProfileCreateJson visualProfileJson) {
        // The id is read through intValue and then widened back to long before it is stored on the
        // new text profile.
        Long siteId = (long) aamSiteDao.getPrivateLeaderSite().getId().intValue();

        // Both helpers save their entity before returning, and only then are their ids read and
        // copied into the text profile below.
        AamLightProfile aamLightProfile = createDefaultLightProfile(visualProfileJson);
        AamTextSource aamTextSource = createDefaultTextSource();

        AamTextProfile aamTextProfile = new AamTextProfile();

        aamTextProfile.setLightprofileid(aamLightProfile.getId());
        aamTextProfile.setSiteid(siteId);
        aamTextProfile.setAamLightProfile(aamLightProfile);
        aamTextProfile.setName(visualProfileJson.getName());
        aamTextProfile.setDescription(visualProfileJson.getDescription());
        aamTextProfile.setSourceid(aamTextSource.getId());
        aamTextProfile.setAamTextSource(aamTextSource);

        // Runs after name, description and links are set, so it only supplies display values such
        // as layout, colours, repetition and the light flag.
        fillDefaultValues(aamTextProfile);

        aamTextProfileDao.save(aamTextProfile);

        // Re-reads the saved profile by id, so the response carries the generated id and the
        // computed default and used flags.
        return getVisualProfile(aamTextProfile.getId());
    }

    @Override
    @Transactional
    public VisualProfileJson updateVisualProfile(long visualProfileId, VisualProfileJson visualProfileJson) {
        AamTextProfile aamTextProfile = aamTextProfileDao.getById(visualProfileId);

        // Every field of the JSON is applied, so a full update needs all fields defined; only
        // audio sync and time limit tolerate a null reference.
        visualJsonToProfile(visualProfileJson, aamTextProfile);
        aamTextProfileDao.save(aamTextProfile);

        // Builds the response from the in-memory entity just saved, with default flags computed
        // from the site's current categories.
        return getTextProfileJson(aamTextProfile, getDefaultCategories(), aamTextProfileDao);
    }

    @Override
    @Transactional
    public VisualProfileJson patchVisualProfile(long visualProfileId, VisualProfileJson visualProfileJson) {
        AamTextProfile aamTextProfile = aamTextProfileDao.getById(visualProfileId);

        // Only fields present in the JSON are copied; absent ones keep their stored values.
        visualJsonToProfilePartial(visualProfileJson, aamTextProfile);
        aamTextProfileDao.save(aamTextProfile);

        return getTextProfileJson(aamTextProfile, getDefaultCategories(), aamTextProfileDao);
    }

    @Override
    @Transactional
    public void deleteVisualProfile(long visualProfileId, VisualProfileDeleteJson visualProfileDeleteJson) {
        // A default profile can be deleted only with a replacement id that differs from its own.
        // Example: if profile 7 is a default, no body, a null replacement or replacement 7 all
        // throw; replacement 9 passes.
        if (isVisualProfileDefault(visualProfileId) && (visualProfileDeleteJson == null || visualProfileDeleteJson.getReplacementId() == null || visualProfileDeleteJson.getReplacementId().equals(visualProfileId))) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(VisualProfilesCodes.AXIS_AAM_VISUAL_PROFILE_DEFAULT, HttpStatus.BAD_REQUEST.value(), new Object[0]));
        }

        // References to the profile are handed to the replacement before the row is deleted; for a
        // non-default profile the replacement may be null.
        aamTextProfileDao.replaceProfile(visualProfileId, visualProfileDeleteJson != null ? visualProfileDeleteJson.getReplacementId() : null);
        aamTextProfileDao.delete(visualProfileId);
    }

    @Override
    public VisualProfileJson getVisualProfile(long visualProfileId) {
        Optional<AamTextProfile> aamTextProfileOpt = aamTextProfileDao.findById(visualProfileId);

        // Missing ids give a 404 error whose message argument is the requested id.
        if (aamTextProfileOpt.isEmpty()) {
            throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(VisualProfilesCodes.AXIS_AAM_VISUAL_PROFILE_NOT_FOUND, HttpStatus.NOT_FOUND.value(), new Object[]{visualProfileId}));
        }

        return getTextProfileJson(aamTextProfileOpt.get(), getDefaultCategories(), aamTextProfileDao);
    }

    @Override
    public List<VisualProfileJson> getVisualProfiles() {
        List<AamTextProfile> aamTextProfiles = aamTextProfileDao.getAllOnSite();
        // Categories are loaded once and shared by every mapping in the stream instead of being
        // fetched per profile.
        List<AamPropCategory> defaultCategories = getDefaultCategories();

        return aamTextProfiles
                                .stream()
                                .map(aamTextProfile -> getTextProfileJson(aamTextProfile, defaultCategories, aamTextProfileDao))
                                .sorted(new VisualProfileComparator())
                                .toList();
    }

    // Name and description are written to both the text profile and its light profile, keeping the
    // two records named alike.
    private void visualJsonToProfile(VisualProfileJson visualProfileJson, AamTextProfile aamTextProfile) {
        aamTextProfile.setName(visualProfileJson.getName().get());
        aamTextProfile.getAamLightProfile().setName(visualProfileJson.getName().get());

        aamTextProfile.setDescription(visualProfileJson.getDescription().get());
        aamTextProfile.getAamLightProfile().setDescription(visualProfileJson.getDescription().get());

        // A blank text is stored as a null sentence.
        aamTextProfile.getAamTextSource().setSentence(getTextValue(visualProfileJson));

        aamTextProfile.setTextLayoutEnum(visualProfileJson.getTextLayout().get());
        aamTextProfile.setScrollspeed(visualProfileJson.getScrollSpeed().get());
        // The hex strings are converted to stored int colours by the shared scheduler utility; the
        // read path converts back with rgbToHexString.
        aamTextProfile.setFontcolour(SchedulerServiceUtils.getHexToRgb(visualProfileJson.getFontColourHex().get()));
        aamTextProfile.setBackcolour(SchedulerServiceUtils.getHexToRgb(visualProfileJson.getBackgroundColourHex().get()));
        // A null audio sync reference counts as false rather than failing; time limit below is
        // handled the same way.
        aamTextProfile.setAudiosync(visualProfileJson.getAudioSync() != null && visualProfileJson.getAudioSync().get());
        aamTextProfile.setRepetition(visualProfileJson.getRepetition().get());
        aamTextProfile.setDuration(visualProfileJson.getDuration().get());
        aamTextProfile.setTimelimit(visualProfileJson.getTimeLimit() != null && visualProfileJson.getTimeLimit().get());

        // This flag is only a first value: when a light profile is supplied, the next block
        // overwrites it from the pattern.
        aamTextProfile.setLight(visualProfileJson.getLightEnabled());

        if (visualProfileJson.getLightProfile() != null) {
            lightJsonToProfile(visualProfileJson.getLightProfile().get(), aamTextProfile.getAamLightProfile());
            // The light flag follows the pattern, so pattern OFF means false and any other pattern
            // means true, whatever lightEnabled said.
            aamTextProfile.setLight(!aamTextProfile.getAamLightProfile().getPatternEnum().equals(DevEAxisLightPattern.OFF));
        }
    }

    // Copies every light field with get, so each must be defined; audio sync alone accepts a null
    // reference and then becomes false.
    private static void lightJsonToProfile(LightProfileJson lightProfile, AamLightProfile aamLightProfile) {
        aamLightProfile.setPatternEnum(lightProfile.getPattern().get());
        aamLightProfile.setColours(lightColoursSetToBinary(lightProfile.getColours().get()));
        aamLightProfile.setIntensity(lightProfile.getIntensity().get());
        aamLightProfile.setStrobespeed(lightProfile.getSpeed().get());
        aamLightProfile.setAudiosync(lightProfile.getAudioSync() != null && lightProfile.getAudioSync().get());
        aamLightProfile.setDuration(lightProfile.getDuration().get());
    }

    // Each field is applied only when its wrapper is non-null and defined. Unlike the full update,
    // name and description here change only the text profile, and the light flag changes only
    // through the light profile block.
    private void visualJsonToProfilePartial(VisualProfileJson visualProfileJson, AamTextProfile aamTextProfile) {
        if (visualProfileJson.getName() != null && visualProfileJson.getName().isPresent()) {
            aamTextProfile.setName(visualProfileJson.getName().get());
        }

        if (visualProfileJson.getDescription() != null && visualProfileJson.getDescription().isPresent()) {
            aamTextProfile.setDescription(visualProfileJson.getDescription().get());
        }

        // Defined text is normalised by getTextValue, so sending a blank string clears the
        // sentence to null.
        if (visualProfileJson.getText() != null && visualProfileJson.getText().isPresent()) {
            aamTextProfile.getAamTextSource().setSentence(getTextValue(visualProfileJson));
        }

        if (visualProfileJson.getTextLayout() != null && visualProfileJson.getTextLayout().isPresent()) {
            aamTextProfile.setTextLayoutEnum(visualProfileJson.getTextLayout().get());
        }

        if (visualProfileJson.getScrollSpeed() != null && visualProfileJson.getScrollSpeed().isPresent()) {
            aamTextProfile.setScrollspeed(visualProfileJson.getScrollSpeed().get());
        }

        if (visualProfileJson.getFontColourHex() != null && visualProfileJson.getFontColourHex().isPresent()) {
            aamTextProfile.setFontcolour(SchedulerServiceUtils.getHexToRgb(visualProfileJson.getFontColourHex().get()));
        }

        if (visualProfileJson.getBackgroundColourHex() != null && visualProfileJson.getBackgroundColourHex().isPresent()) {
            aamTextProfile.setBackcolour(SchedulerServiceUtils.getHexToRgb(visualProfileJson.getBackgroundColourHex().get()));
        }

        if (visualProfileJson.getAudioSync() != null && visualProfileJson.getAudioSync().isPresent()) {
            aamTextProfile.setAudiosync(visualProfileJson.getAudioSync() != null && visualProfileJson.getAudioSync().get());
        }

        if (visualProfileJson.getRepetition() != null && visualProfileJson.getRepetition().isPresent()) {
            aamTextProfile.setRepetition(visualProfileJson.getRepetition().get());
        }

        if (visualProfileJson.getTimeLimit() != null && visualProfileJson.getTimeLimit().isPresent()) {
            aamTextProfile.setTimelimit(visualProfileJson.getTimeLimit() != null && visualProfileJson.getTimeLimit().get());
        }

        if (visualProfileJson.getDuration() != null && visualProfileJson.getDuration().isPresent()) {
            aamTextProfile.setDuration(visualProfileJson.getDuration().get());
        }

        if (visualProfileJson.getLightProfile() != null && visualProfileJson.getLightProfile().isPresent()) {
            lightJsonToProfilePartial(visualProfileJson.getLightProfile().get(), aamTextProfile.getAamLightProfile());
            // As in the full update, after the light fields are merged the light flag is
            // recomputed as pattern not equal to OFF.
            aamTextProfile.setLight(!aamTextProfile.getAamLightProfile().getPatternEnum().equals(DevEAxisLightPattern.OFF));
        }
    }

    // Blank means null, empty or whitespace only, so "  " is stored as null while " a " is kept
    // unchanged.
    private static String getTextValue(VisualProfileJson visualProfileJson) {
        return StringUtils.isBlank(visualProfileJson.getText().get()) ? null : visualProfileJson.getText().get();
    }

    // A field changes only when it is defined and its value is non-null, so an explicit null
    // leaves the stored value as it was.
    private void lightJsonToProfilePartial(LightProfileJson lightProfile, AamLightProfile aamLightProfile) {
        if (lightProfile.getPattern().isPresent() && lightProfile.getPattern().get() != null) {
            aamLightProfile.setPatternEnum(lightProfile.getPattern().get());
        }

        if (lightProfile.getColours().isPresent() && lightProfile.getColours().get() != null) {
            aamLightProfile.setColours(lightColoursSetToBinary(lightProfile.getColours().get()));
        }

        if (lightProfile.getIntensity().isPresent() && lightProfile.getIntensity().get() != null) {
            aamLightProfile.setIntensity(lightProfile.getIntensity().get());
        }

        if (lightProfile.getSpeed().isPresent() && lightProfile.getSpeed().get() != null) {
            aamLightProfile.setStrobespeed(lightProfile.getSpeed().get());
        }

        if (lightProfile.getAudioSync().isPresent() && lightProfile.getAudioSync().get() != null) {
            aamLightProfile.setAudiosync(lightProfile.getAudioSync() != null && lightProfile.getAudioSync().get());
        }

        if (lightProfile.getDuration().isPresent() && lightProfile.getDuration().get() != null) {
            aamLightProfile.setDuration(lightProfile.getDuration().get());
        }
    }

    // Static so it can run inside the stream in getVisualProfiles; the DAO is passed in for the
    // used check. Every field is wrapped as defined, even when its value is null, so the
    // comparator can call get on the name.
    private static VisualProfileJson getTextProfileJson(AamTextProfile aamTextProfile, List<AamPropCategory> aamPropCategories, AamTextProfileDao aamTextProfileDao) {
        VisualProfileJson visualProfileJson = new VisualProfileJson();
        visualProfileJson.setId(aamTextProfile.getId());
        visualProfileJson.setName(JsonNullable.of(aamTextProfile.getName()));
        visualProfileJson.setDescription(JsonNullable.of(aamTextProfile.getDescription()));

        // Without a text source the text field is left as the JSON object's initial value instead
        // of being set.
        if (aamTextProfile.getAamTextSource() != null) {
            visualProfileJson.setText(JsonNullable.of(aamTextProfile.getAamTextSource().getSentence()));
        }

        visualProfileJson.setTextLayout(JsonNullable.of(aamTextProfile.getTextLayoutEnum()));
        visualProfileJson.setScrollSpeed(JsonNullable.of(aamTextProfile.getScrollspeed()));
        visualProfileJson.setFontColourHex(JsonNullable.of(SchedulerServiceUtils.rgbToHexString(aamTextProfile.getFontcolour())));
        visualProfileJson.setBackgroundColourHex(JsonNullable.of(SchedulerServiceUtils.rgbToHexString(aamTextProfile.getBackcolour())));
        visualProfileJson.setAudioSync(JsonNullable.of(aamTextProfile.isAudiosync()));
        visualProfileJson.setRepetition(JsonNullable.of(aamTextProfile.getRepetition()));
        visualProfileJson.setDuration(JsonNullable.of(aamTextProfile.getDuration()));
        visualProfileJson.setTimeLimit(JsonNullable.of(aamTextProfile.isTimelimit()));
        visualProfileJson.setLightEnabled(aamTextProfile.isLight());

        // The profile is the paging default if any PAGING category points at its id; the
        // announcement flag below does the same for ANNOUNCEMENT categories. Both can be true at
        // once.
        visualProfileJson.setPagingDefault(aamPropCategories.stream()
                        .filter(aamPropCategory -> aamPropCategory.getAamCategory().getTypeEnum().equals(NetspkEAamSourceCategory.PAGING))
                        .anyMatch(aamPropCategory -> Objects.equals(aamPropCategory.getTextprofileid(), aamTextProfile.getId())));
        visualProfileJson.setAnnouncementDefault(aamPropCategories.stream()
                        .filter(aamPropCategory -> aamPropCategory.getAamCategory().getTypeEnum().equals(NetspkEAamSourceCategory.ANNOUNCEMENT))
                        .anyMatch(aamPropCategory -> Objects.equals(aamPropCategory.getTextprofileid(), aamTextProfile.getId())));

        // One DAO query per profile, so a list of n profiles issues n such queries.
        visualProfileJson.setUsed(aamTextProfileDao.isUsed(aamTextProfile.getId()));

        visualProfileJson.setLightProfile(JsonNullable.of(getLightProfileJson(aamTextProfile.getAamLightProfile())));
        return visualProfileJson;
    }

    private static LightProfileJson getLightProfileJson(AamLightProfile aamLightProfile) {
        LightProfileJson lightProfileJson = new LightProfileJson();
        lightProfileJson.setId(aamLightProfile.getId());
        lightProfileJson.setName(aamLightProfile.getName());
        lightProfileJson.setDescription(aamLightProfile.getDescription());
        lightProfileJson.setType(aamLightProfile.getTypeEnum());
        lightProfileJson.setPattern(JsonNullable.of(aamLightProfile.getPatternEnum()));
        // The stored bitmask is expanded into the enum set the API uses.
        lightProfileJson.setColours(JsonNullable.of(lightColoursToSet(aamLightProfile.getColours())));
        lightProfileJson.setIntensity(JsonNullable.of(aamLightProfile.getIntensity()));
        lightProfileJson.setSpeed(JsonNullable.of(aamLightProfile.getStrobespeed()));
        lightProfileJson.setAudioSync(JsonNullable.of(aamLightProfile.isAudiosync()));
        lightProfileJson.setDuration(JsonNullable.of(aamLightProfile.getDuration()));
        return lightProfileJson;
    }

    // The new light profile takes the visual profile's name and description and starts with
    // pattern OFF, white only, intensity and speed 3, audio sync on and duration 15. It is saved
    // at once so its id exists when it is linked.
    private AamLightProfile createDefaultLightProfile(VisualProfileCreateJson visualProfileJson) {
        AamLightProfile aamLightProfile = new AamLightProfile();
        aamLightProfile.setName(visualProfileJson.getName());
        aamLightProfile.setDescription(visualProfileJson.getDescription());
        aamLightProfile.setTypeEnum(DevEAxisLightType.SIGNALING);
        aamLightProfile.setPatternEnum(DevEAxisLightPattern.OFF);
        aamLightProfile.setColours(lightColoursSetToBinary(Set.of(DevEAxisLightColour.WHITE)));
        aamLightProfile.setIntensity(3);
        aamLightProfile.setStrobespeed(3);
        aamLightProfile.setAudiosync(true);
        aamLightProfile.setDuration(15);

        aamLightProfileDao.save(aamLightProfile);

        return aamLightProfile;
    }

    // Only the type is set; the sentence stays empty until an update supplies text.
    private AamTextSource createDefaultTextSource() {
        AamTextSource aamTextSource = new AamTextSource();
        aamTextSource.setTypeEnum(NetspkEAamTextSourceType.SENTENCE);

        aamTextSourceDao.save(aamTextSource);

        return aamTextSource;
    }

    private static void fillDefaultValues(AamTextProfile aamTextProfile) {
        aamTextProfile.setTextLayoutEnum(DevEAxisDisplayTextLayout.LARGE);
        aamTextProfile.setScrollspeed(5);
        // The hex literals are parsed with Color.decode and stored as packed ints from getRGB, the
        // same form getHexToRgb produces for updates.
        aamTextProfile.setFontcolour(Color.decode("#FFCC33").getRGB());
        aamTextProfile.setBackcolour(Color.decode("#111111").getRGB());
        aamTextProfile.setAudiosync(true);
        aamTextProfile.setRepetition(3);
        aamTextProfile.setDuration(15);
        aamTextProfile.setTimelimit(false);
        // The light flag starts true even though the default light profile's pattern is OFF;
        // nothing here recomputes it.
        aamTextProfile.setLight(true);
    }

    // Each colour owns the bit at its code. Example: colours 5 (binary 101) yields the colours
    // whose codes are 0 and 2; a value of 0 yields an empty set.
    private static Set<DevEAxisLightColour> lightColoursToSet(Long colours) {
        Set<DevEAxisLightColour> result = new HashSet<>();

        for (DevEAxisLightColour item : DevEAxisLightColour.values()) {
            if ((colours & (1L << item.getCode())) != 0L) {
                result.add(item);
            }
        }

        return result;
    }

    // Inverse of lightColoursToSet: ORs one bit per colour code, so codes 0 and 2 give 1 | 4 = 5
    // and an empty set gives 0. Codes must stay below 64 to fit the long.
    private static Long lightColoursSetToBinary(Set<DevEAxisLightColour> colours) {
        long result = 0L;

        for (DevEAxisLightColour colour : colours) {
            result |= (1L << colour.getCode());
        }

        return result;
    }

    // The categories come from the property record of the private leader site; with no record the
    // list is empty and no profile shows a default flag.
    private List<AamPropCategory> getDefaultCategories() {
        AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
        Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSite.getId(), NetspkEAamPropType.SITE.getCode());

        if (aamPropOpt.isPresent()) {
            return aamPropOpt.get().getAamPropCategories();
        } else {
            return new ArrayList<>();
        }
    }

    // A profile is a default if it is the site's own text profile or any category's text profile.
    // With no property record every id counts as a default, so each deletion then needs a
    // replacement.
    private boolean isVisualProfileDefault(Long visualProfileId) {
        AamSite aamSite = aamSiteDao.getPrivateLeaderSite();
        Optional<AamProp> aamPropOpt = aamPropDao.findByObjectIdAndObjectType(aamSite.getId(), NetspkEAamPropType.SITE.getCode());

        if (aamPropOpt.isPresent()) {
            AamProp aamProp = aamPropOpt.get();

            return visualProfileId.equals(aamProp.getTextprofileid()) ||
                       aamProp.getAamPropCategories().stream().anyMatch(aamPropCategory -> visualProfileId.equals(aamPropCategory.getTextprofileid()));
        } else {
            return true;
        }
    }

    // Profiles that are a default of either kind come before all others; within each group names
    // are compared case-insensitively.
    private static class VisualProfileComparator implements Comparator<VisualProfileJson> {

        @Override
        public int compare(VisualProfileJson first, VisualProfileJson second) {
            // Example: "beta" as a paging default against "Alpha" with no flags returns -1, so
            // "beta" comes first; two defaults, or two non-defaults, fall through to the name
            // comparison.
            if (first.isAnnouncementDefault() || first.isPagingDefault()) {
                if (!second.isAnnouncementDefault() && !second.isPagingDefault()) {
                    return -1;
                }
            } else if (second.isAnnouncementDefault() || second.isPagingDefault()) {
                return 1;
            }

            return first.getName().get().compareToIgnoreCase(second.getName().get());
        }
    }
}
