/*
 * Contract for zone storage and the zone tree: lookups by id, type or client id, paged device
 * lists, name-prefix searches with counts, creation under a parent, updates, deletes, and depth
 * and descendant queries. Several lookups come in variants, where one returns an Optional and
 * another returns the zone or a boolean, so callers pick whether absence is expected. API-facing
 * lookups return JSON view types, while the others return AamZone entities.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.db.model.sub.AamZone;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface AamZoneDao {

    Optional<ZoneJson> findIfExists(int zoneId);

    Optional<ZoneJson> findById(int zoneId);

    Optional<AamZone> findAamZoneById(int zoneId);

    Page<DeviceJson> findDevices(Pageable pageable, int zoneId);

    Page<DeviceJson> findDevices(Pageable pageable, int zoneId, boolean returnPhysicalZoneName);

    Page<DeviceJson> findDevicesRec(Pageable pageable, int zoneId);

    List<ZoneJson> findZonesWithNamePrefix(List<NetspkEAamZoneType> types, Pageable pageable, String namePrefix);

    List<ZoneJson> findZonesWithNamePrefix(List<NetspkEAamZoneType> types, boolean strictType, Pageable pageable, String namePrefix);

    int create(int parentZoneId, ZoneCreateData zoneCreateData);

    Optional<NetspkEAamZoneType> findByIdAndReturnType(int parentZoneId);

    boolean existsByIdAndType(int parentZoneId, NetspkEAamZoneType type);

    void deletePhysicalRecursive(int zoneId);

    void deleteZone(int zoneId);

    /**
     * Takes the same types and prefix as findZonesWithNamePrefix but no Pageable, so a caller can
     * report a total beside one page of results.
     */
    int countZonesWithNamePrefix(List<NetspkEAamZoneType> types, String namePrefix);

    void update(int zoneId, ZoneJson zoneUpdate);

    boolean checkZoneOfTypeExists(Integer zoneId, NetspkEAamZoneType zoneType);

    boolean checkZoneParentNotInSuccessors(int newParent, Integer previousParentZoneId);

    List<AamZone> getSinkZones(Integer zoneId);

    void save(AamZone zone);

    /**
     * Differs from save by taking the parent zone id, which a zone placed in the tree needs
     * alongside its own row.
     */
    void saveUnderParent(AamZone zone, int parentZoneId);

    Set<Integer> getAllSubids(int zoneId, NetspkEAamZoneType zoneType);

    AamZone getAamZone(int id);

    Optional<AamZone> getAamZoneOpt(int id);

    AamZone getAamZone(int id, NetspkEAamZoneType type);

    AamZone getAamZoneWithChildren(int id);

    AamZone getAamZoneWithChildrenByClientId(String clientId);

    List<AamZone> getPureContentZones(Integer id);

    int getMaxChildDepth(int id);

    int getMaxParentDepth(int id);

    List<AamZone> getAll();

    List<AamZone> getZones(List<NetspkEAamZoneType> zoneTypes);

    AamZone getRootZone();

    LocalDateTime getZoneStarted(int id);

    List<AamZone> listByIds(Set<Integer> ids);

    Optional<AamZone> findByIdAndType(int id, NetspkEAamZoneType type, boolean strict);

    Optional<AamZone> findByIdAndType(int id, NetspkEAamZoneType type, boolean strict, boolean enabling);

    List<AamZone> findAllByType(NetspkEAamZoneType type, boolean strict);

    List<AamZone> findAllByTypeAndUser(NetspkEAamZoneType type, boolean strict, int userId);
}
