/*
 * Looks up one RTP source by id and presents it as a destination stream.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination.RtpDestinationJson;

public interface RtpDestinationService {

    /**
     * The RTP source of this id as a destination stream, or null when it no longer exists.
     */
    RtpDestinationJson getRtpDestination(int id);
}
