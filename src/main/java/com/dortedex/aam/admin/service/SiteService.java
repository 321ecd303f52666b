/*
 * Reads and updates sites, and lists, sets or resets a site's volume per content category; the
 * reset takes a recursive flag.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.SiteJson;
import com.dortedex.aam.admin.api.json.SiteVolumesJson;
import com.dortedex.aam.admin.api.json.VolumeJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.List;

/**
 * Sites, their property and the volume of each content category.
 */
public interface SiteService {

    SiteVolumesJson listVolumes(int siteId);

    void resetVolume(int siteId, NetspkEAamSourceCategory category, boolean recursive);

    void setVolume(int siteId, NetspkEAamSourceCategory category, VolumeJson volumeJson);

    List<SiteJson> getSites();

    SiteJson getSite(int siteId);

    void updateSite(int siteId, SiteJson siteJson);
}
