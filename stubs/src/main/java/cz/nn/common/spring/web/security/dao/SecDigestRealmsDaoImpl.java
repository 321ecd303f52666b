/*
 * Stand-in for the maker's shared web-security library (cz.nn.common.spring.web.security.dao): the
 * HTTP Digest realms (sec_digest_realms).
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SecDigestRealmsDaoImpl implements SecDigestRealmsDao {

    private final DSConf dsConf;

    private final Relation<SecDigestRealms> relation = new Relation<>(SecDigestRealms.class).withAlias("sdr");

    public SecDigestRealmsDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SecDigestRealms getByName(String realm) {
        return relation.selectOne(dsConf, "where sdr.realm = :realm order by sdr.id limit 1", Map.of("realm", realm));
    }
}
