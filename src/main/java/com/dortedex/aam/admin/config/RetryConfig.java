/*
 * Supplies a retry listener bean that logs each failed attempt as a warning and, when the whole
 * call ends in failure, one error with the last exception.
 */
package com.dortedex.aam.admin.config;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.retry.RetryCallback;
import org.springframework.retry.RetryContext;
import org.springframework.retry.RetryListener;

/**
 * The listener that the @Retryable database calls name (listeners = "retryLogger"): logs each
 * failed attempt and a call that gives up.
 */
@Slf4j
@Configuration
public class RetryConfig {

    @Bean
    public RetryListener retryLogger() {
        return new RetryListener() {
            @Override
            public <T, E extends Throwable> void onError(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {
                // The retry count already includes this failure, so three failing attempts log 1,
                // 2 and 3 before the final error.
                log.warn("Attempt {} of {} failed: {}", context.getRetryCount(), context.getAttribute(RetryContext.NAME), throwable.toString());
            }

            @Override
            public <T, E extends Throwable> void close(RetryContext context, RetryCallback<T, E> callback, Throwable throwable) {
                // The throwable is null when a later attempt succeeded, so a call that recovers
                // logs only its warnings.
                if (throwable != null) {
                    log.error("{} failed after {} attempts", context.getAttribute(RetryContext.NAME), context.getRetryCount(), throwable);
                }
            }
        };
    }
}
