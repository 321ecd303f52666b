/*
 * Crypto suite codes: AES_CM_128_HMAC_SHA1_80 is 0 and AES_CM_128_HMAC_SHA1_32 is 1.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public enum SdpECryptoSuite implements HasCode {
    AES_CM_128_HMAC_SHA1_80(0),
    AES_CM_128_HMAC_SHA1_32(1);

    @Getter
    private final int code;

}
