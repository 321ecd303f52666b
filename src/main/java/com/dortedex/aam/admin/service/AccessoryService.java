/*
 * Service contract for device accessories. It can read one accessory or a filtered list, update or
 * delete an accessory, and queue an identify command with a duration.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.AccessoryJson;
import com.dortedex.aam.admin.apiweb.v1.controller.accessories.AccessoryUpdateData;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryType;

import java.util.List;

/**
 * Accessories of devices (aam_dev_accessory) and their zone bindings.
 */
public interface AccessoryService {

    /**
     * Looks up the accessory by its id.
     */
    AccessoryJson getOne(int accessoryId);

    /**
     * The filters are a set of accessory types and an assigned flag given as a nullable Boolean.
     */
    List<AccessoryJson> getAccessories(NetspkEAamAccessoryType[] types, Boolean assigned);

    void delete(Integer accessoryId);

    /**
     * Returns the accessory as it stands after the update.
     */
    AccessoryJson update(Integer accessoryId, AccessoryUpdateData data);

    /**
     * Queues an IDENTIFY_ACCESSORY command for the audio engine.
     */
    void identifyAccessory(Integer accessoryId, Integer duration);
}
