/*
 * Mapped entity type whose toString also prints the inherited MsgbtChanBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MsgbtChanBase;

import lombok.ToString;

@ToString(callSuper = true)
public class MsgbtChan extends MsgbtChanBase {
}
