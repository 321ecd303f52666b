/*
 * Declares scheduler reads by prop set, and by zone together with template binds and the prop
 * chain linking each scheduler to the zone.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfSchedulers;

import java.util.List;

public interface DbItfSchedulersDao {

    List<DbItfSchedulers> loadByPropSetId(int propSetId);

    /**
     * Schedulers playing into the zone, each with its template bind (if any) and its prop source
     * or prop set.
     */
    List<DbItfSchedulers> getByZoneIdWithTemplate(long zoneId);
}
