/*
 * Creates user records for a user known from a bearer token and recovers names from stored logins.
 * getUnknownUser resolves the token's SID through UserManagementService. createNewAamUser then
 * stores a SecUsers row, its role maps, and an AamUser row linked to it. getUserName, getFullName
 * and isDomain read the display name and domain flag back from a SecUsers login, which has the
 * form "PREFIX\name" or a name ending in -DOMAIN or -LOCAL.
 */
package com.dortedex.aam.admin.util.usermanagement;

import com.dortedex.aam.admin.api.json.UserJson;
import com.dortedex.aam.admin.db.model.sub.AamUser;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.orm.dao.AamUserDao;
import com.dortedex.aam.admin.orm.dao.SecRoleMapsDao;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;
import com.dortedex.aam.admin.service.usermanagement.UserManagementService;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;
import cz.nn.netspeaker.common.gen.enums.SecESourceType;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.nnmapper.exception.SaveException;

import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthentication;

@Slf4j
public class UserUtil {


	private UserUtil() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Login suffixes recognised by getUserName, and for -DOMAIN also by isDomain; for example
	 * "user1-DOMAIN".
	 */
	private static final String DOMAIN_SUFFIX = "-DOMAIN";
	private static final String LOCAL_SUFFIX = "-LOCAL";

	public static UserJson getUnknownUser(UserManagementService userManagementService) {
		BearerTokenAuthentication authentication = OauthPermissionUtil.getAuthentication();
		return getUnknownUser(authentication.getTokenAttributes(), userManagementService);
	}

	public static UserJson getUnknownUser(Map<String, Object> tokenAttributes, UserManagementService userManagementService) {
		// The token must carry a "userSID" attribute.
		String sid = tokenAttributes.get("userSID").toString();

		UserJson user = null;
		// The lookup runs with false first and true second, the same flag createNewAamUser passes
		// as the stored isdomain value. Either an AxisErrorException or a null from the first call
		// leads to the second call, whose result is returned even if it is null.
		try {
			user = userManagementService.getUserBySID(sid,false);
		} catch (AxisErrorException ex){
			log.debug("Could not find user on local computer.");
		}

		if (user == null){
			user = userManagementService.getUserBySID(sid,true);
		}
		return user;
	}

	public static void createNewUnknownUser(Map<String, Object> tokenAttributes,
	                                        SecUsersDao secUsersDao,
	                                        AamUserDao aamUserDao,
	                                        SecRoleMapsDao secRoleMapsDao,
	                                        UserManagementService userManagementService) {
		// createNewAamUser dereferences the UserJson, so this needs one of the two lookups to find
		// the SID.
		UserJson userJson = getUnknownUser(tokenAttributes, userManagementService);
		createNewAamUser(userJson, secUsersDao, aamUserDao, secRoleMapsDao, userManagementService);
	}

	/**
	 * <p>
	 *     This function is called after calling {@link #getUnknownUser(UserManagementService)} function.
	 * </p>
	 */
	public static void createNewAamUser(UserJson userJson,
	                                    SecUsersDao secUsersDao,
	                                    AamUserDao aamUserDao,
	                                    SecRoleMapsDao secRoleMapsDao,
	                                    UserManagementService userManagementService) {

		SecUsers secUser = new SecUsers();

		String loginPrefix = userJson.isDomain() ? userManagementService.getDomainName() + "\\" : userManagementService.getHostName() + "\\";

		secUser.setLogin(loginPrefix + userJson.getUsername());
		secUser.setName(userJson.getFullName());
		secUser.setOwnerType(SecEUserOwnerType.MAIN.getCode());
		secUser.setOwnerId(0);
		secUser.setLanguage(null);

		// On SaveException, the code looks for an AamUser with the same username and domain flag
		// and checks it against the system by its stored SID. If the system no longer has that
		// SID, or has it under another username, the stale AamUser is deleted. The save is then
		// retried whether or not a delete happened, and a second SaveException is not caught. If
		// no matching AamUser exists, the method throws USERNAME_TAKEN with HTTP 409.
		try {
			secUsersDao.saveSecUser(secUser);
		} catch (SaveException e){
			// Corrupted aam user db - one user exist in multiple db users (SecUser, AamUser)
			Optional<AamUser> aamUserOpt = aamUserDao.findUserByUsernameWithOrWithoutRoles(userJson.getUsername(), userJson.isDomain());

			if (aamUserOpt.isPresent()){
				AamUser aamUser = aamUserOpt.get();
				UserJson systemUser = userManagementService.getUserBySID(aamUser.getSid(), aamUser.isIsdomain());

				// Old aamUser does not exist on computer any more, so it can be removed
				if (systemUser == null || !systemUser.getUsername().equals(aamUser.getUsername())){
					aamUserDao.delete(aamUser.getId());
				}
				secUsersDao.saveSecUser(secUser);
			} else {
				// Cannot create new user with the same username but with different SID
				throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.USERNAME_TAKEN, HttpStatus.CONFLICT.value()));
			}

		}

		// This runs after the save, so the role maps and the AamUser below use whatever id secUser
		// holds at that point. Each role in userJson becomes one role map with source type USER.
		if (userJson.getRoles() != null) {
			userJson.getRoles().forEach(roleJson -> RoleUtil.createSecRoleMap(roleJson.getId(), secUser.getId(), SecESourceType.USER, secRoleMapsDao));
		}

		AamUser aamUser = new AamUser();
		aamUser.setSid(userJson.getSid());
		aamUser.setFullname(userJson.getFullName());
		aamUser.setUsername(userJson.getUsername());
		aamUser.setIsdomain(userJson.isDomain());
		aamUser.setSecuserid(secUser.getId());
		aamUserDao.save(aamUser);
	}

	/*
	 * Based on SecUsers.login
	 */
	public static boolean isDomain(String secUsersLogin, UserManagementService userManagementService){
		// A login that begins with the host name counts as not domain. The prefix test requires
		// the backslash after the domain name.
		return secUsersLogin.endsWith(DOMAIN_SUFFIX) ||
				(userManagementService.getDomainName() != null && secUsersLogin.startsWith(userManagementService.getDomainName() + "\\"));
	}

	public static String getUserName(SecUsers secUsers, UserManagementService userManagementService) {
		String login = secUsers.getLogin();
		String hostName = userManagementService.getHostName();
		String domainName = userManagementService.getDomainName();

		if (login.endsWith(DOMAIN_SUFFIX))
			return login.substring(0, login.length() - DOMAIN_SUFFIX.length());
		else if (login.endsWith(LOCAL_SUFFIX))
			return login.substring(0, login.length() - LOCAL_SUFFIX.length());
		else if (domainName != null && login.startsWith(domainName + "\\"))
			return login.substring(domainName.length() + 1);
		else if (login.startsWith(hostName))
			return login.substring(hostName.length() + 1);
		else
			return login;
	}

	/**
	 * A null, empty or whitespace-only name falls back to the user name derived from the login.
	 */
	public static String getFullName(SecUsers secUsers, UserManagementService userManagementService){
		return StringUtils.isBlank(secUsers.getName()) ? getUserName(secUsers, userManagementService) : secUsers.getName();
	}
}
