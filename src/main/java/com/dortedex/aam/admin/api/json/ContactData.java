/*
 * Contact-person payload. id and type are read-only and assigned by the server. name, email and
 * phoneNumber are free strings with no validation annotations in this class.
 */
package com.dortedex.aam.admin.api.json;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamContactType;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ContactData {

    /**
     * READ_ONLY is schema documentation only. A value sent in a request still binds unless the
     * server discards it.
     */
    @Schema(description = "Id of contact", accessMode = Schema.AccessMode.READ_ONLY)
    private Integer id;

    @Schema(description = "Type of contact", accessMode = Schema.AccessMode.READ_ONLY)
    private NetspkEAamContactType type;

    @Schema(description = "Name of the contact person")
    private String name;

    @Schema(description = "E-mail of the contact person")
    private String email;

    @Schema(description = "Phone number of the contact person")
    private String phoneNumber;
}
