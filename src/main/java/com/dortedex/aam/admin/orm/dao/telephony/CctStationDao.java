/*
 * Contract for the station row of a CCT user: finding it by user id and saving it.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctStations;

public interface CctStationDao {

    /**
     * The station of the cct user; NoRecordException when it has none.
     */
    CctStations findByUserId(Integer userId);

    void saveCctStation(CctStations cctStation);
}
