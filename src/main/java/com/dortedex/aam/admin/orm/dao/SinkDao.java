/*
 * Declares the conversion of a sink volume to a gain in dB.
 */
package com.dortedex.aam.admin.orm.dao;

public interface SinkDao {

    /**
     * Converts a sink volume (percent-like units times 1000) to a gain in dB; null stays null.
     */
    Integer volumeToGain(Integer volume);
}
