/*
 * Carries build and version details as plain string properties, with Lombok generating the
 * accessors and name constants; the Schema descriptions document the API and put no checks on the
 * values.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

@FieldNameConstants
@Getter
@Setter
public class VersionJson {
    @Schema(description = "Version of application detected during build")
    private String appVersion;
    private String appVersionDbC;
    private String appVersionDbJava;
    @Schema(description = "Branch from which the build is made")
    private String gitBranch;
    @Schema(description = "Commit from which the build is made")
    private String gitCommitId;
    @Schema(description = "Build time")
    private String gitBuildTime;
}
