/*
 * Derives what a device type can do from the DevETypeAxis entry whose tn equals the type's tn.
 * getAxisType finds that entry. getCapabilities reads its output, sled and display counts.
 * getInputTypes and getAudioSettingsCapabilities decode its bit masks, where a constant is
 * selected when the bit numbered by its code is set.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.enums.AudioSettingCapability;
import com.dortedex.aam.admin.enums.DeviceCapability;

import cz.nn.netspeaker.common.gen.enums.DevBAxisInputCap;
import cz.nn.netspeaker.common.gen.enums.DevEAxisInputType;
import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.netspeaker.common.gen.enums.DevETypeAxis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceUtil {

    private DeviceUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Result order is AUDIO, STROBE, DISPLAY, each added only when its count is above zero, so a
     * type with all counts zero yields an empty list.
     */
    public static List<DeviceCapability> getCapabilities(DevEType devType) {
        List<DeviceCapability> result = new ArrayList<>();

        DevETypeAxis axisDevType = getAxisType(devType);

        if (axisDevType.getOutputNumber() > 0) {
            result.add(DeviceCapability.AUDIO);
        }

        if (axisDevType.getSled() > 0) {
            result.add(DeviceCapability.STROBE);
        }

        if (axisDevType.getDisplayNumber() > 0) {
            result.add(DeviceCapability.DISPLAY);
        }

        return result;
    }

    public static List<AudioSettingCapability> getAudioSettingsCapabilities(DevEType devType) {
        List<DevBAxisInputCap> inputCaps = Arrays.stream(DevBAxisInputCap.values())
                .filter(value -> (getAxisType(devType).getInputCaps() & (1 << value.getCode())) != 0).toList();

        List<AudioSettingCapability> capabilities = new ArrayList<>();

        // DEVICE_SOURCE needs at least one input type other than INTERNAL_MIC, so a device whose
        // only input is the internal microphone does not get it.
        if (getInputTypes(devType).stream().anyMatch(value -> !value.equals(DevEAxisInputType.INTERNAL_MIC))) {
            capabilities.add(AudioSettingCapability.DEVICE_SOURCE); // There is at least one external source
        }

        if (inputCaps.contains(DevBAxisInputCap.EC)) {
            capabilities.add(AudioSettingCapability.ECHO_CANCELLATION);
        }

        if (inputCaps.contains(DevBAxisInputCap.AGC)) {
            capabilities.add(AudioSettingCapability.AUTOMATIC_GAIN_CONTROL);
        }

        return capabilities;
    }

    public static List<DevEAxisInputType> getInputTypes(DevEType devType) {
        return Arrays.stream(DevEAxisInputType.values())
                .filter(value -> (getAxisType(devType).getInputTypes() & (1 << value.getCode())) != 0).toList();
    }

    public static DevETypeAxis getAxisType(DevEType devEType) {
        // The first entry with an equal tn wins; null is returned when no entry matches.
        return Arrays.stream(DevETypeAxis.values()).filter(devETypeAxis -> devETypeAxis.getTn().equals(devEType.getTn()))
                .findFirst().orElse(null);
    }

}
