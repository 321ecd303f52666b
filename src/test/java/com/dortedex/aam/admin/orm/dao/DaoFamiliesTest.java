/*
 * Exercises service and DAO reads and writes against real tables. Each test inserts its own rows
 * with named-parameter SQL through the inherited jdbc template, then calls a service or the zone
 * bind DAO. It checks both the returned objects and the rows left behind. The private helpers
 * build zones, props, binds, sessions and shortcuts, named with one random suffix per instance so
 * names from different tests do not collide. The class-level transaction rolls every test back, so
 * no insert persists, and status turns a refused call into its HTTP status for the 404 checks.
 */
package com.dortedex.aam.admin.orm.dao;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;
import static org.assertj.core.api.Assertions.tuple;
import static org.openapitools.jackson.nullable.JsonNullable.of;

import com.dortedex.aam.admin.api.json.AssignedDevicesJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.GroupJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.OpInterfaceWrapJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.ShortcutJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.ShortcutWrapJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NetInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NodeIfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipserver.SipServerTrunkJson;
import com.dortedex.aam.admin.db.model.base.AamZoneBindBase;
import com.dortedex.aam.admin.db.model.base.AamZoneSinkBase;
import com.dortedex.aam.admin.db.model.sub.AamZoneBind;
import com.dortedex.aam.admin.operationalapi.serverinfo.ServerInfo;
import com.dortedex.aam.admin.operationalapi.serverinfo.ServerInfoService;
import com.dortedex.aam.admin.service.DeviceService;
import com.dortedex.aam.admin.service.OpInterfaceService;
import com.dortedex.aam.admin.service.SiteService;
import com.dortedex.aam.admin.service.telephony.SipTrunkService;
import com.dortedex.aam.admin.service.telephony.VirtualPortInterfaceService;
import com.dortedex.aam.admin.service.usermanagement.GroupsService;
import com.dortedex.aam.admin.support.AbstractServerTest;

import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.json.RoleJson;
import cz.nn.netspeaker.common.gen.enums.DevETypeAxis;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceBindType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.SipEMsgTransport;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.core.DefaultOAuth2AuthenticatedPrincipal;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.server.resource.authentication.BearerTokenAuthentication;
import org.springframework.transaction.annotation.Transactional;

/**
 * One test per DAO family a job reads or writes through, via the first commit's callers (the DAO's
 * own joined reads where no test reaches a caller), on branches no other test takes. Each runs in a
 * transaction that is rolled back.
 */
@Transactional
class DaoFamiliesTest extends AbstractServerTest {

    @Autowired
    private OpInterfaceService opInterfaceService;
    @Autowired
    private SiteService siteService;
    @Autowired
    private DeviceService deviceService;
    @Autowired
    private SipTrunkService sipTrunkService;
    @Autowired
    private VirtualPortInterfaceService virtualPortInterfaceService;
    @Autowired
    private GroupsService groupsService;
    @Autowired
    private ServerInfoService serverInfoService;
    /**
     * Called directly for its joined reads, since no service here reaches them.
     */
    @Autowired
    private AamZoneBindDao zoneBindDao;

    /**
     * Eight upper-case hex characters, so "ACCE" + suffix gives a twelve-character hex device id.
     * JUnit makes a new instance per test method, so each test gets its own suffix.
     */
    private final String suffix = UUID.randomUUID().toString().substring(0, 8).toUpperCase();

