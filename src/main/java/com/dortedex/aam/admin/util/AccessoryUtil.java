/*
 * Builds the JSON view of the device that hosts an accessory, and holds the fixed set of allowed
 * timeout values.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.api.json.AccessoryHostDeviceJson;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessory;

import java.util.List;

public class AccessoryUtil {

    private AccessoryUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Returns null when the accessory has no device; otherwise the device's string id becomes the
     * MAC, and the IP address stays unset when getAamDisDev() is null.
     */
    public static AccessoryHostDeviceJson extractHostDevice(AamDevAccessory devAccessory) {
        if (devAccessory.getDevice() != null) {
            AccessoryHostDeviceJson accessoryHostDeviceJson = new AccessoryHostDeviceJson();
            accessoryHostDeviceJson.setMac(devAccessory.getDevice().getStringid());
            accessoryHostDeviceJson.setName(devAccessory.getDevice().getName());
            if(devAccessory.getDevice().getAamDisDev()!=null) {
                accessoryHostDeviceJson.setIpAddress(devAccessory.getDevice().getAamDisDev().getIpaddr());
            }

            return accessoryHostDeviceJson;
        } else {
            return null;
        }
    }


    /**
     * Values are seconds, matching the inline minute labels: 30 is half a minute, 3600 is sixty.
     */
    public static final List<Integer> POSSIBLE_TIMEOUT_VALUES = List.of(
            30, 120, 300, // 0.5, 2, 5min
            600, 1800, 3600 // 10, 30, 60min
    );

}
