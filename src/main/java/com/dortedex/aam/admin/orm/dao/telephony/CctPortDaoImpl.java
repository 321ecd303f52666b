package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctPorts;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class CctPortDaoImpl implements CctPortDao {

    private final DSConf dsConf;

    private final Relation<CctPorts> relation = new Relation<>(CctPorts.class).withAlias("cp");

    public CctPortDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<CctPorts> loadById(Integer id) {
        return relation.selectOneOpt(dsConf, "where cp.id = :id", Map.of("id", id));
    }

    @Override
    public void delete(Integer id) {
        relation.deleteOneById(dsConf, id);
    }
}
