/*
 * Maps the signed-in user of the current request to a sec_users id by looking up the
 * authentication name as a login, inside a read-only transaction.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.orm.dao.SecUsersDao;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
@RequiredArgsConstructor
public class SecUserServiceImpl implements SecUserService {

    private final SecUsersDao secUsersDao;

    @Override
    public Integer getCurrentSiteUserId() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // No authentication, or one not marked authenticated, gives null without a database
        // lookup. A name with no matching login also gives null.
        if (authentication == null || !authentication.isAuthenticated()) {
            return null;
        }
        // The Digest chain signs users in by their sec_users login.
        return secUsersDao.findByLogin(authentication.getName()).map(SecUsers::getId).orElse(null);
    }
}
