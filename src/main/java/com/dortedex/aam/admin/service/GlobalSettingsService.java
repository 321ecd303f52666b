/*
 * Declares the site-wide settings as separate blocks, each exchanged as one JSON object. Most
 * blocks pair a getter with an update method taking the same JSON type, so a block that has been
 * read can be changed and passed back whole; the implementing class decides how each block is
 * stored.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.GeneralSettingsJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSAudioJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSCalendarJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSLibrariesJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSProxyJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GSSiteApiJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.GlobalToneJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetworkAdvancedJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PrivacyBeepJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.PtpJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.SchedulingAndContentJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.SiteNameJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;

import java.util.concurrent.ExecutionException;

/**
 * Site-wide settings of the private leader site (see GlobalSettingsServiceImpl).
 */
public interface GlobalSettingsService {

    GSAudioJson getAudio();

    /**
     * Unlike the other updates, this one declares ExecutionException and InterruptedException, so
     * callers must handle a failed or interrupted wait while the audio block is applied.
     */
    void updateAudio(GSAudioJson gsAudioJson) throws ExecutionException, InterruptedException;

    GSLibrariesJson getLibraries();

    void updateLibraries(GSLibrariesJson gsLibrariesJson);

    GSCalendarJson getCalendar();

    void updateCalendar(GSCalendarJson gsCalendarJson);

    GSProxyJson getProxy();

    void updateProxy(GSProxyJson proxyJson);

    GSSiteApiJson getSiteApi();

    void updateSiteApi(GSSiteApiJson gsSiteApiJson);

    VoipJson getPagingGlobal();

    void updatePagingGlobal(VoipJson voipJson);

    PrivacyBeepJson getPrivacyBeep();

    void updatePrivacyBeep(PrivacyBeepJson privacyBeepJson);

    GlobalToneJson getGlobalTones();

    void updateGlobalTones(GlobalToneJson globalToneJson);

    GeneralSettingsJson getGeneralSettings();

    void updateGeneralSettings(GeneralSettingsJson generalSettingsJson);

    /**
     * Scheduling and content can only be written here: no getter is declared for it.
     */
    void updateSchedulingAndContent(SchedulingAndContentJson schedulingAndContentJson);

    PtpJson getPtp();

    void updatePtp(PtpJson ptpJson);

    NetworkAdvancedJson getNetworkAdvanced();

    void updateNetworkAdvanced(NetworkAdvancedJson networkAdvancedJson);

    /**
     * The site name can only be read here: no update method is declared for it.
     */
    SiteNameJson getSiteName();
}
