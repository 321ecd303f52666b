/*
 * Returns the version held by Spring Boot's BuildProperties bean, built from the build
 * information; the constructor that Lombok generates receives that bean by injection.
 */
package com.dortedex.aam.admin.service;

import lombok.RequiredArgsConstructor;

import org.springframework.boot.info.BuildProperties;
import org.springframework.stereotype.Service;

/**
 * Reads the version from the build information (META-INF/build-info.properties).
 */
@Service
@RequiredArgsConstructor
public class VersionServiceImpl implements VersionService {

    private final BuildProperties buildProperties;

    @Override
    public String readAppVersion() {
        return buildProperties.getVersion();
    }
}
