/*
 * Receives the optional CertId field of a JSON response, ignoring every other property and leaving
 * CertId null when it is absent.
 */
package com.dortedex.aam.admin.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertStoreResultJson {

  @JsonProperty(value = "CertId", required = false)
  private Integer CertId;
}
