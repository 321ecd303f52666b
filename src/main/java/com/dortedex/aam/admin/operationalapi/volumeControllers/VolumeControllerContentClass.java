/*
 * Maps three source categories one to one onto the API's content classes. VolumeControllersUtil
 * uses fromCategory to translate a zone's stored categories and drops the ones without a class.
 */
package com.dortedex.aam.admin.operationalapi.volumeControllers;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import lombok.Getter;

/**
 * Content classes a volume controller adjusts, one per source category.
 */
@Getter
public enum VolumeControllerContentClass {
    MUSIC(NetspkEAamSourceCategory.MUSIC),
    ANNOUNCEMENT(NetspkEAamSourceCategory.ANNOUNCEMENT),
    PAGING(NetspkEAamSourceCategory.PAGING);

    private final NetspkEAamSourceCategory category;

    VolumeControllerContentClass(NetspkEAamSourceCategory category) {
        this.category = category;
    }

    /**
     * The content class of a source category; null if there is none.
     */
    public static VolumeControllerContentClass fromCategory(NetspkEAamSourceCategory category) {
        // Linear scan over the three constants, comparing by identity. A null category, or any
        // category other than MUSIC, ANNOUNCEMENT or PAGING, yields null.
        for (VolumeControllerContentClass contentClass : values()) {
            if (contentClass.category == category) {
                return contentClass;
            }
        }
        return null;
    }
}
