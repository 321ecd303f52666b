/*
 * Keeps the failure counts in an in-memory Guava cache: incrementFailAttempt adds one, isBlocked
 * compares the count with MAX_ATTEMPTS, and deleteCacheEntry drops it at once.
 */
package com.dortedex.aam.admin.util;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.time.Duration;

import org.springframework.stereotype.Service;

/**
 * Counts failed sign-ins per client address. An address is blocked once it reaches MAX_ATTEMPTS
 * failures with no pause of PERIOD between them; its count is forgotten after PERIOD without one.
 */
@Service
public class LoginAttemptService {

    public static final int MAX_ATTEMPTS = 10;
    public static final Duration PERIOD = Duration.ofMinutes(10);

    private final Cache<String, Integer> attempts = CacheBuilder.newBuilder()
            .expireAfterWrite(PERIOD)
            .build();

    public void incrementFailAttempt(String ip) {
        // merge stores 1 for a new address or adds 1 to the stored count; each write restarts the
        // PERIOD expiry. Guava caches take no null key.
        attempts.asMap().merge(ip, 1, Integer::sum);
    }

    public Boolean isBlocked(String ip) {
        Integer count = attempts.getIfPresent(ip);
        // The ninth failure still passes; the tenth blocks.
        return count != null && count >= MAX_ATTEMPTS;
    }

    public void deleteCacheEntry(String ip) {
        attempts.invalidate(ip);
    }
}
