/*
 * Spring component that serves AamLibrary reads and saves through one Relation aliased al and the
 * injected DSConf; the full list comes back in id order.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibrary;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class AamLibraryDaoImpl implements AamLibraryDao {

    private final DSConf dsConf;

    private final Relation<AamLibrary> relation = new Relation<>(AamLibrary.class).withAlias("al");

    public AamLibraryDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<AamLibrary> findAll() {
        return relation.selectMany(dsConf, "order by al.id", Map.of());
    }

    @Override
    public Optional<AamLibrary> findById(Integer id) {
        // selectOneOpt gives an empty Optional for an unknown id, where findByCategory's selectOne
        // throws instead.
        return relation.selectOneOpt(dsConf, "where al.id = :id", Map.of("id", id));
    }

    /**
     * Throws NoRecordException when the category has no library.
     */
    @Override
    public AamLibrary findByCategory(NetspkEAamSourceCategory category) {
        // The category is stored as its code, so the where clause compares against
        // category.getCode(). A null category fails on that call before any query runs.
        return relation.selectOne(dsConf, "where al.category = :category", Map.of("category", category.getCode()));
    }

    @Override
    public void save(AamLibrary aamLibrary) {
        relation.save(dsConf, aamLibrary);
    }
}
