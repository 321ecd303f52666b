/*
 * Loads a MsgbtLlTcpsrv by id and saves one.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtLlTcpsrv;

public interface MsgbtLlTcpsrvDao {

    MsgbtLlTcpsrv getById(int id);

    void save(MsgbtLlTcpsrv msgbtLlTcpsrv);
}
