/*
 * Turns an AamDev into SipMicJson. Identity fields come from the device, the IP address from its
 * discovered record, and the status from a registrar lookup by SIP user.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.RegisteredEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicJson;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.SipStackRegistrarDao;

import cz.nn.netspeaker.common.gen.enums.DevEType;
import cz.nn.nnmapper.exception.NoRecordException;

import lombok.RequiredArgsConstructor;

import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SipMicServiceImpl implements SipMicService {

    private final AamDevDao aamDevDao;
    private final SipStackRegistrarDao sipStackRegistrarDao;

    @Override
    public SipMicJson getSipMic(String mac) {
        return toSipMicJson(aamDevDao.getDevice(mac)
                .orElseThrow(() -> new NoRecordException("No SIP microphone " + mac)));
    }

    @Override
    public SipMicJson toSipMicJson(AamDev aamDev) {
        SipMicJson json = new SipMicJson();
        // Fields are wrapped in JsonNullable.of, so a null value is sent as present-but-null
        // rather than omitted.
        json.setMac(JsonNullable.of(aamDev.getStringid()));
        json.setName(JsonNullable.of(aamDev.getName()));
        // Any other device type is still converted, with isSipMic false.
        json.setIsSipMic(DevEType.AXIS_SIP_MIC.equals(aamDev.getTypeEnum()));
        // Without a discovered record, the IP address is sent as an explicit null.
        json.setIpAddress(JsonNullable.of(aamDev.getAamDisDev() == null ? null : aamDev.getAamDisDev().getIpaddr()));
        // Registered while the SIP server holds a registration of the device's SIP user.
        boolean registered = aamDev.getSipuserid() != null
                && sipStackRegistrarDao.findByUserId(aamDev.getSipuserid()).isPresent();
        json.setStatus(JsonNullable.of(registered ? RegisteredEnum.REGISTERED : RegisteredEnum.UNREGISTERED));
        return json;
    }
}
