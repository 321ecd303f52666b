/*
 * Calls AccessoryService directly on one freshly inserted accessory whose lock timeout is 60.
 * Identifying it must leave a maintenance row keyed by its id. An update with timeout 7 must be
 * refused with status 422. A rename that leaves the timeout unsent must keep 60.
 */
package com.dortedex.aam.admin.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;

import com.dortedex.aam.admin.apiweb.v1.controller.accessories.AccessoryUpdateData;
import com.dortedex.aam.admin.support.AbstractServerTest;

import cz.nn.common.spring.web.error.AxisErrorException;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Accessories (no controller calls AccessoryService yet): identifying one queues a command for the
 * audio engine, and only the offered lock timeouts are kept.
 */
class AccessoryServiceTest extends AbstractServerTest {

    @Autowired
    private AccessoryService accessoryService;

    @Test
    void identifyQueuesACommandAndOnlyOfferedLockTimeoutsAreKept() {
        int accessory = jdbc.queryForObject("insert into aam_dev_accessory (type, name, locktimeout) values (0, :name, 60) returning id",
                Map.of("name", "acc-" + UUID.randomUUID()), Integer.class);

        // The second argument is null; the queued row is then looked up with the accessory id in
        // int1.
        accessoryService.identifyAccessory(accessory, null);
        Map<String, Object> command = jdbc.queryForMap("select command, int2, remove, state from aam_maintenance "
                + "where int1 = :id and command = 2", Map.of("id", accessory));
        assertThat(command).containsEntry("int2", 5).containsEntry("remove", true);
        assertThat((Integer) command.get("state")).as("RUN, or IDLE once the engine took it").isIn(2, 0);

        AccessoryUpdateData wrongTimeout = new AccessoryUpdateData();
        // 7 is a timeout outside the offered ones. The refusal comes back as an AxisErrorException
        // carrying HTTP status 422.
        wrongTimeout.setLockTimeout(JsonNullable.of(7));
        AxisErrorException e = catchThrowableOfType(AxisErrorException.class, () -> accessoryService.update(accessory, wrongTimeout));
        assertThat(e.getAxisErrorResponse().getError().getHttpStatus()).isEqualTo(422);

        AccessoryUpdateData rename = new AccessoryUpdateData();
        // Only the name is set, so lockTimeout stays an undefined JsonNullable, and the update
        // treats it as not sent.
        rename.setName(JsonNullable.of("renamed"));
        assertThat(accessoryService.update(accessory, rename).getLockTimeout()).as("an unsent timeout is kept").isEqualTo(60);
        assertThat(accessoryService.getOne(accessory).getName()).isEqualTo("renamed");
    }
}
