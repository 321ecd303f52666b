/*
 * Carries the server status snapshot returned by the operational API: site identity, active node
 * name and addresses, software and API versions, web port, locale, time zone and license state.
 * ServerInfoService fills each of these fields through the Lombok setters on every call, and
 * Jackson serializes the result while the Swagger annotations document each property.
 */
package com.dortedex.aam.admin.operationalapi.serverinfo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Schema(description = "Server info object")
public class ServerInfo {

    /**
     * Fields are package-private; the Lombok annotations give each a public getter and setter,
     * which is how Jackson and the service reach them.
     */
    @Schema(description = "Name of the site as defined by user", example = "North Cardridge County Campus")
    String siteName;
    @Schema(description = "Unique id of the site", example = "cdae2c07-3717-46f0-89b6-f977bea0c680")
    String siteId;
    @Schema(description = "Name of the server machine node", example = "node01.example")
    String serverName;
    @Schema(description = "Version number of running AXIS Audio Manager Pro server", example = "4.7.17")
    String serverVersion;
    @ArraySchema(schema = @Schema(description = "Supported versions of the AXIS Audio Manager Pro operational API",
        example = "1.0"))
    List<String> apiVersions;
    /**
     * Null when there is no active node; otherwise IPv4 addresses, with the ones assigned on that
     * node placed first by ServerInfoService.
     */
    @Schema(description = "IP addresses of network interfaces (for web, streaming and paging) of the active server node",
        example = "[\"0.0.0.0\", \"10.0.21.123\", \"10.0.21.124\"]")
    List<String> serverIps;
    @Schema(description = "HTTPS port of the web interface of the active server node",
        example = "443")
    Integer serverPort;
    @Schema(description = "Locale of the server",
        example = "en_US")
    String locale;
    @Schema(description = "Time Zone of the server",
        example = "T+04:00")
    String timeZone;
    /**
     * True for every status except non-licensed, so a trial also counts as licensed; trialActive
     * tells the two apart.
     */
    @Schema(description = "True if the license is valid",
        example = "true")
    Boolean licensingStatus;
    /**
     * Writing and reading both use the pattern below, so the JSON value is a local date-time
     * string with no zone or fractional seconds.
     */
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
    @Schema(description = "The date the license is valid until.")
    LocalDateTime licenseUntil;
    @Schema(description = "True if the license is in a trial period",
        example = "true")
    Boolean trialActive;
}
