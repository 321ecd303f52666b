/*
 * Checks CctUserService against the cct tables. Two users created under one group name must share
 * a single group row. Changing a user's phone number must rewrite both its internal number and its
 * router prefix, with a new priority.
 */
package com.dortedex.aam.admin.service.telephony;

import static org.assertj.core.api.Assertions.assertThat;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.support.AbstractServerTest;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.openapitools.jackson.nullable.JsonNullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Call-router users (a service no controller calls yet).
 */
class TelephonyServicesTest extends AbstractServerTest {

    @Autowired
    private CctUserService cctUserService;

    private final String suffix = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void cctUsersShareTheirGroupAndLongerNumbersGetLowerPriority() {
        // The group is looked up or made by name, so the second call must reuse the row the first
        // one created.
        Integer first = cctUserService.createCctUserInGroup(null, "u1", "1234", "grp-" + suffix);
        Integer second = cctUserService.createCctUserInGroup(null, "u2", "5678", "grp-" + suffix);
        assertThat(jdbc.queryForObject("select count(distinct groupid) from cct_users where id in (:a, :b)",
                Map.of("a", first, "b", second), Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select count(*) from cct_groups where name = :name",
                Map.of("name", "grp-" + suffix), Integer.class)).isEqualTo(1);

        // Gives the first user an existing 4-digit number with priority 96 before the number is
        // changed.
        jdbc.update("insert into cct_stations (userid, contact_pinfo) values (:id, '1234')", Map.of("id", first));
        jdbc.update("insert into cct_routers_number (userid, prefixnum, priority) values (:id, '1234', 96)", Map.of("id", first));
        VoipJson voip = new VoipJson();
        voip.setPhoneNumber(JsonNullable.of("123456"));
        cctUserService.updateVoipByUserId(first, voip);
        // The 6-digit number replaces the prefix and gets priority 94, two below the 96 of the
        // 4-digit one.
        assertThat(jdbc.queryForMap("select prefixnum, priority from cct_routers_number where userid = :id", Map.of("id", first)))
                .containsEntry("prefixnum", "123456").containsEntry("priority", 94);
        assertThat(jdbc.queryForObject("select internalnumber from cct_users where id = :id", Map.of("id", first), String.class))
                .isEqualTo("123456");
    }
}
