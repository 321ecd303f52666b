/*
 * Serves accessory reads, partial updates, deletion and identify requests on top of the accessory
 * and maintenance DAOs. Reads map each AamDevAccessory to AccessoryJson through TO_JSON, which
 * picks the content and volume zone binds out of the accessory's bind list. update loads the
 * entity and applies the patch with UPDATE_DATA_TO_ENTITY. It then saves the entity and reloads it
 * before mapping, so the response is built from stored data. identifyAccessory leaves the
 * accessory row alone and only queues a maintenance record for it.
 */
package com.dortedex.aam.admin.service;

import static cz.nn.common.spring.web.error.ExceptionCodesUtils.prepareAxisErrorResponse;

import com.dortedex.aam.admin.api.json.AccessoryJson;
import com.dortedex.aam.admin.api.json.VolumeControlShortJson;
import com.dortedex.aam.admin.api.json.ZoneShortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.accessories.AccessoryUpdateData;
import com.dortedex.aam.admin.db.model.sub.AamDevAccessory;
import com.dortedex.aam.admin.db.model.sub.AamMaintenance;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.db.model.sub.AamZoneAccessory;
import com.dortedex.aam.admin.error.AccessoryExceptionCodes;
import com.dortedex.aam.admin.orm.dao.AamDevAccessoryDao;
import com.dortedex.aam.admin.orm.dao.AamMaintenanceDao;
import com.dortedex.aam.admin.util.AccessoryUtil;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryState;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamAccessoryType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamCommand;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamCommandState;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class AccessoryServiceImpl implements AccessoryService {

  private final AamDevAccessoryDao aamDevAccessoryDao;

  private final AamMaintenanceDao aamMaintenanceDao;

  public AccessoryServiceImpl(final AamDevAccessoryDao aamDevAccessoryDao, final AamMaintenanceDao aamMaintenanceDao) {
    this.aamDevAccessoryDao = aamDevAccessoryDao;
    this.aamMaintenanceDao = aamMaintenanceDao;
  }

  /**
   * Builds the API view. A missing stat object is reported as NOT_DETECTED, and serialNumber is
   * always null.
   */
  private static final Function<AamDevAccessory, AccessoryJson> TO_JSON = devAccessory -> {
    final AccessoryJson accessoryJson = new AccessoryJson();
    accessoryJson.setId(devAccessory.getId());
    accessoryJson.setName(devAccessory.getName());
    accessoryJson.setStatus(
        devAccessory.getStat() != null
        ? devAccessory.getStat().getStateEnum()
        : NetspkEAamAccessoryState.NOT_DETECTED
    );
    accessoryJson.setType(devAccessory.getTypeEnum());
    accessoryJson.setSerialNumber(null);
    accessoryJson.setEnabled(devAccessory.isEnable());
    accessoryJson.setLockEnabled(devAccessory.isLockenable());
    accessoryJson.setLockTimeout(devAccessory.getLocktimeout());
    // Only CONTENT and VOLUME zones are mapped; other zone types are ignored. If several binds
    // share a type, the last one in the list wins, because each one overwrites the field.
    if (devAccessory.getZoneBinds() != null) {
      devAccessory.getZoneBinds().forEach(zoneBind -> {
        final AamZone zone = zoneBind.getZone();
        if (zone.getTypeEnum().equals(NetspkEAamZoneType.CONTENT)) {
          final ZoneShortJson zoneShortJson = new ZoneShortJson();
          zoneShortJson.setId(zone.getId());
          zoneShortJson.setName(zone.getName());
          zoneShortJson.setType(zone.getTypeEnum());
          accessoryJson.setDestination(zoneShortJson);
        } else if (zone.getTypeEnum().equals(NetspkEAamZoneType.VOLUME)) {
          accessoryJson.setVolumeControl(new VolumeControlShortJson(zone.getId(), zone.getName()));
        }
      });
    }
    accessoryJson.setAccessoryHostDevice(AccessoryUtil.extractHostDevice(devAccessory));

    return accessoryJson;
  };

  /**
   * Applies a partial update. For each field, a null wrapper or one whose isPresent is false
   * leaves the entity unchanged. For the two zone references, a present null removes the first
   * bind of that zone type and a present id retargets that bind. A present id with no existing
   * bind adds a new bind for this accessory.
   */
  private static final BiConsumer<AamDevAccessory, AccessoryUpdateData> UPDATE_DATA_TO_ENTITY = (devAccessory, updateData) -> {

    if (updateData.getName() != null && updateData.getName().isPresent()) {
      devAccessory.setName(updateData.getName().get());
    }

    // Bind and control lists are made non-null so the stream, remove and add calls below cannot
    // fail on an entity that has none.
    if (devAccessory.getZoneBinds() == null) {
      devAccessory.setZoneBinds(new ArrayList<>());
    }

    if (devAccessory.getControls() == null) {
      devAccessory.setControls(new ArrayList<>());
    }

    if (updateData.getVolumeControlId() != null && updateData.getVolumeControlId().isPresent()) {
      // Only the first VOLUME bind is considered; any further VOLUME binds are left as they are.
      final Optional<AamZoneAccessory> assignOpt = devAccessory.getZoneBinds().stream()
          .filter(aamZoneAccessory -> aamZoneAccessory.getZone().getTypeEnum().equals(NetspkEAamZoneType.VOLUME))
          .findFirst();
      if (assignOpt.isPresent()) {//assign exists. update or remove
        if (updateData.getVolumeControlId().get() == null) {//dereference
          devAccessory.getZoneBinds().remove(assignOpt.get());
        } else {//update
          assignOpt.get().setZoneid(updateData.getVolumeControlId().get());
        }
      } else if (updateData.getVolumeControlId().get() != null) {//previous not found, but new is not empty. spawn new assign
        // The new bind carries only the accessory and zone ids, not a zone object.
        final AamZoneAccessory aamZoneAccessory = new AamZoneAccessory();
        aamZoneAccessory.setAccessoryid(devAccessory.getId());
        aamZoneAccessory.setZoneid(updateData.getVolumeControlId().get());
        devAccessory.getZoneBinds().add(aamZoneAccessory);
      }
    }

    if (updateData.getDestinationId() != null && updateData.getDestinationId().isPresent()) {
      // Same handling as the volume control, applied to the first CONTENT bind; binds with no
      // loaded zone are passed over by the filter.
      final Optional<AamZoneAccessory> assignOpt = devAccessory.getZoneBinds().stream()
          .filter(aamZoneAccessory -> aamZoneAccessory.getZone() != null
              && aamZoneAccessory.getZone().getTypeEnum().equals(NetspkEAamZoneType.CONTENT))
          .findFirst();
      if (assignOpt.isPresent()) {//assign exists. update or remove
        if (updateData.getDestinationId().get() == null) {//dereference
          devAccessory.getZoneBinds().remove(assignOpt.get());
        } else {//update
          assignOpt.get().setZoneid(updateData.getDestinationId().get());
        }
      } else if (updateData.getDestinationId().get() != null) {//previous not found, but new is not empty. spawn new assign
        final AamZoneAccessory aamZoneAccessory = new AamZoneAccessory();
        aamZoneAccessory.setAccessoryid(devAccessory.getId());
        aamZoneAccessory.setZoneid(updateData.getDestinationId().get());
        devAccessory.getZoneBinds().add(aamZoneAccessory);
      }
    }

    if (updateData.getEnabled() != null && updateData.getEnabled().isPresent()) {
      devAccessory.setEnable(updateData.getEnabled().get());
    }

    if (updateData.getLockEnabled() != null && updateData.getLockEnabled().isPresent()) {
      devAccessory.setLockenable(updateData.getLockEnabled().get());
    }

    // Only values in POSSIBLE_TIMEOUT_VALUES are stored. A defined value that fails this check is
    // rejected with 422. A null or undefined wrapper keeps the stored timeout.
    if (updateData.getLockTimeout() != null && updateData.getLockTimeout().isPresent()
        && AccessoryUtil.POSSIBLE_TIMEOUT_VALUES.contains(updateData.getLockTimeout().get())) {
      devAccessory.setLocktimeout(updateData.getLockTimeout().get());
    } else {
      // The throw comes after the earlier fields were already changed on the entity. Because the
      // exception leaves update before save runs, none of those changes is stored.
      if (updateData.getLockTimeout() != null && !updateData.getLockTimeout().isUndefined()) {
        throw new AxisErrorException(prepareAxisErrorResponse(
            AccessoryExceptionCodes.AXIS_AAM_ACCESSORY_WRONG_TIMEOUT_VALUE, HttpStatus.UNPROCESSABLE_ENTITY.value(),
            new Object[] {}));
      }
    }
  };

  @Override
  public AccessoryJson getOne(final int accessoryId) {
    AamDevAccessory devAccessory;
    // A missing id becomes a 404 AxisErrorException that carries the accessory id.
    try {
      devAccessory = aamDevAccessoryDao.findById(accessoryId);
    } catch (NoRecordException e) {
      throw new AxisErrorException(prepareAxisErrorResponse(AccessoryExceptionCodes.AXIS_AAM_ACCESSORY_NOT_FOUND, HttpStatus.NOT_FOUND.value(), accessoryId));
    }
    return TO_JSON.apply(devAccessory);
  }

  @Override
  public List<AccessoryJson> getAccessories(final NetspkEAamAccessoryType[] types, final Boolean assigned) {
    // Both filters are passed to the DAO unchanged, and Stream.toList gives the caller a list it
    // cannot modify.
    return aamDevAccessoryDao.findAllByTypesAndAssigned(types, assigned).stream().map(TO_JSON).toList();
  }

  @Override
  public void delete(final Integer accessoryId) {
    aamDevAccessoryDao.deleteById(accessoryId);
  }

  @Override
  public AccessoryJson update(final Integer accessoryId, final AccessoryUpdateData data) {
    // Unlike getOne, a NoRecordException from findById is not caught here and reaches the caller
    // as thrown.
    final AamDevAccessory aamDevAccessory = aamDevAccessoryDao.findById(accessoryId);
    UPDATE_DATA_TO_ENTITY.accept(aamDevAccessory, data);
    aamDevAccessoryDao.save(aamDevAccessory);
    // Reloads after save so the JSON reflects stored state, including binds created above that had
    // only a zone id set.
    return TO_JSON.apply(aamDevAccessoryDao.findById(accessoryId));
  }

  @Override
  public void identifyAccessory(final Integer accessoryId, final Integer duration) {
    // Queues an IDENTIFY_ACCESSORY command in RUN state with the accessory id in int1 and the
    // duration in int2, and sets remove on the record. A null duration becomes 5.
    final AamMaintenance aamMaintenance = new AamMaintenance();
    aamMaintenance.setCommand(NetspkEAamCommand.IDENTIFY_ACCESSORY.getCode());
    aamMaintenance.setState(NetspkEAamCommandState.RUN.getCode());
    aamMaintenance.setInt1(accessoryId);
    aamMaintenance.setRemove(true);
    aamMaintenance.setInt2(Objects.requireNonNullElse(duration, 5));
    aamMaintenanceDao.create(aamMaintenance);
  }
}
