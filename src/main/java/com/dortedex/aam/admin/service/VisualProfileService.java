/*
 * Declares the visual profile operations: create, full update, patch, delete, and lookup of one
 * profile or all of them. Creation takes its own request type, while update and patch take the
 * same profile type that is returned.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileCreateJson;
import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileDeleteJson;
import com.dortedex.aam.admin.api.json.visualprofile.VisualProfileJson;

import jakarta.validation.Valid;

import java.util.List;

/**
 * Visual profiles: a text profile with its light profile and text source.
 */
public interface VisualProfileService {

    VisualProfileJson createVisualProfile(@Valid VisualProfileCreateJson visualProfileJson);

    VisualProfileJson updateVisualProfile(long visualProfileId, VisualProfileJson visualProfileJson);

    VisualProfileJson patchVisualProfile(long visualProfileId, VisualProfileJson visualProfileJson);

    /**
     * Deletion takes a request body besides the id.
     */
    void deleteVisualProfile(long visualProfileId, VisualProfileDeleteJson visualProfileDeleteJson);

    /**
     * Answers 404 (AxisErrorException) when no profile has this id.
     */
    VisualProfileJson getVisualProfile(long visualProfileId);

    List<VisualProfileJson> getVisualProfiles();
}