    /** Shortcuts: PAGING zones by id and type, listed by their user bind's owner and sharing. */
    @Test
    void zonesAndBinds() {
        // The new sec user's id also ends the SID, and aam_user ties that login, SID and sec user
        // together for the security context below.
        int secUser = insertRow("insert into sec_users (login, name, owner_type, owner_id) values (:l, :l, 0, 0)", Map.of("l", "u-" + suffix));
        String sid = "S-1-5-21-7777-" + secUser;
        jdbc.update("insert into aam_user (username, sid, secuserid) values (:u, :sid, :id)", Map.of("u", "u-" + suffix, "sid", sid, "id", secUser));
        // Three shortcuts, each exactly one list should take. mine is private to the user, shared
        // is public with owner 0, and foreign is private to owner 0.
        int mine = shortcut(secUser, false);
        int shared = shortcut(0, true);
        int foreign = shortcut(0, false);
        // Binds zone 1 under mine, so the shortcut has one zone to play, read back below as
        // getZoneIds containing exactly 1.
        bind(mine, 1);
        // listShortcuts finds the caller from the security context: a bearer principal whose
        // userSID attribute is the new user's SID, with an empty group list.
        SecurityContextHolder.getContext().setAuthentication(new BearerTokenAuthentication(
                new DefaultOAuth2AuthenticatedPrincipal(Map.of("userSID", sid, "groups", List.of()), List.of()),
                new OAuth2AccessToken(OAuth2AccessToken.TokenType.BEARER, "token", null, null), List.of()));
        ShortcutWrapJson list;
        try {
            list = opInterfaceService.listShortcuts();
        } finally {
            // Cleared in finally, so the fake authentication does not leak to later tests on the
            // same thread even when listShortcuts throws.
            SecurityContextHolder.clearContext();
        }
        assertThat(list.getUsersShortcuts()).extracting(ShortcutJson::getId).contains(mine).doesNotContain(shared, foreign);
        assertThat(list.getSharedShortcuts()).extracting(ShortcutJson::getId).contains(shared).doesNotContain(mine, foreign);
        ShortcutJson one = opInterfaceService.getShortcut(mine);
        assertThat(one.getPlayFile().getZoneIds().get()).containsExactly(1);
        assertThat(one.isPublic()).isFalse();
        // Zone 1 exists but was not inserted with type 3 like the shortcut zones, so getShortcut
        // refuses it with 404.
        assertThat(status(() -> opInterfaceService.getShortcut(1))).as("the root zone is no PAGING zone").isEqualTo(404);
    }

    /** A recursive volume reset touches only the category's rows of the site's zone props. */
    @Test
    void propsAndCategories() {
        // Two sites, so the reset can be shown to stay within one of them.
        int site = insertRow("insert into aam_site (name, type) values (:n, 1)", Map.of("n", "site-" + suffix));
        int otherSite = insertRow("insert into aam_site (name, type) values (:n, 1)", Map.of("n", "other-" + suffix));
        int zone = zone(1, site);
        int zoneProp = prop(zone, 2);
        int otherZoneProp = prop(zone(1, otherSite), 2);
        // sinkProp uses object type 3 on the same id as zoneProp's type 2, so a reset matching
        // only the object id would wrongly reach it.
        int sinkProp = prop(zone, 3);
        for (int prop : List.of(zoneProp, otherZoneProp, sinkProp)) {
            // Gives each prop one row per category of type 0 or 1, with volume 2000 and default
            // -1000.
            jdbc.update("insert into aam_prop_category (propid, categoryid, volume, defvolume) "
                    + "select :p, id, 2000, -1000 from aam_category where type in (0, 1)", Map.of("p", prop));
        }
        // With the recursive flag, only zoneProp's MUSIC row drops to its default -1000. Its other
        // row and both other props keep 2000, since volumes lists rows by category type.
        siteService.resetVolume(site, NetspkEAamSourceCategory.MUSIC, true);
        assertThat(volumes(zoneProp)).as("MUSIC, ANNOUNCEMENT").containsExactly(-1000, 2000);
        assertThat(volumes(otherZoneProp)).as("a zone of another site").containsExactly(2000, 2000);
        assertThat(volumes(sinkProp)).as("a sink prop with the zone's id").containsExactly(2000, 2000);
    }

