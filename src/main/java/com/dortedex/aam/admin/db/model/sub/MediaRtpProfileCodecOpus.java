/*
 * Mapped entity type adding only a toString over the MediaRtpProfileCodecOpusBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaRtpProfileCodecOpusBase;

import lombok.ToString;

@ToString(callSuper = true)
public class MediaRtpProfileCodecOpus extends MediaRtpProfileCodecOpusBase {
}
