/*
 * Exposes SIP servers over REST under /webapi/v1/sipServers for listing, reading, creating,
 * replacing, merge-patching and deleting. Every handler is gated by @Authorize with a read or
 * write permission. Each write handler is also tagged with @ConfigurationLog for its insert,
 * update or delete event. All data work goes through SipServerService, and results are wrapped in
 * SingleWrapper or UnpagedCollectionWrapper. Deletion additionally asks NetIpPortStatService to
 * recount used ports and then run its port check.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import static cz.nn.common.enums.DbitfEUpdateEvent.DELETE;
import static cz.nn.common.enums.DbitfEUpdateEvent.INSERT;
import static cz.nn.common.enums.DbitfEUpdateEvent.UPDATE;
import static cz.nn.common.enums.DbitfEUpdateType.SIP_STACK_CFG;

import com.dortedex.aam.admin.annotation.Authorize;
import com.dortedex.aam.admin.annotation.ConfigurationLog;
import com.dortedex.aam.admin.service.NetIpPortStatService;
import com.dortedex.aam.admin.service.telephony.SipServerService;
import com.dortedex.aam.admin.validation.annotation.SipServerExists;

import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.common.spring.web.page.UnpagedCollectionWrapper;
import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints /sipServers.
 */
@RestController
@RequestMapping("/webapi/v1/sipServers")
@Tag(name = "SIP servers", description = "sipServers resource is used to create, modify and list "
    + "of SIP Servers for the telephony configuration.")
@Validated
public class SipServerController {

  /**
   * Does all reading and writing of SIP servers; the controller keeps no state beyond these two
   * services.
   */
  private final SipServerService sipServerService;
  /**
   * Used only by delete, to refresh port usage after a server is removed.
   */
  private final NetIpPortStatService ipPortStatService;

  /**
   * Both services come in through the constructor and, being final, are never reassigned.
   */
  public SipServerController(SipServerService sipServerService,
      NetIpPortStatService ipPortStatService) {
    this.sipServerService = sipServerService;
    this.ipPortStatService = ipPortStatService;
  }

  /**
   * GET SIP Servers.
   *
   * @return list of SIP servers.
   */
  @Authorize(SecEPermission.AAM_SIP_SERVER_READ)
  @Operation(summary = "Retrieve a list of SIP Servers",
      description = "A GET request lists of SIP servers.")
  @ApiResponses(value = @ApiResponse(responseCode = "200", description = "Success"))
  @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
  public UnpagedCollectionWrapper<SipServerJson> getSipServers() {
    // The full list from the service is wrapped as is; this endpoint takes no paging or filter
    // parameters.
    List<SipServerJson> servers = sipServerService.listSipServers();
    return new UnpagedCollectionWrapper<>(servers);
  }

  /**
   * GET SIP Server.
   *
   * @param sipServerId ID of SIP server.
   * @return SipServer object
   */
  @Authorize(SecEPermission.AAM_SIP_SERVER_READ)
  @Operation(summary = "Retrieve a SIP Server",
      description = "A GET request to get a particular SIP server.")
  @ApiResponses(value = @ApiResponse(responseCode = "200", description = "Success"))
  @GetMapping(value = "{sipServerId}", produces = MediaType.APPLICATION_JSON_VALUE)
  public SingleWrapper<SipServerJson> getSipServer(
      @Parameter(description = "ID of SIP server") @PathVariable @SipServerExists int sipServerId) {
    // Because the class is @Validated, Spring runs the @SipServerExists check on the path ID
    // before this lookup.
    SipServerJson server = sipServerService.getSipServer(sipServerId);
    return new SingleWrapper<>(server);
  }

  /**
   * Create a SIP server.
   *
   * @param sipServerJson create SIP server json.
   * @return SIP server.
   */
  @Authorize(SecEPermission.AAM_SIP_SERVER_WRITE)
  @Operation(summary = "Create a SIP Server", description = "A POST request to create a SIP "
      + "server.")
  @ApiResponses(value = @ApiResponse(responseCode = "201", description = "Created"))
  @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE,
      produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseStatus(HttpStatus.CREATED)
  @ConfigurationLog(value = INSERT, type = SIP_STACK_CFG)
  public SingleWrapper<SipServerJson> createSipServer(
      @RequestBody @Valid SipServerJson sipServerJson) {
    // Only the new ID comes back from the create call, so the server is read back by that ID. The
    // response then shows the stored server rather than echoing the request body.
    int svrId = sipServerService.createSipServer(sipServerJson);
    SipServerJson server = sipServerService.getSipServer(svrId);
    return new SingleWrapper<>(server);
  }

  /**
   * Update a SIP server.
   *
   * @param sipServerId ID of SIP server.
   * @param sipServerJson Update SIP server json.
   */
  @Authorize(SecEPermission.AAM_SIP_SERVER_WRITE)
  @Operation(summary = "Update a SIP Server", description = "A PUT request for updating an existing "
      + "SIP server.")
  @ApiResponses(value = @ApiResponse(responseCode = "204", description = "No Content"))
  @PutMapping(value = "{sipServerId}", consumes = MediaType.APPLICATION_JSON_VALUE)
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ConfigurationLog(value = UPDATE, type = SIP_STACK_CFG)
  public void updateSipServer(
      @Parameter(description = "ID of SIP server") @PathVariable @SipServerExists int sipServerId,
      @RequestBody SipServerJson sipServerJson) {
    // The 204 status comes from @ResponseStatus, so nothing is returned after the service call.
    sipServerService.updateSipServer(sipServerId, sipServerJson);
  }

  /**
   * Handles PATCH with the application/merge-patch+json media type but calls the same
   * updateSipServer as PUT. Any difference between a partial and a full body is left to the
   * service and SipServerJson.
   */
  @Authorize(SecEPermission.AAM_SIP_SERVER_WRITE)
  @PatchMapping(value = "{sipServerId}", consumes = "application/merge-patch+json")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ConfigurationLog(value = UPDATE, type = SIP_STACK_CFG)
  public void patchSipServer(
      @Parameter(description = "ID of SIP server") @PathVariable @SipServerExists int sipServerId,
      @RequestBody SipServerJson sipServerJson) {
    sipServerService.updateSipServer(sipServerId, sipServerJson);
  }

  /**
   * Delete SIP server.
   *
   * @param sipServerId ID of SIP server.
   */
  @Authorize(SecEPermission.AAM_SIP_SERVER_WRITE)
  @Operation(summary = "Delete a SIP Server", description = "A DELETE request for deleting an "
      + "existing SIP server.")
  @ApiResponses(value = @ApiResponse(responseCode = "204", description = "No Content"))
  @DeleteMapping("{sipServerId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  @ConfigurationLog(value = DELETE, type = SIP_STACK_CFG, specificAttributes = "name")
  public void deleteSipServer(
      @Parameter(description = "ID of SIP server") @PathVariable @SipServerExists int sipServerId)
      throws InterruptedException {
    // The server is deleted first so that updateUsedPorts counts ports without it, and only then
    // is the port check run.
    sipServerService.deleteSipServer(sipServerId);
    ipPortStatService.updateUsedPorts();
    // This call may block the request thread; an interrupt while waiting propagates as the
    // InterruptedException declared on the method.
    ipPortStatService.checkIpPortCommandAndWait();
  }

}
