/*
 * Mapped entity type whose toString also prints the inherited MediaRtpProfileCodecBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaRtpProfileCodecBase;

import lombok.ToString;

@ToString(callSuper = true)
public class MediaRtpProfileCodec extends MediaRtpProfileCodecBase {
}
