package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.SipStackRegistrar;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class SipClientDaoImpl implements SipClientDao {

    private final DSConf dsConf;

    private final Relation<SipStackRegistrar> registrarRelation = new Relation<>(SipStackRegistrar.class).withAlias("ssr");

    public SipClientDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<String> findRegisteredUaName(int clientId) {
        // The latest registration of the client counts.
        return registrarRelation.selectMany(dsConf, "where ssr.userid = :clientId order by ssr.id desc",
                Map.of("clientId", clientId)).stream().findFirst().map(SipStackRegistrar::getUaName);
    }
}