    /**
     * A zone's binds with each child zone (only one with a ZONE prop), its binds and sinks; the binds of
     * zones whose parent has a WEB source in a session.
     */
    @Test
    void zoneBindsWithTheirJoins() {
        // parent and grandChild are type 0 and child is type 1 with a type-2 prop. A second type-1
        // child gets no prop, so listByZoneIdForTargets must drop it and return only child.
        int parent = zone(0, 1);
        int child = zone(1, 1);
        int grandChild = zone(0, 1);
        prop(child, 2);
        bind(parent, child);
        bind(parent, zone(1, 1));
        bind(child, grandChild);
        // The sink id is the zone id negated, so it can never clash with a zone id and is asserted
        // as -child.
        jdbc.update("insert into aam_zone_sink (zoneid, sinkid) values (:z, -:z)", Map.of("z", child));
        List<AamZoneBind> binds = zoneBindDao.listByZoneIdForTargets(parent);
        assertThat(binds).extracting(AamZoneBindBase::getChildid).containsExactly(child);
        // The bind's joined zone is the child, carrying the child's own binds and sinks.
        assertThat(binds.getFirst().getAamZone().getZoneBinds()).extracting(AamZoneBindBase::getChildid).containsExactly(grandChild);
        assertThat(binds.getFirst().getAamZone().getZoneSinks()).extracting(AamZoneSinkBase::getSinkid).containsExactly(-child);

        // A type-3 zone whose prop has a WEB source at priority 100 and a session with status 2 on
        // that source and prop.
        int paging = zone(3, 1);
        int pagingProp = prop(paging, 2);
        int web = insertRow("insert into aam_dev_source (name, type, enable) values (:n, :t, true)",
                Map.of("n", "web-" + suffix, "t", NetspkEAamSourceType.WEB.getCode()));
        Map<String, Integer> propSource = Map.of("p", pagingProp, "s", web);
        jdbc.update("insert into aam_prop_source (propid, sourceid, priority) values (:p, :s, 100)", propSource);
        jdbc.update("insert into aam_session (sourceid, propid, status) values (:s, :p, 2)", propSource);
        // paging becomes a parent of parent. Asking for the binds of parent and child whose parent
        // zone has a WEB session therefore returns only the bind owned by paging.
        bind(paging, parent);
        assertThat(zoneBindDao.listBindsWithPropSources(List.of(parent, child), NetspkEAamSourceType.WEB.getCode()))
                .extracting(bind -> bind.getAamZone().getId()).containsExactly(paging);
    }

    /** Busy zones and sinks of the paging interface come from the sessions of paging sources only. */
    @Test
    void sourcesAndSessions() {
        // The paging zone (type 3) is bound to a physical zone and gets a session of source type
        // 4. The content zone (type 1) gets a session of source type 2 as the control.
        int physical = zone(0, 1);
        int paging = zone(3, 1);
        bind(paging, physical);
        session(paging, 4, 2);
        int content = zone(1, 1);
        session(content, 2, 0);
        // Each zone's only sink has the zone's id, negated.
        for (int zone : List.of(physical, content)) {
            jdbc.update("insert into aam_zone_sink (zoneid, sinkid) values (:z, -:z)", Map.of("z", zone));
        }
        // physical is busy only through its bind from the paging zone. content is not busy, though
        // it has its own session, because that session's source is not a paging source.
        OpInterfaceWrapJson web = opInterfaceService.listWebSources();
        assertThat(web.getBusyZones()).contains(physical).doesNotContain(content);
        assertThat(web.getBusySinks()).contains(-physical).doesNotContain(-content);
        assertThat(web.getActivePagingZones()).contains(paging).doesNotContain(content);
    }

