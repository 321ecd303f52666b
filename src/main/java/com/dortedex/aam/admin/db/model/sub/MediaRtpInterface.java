/*
 * Mapped entity type adding only a toString over the MediaRtpInterfaceBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MediaRtpInterfaceBase;

import lombok.ToString;

@ToString(callSuper = true)
public class MediaRtpInterface extends MediaRtpInterfaceBase {
}
