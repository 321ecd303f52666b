/*
 * Holds only the stream URL of a network source.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Network stream source.
 */
@Getter
@Setter
@NoArgsConstructor
public class NetSourceJson {

    @Schema(description = "URL of the stream", example = "http://radio.example/stream")
    private String url;
}
