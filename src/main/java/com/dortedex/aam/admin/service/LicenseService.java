/*
 * Declares license operations and is marked as a transactional Spring service. The operations read
 * license data, license state and a computer id, load an installed-source record by int id, return
 * a chosen license file as raw bytes and expose two uploads. Both uploads return a number and may
 * throw NotActiveException.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.ComputerIdJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.LicenseStateJson;
import com.dortedex.aam.admin.apiweb.v1.controller.license.LicenseWrapperJson;
import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;

import java.io.NotActiveException;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public interface LicenseService {


    LicenseWrapperJson getLicense();

    int upload(String licid) throws NotActiveException;

    LicenseStateJson getLicenseState();

    LicSourcesInstalled loadLicense(int id);

    ComputerIdJson getComputerId();

    byte[] findBestLicenseFile();

    String getADF();

	Integer uploadALF(String compId) throws NotActiveException;
}
