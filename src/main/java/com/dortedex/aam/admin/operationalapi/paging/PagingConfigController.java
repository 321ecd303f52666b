/*
 * Exposes a read-only GET endpoint at /api/v1.2/pagingConfigurations that returns all SIP paging
 * configurations as JSON, delegating entirely to PagingConfigService.
 */
package com.dortedex.aam.admin.operationalapi.paging;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController("PagingConfigApi")
@RequestMapping("/api/v1.2/pagingConfigurations")
@RequiredArgsConstructor
@Tag(name = "Paging configs", description = "Resource is used to retrieve SIP paging configurations.")
public class PagingConfigController {

  private final PagingConfigService pagingConfigService;

  @Operation(summary = "Get paging configs", description = "A GET request to retrieve a list of all SIP paging configurations.")
  @ApiResponses(@ApiResponse(responseCode = "200", description = "OK"))
  @GetMapping(produces = "application/json")
  @ResponseStatus(HttpStatus.OK)
  public List<PagingConfigJson> getPagingConfigurations() {
    // The service fetches paging and two-way paging sources and maps each one to a
    // PagingConfigJson.
    return pagingConfigService.getAllPagingConfigs();
  }
}
