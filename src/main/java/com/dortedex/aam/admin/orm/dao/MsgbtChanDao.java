/*
 * Lists every MsgbtChan row and saves them one at a time.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MsgbtChan;

import java.util.List;

public interface MsgbtChanDao {

    /**
     * All channels by id: TCP first, then TLS.
     */
    List<MsgbtChan> getMsgbtChans();

    void saveMsgbtChan(MsgbtChan msgbtChan);
}
