/*
 * Holds the SRTP settings for an RTP session, built only through the Lombok all-args constructor.
 */
package com.dortedex.aam.admin.operationalapi.audiosessions;

import cz.nn.netspeaker.common.gen.enums.SdpECryptoSuite;

import io.swagger.v3.oas.annotations.media.Schema;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * The ConstructorProperties names map JSON properties to constructor parameters in field
 * declaration order, so reordering the fields without updating that list would bind values to the
 * wrong parameters.
 */
@Getter
@Setter
@AllArgsConstructor(onConstructor=@__(@ConstructorProperties({"encrypted", "cryptosuite", "srtpKey"})))
public class AudioSessionRTPEncryption {

    @Schema(
            description = "Set to true if the RTP stream is encrypted using SRTP. SRTP encryption is only applicable when initiating new streams; it cannot be applied to connect to an already existing SRTP stream.",
            defaultValue = "false",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    Boolean encrypted;

    // The rule tying this field and srtpKey to encrypted is only described in the schema; this
    // class has no constraint that enforces it.
    @Schema(description = "Crypto suite algorithm. Required when encrypted is set to true.", implementation = SdpECryptoSuite.class, requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    SdpECryptoSuite cryptosuite;

    @Schema(
            description = "SRTP encryption key encoded by Base64. Required when encrypted is set to true.",
            example = "d0RmdmcmVCspeEc3QGZiNWpVLFJhQX1cfHAwJSoj",
            requiredMode = Schema.RequiredMode.NOT_REQUIRED
    )
    String srtpKey;
}
