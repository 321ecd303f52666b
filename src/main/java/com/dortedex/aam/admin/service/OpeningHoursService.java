/*
 * Reads and writes opening hours either for the whole site or for one content zone by its id, and
 * removes a zone's hours; one JSON type serves both levels.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.site.OpeningHoursJson;

/**
 * Opening hours of the site and of content zones (db_itf_opening_hours of their property).
 */
public interface OpeningHoursService {

    void updateOpeningHoursForSite(OpeningHoursJson openingHoursJson);

    void updateOpeningHoursForZone(int zoneId, OpeningHoursJson openingHoursJson);

    OpeningHoursJson getOpeningHoursForSite();

    OpeningHoursJson getOpeningHoursForZone(int zoneId);

    void deleteOpeningHoursForZone(Integer zoneId);
}
