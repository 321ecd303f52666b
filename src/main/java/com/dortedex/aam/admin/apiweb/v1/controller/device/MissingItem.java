/*
 * Each constant selects one kind of missing data; there is no combined value.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.device;

/**
 * Device list filter: devices lacking an IP address or an audio stream.
 */
public enum MissingItem {
    IP_ADDRESS,
    STREAM
}
