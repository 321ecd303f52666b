/*
 * A plain Lombok data holder that checks nothing, so whoever fills whereString and parameterMap
 * must keep them in step.
 */
package com.dortedex.aam.admin.util;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.data.domain.Pageable;

/**
 * A filter built from request parameters: the where text with named parameters (":name"), the
 * values bound to them (plus flags the DAO applies in memory) and the page asked for.
 */
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ObjectFilter {

    private String whereString;

    /**
     * This map holds the in-memory flags as well as the bound values, so not every key appears in
     * whereString.
     */
    private Map<String, Object> parameterMap;

    private Pageable pageable;
}
