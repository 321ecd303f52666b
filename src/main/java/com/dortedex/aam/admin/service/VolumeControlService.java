/*
 * Declares volume-control operations: create returns the new id, update takes the data and the id
 * and returns the result, and volume resets either one control or all.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.VolumeControlJson;

import java.util.List;

/**
 * Volume controls: zones of type VOLUME with their bound zones, devices and accessories.
 */
public interface VolumeControlService {

    Integer create(VolumeControlJson data);

    VolumeControlJson getOne(Integer id);

    List<VolumeControlJson> getAll();

    void delete(int volumeControlId);

    VolumeControlJson update(VolumeControlJson volumeControl, int volumeControlId);

    void resetVolumeToDefault(int volumeControlId);

    void resetVolumeToDefault();
}
