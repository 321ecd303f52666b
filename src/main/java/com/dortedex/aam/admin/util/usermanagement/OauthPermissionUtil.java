/*
 * Resolves the caller of a bearer-token request. It reads the token attributes from the Spring
 * Security context, looks up the user by the "userSID" claim and the groups by the "groups" claim
 * through the DAOs, and derives permissions, admin status and the plain user name from them.
 * getAuthentication is the shared entry point. The overloads that take an attribute map work
 * without the security context.
 */
package com.dortedex.aam.admin.util.usermanagement;

import com.dortedex.aam.admin.db.model.sub.AamGroup;
import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.orm.dao.AamGroupDao;
import com.dortedex.aam.admin.orm.dao.AamUserDao;

import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;
import cz.nn.netspeaker.common.gen.enums.converter.SecEPermissionConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthentication;

public class OauthPermissionUtil {


    private OauthPermissionUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Matched by exact, case-sensitive equality against group names and against the user's own
     * role names.
     */
    private static final List<String> ADMIN_ROLE_NAMES = List.of(
            "Administrators", "Administrator", "Admin");

    /**
     * Permissions from the user's role maps and from every group's role maps go into one set, so a
     * permission granted twice appears once. A null user adds nothing, but aamGroups itself must
     * not be null.
     */
    public static Set<SecEPermission> getUserPermissions(AamUser aamUser, List<AamGroup> aamGroups) {
        Set<SecEPermission> result = new HashSet<>();

        if (aamUser != null && aamUser.getSecUser().getSecRoleMaps() != null) {
            aamUser.getSecUser().getSecRoleMaps().forEach(roleMap ->
                    roleMap.getSecRole().getSecRolePermissions().forEach(rolePermission ->
                            result.add(new SecEPermissionConverter().convertToEntityAttribute(rolePermission.getType()))));
        }

        aamGroups.forEach(aamGroup ->
                aamGroup.getSecGroup().getSecRoleMaps().forEach(secRoleMaps ->
                        secRoleMaps.getSecRole().getSecRolePermissions().forEach(rolePermission ->
                                result.add(new SecEPermissionConverter().convertToEntityAttribute(rolePermission.getType())))));

        return result;
    }

    public static Optional<AamUser> getLoggedUser(Map<String, Object> tokenAttributes, AamUserDao aamUserDao, boolean possibleWithoutRoles){
        // The token must carry a "userSID" attribute; if it is missing, toString throws a
        // NullPointerException.
        String userSID = tokenAttributes.get("userSID").toString();

        if (possibleWithoutRoles)
            return aamUserDao.findUserBySidWithOrWithoutRoles(userSID);
        else
            return aamUserDao.findUserBySid(userSID);
    }

    /**
     * Any exception, such as no authentication or an authentication that is not a bearer token,
     * becomes an empty Optional instead of an error.
     */
    public static Optional<AamUser> getLoggedUser(AamUserDao aamUserDao, boolean possibleWithoutRoles){
        try {
            return getLoggedUser(getAuthentication().getTokenAttributes(), aamUserDao, possibleWithoutRoles);
        } catch (Exception e){
            return Optional.empty();
        }
    }

    /**
     * Unlike getLoggedUser, this overload does not catch failures, so they reach the caller.
     */
    public static List<AamGroup> getLoggedUserGroups(AamGroupDao aamGroupDao){
        return getLoggedUserGroups(getAuthentication().getTokenAttributes(), aamGroupDao);
    }

    public static List<AamGroup> getLoggedUserGroups(Map<String, Object> tokenAttributes, AamGroupDao aamGroupDao){
        List<AamGroup> aamGroups = new ArrayList<>();

        // Unchecked cast: the "groups" attribute is taken to be a list of SID strings. An empty
        // list skips the DAO and returns an empty list, and a missing attribute fails at isEmpty.
        List<String> groupSids = (List<String>) tokenAttributes.get("groups");
        if (!groupSids.isEmpty()){
            aamGroups = aamGroupDao.listBySids(groupSids);
        }

        return aamGroups;
    }

    public static boolean isLoggedUserAdmin(AamGroupDao aamGroupDao, AamUserDao aamUserDao) {
        BearerTokenAuthentication authentication = OauthPermissionUtil.getAuthentication();

        List<AamGroup> aamGroups = OauthPermissionUtil.getLoggedUserGroups(authentication.getTokenAttributes(), aamGroupDao);
        boolean containsGroup = aamGroups != null && aamGroups.stream()
                .map(g -> g.getSecGroup().getName())
                .anyMatch(ADMIN_ROLE_NAMES::contains);

        // getLoggedUser swallows lookup failures, so in that case only group membership can grant
        // admin.
        Optional<AamUser> loggedUser = OauthPermissionUtil.getLoggedUser(aamUserDao, false);
        boolean containsSecRole = false;
        if (loggedUser.isPresent()) {
            List<SecRoleMaps> secRoles = loggedUser.get().getSecUser().getSecRoleMaps();
            containsSecRole = secRoles != null && secRoles.stream()
                    .map(m -> m.getSecRole().getName())
                    .anyMatch(ADMIN_ROLE_NAMES::contains);
        }

        return containsSecRole || containsGroup;
    }


    /**
     * Returns null when the context holds no authentication, and throws ClassCastException for any
     * other Authentication type.
     */
    public static BearerTokenAuthentication getAuthentication() {
        return (BearerTokenAuthentication) SecurityContextHolder.getContext().getAuthentication();
    }

    public static String getCurrentUsername(Map<String, Object> tokenAttributes) {
        String username = tokenAttributes.get("username").toString();
        return getAAMUsername(username);
    }

    public static String getAAMUsername(String username) {
        if (username.contains("\\"))
            username = StringUtils.substringAfter(username, "\\");
        return username;
    }

    public static String getCurrentUsername() {
        return getCurrentUsername(getAuthentication().getTokenAttributes());
    }
}
