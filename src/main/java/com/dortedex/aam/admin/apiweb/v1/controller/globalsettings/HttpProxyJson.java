/*
 * Holds the HTTP and HTTPS listener settings, the minimum TLS protocol and the certificate id.
 * Each field is a JsonNullable that starts undefined, so a request may set any subset.
 * @FieldNameConstants generates string constants for the field names.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.globalsettings;

import cz.nn.common.enums.Cdri3ENetTlsFltProtocol;
import cz.nn.validation.annotation.CertExistsAndHasPrivateKey;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

import org.openapitools.jackson.nullable.JsonNullable;

@SuppressWarnings("LineLength")
@FieldNameConstants
@Getter
@Setter
public class HttpProxyJson {
  /**
   * Each protocol pairs an enable switch with a port. An undefined switch or port means it was
   * left out of the request, which is different from an explicit null.
   */
  @Schema(implementation = Boolean.class)
  private JsonNullable<Boolean> httpsEnabled = JsonNullable.undefined();

  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> httpsPort = JsonNullable.undefined();

  @Schema(implementation = Boolean.class)
  private JsonNullable<Boolean> httpEnabled = JsonNullable.undefined();

  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> httpPort = JsonNullable.undefined();

  @Schema(implementation = Cdri3ENetTlsFltProtocol.class)
  private JsonNullable<Cdri3ENetTlsFltProtocol> tlsMinProtocol = JsonNullable.undefined();

  @CertExistsAndHasPrivateKey(required = false)
  @Schema(implementation = Integer.class)
  private JsonNullable<Integer> tlsCertId = JsonNullable.undefined();
}
