/*
 * Pairs an error code with a message for session errors. code is boxed and may be null, and the
 * all-arguments constructor takes code, then message.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Error detail of a session.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ErrorJson {

    @Schema(description = "Error code")
    private Integer code;

    @Schema(description = "Error message")
    private String message;
}
