/*
 * Boots the Spring Boot application, scanning components in both the com.dortedex.aam.admin and
 * cz.nn package trees, and turns on scheduled tasks, asynchronous execution and retry handling.
 */
package com.dortedex.aam.admin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(scanBasePackages = {"com.dortedex.aam.admin", "cz.nn"})
@EnableScheduling
@EnableAsync
@EnableRetry
public class AamAdminApplication {

    public static void main(String[] args) {
        SpringApplication.run(AamAdminApplication.class, args);
    }
}
