/*
 * Creates, updates and deletes telephony user records through DAOs, all inside one class-wide
 * transaction. Each public method is retried on SaveException, with attempts and delay taken from
 * the spring.datasource.retry properties and each retry reported to the retryLogger listener.
 * createCctUserInGroup finds a group by name, or creates a properties row and a group pointing at
 * it. It then saves a user linked to that group and returns the user's id. updateVoipByUserId
 * writes one phone number into the station, user and router-number rows of a user.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.db.model.sub.CctGroups;
import com.dortedex.aam.admin.db.model.sub.CctProperties;
import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;
import com.dortedex.aam.admin.db.model.sub.CctStations;
import com.dortedex.aam.admin.db.model.sub.CctUsers;
import com.dortedex.aam.admin.orm.dao.telephony.CctGroupDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctPropertiesDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctRouterNumberDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctStationDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctUserDao;

import cz.nn.nnmapper.exception.SaveException;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CctUserServiceImpl implements CctUserService {

    private final CctGroupDao cctGroupDao;
    private final CctPropertiesDao cctPropertiesDao;
    private final CctUserDao cctUserDao;
    private final CctStationDao cctStationDao;
    private final CctRouterNumberDao cctRouterNumberDao;

    public CctUserServiceImpl
            (CctGroupDao cctGroupDao, CctPropertiesDao cctPropertiesDao, CctUserDao cctUserDao, CctStationDao cctStationDao,
             CctRouterNumberDao cctRouterNumberDao) {
        this.cctGroupDao = cctGroupDao;
        this.cctPropertiesDao = cctPropertiesDao;
        this.cctUserDao = cctUserDao;
        this.cctStationDao = cctStationDao;
        this.cctRouterNumberDao = cctRouterNumberDao;
    }

    @Retryable(
            value = SaveException.class,
            maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = "retryLogger"
    )
    @Override
    public Integer createCctUserInGroup(Integer virtualPortId, String name, String phoneNumber, String groupName) {
        // Groups are matched by name only. When none is found, a new group is created with an
        // empty properties row, and later calls with the same name reuse it.
        final CctGroups cctGroup = cctGroupDao.findCctGroupByName(groupName)
                .orElseGet(() -> {
                    //create cct group
                    final CctProperties cctProperties = new CctProperties();
                    // The properties row is saved before the group because the group stores its
                    // id, which is read only after the save.
                    cctPropertiesDao.saveCctProperties(cctProperties);

                    final CctGroups newGroup = new CctGroups();
                    newGroup.setName(groupName);
                    newGroup.setPropertiesid(cctProperties.getId());
                    cctGroupDao.saveCctGroup(newGroup);

                    return newGroup;
                });

        //create cct user
        final CctUsers cctUser = new CctUsers();
        cctUser.setGroupid(cctGroup.getId());
        cctUser.setName(name);
        cctUser.setInternalnumber(phoneNumber);
        cctUserDao.saveCctUser(cctUser);

        // The id is read after saveCctUser, so it is whatever value the save left on the entity.
        return cctUser.getId();
    }

    @Retryable(
            value = SaveException.class,
            maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = "retryLogger"
    )
    @Override
    public void updateVoipByUserId(final Integer userId, final VoipJson voip) {
        final CctStations cctStation = cctStationDao.findByUserId(userId);
        // The phone number Optional is unwrapped with get. An empty value throws
        // NoSuchElementException before anything is saved.
        cctStation.setContactPinfo(voip.getPhoneNumber().get());
        cctStationDao.saveCctStation(cctStation);

        final CctUsers cctUser = cctUserDao.loadById(userId);
        cctUser.setInternalnumber(voip.getPhoneNumber().get());
        cctUserDao.saveCctUser(cctUser);

        final CctRoutersNumber cctRouterNumber = cctRouterNumberDao.findByUserId(userId);
        cctRouterNumber.setPrefixnum(voip.getPhoneNumber().get());
        // Longer numbers get a lower priority value. For example, "1234" gives 100 - 4 = 96 and
        // "123456" gives 94.
        cctRouterNumber.setPriority(100 - voip.getPhoneNumber().get().length());
        cctRouterNumberDao.saveCctRouterNumber(cctRouterNumber);
    }

    @Retryable(
            value = SaveException.class,
            maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
            listeners = "retryLogger"
    )
    @Override
    public void deleteCctUser(Integer userId) {
        // Only the user row is deleted. The group, station and router-number rows touched by the
        // other methods are left as they are.
        cctUserDao.delete(userId);
    }
}
