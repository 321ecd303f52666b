/*
 * Builds a destination stream from an RTP source row: its id and port, its multicast group when
 * enabled, and the name of the device source that points to it.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination.RtpDestinationJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamRtpSource;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamRtpSourceDao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RtpDestinationServiceImpl implements RtpDestinationService {

    private final AamRtpSourceDao aamRtpSourceDao;
    private final AamDevSourceDao aamDevSourceDao;

    @Override
    public RtpDestinationJson getRtpDestination(int id) {
        Optional<AamRtpSource> rtpSourceOpt = aamRtpSourceDao.findById(id);
        // An unknown id gives null rather than an exception.
        if (rtpSourceOpt.isEmpty()) {
            return null;
        }
        AamRtpSource rtpSource = rtpSourceOpt.get();
        RtpDestinationJson json = new RtpDestinationJson();
        json.setId(rtpSource.getId());
        json.setPort(rtpSource.getPort());
        // A null usemcastgroup counts as off, so the multicast group is left unset.
        if (Boolean.TRUE.equals(rtpSource.getUsemcastgroup())) {
            json.setMulticastGroup(rtpSource.getMcastgroup());
        }
        // The RTP source row holds the stream; its name is on the source whose propid points at it.
        List<AamDevSource> sources = aamDevSourceDao.findByPropIdAndType(id, NetspkEAamSourceType.RTP);
        // With several matching sources the first one's name is used; with none, the name stays
        // unset.
        if (!sources.isEmpty()) {
            json.setName(sources.getFirst().getName());
        }
        return json;
    }
}
