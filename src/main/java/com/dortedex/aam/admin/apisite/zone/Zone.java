/*
 * Plain bean for a site API zone, with Lombok accessors and a no-arguments constructor for
 * mapping.
 */
package com.dortedex.aam.admin.apisite.zone;

import com.dortedex.aam.admin.apisite.ResourceReference;

import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A zone as the site API shows it: tags hold the zone type name, destinationConfig points at the
 * zone's property row.
 */
@Getter
@Setter
@NoArgsConstructor
public class Zone {

    private UUID id;

    private String niceName;

    private List<String> tags;

    private ResourceReference destinationConfig;

    /**
     * Sets only id; niceName, tags and destinationConfig stay null until set.
     */
    public Zone(UUID id) {
        this.id = id;
    }
}
