/*
 * Service contract for two global settings objects, the display profile and the visual profile.
 * Each has one getter and one updater.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.visualprofile.GlobalDisplayProfileJson;
import com.dortedex.aam.admin.api.json.visualprofile.GlobalVisualProfileJson;

/**
 * The global display profile and the global visual profile settings (see DisplaySettingsServiceImpl).
 */
public interface DisplaySettingsService {

    /**
     * Replaces the global display profile settings with the given JSON.
     */
    void updateGlobalDisplaySettings(GlobalDisplayProfileJson globalProfileJson);

    GlobalDisplayProfileJson getGlobalDisplaySettings();

    /**
     * Replaces the global visual profile settings with the given JSON.
     */
    void updateGlobalVisualProfileSettings(GlobalVisualProfileJson globalProfileJson);

    GlobalVisualProfileJson getGlobalVisualProfileSettings();
}
