/*
 * Wraps a single UUID so that one resource can point at another, as Zone.destinationConfig does,
 * through an object holding only id.
 */
package com.dortedex.aam.admin.apisite;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Reference to another resource by its UUID.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ResourceReference {

    private UUID id;
}
