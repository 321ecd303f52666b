/*
 * Contract for loading one web endpoint by id, listing endpoints reached through prop-assigned
 * sources of a type, and saving endpoints.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamWebEndpoint;

import java.util.List;

public interface AamWebEndpointDao {

    AamWebEndpoint getAamWebEndpoint(int id);

    /**
     * Endpoints used by a source of this type that is assigned to a prop, with source and prop.
     */
    List<AamWebEndpoint> getAamWebEndpointsWithPropSrc(int sourceType);

    void save(AamWebEndpoint aamWebEndpoint);
}
