/*
 * Extends NetspkEAamStatus filtering with management state, which has no status value of its own,
 * so the two extra constants carry null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.device;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;

/**
 * Device list filter by status. MANAGED and UNMANAGED select configured or only discovered devices;
 * every other constant matches one NetspkEAamStatus, whose code getCode returns.
 */
public enum SpkStatusFilter {
    OFFLINE(NetspkEAamStatus.OFFLINE),
    SYNCHRONIZED(NetspkEAamStatus.SYNCHRONIZED),
    STREAMING(NetspkEAamStatus.STREAMING),
    UNSUPPORTED_HOST_FW(NetspkEAamStatus.UNSUPPORTED_HOST_FW),
    UNSUPPORTED_DEV_TYPE(NetspkEAamStatus.UNSUPPORTED_DEV_TYPE),
    UNSUPPORTED_TRANSPORT(NetspkEAamStatus.UNSUPPORTED_TRANSPORT),
    MANAGED(null),
    UNMANAGED(null);

    private final NetspkEAamStatus status;

    SpkStatusFilter(NetspkEAamStatus status) {
        this.status = status;
    }

    /**
     * The status code; -1 for MANAGED and UNMANAGED, which match no status.
     */
    public int getCode() {
        // Example: OFFLINE returns the code of NetspkEAamStatus.OFFLINE, while MANAGED and
        // UNMANAGED both return -1. Callers must handle those two before comparing the result with
        // a device's status code.
        return status != null ? status.getCode() : -1;
    }
}