    /** Devices made from the discovered ones (once, with a sink per output), then removed with their sinks. */
    @Test
    void devicesAndSinks() {
        String speaker = "ACCE" + suffix;
        AssignedDevicesJson macs = new AssignedDevicesJson();
        // Two ids, of which only speaker is in aam_dis_dev, discovered with type 11 and product
        // C1210-E.
        macs.setMacs(List.of(speaker, "ACCF" + suffix));
        jdbc.update("insert into aam_dis_dev (stringid, type, status, ipaddr, productname, fwversion) "
                + "values (:m, 11, 5, '10.0.0.7', 'C1210-E', '11.0')", Map.of("m", speaker));
        deviceService.createDevices(macs);
        // Called a second time: the query below expects exactly two rows, so the repeat must add
        // no duplicate device.
        deviceService.createDevices(macs);
        // Ordered by stringid, "ACCE…" comes before "ACCF…", so 11 belongs to the discovered
        // speaker and 0 to the undiscovered id.
        assertThat(jdbc.queryForList("select type from aam_dev where stringid in (:m) order by stringid", Map.of("m", macs.getMacs()),
                Integer.class)).as("the discovered type, else unknown").containsExactly(11, 0);
        DeviceJson managed = deviceService.getDevice(speaker);
        // One sink per output of the C1210-E device type.
        assertThat(managed.getSinks()).hasSize(DevETypeAxis.AXIS_C1210_E.getOutputNumber());
        int sink = managed.getSinks().getFirst().getId();
        // "ACC0" + suffix was neither created nor discovered, so getDevice refuses it with 404.
        assertThat(status(() -> deviceService.getDevice("ACC0" + suffix))).isEqualTo(404);
        deviceService.deleteDevices(macs);
        assertThat(count("select count(*) from aam_dev where stringid in (:m)", Map.of("m", macs.getMacs()))).isZero();
        assertThat(count("select count(*) from aam_dev_sink where id = :s", Map.of("s", sink))).isZero();
        // After deletion the speaker is still found, through its aam_dis_dev row, as disabled and
        // with null sinks.
        DeviceJson discovered = deviceService.getDevice(speaker);
        assertThat(discovered.getEnabled()).as("discovered only").isFalse();
        assertThat(discovered.getSinks()).isNull();
    }

    /** A trunk with credentials reads its login back, and the latest of its account states; it is listed, its authentication turned off (the credentials go), then deleted. */
    @Test
    void sipStack() {
        // A new virtual address stands as the server id, and a SIP stack config of type 0
        // requiring auth is keyed to it through its port column.
        int server = jdbc.queryForObject("insert into ps_virt_addr (name) values (:n) returning virtaddr", Map.of("n", "srv-" + suffix), Integer.class);
        jdbc.update("insert into sip_stack_cfg (type, port, realmid, authrequired) values (0, :p, 1, true)", Map.of("p", server));
        SipServerTrunkJson json = new SipServerTrunkJson();
        json.setName(of("trunk-" + suffix));
        json.setProxyAddress(of("10.0.0.1"));
        json.setProxyPort(of(5060));
        json.setProxyTransport(of(SipEMsgTransport.UDP));
        json.setRegistrarTransport(of(SipEMsgTransport.UDP));
        json.setAuthentication(of(true));
        json.setLogin(of("trunk-" + suffix));
        json.setPassword(of("secret"));
        int trunk = sipTrunkService.createTrunk(server, json);
        // Two account states for the trunk, inserted in order. The read must report the second,
        // REGISTERED and UP, as the latest.
        for (String[] state : new String[][] {{"REGISTERING", "DOWN"}, {"REGISTERED", "UP"}}) {
            jdbc.update("insert into sip_stack_netitf_account_state (accountid, regstate, keepalivestatus) values (:a, :r, :k)",
                    Map.of("a", trunk, "r", state[0], "k", state[1]));
        }
        SipServerTrunkJson read = sipTrunkService.getTrunk(server, trunk);
        assertThat(read.getLogin().get()).isEqualTo("trunk-" + suffix);
        assertThat(read.getRegStatus().get()).isEqualTo("REGISTERED");
        assertThat(read.getConnectionKeepAliveStatus().get()).isEqualTo("UP");
        assertThat(sipTrunkService.listTrunks(server)).extracting(t -> t.getLogin().get()).containsExactly("trunk-" + suffix);
        // The same json is sent again, changed only by turning authentication off.
        json.setAuthentication(of(false));
        sipTrunkService.updateTrunk(server, trunk, json);
        assertThat(sipTrunkService.getTrunk(server, trunk).getAuthentication().get()).as("authentication turned off").isFalse();
        // Once authentication is off, no sec user with the trunk's login may remain.
        assertThat(jdbc.queryForObject("select count(*) from sec_users where login = :l", Map.of("l", "trunk-" + suffix), Integer.class)).isZero();
        sipTrunkService.deleteTrunk(server, trunk);
        assertThat(sipTrunkService.listTrunks(server)).isEmpty();
    }

