/*
 * Declares the reads and the creation for AamDisDev and AamDevAll. It covers a full AamDisDev
 * list, one AamDevAll looked up by its mac string, and two paged AamDevAll queries. Both paged
 * queries take a Spring Pageable: one adds separate search, status, zone and missing-item
 * arguments, the other a single ObjectFilter. createAamDisDev returns an AamDisDev rather than
 * nothing.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.apiweb.v1.controller.device.MissingItem;
import com.dortedex.aam.admin.apiweb.v1.controller.device.SpkStatusFilter;
import com.dortedex.aam.admin.db.model.sub.AamDevAll;
import com.dortedex.aam.admin.db.model.sub.AamDisDev;
import com.dortedex.aam.admin.util.ObjectFilter;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface AamDisDevDao {

    List<AamDisDev> getDevices();

    AamDevAll getDevice(String mac);

    Page<AamDevAll> getAllDevices(Pageable pageable, String query, SpkStatusFilter filterStatus, boolean onlyWithoutZones, MissingItem missingItem);

    Page<AamDevAll> getAllDevices(Pageable pageable, ObjectFilter filterQuery);

    AamDisDev createAamDisDev(AamDisDev aamDisDev);
}
