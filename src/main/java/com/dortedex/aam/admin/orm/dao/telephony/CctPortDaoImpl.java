/*
 * Implements the CCT port operations. Loads and deletes go through the mapper's Relation. Inserts
 * use hand-written SQL so the row keeps the id the caller put on it.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctPorts;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class CctPortDaoImpl implements CctPortDao {

    private final DSConf dsConf;

    /**
     * The alias "cp" must match the prefix in the loadById fragment.
     */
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

    @Override
    public void insert(CctPorts cctPort) {
        // relation.save would update a row that carries an id, so the row is inserted here.
        Map<String, Object> params = new HashMap<>();
        // A HashMap is used because Map.of throws on null values, and propertiesid or routerid may
        // be null here.
        params.put("id", cctPort.getId());
        params.put("propertiesid", cctPort.getPropertiesid());
        params.put("routerid", cctPort.getRouterid());
        // The parameter names in the SQL must match the keys put into params above.
        RsCommand.execute(dsConf, "insert into cct_ports (id, propertiesid, routerid) values (:id, :propertiesid, :routerid)",
                params);
    }
}
