/*
 * Id and name of a template, without the sets and zone usage that TemplateJson carries. Lombok
 * supplies both constructors, the full one taking id, then name.
 */
package com.dortedex.aam.admin.api.json;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TemplateShortJson {

    @Schema(description = "Id of template")
    private Integer id;

    @Schema(description = "Name of template")
    private String name;
}
