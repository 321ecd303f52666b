/*
 * Describes proxy access as a NetEProxyAccess type, a host and a port. Each starts undefined, so a
 * client can send only the fields it sets. The @Schema implementation types make the docs show the
 * inner value types rather than the wrapper.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import cz.nn.netspeaker.common.gen.enums.NetEProxyAccess;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@Getter
@Setter
@NoArgsConstructor
@FieldNameConstants
public class GSProxyJson {

  @Schema(implementation = NetEProxyAccess.class)
  private JsonNullable<NetEProxyAccess> accessType = JsonNullable.undefined();


  @Schema(implementation = String.class)
  private JsonNullable<String> host = JsonNullable.undefined();

  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> port = JsonNullable.undefined();
}