    /** A virtual port's RTP range is created, replaced and removed through its PAGING bind; nodes show their assignment. */
    @Test
    void networkInterfacesAndRtpRanges() {
        int port = jdbc.queryForObject("insert into ps_virt_addr (name) values (:n) returning virtaddr", Map.of("n", "rtp-" + suffix), Integer.class);
        // The second call replaces the range in place: one row, same id, udpfrom now 13000.
        virtualPortInterfaceService.setRtpInterface(port, range(12000, 12099));
        int rtp = jdbc.queryForObject("select id from media_rtp_interface where virtaddr = :v", Map.of("v", port), Integer.class);
        virtualPortInterfaceService.setRtpInterface(port, range(13000, 13099));
        assertThat(jdbc.queryForList("select id, udpfrom from media_rtp_interface where virtaddr = :v", Map.of("v", port)))
                .containsExactly(Map.of("id", rtp, "udpfrom", 13000));
        // Adds the port's RTP rows to the MEDIA_RTP_INTERFACE binds of that range. After creation
        // this is 2: one range plus its bind.
        String rows = "select (select count(*) from media_rtp_interface where virtaddr = :v) + (select count(*) from net_interface_bind"
                + " where objecttype = :t and objectid = :id)";
        Map<String, Object> key = Map.of("v", port, "t", NetEInterfaceBindType.MEDIA_RTP_INTERFACE.getCode(), "id", rtp);
        assertThat(count(rows, key)).as("the range and its bind").isEqualTo(2);
        virtualPortInterfaceService.deleteRtpInterface(port);
        // Deleted twice; the second call on an already removed range must not throw.
        virtualPortInterfaceService.deleteRtpInterface(port);
        assertThat(count(rows, key)).isZero();
        // No PAGING address has been assigned to node 1 yet, so no interface is selected.
        assertThat(node1(port).getSelectedInterfaceId()).isNull();
        int iface = insertRow("insert into net_interface (nodeid, name) values (1, :n)", Map.of("n", "eth-" + suffix));
        int addr = insertRow("insert into net_interface_addr (interfaceid, ipaddr, ipversion) values (:i, '10.9.8.7', 4)", Map.of("i", iface));
        // Assigns the new address to node 1 under the PAGING address type. The selected interface
        // id must then be that address's id, and the interface is listed with its IP and name.
        jdbc.update("insert into net_interface_addr_assign (nodeid, addrtypeid, addrid) select 1, id, :a from net_interface_addr_type "
                + "where type = :t", Map.of("a", addr, "t", NetEInterfaceAddrType.PAGING.getCode()));
        NodeIfaceJson node = node1(port);
        assertThat(node.getSelectedInterfaceId()).isEqualTo(addr);
        assertThat(node.getNetInterfaces()).extracting(NetInterfaceJson::getIpAddress, NetInterfaceJson::getName)
                .contains(tuple("10.9.8.7", "eth-" + suffix));
    }

    /** Directory groups without the application groups, or without those holding a role; one group by id. */
    @Test
    void usersAndGroups() {
        int secGroup = insertRow("insert into sec_groups (name) values ('Operators')", Map.of());
        // The Operators sec group holds role 1 through a role map with source type 1, and the
        // aam_group row links to it.
        jdbc.update("insert into sec_role_maps (roleid, sourcetype, sourceid) values (1, 1, :g)", Map.of("g", secGroup));
        int group = insertRow("insert into aam_group (name, comment, sid, isdomain, isdefault, secgroupid) "
                + "values ('Operators', '', 'S-1-5-21-1000-1101', false, false, :g)", Map.of("g", secGroup));
        // With the third flag false, Operators is left out and only Users is listed.
        assertThat(groupsService.getGroups(false, null, false, null)).as("application groups left out")
                .extracting(GroupJson::getName).containsExactly("Users");
        // With the flag true, Operators, which maps to role 1, is left out for role 1 and listed
        // for role 2.
        assertThat(groupsService.getGroups(false, null, true, 1)).as("holding role 1").extracting(GroupJson::getName).containsExactly("Users");
        assertThat(groupsService.getGroups(false, null, true, 2)).as("not holding role 2").extracting(GroupJson::getName)
                .containsExactly("Operators", "Users");
        // getGroup reads the group's roles from the role map, here only role 1.
        assertThat(groupsService.getGroup(group).getRoles()).extracting(RoleJson::getId).containsExactly(1);
        // No group has id -1, so the lookup is refused with 404.
        assertThat(status(() -> groupsService.getGroup(-1))).isEqualTo(404);
    }

