/*
 * Plain Jackson-mapped holder of eight fields, each bound by @JsonProperty to a one-letter JSON
 * key of the same name. Lombok supplies getters, setters and the no-argument constructor that
 * deserialization needs.
 */
package com.dortedex.aam.admin.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SubscribeEvent {
    @JsonProperty("N")
    private Integer N;
    @JsonProperty("E")
    private Integer E;
    @JsonProperty("T")
    private String T;
    @JsonProperty("C")
    private Integer C;
    @JsonProperty("K")
    private Integer K;
    @JsonProperty("I")
    private Integer I;
    @JsonProperty("S")
    private String S;
    @JsonProperty("J")
    private String J;
}
