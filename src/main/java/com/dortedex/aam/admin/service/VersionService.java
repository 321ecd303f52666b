/*
 * Declares one lookup returning the running application's version string.
 */
package com.dortedex.aam.admin.service;

/**
 * The version of the running application.
 */
public interface VersionService {

    String readAppVersion();
}
