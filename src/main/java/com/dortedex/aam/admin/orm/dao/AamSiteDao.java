/*
 * Contract for reading and saving sites, alone or with their prop, finding the private leader
 * site, and dropping a cache the implementation keeps.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSite;

import java.util.List;

public interface AamSiteDao {

    AamSite getPrivateLeaderSite();

    void invalidateCache();

    AamSite getAamSite(int id);

    List<AamSite> getAamSites();

    AamSite getAamSiteWithProp(int id);

    void saveAamSiteWithProp(AamSite aamSite);

    void saveAamSite(AamSite aamSite);
}
