/*
 * Service contract for devices, keyed by MAC address. It covers paged listing with fixed or
 * request-parameter filters, bulk and single updates with sink ids, creation and deletion of
 * assigned devices, and the gain of a sink.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.AamDevBucketJson;
import com.dortedex.aam.admin.api.json.AamDevJson;
import com.dortedex.aam.admin.api.json.AssignedDevicesJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.GainJson;
import com.dortedex.aam.admin.apiweb.v1.controller.device.MissingItem;
import com.dortedex.aam.admin.apiweb.v1.controller.device.SpkStatusFilter;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.util.MultiValueMap;

/**
 * Configured (aam_dev) and discovered (aam_dis_dev) devices.
 */
public interface DeviceService {

    /**
     * The paged listing with the fixed filters: a query text, a status filter, a zone-less flag
     * and a missing-item criterion.
     */
    Page<DeviceJson> getDevices(Pageable pageable, String query, SpkStatusFilter filterStatus, boolean onlyWithoutZones, MissingItem missingItem);

    /**
     * Filters given as filter[devices.xxx]=[op:]value request parameters.
     */
    Page<DeviceJson> getDevices(MultiValueMap<String, String> requestParams, Pageable pageable);

    /**
     * Applies one bucket of settings to many devices together with the given sink ids.
     */
    void updateDevices(AamDevBucketJson aamDevBucketJson, List<Integer> sinkIds);

    /**
     * The device to update is identified by its MAC address.
     */
    void updateDevice(String mac, AamDevJson aamDevJson, List<Integer> sinkIds);

    void deleteDevices(AssignedDevicesJson assignedDevicesJson);

    void createDevices(AssignedDevicesJson assignedDevicesJson);

    DeviceJson getDevice(String mac);

    /**
     * Gain is read per sink id, not per device MAC.
     */
    GainJson getGain(Integer sinkId);

    void setGain(Integer sinkId, GainJson gainJson);
}
