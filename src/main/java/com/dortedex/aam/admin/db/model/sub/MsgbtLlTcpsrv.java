/*
 * Mapped entity type adding only a toString that includes the MsgbtLlTcpsrvBase fields.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.MsgbtLlTcpsrvBase;

import lombok.ToString;

@ToString(callSuper = true)
public class MsgbtLlTcpsrv extends MsgbtLlTcpsrvBase {
}
