/*
 * Each field defaults to JsonNullable.undefined(). With a JsonNullable-aware Jackson module, an
 * absent field stays undefined, an explicit null becomes a present null, and any other value is
 * wrapped.
 */
package com.dortedex.aam.admin.api.json.template;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.openapitools.jackson.nullable.JsonNullable;

/**
 * Partial update of a template; an undefined field is left unchanged.
 */
@Getter
@Setter
@NoArgsConstructor
public class TemplatePatchJson {

    /**
     * implementation makes the schema show the plain type instead of the JsonNullable wrapper.
     */
    @Schema(description = "Name of template", implementation = String.class)
    private JsonNullable<String> name = JsonNullable.undefined();

    @Schema(description = "Sets of the template; when present they replace the existing sets", implementation = TemplateSetJson[].class)
    private JsonNullable<List<@Valid TemplateSetJson>> templateSets = JsonNullable.undefined();
}
