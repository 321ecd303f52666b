/*
 * Extends the one-shot playback request with a content category, so a test can play the same files
 * as an announcement or in another category; every other field comes from AudioSessionOneShot.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.test;

import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionOneShot;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

/**
 * One-shot file playback for tests, played in the given content category instead of the API
 * default.
 */
@Getter
@Setter
public class AudioSessionOneShotTest extends AudioSessionOneShot {

    @Schema(description = "Content category to play the files in", example = "ANNOUNCEMENT")
    private NetspkEAamSourceCategory categoryType;
}
