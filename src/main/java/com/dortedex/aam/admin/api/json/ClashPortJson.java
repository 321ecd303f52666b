/*
 * Reports one port conflict. The all-arguments constructor takes port, portOwner and ownerId in
 * that order, and ownerId identifies an owner of the kind given by portOwner.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPortOwner;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A port already in use that clashes with a requested one.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ClashPortJson {

    @Schema(description = "Clashing port", example = "5060")
    private Integer port;

    @Schema(description = "Owner type of the clashing port")
    private NetspkEAamPortOwner portOwner;

    @Schema(description = "Id of the owner of the clashing port")
    private Integer ownerId;
}
