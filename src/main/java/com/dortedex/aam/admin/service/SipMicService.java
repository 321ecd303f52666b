/*
 * Presents SIP microphone devices as SipMicJson, either looked up by MAC address or converted from
 * a device already loaded.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicJson;
import com.dortedex.aam.admin.db.model.sub.AamDev;

public interface SipMicService {

    /**
     * The SIP microphone of this MAC address; NoRecordException when there is none.
     */
    SipMicJson getSipMic(String mac);

    /**
     * The device as loaded with its discovered record.
     */
    SipMicJson toSipMicJson(AamDev aamDev);
}
