/*
 * Immutable value holding one codec's accepted parameters, filled through the all-arguments
 * constructor in field order and read through the generated getters. Nothing in this class checks
 * a value against the row.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import cz.nn.netspeaker.common.gen.enums.MediaEAudioCoding;
import cz.nn.netspeaker.common.gen.enums.MediaESampleFormat;
import cz.nn.netspeaker.common.gen.enums.NetspkEChannelLayout;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What a WebSocket codec accepts: the bitrate range (null bounds mean no bitrate is taken) and the
 * allowed sample rates, sample formats and channel layouts.
 */
@Getter
@AllArgsConstructor
public class CodecValidationRow {

    private final MediaEAudioCoding codec;
    private final Integer minBitrate;
    private final Integer maxBitrate;
    /**
     * The lists are assigned as passed to the constructor; the parameter order is codec, min, max,
     * rates, formats, layouts.
     */
    private final List<Integer> sampleRates;
    private final List<MediaESampleFormat> sampleFormats;
    private final List<NetspkEChannelLayout> channelLayouts;
}
