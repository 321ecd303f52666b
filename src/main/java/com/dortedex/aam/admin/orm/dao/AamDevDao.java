/*
 * Declares the device reads and writes used over the aam_dev table and the rows that hang off it.
 * Each read loads the device with a different set of related rows: sinks, sources, discovered
 * record, SIP user, accessories, display or screening stats. Writes take lists of MACs.
 * createDevicesAndSinks builds a device with its sinks, props and display, updateDevicesAndSinks
 * sets sink volumes, and deleteDevicesAndSinks removes a device with everything it owns.
 * getDashboardDevicesData counts devices by status.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.DashboardDevicesData;
import com.dortedex.aam.admin.db.model.sub.AamDev;

import java.util.List;
import java.util.Optional;

/**
 * Devices are found by id or by MAC (stringid). The get* reads throw NoRecordException when the
 * device is missing.
 */
public interface AamDevDao {

    /**
     * Loads the device row alone, without any related rows.
     */
    AamDev getDevice(Integer id);

    /**
     * The device with its discovered record, SIP user, accessories and sources.
     */
    Optional<AamDev> getDevice(String mac);

    /**
     * Loads the same related rows as getDevice(String), matched on sipuserid; when several devices
     * share the SIP user, the one with the lowest id is returned.
     */
    Optional<AamDev> getDeviceBySipUser(Integer sipUserId);

    /**
     * The SIP microphone device that hosts the accessory.
     */
    AamDev getSipMicDeviceByAccessoryId(Integer accessoryId);

    /**
     * Loads the device with its sinks, ordered by sink id.
     */
    AamDev getDeviceAndSinks(String mac);

    AamDev getDeviceAndSinks(Integer id);

    /**
     * Loads the device with its sinks and its sources, each list ordered by id.
     */
    AamDev getDeviceAndSinksAndSources(Integer id);

    /**
     * The device with its discovered record, screening stat, sinks (each with its stat and
     * DEV_SINK prop) and sources.
     */
    AamDev getDeviceWithScreenStatAndSinksAndSources(int id);

    /**
     * Every device as getDeviceWithScreenStatAndSinksAndSources loads one, ordered by id.
     */
    List<AamDev> getDevicesWithScreenStatAndSinksAndSources();

    /**
     * Loads the device with its sinks, its display and the display's profile.
     */
    AamDev getDeviceAndSinksAndDisplay(String mac);

    /**
     * Sets the volume of every sink of the devices to outputGain (nothing when it is null) and adds
     * the ids of the changed sinks to sinkIds.
     */
    void updateDevicesAndSinks(List<String> macs, Integer outputGain, List<Integer> sinkIds);

    /**
     * Saves the device row and its sinks, adding the sink ids to sinkIds.
     */
    void updateDeviceWithSinks(AamDev aamDev, List<Integer> sinkIds);

    /**
     * Creates a managed device for every MAC that has none yet, with one sink per audio output, a
     * DEV_SINK prop per sink and, for display devices, a display with a copy of the global profile.
     */
    void createDevicesAndSinks(List<String> macs);

    /**
     * Removes the devices with their sinks (zone links, props, stats), sources, display and
     * screening stat. Discovered records stay.
     */
    void deleteDevicesAndSinks(List<String> macs);

    /**
     * Counts the non-leader devices, the offline ones and those in a major error status.
     */
    DashboardDevicesData getDashboardDevicesData();
}
