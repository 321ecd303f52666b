/*
 * Converts the internal visual profile model into the public API JSON. transformToApiJson copies
 * each display field, unwrapping the holders with get(). It then builds the default-category list
 * by comparing the profile against the global paging and announcement settings, and last it maps
 * the nested light profile. The class keeps no state, so calls can be made in any order.
 */
package com.dortedex.aam.admin.operationalapi.visualprofiles;

import com.dortedex.aam.admin.api.json.visualprofile.GlobalVisualProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.LightProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.ArrayList;
import java.util.List;

public class VisualProfileApiUtil {

    /**
     * Blocks instantiation, reflective calls included, since the class offers only static methods.
     */
    private VisualProfileApiUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Several fields are renamed on the way, e.g. scrollSpeed becomes textScrollSpeed and
     * fontColourHex becomes textColor; id, lightEnabled and used are read directly without
     * unwrapping.
     */
    public static VisualProfileApiJson transformToApiJson(VisualProfileJson webApiJson, GlobalVisualProfileJson globalVisualProfileJson) {
        VisualProfileApiJson apiJson = new VisualProfileApiJson();
        apiJson.setId(webApiJson.getId());
        apiJson.setName(webApiJson.getName().get());
        apiJson.setDescription(webApiJson.getDescription().get());
        apiJson.setText(webApiJson.getText().get());
        apiJson.setTextLayout(webApiJson.getTextLayout().get());
        apiJson.setTextScrollSpeed(webApiJson.getScrollSpeed().get());
        apiJson.setTextColor(webApiJson.getFontColourHex().get());
        apiJson.setTextBackgroundColor(webApiJson.getBackgroundColourHex().get());
        apiJson.setAudioSync(webApiJson.getAudioSync().get());
        apiJson.setTextRepetition(webApiJson.getRepetition().get());
        apiJson.setTextDuration(webApiJson.getDuration().get());
        apiJson.setTextTimeLimit(webApiJson.getTimeLimit().get());
        apiJson.setLightEnabled(webApiJson.getLightEnabled());
        apiJson.setDefaultCategories(transformToDefaultCategories(webApiJson, globalVisualProfileJson));

        apiJson.setUsed(webApiJson.isUsed());
        // getLightProfileApiJson calls methods on its argument, so the light profile value must
        // not be null here.
        apiJson.setLightProfile(getLightProfileApiJson(webApiJson.getLightProfile().get()));
        return apiJson;
    }

    /**
     * A category is listed only when the profile flags itself as that category's default and the
     * global settings name the same profile id. For example, profile 54 with isPagingDefault true,
     * and global paging profile id 54 with textStrobeEnabled false, yields one PAGING entry with
     * enabled false. Paging is checked before announcement, so the list has at most two entries,
     * in that order.
     */
    private static List<DefaultCategory> transformToDefaultCategories(VisualProfileJson webApiJson, GlobalVisualProfileJson globalVisualProfileJson) {
        List<DefaultCategory> defaultCategories = new ArrayList<>();
        if (webApiJson.isPagingDefault() && globalVisualProfileJson.getPaging() != null &&
                globalVisualProfileJson.getPaging().get().getVisualProfileId() != null &&
                globalVisualProfileJson.getPaging().get().getVisualProfileId().get().equals(webApiJson.getId())) {
            DefaultCategory defaultCategory = new DefaultCategory();
            defaultCategory.setCategory(NetspkEAamSourceCategory.PAGING);
            defaultCategory.setEnabled(globalVisualProfileJson.getPaging().get().getTextStrobeEnabled().get());
            defaultCategories.add(defaultCategory);
        }
        if (webApiJson.isAnnouncementDefault() && globalVisualProfileJson.getAnnouncement() != null &&
                globalVisualProfileJson.getAnnouncement().get().getVisualProfileId() != null &&
                globalVisualProfileJson.getAnnouncement().get().getVisualProfileId().get().equals(webApiJson.getId())) {
            DefaultCategory defaultCategory = new DefaultCategory();
            defaultCategory.setCategory(NetspkEAamSourceCategory.ANNOUNCEMENT);
            defaultCategory.setEnabled(globalVisualProfileJson.getAnnouncement().get().getTextStrobeEnabled().get());
            defaultCategories.add(defaultCategory);
        }

        // Returns null instead of an empty list when neither category matched.
        return !defaultCategories.isEmpty() ? defaultCategories : null;
    }

    /**
     * Copies the light profile field for field; id, name, description and type are read directly,
     * and the rest are unwrapped with get().
     */
    private static LightProfileApiJson getLightProfileApiJson(LightProfileJson webApiJson) {
        LightProfileApiJson lightProfileApiJson = new LightProfileApiJson();
        lightProfileApiJson.setId(webApiJson.getId());
        lightProfileApiJson.setName(webApiJson.getName());
        lightProfileApiJson.setDescription(webApiJson.getDescription());
        lightProfileApiJson.setType(webApiJson.getType());
        lightProfileApiJson.setPattern(webApiJson.getPattern().get());
        lightProfileApiJson.setColors(webApiJson.getColours().get());
        lightProfileApiJson.setIntensity(webApiJson.getIntensity().get());
        lightProfileApiJson.setSpeed(webApiJson.getSpeed().get());
        lightProfileApiJson.setAudioSync(webApiJson.getAudioSync().get());
        lightProfileApiJson.setDuration(webApiJson.getDuration().get());
        return lightProfileApiJson;

    }
}