    /** No licence state row exists (none may be made): the server reports itself unlicensed. */
    @Test
    void licenceState() {
        // Precondition: the table starts empty and nothing here inserts into it, so every licence
        // field falls back to unlicensed.
        assertThat(count("select count(*) from lic_axis_licence_states", Map.of())).isZero();
        ServerInfo info = serverInfoService.getServerInfo();
        assertThat(info.getLicensingStatus()).isFalse();
        assertThat(info.getTrialActive()).isFalse();
        assertThat(info.getLicenseUntil()).isNull();
    }

    /**
     * Makes a type-3 zone with a type-2 prop and binds it to owner as object type 2, public when
     * shared. The zone id it returns is the id the shortcut lists report.
     */
    private int shortcut(int owner, boolean shared) {
        int zone = zone(3, 1);
        prop(zone, 2);
        jdbc.update("insert into aam_user_bind (userid, objectid, objecttype, ispublic) values (:u, :z, 2, :p)",
                Map.of("u", owner, "z", zone, "p", shared));
        return zone;
    }

    /**
     * Gives the zone a type-2 prop, adds a source of sourceType in the category whose type is
     * categoryType, then starts a status-2 session of that source on the prop.
     */
    private void session(int zone, int sourceType, int categoryType) {
        int prop = prop(zone, 2);
        int source = insertRow("insert into aam_dev_source (name, type, categoryid, enable) select :n, :t, id, true from aam_category "
                + "where type = :c", Map.of("n", "src-" + suffix, "t", sourceType, "c", categoryType));
        jdbc.update("insert into aam_session (sourceid, propid, status) values (:s, :p, 2)", Map.of("s", source, "p", prop));
    }

    private void bind(int parent, int child) {
        jdbc.update("insert into aam_zone_bind (zoneid, childid) values (:p, :c)", Map.of("p", parent, "c", child));
    }

    /**
     * Every zone in one test gets the same name, so nothing may rely on zone names being unique.
     */
    private int zone(int type, int site) {
        return insertRow("insert into aam_zone (name, type, siteid) values (:n, :t, :s)", Map.of("n", "fam-" + suffix, "t", type, "s", site));
    }

    /**
     * Object type 2 marks a prop of a zone in these tests, and type 3 a prop sharing a zone's id
     * without being that zone's.
     */
    private int prop(int objectId, int objectType) {
        return insertRow("insert into aam_prop (objectid, objecttype) values (:o, :t)", Map.of("o", objectId, "t", objectType));
    }

    /**
     * Sorted by category type, so the result lines up with the ascending category types inserted
     * above.
     */
    private List<Integer> volumes(int prop) {
        return jdbc.queryForList("select pc.volume from aam_prop_category pc join aam_category c on c.id = pc.categoryid "
                + "where pc.propid = :p order by c.type", Map.of("p", prop), Integer.class);
    }

    private NodeIfaceJson node1(int port) {
        // orElseThrow fails the test if the service reports no node 1.
        return virtualPortInterfaceService.getNodesIface(port).stream().filter(node -> node.getNodeId() == 1).findFirst().orElseThrow();
    }

    /**
     * Sets only the UDP bounds; the service fills in the rest when it stores the range.
     */
    private static MediaRtpInterfaceJson range(int from, int to) {
        MediaRtpInterfaceJson json = new MediaRtpInterfaceJson();
        json.setUdpMin(from);
        json.setUdpMax(to);
        return json;
    }


    private int count(String sql, Map<String, ?> params) {
        // The count is unboxed, so a null result would throw instead of reading as zero.
        return jdbc.queryForObject(sql, params, Integer.class);
    }

    private static int status(Runnable call) {
        // Yields null when the call throws nothing, so the next assert fails before
        // getAxisErrorResponse could be called on null.
        AxisErrorException e = catchThrowableOfType(AxisErrorException.class, call::run);
        assertThat(e).as("refused with an AxisErrorException").isNotNull();
        return e.getAxisErrorResponse().getError().getHttpStatus();
    }
}
