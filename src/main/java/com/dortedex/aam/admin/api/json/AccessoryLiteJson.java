/*
 * Minimal accessory reference carrying only id and name, with Lombok accessors and a no-argument
 * constructor for Jackson.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class AccessoryLiteJson {

    @Schema(description = "Id of accessory", example = "5")
    private Integer id;

    @Schema(description = "Name of accessory")
    private String name;
}
