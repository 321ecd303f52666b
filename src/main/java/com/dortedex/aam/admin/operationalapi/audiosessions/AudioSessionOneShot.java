package com.dortedex.aam.admin.operationalapi.audiosessions;

import com.fasterxml.jackson.annotation.JsonUnwrapped;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AudioSessionOneShot extends AudioSessionBase {

    /**
     * Unwrapping places the playback fields at the JSON top level, next to targets and prio.
     */
    @JsonUnwrapped // Workaround to nest this values to parent AudioSessionOneShot
    AudioSessionPlayFile files;
}
