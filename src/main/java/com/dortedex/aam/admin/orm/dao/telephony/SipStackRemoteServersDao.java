package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SipStackRemoteServers;

/**
 * Contract for loading, saving and deleting remote SIP server rows by id.
 */
public interface SipStackRemoteServersDao {

    SipStackRemoteServers load(Integer id);

    void save(SipStackRemoteServers sipStackRemoteServers);

    void delete(Integer id);
}
