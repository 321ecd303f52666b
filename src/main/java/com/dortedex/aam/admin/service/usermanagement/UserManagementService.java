/*
 * Declares the directory lookups: a user by SID in the local or domain directory, the host and
 * domain names, and groups found either by name query or by a set of name and domain pairs.
 */
package com.dortedex.aam.admin.service.usermanagement;

import com.dortedex.aam.admin.api.json.GroupJson;
import com.dortedex.aam.admin.api.json.GroupShortJson;
import com.dortedex.aam.admin.api.json.UserJson;

import java.util.List;
import java.util.Set;

/**
 * The user directory of the host (local accounts) and of its domain, as the IAM server sees it.
 */
public interface UserManagementService {

    /**
     * The local (domain false) or domain user with the SID, or null when there is none.
     */
    UserJson getUserBySID(String sid, boolean domain);

    /**
     * The host's name as the directory reports it.
     */
    String getHostName();

    /**
     * Null when the host is not joined to a domain.
     */
    String getDomainName();

    /**
     * The local or domain groups whose name contains the query (all for a null or empty query).
     */
    List<GroupJson> getGroups(boolean domain, String query);

    /**
     * The directory's groups among the named ones (by name and domain flag).
     */
    List<GroupJson> getGroups(Set<GroupShortJson> groups);
}
