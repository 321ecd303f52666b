/*
 * Loads, saves and deletes remote SIP server rows by primary id through the mapper's Relation for
 * SipStackRemoteServers, with the alias "ssrs". Every call runs on the injected DSConf.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SipStackRemoteServers;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class SipStackRemoteServersDaoImpl implements SipStackRemoteServersDao {

    private final DSConf dsConf;

    private final Relation<SipStackRemoteServers> relation = new Relation<>(SipStackRemoteServers.class).withAlias("ssrs");

    public SipStackRemoteServersDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SipStackRemoteServers load(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void save(SipStackRemoteServers sipStackRemoteServers) {
        relation.save(dsConf, sipStackRemoteServers);
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
