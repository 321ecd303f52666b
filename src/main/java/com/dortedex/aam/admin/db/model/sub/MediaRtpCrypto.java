/*
 * Mapped entity type whose toString also prints the inherited MediaRtpCryptoBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaRtpCryptoBase;

import lombok.ToString;

@ToString(callSuper = true)
public class MediaRtpCrypto extends MediaRtpCryptoBase {
}
