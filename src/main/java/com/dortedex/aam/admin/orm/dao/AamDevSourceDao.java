/*
 * Declares lookups of device sources by id, type, prop, category or a set of filters. It also
 * declares saving a source and deleting one along with the references to it.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSource;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.List;
import java.util.Optional;

public interface AamDevSourceDao {

    /**
     * The source with its category; throws NoRecordException when absent.
     */
    AamDevSource getAamDevSource(Integer id);

    /**
     * The source with its device and the device's sources.
     */
    AamDevSource getAamDevSourceWithDev(Integer id);

    Optional<AamDevSource> findById(Integer id);

    /**
     * Empty both when the id is unknown and when the source has a different type.
     */
    Optional<AamDevSource> findByIdAndType(int id, NetspkEAamSourceType type);

    /**
     * Sources whose propid and type both match, ordered by id.
     */
    List<AamDevSource> findByPropIdAndType(Integer propId, NetspkEAamSourceType type);

    /**
     * Takes the raw type code, unlike findByIdAndType, which takes the enum.
     */
    List<AamDevSource> findSourceByType(int type);

    List<AamDevSource> findSourceByCategoryId(int categoryId);

    /**
     * Sources that are not temporary. Every null or empty filter matches all: types, category,
     * a case-insensitive name fragment and the owning device.
     */
    List<AamDevSource> getPureSources(List<NetspkEAamSourceType> types, NetspkEAamSourceCategory category, String nameQuery, Integer devId);

    void saveAamDevSource(AamDevSource aamDevSource);

    void deleteAamDevSource(Integer id);
}
