/*
 * Builds GlobalSettingsController by hand with Mockito mocks, so neither a server nor a database
 * takes part. The licence service stub gives id 41 for the upload and, on every poll, the same row
 * still in INSTALLED state. The test measures wall-clock time around the call, so it always runs
 * for at least ten seconds.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.dortedex.aam.admin.db.model.sub.LicSourcesInstalled;
import com.dortedex.aam.admin.service.DisplaySettingsService;
import com.dortedex.aam.admin.service.GlobalSettingsService;
import com.dortedex.aam.admin.service.LicenseService;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.LicEState;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The upload's poll when the licence processor does not answer: the row stays INSTALLED, so after
 * 10 s the upload ends in 408. (Its refusal is tested over HTTP with the licence processor stand-in.)
 */
class LicencePollTimeoutTest {

    @Test
    void unansweredUploadTimesOut() throws Exception {
        LicenseService licenseService = mock(LicenseService.class);
        LicSourcesInstalled waiting = new LicSourcesInstalled();
        waiting.setStateEnum(LicEState.INSTALLED);
        // The stub answers only the argument "licence", the same text as the multipart content
        // below. Any other argument gets Mockito's default of 0.
        when(licenseService.upload("licence")).thenReturn(41);
        // The same row object is returned on every poll, so its state never leaves INSTALLED.
        when(licenseService.loadLicense(41)).thenReturn(waiting);
        GlobalSettingsController controller = new GlobalSettingsController(
                mock(GlobalSettingsService.class), licenseService, mock(DisplaySettingsService.class));
        // Taken before the call so the elapsed time covers the whole poll.
        long start = System.currentTimeMillis();

        assertThatThrownBy(() -> controller.uploadLicense(new MockMultipartFile("file", "licence".getBytes())))
                .isInstanceOfSatisfying(AxisErrorException.class,
                        e -> assertThat(e.getAxisErrorResponse().getError().getHttpStatus()).isEqualTo(408));
        // The upload may give up no sooner than 10 000 ms after it starts.
        assertThat(System.currentTimeMillis() - start).isGreaterThanOrEqualTo(10_000L);
    }
}
