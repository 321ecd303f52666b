-- Seed rows the code reads at start. Runs at every start after schema.sql: each row has a fixed id and
-- is skipped when it is already there (on conflict do nothing), and the identity sequences are moved
-- past the seeded ids at the end. No licence row is seeded: lic_axis_licence_states stays empty.
-- Enum codes used below: NetspkEAamPropType SITE=1 ZONE=2; NetspkEAamDefaultBool FALSE=0 TRUE=1
-- DEFAULT=2; NetspkEAamSourceCategory MUSIC=0 ANNOUNCEMENT=1 PAGING=2 ADVERTISEMENT=3;
-- NetspkEAamZoneType PHYSICAL=0; MediaEAudioPagingToneAction THROUGH=2; SecEPermission 0..11
-- (AAM_MUTE_API=4); SecESourceType GROUP=1; NetEInterfaceAddrType STREAMING=0 PAGING=1;
-- DevEAxisDisplayLang ENGLISH=0; EdisplayAvailability ALWAYS=0.

-- The global display profile; the leader site property points at it (displayprofileid).
insert into aam_display_profile (id, clock24h, showdate, showseconds, language, backcolour, fontcolour,
                                 availability, standbytime, adaptive, rangemin, rangemax, level)
values (1, true, true, false, 0, -15658735, -13261, 0, 60, false, 1, 7, 4)
on conflict do nothing;

-- The leader site: one aam_global_prop row and one aam_site row with the same uuid.
insert into aam_global_prop (id, firstweekday, dnsinstance) values (1, 1, 'Site')
on conflict do nothing;

insert into aam_site (id, name, uuid, type, enable3rdapi)
select 1, 'Site', gp.uuid, 0, false from aam_global_prop gp where gp.id = 1
on conflict do nothing;

-- The site property (SITE=1): enabled, not muted, stream encryption off.
insert into aam_prop (id, objectid, objecttype, stats, enable, mute, muteenable, mcast, mcastport, mcastttl,
                      mcastdscp, crypt, textenable, displayprofileid, pbeep)
values (1, 1, 1, 0, 1, 0, false, 0, 50000, 32, 0, 0, 0, 1, 0)
on conflict do nothing;

-- One category per NetspkEAamSourceCategory; a higher priority plays over a lower one.
insert into aam_category (id, type, priority) values
    (1, 0, 0),
    (2, 1, 200000),
    (3, 2, 300000),
    (4, 3, 100000)
on conflict do nothing;

-- The site volume of each category (volume in thousandths of a dB).
insert into aam_prop_category (id, propid, categoryid, volume, defvolume, mute, textenable) values
    (1, 1, 1, 0, 0, 0, 0),
    (2, 1, 2, 0, 0, 0, 0),
    (3, 1, 3, 0, 0, 0, 0),
    (4, 1, 4, 0, 0, 0, 0)
on conflict do nothing;

-- The default session queue (lifetime in seconds).
insert into aam_session_queue (id, lifetime) values (1, 600)
on conflict do nothing;

-- The root zone (PHYSICAL) and its ZONE property.
insert into aam_zone (id, name, type, siteid, description) values (1, 'Root', 0, 1, 'Root zone')
on conflict do nothing;

insert into aam_prop (id, objectid, objecttype, stats, enable, mute, muteenable, mcast, crypt, textenable, pbeep)
values (2, 1, 2, 0, 1, 0, false, 2, 2, 2, 2)
on conflict do nothing;

-- Message bus channels: TCP first, TLS second, each with its TCP server row of the same id.
insert into msgbt_chan (id, cfg_enable) values (1, true), (2, false)
on conflict do nothing;

insert into msgbt_ll_tcpsrv (id, cfg_port, cfg_tls_on) values (1, 4100, false), (2, 4101, true)
on conflict do nothing;

-- Privacy beep: the THROUGH item holds the beep interval in milliseconds.
insert into media_tone_pattern (id, name) values (1, 'Privacy Beep')
on conflict do nothing;

insert into media_tone_pattern_item (id, toneid, sequence, action, duration, frequency)
values (1, 1, 0, 2, 15000, 0)
on conflict do nothing;

-- One library per category; the library id is the category code.
insert into aam_library (id, name, category, syncdel) values
    (0, 'Music', 0, false),
    (1, 'Announcement', 1, false),
    (2, 'Paging', 2, false),
    (3, 'Advertisement', 3, false)
on conflict do nothing;

-- Digest realm of the site API user and the role it gets.
insert into sec_digest_realms (id, realm) values (1, 'NnLibRealm')
on conflict do nothing;

insert into sec_role (id, name) values (1, 'Operational API'), (2, 'Administrators')
on conflict do nothing;

insert into sec_role_permissions (id, roleid, type) values (1, 1, 4)
on conflict do nothing;

-- The administrators role holds every SecEPermission.
insert into sec_role_permissions (id, roleid, type)
select 100 + p, 2, p from generate_series(0, 11) as p
on conflict do nothing;

-- The host's local Administrators group (well-known SID S-1-5-32-544).
insert into sec_groups (id, name) values (1, 'Administrators')
on conflict do nothing;

insert into sec_role_maps (id, roleid, sourcetype, sourceid) values (1, 2, 1, 1)
on conflict do nothing;

insert into aam_group (id, name, comment, sid, isdomain, isdefault, secgroupid)
values (1, 'Administrators', 'Administrators of this server', 'S-1-5-32-544', false, true, 1)
on conflict do nothing;

-- Network: the address types, the any-address, the web proxy and this node.
insert into net_interface_addr_type (id, type) values (1, 0), (2, 1)
on conflict do nothing;

insert into net_interface_addr (id, ipaddr, ipversion) values (1, '0.0.0.0', 4)
on conflict do nothing;

insert into net_web_proxy (id, tlsport) values (1, 8992)
on conflict do nothing;

insert into db_itf_instances (id, name) values (1, 'node1')
on conflict do nothing;

insert into db_itf_active_instances (id) values (1)
on conflict do nothing;

-- Move each identity sequence past the seeded ids.
select setval(pg_get_serial_sequence('aam_display_profile', 'id'), greatest((select max(id) from aam_display_profile), 1));
select setval(pg_get_serial_sequence('aam_global_prop', 'id'), greatest((select max(id) from aam_global_prop), 1));
select setval(pg_get_serial_sequence('aam_site', 'id'), greatest((select max(id) from aam_site), 1));
select setval(pg_get_serial_sequence('aam_prop', 'id'), greatest((select max(id) from aam_prop), 1));
select setval(pg_get_serial_sequence('aam_category', 'id'), greatest((select max(id) from aam_category), 1));
select setval(pg_get_serial_sequence('aam_prop_category', 'id'), greatest((select max(id) from aam_prop_category), 1));
select setval(pg_get_serial_sequence('aam_session_queue', 'id'), greatest((select max(id) from aam_session_queue), 1));
select setval(pg_get_serial_sequence('aam_zone', 'id'), greatest((select max(id) from aam_zone), 1));
select setval(pg_get_serial_sequence('msgbt_chan', 'id'), greatest((select max(id) from msgbt_chan), 1));
select setval(pg_get_serial_sequence('msgbt_ll_tcpsrv', 'id'), greatest((select max(id) from msgbt_ll_tcpsrv), 1));
select setval(pg_get_serial_sequence('media_tone_pattern', 'id'), greatest((select max(id) from media_tone_pattern), 1));
select setval(pg_get_serial_sequence('media_tone_pattern_item', 'id'), greatest((select max(id) from media_tone_pattern_item), 1));
select setval(pg_get_serial_sequence('aam_library', 'id'), greatest((select max(id) from aam_library), 1));
select setval(pg_get_serial_sequence('sec_digest_realms', 'id'), greatest((select max(id) from sec_digest_realms), 1));
select setval(pg_get_serial_sequence('sec_role', 'id'), greatest((select max(id) from sec_role), 1));
select setval(pg_get_serial_sequence('sec_role_permissions', 'id'), greatest((select max(id) from sec_role_permissions), 1));
select setval(pg_get_serial_sequence('sec_groups', 'id'), greatest((select max(id) from sec_groups), 1));
select setval(pg_get_serial_sequence('sec_role_maps', 'id'), greatest((select max(id) from sec_role_maps), 1));
select setval(pg_get_serial_sequence('aam_group', 'id'), greatest((select max(id) from aam_group), 1));
select setval(pg_get_serial_sequence('net_interface_addr_type', 'id'), greatest((select max(id) from net_interface_addr_type), 1));
select setval(pg_get_serial_sequence('net_interface_addr', 'id'), greatest((select max(id) from net_interface_addr), 1));
select setval(pg_get_serial_sequence('net_web_proxy', 'id'), greatest((select max(id) from net_web_proxy), 1));
select setval(pg_get_serial_sequence('db_itf_instances', 'id'), greatest((select max(id) from db_itf_instances), 1));
select setval(pg_get_serial_sequence('db_itf_active_instances', 'id'), greatest((select max(id) from db_itf_active_instances), 1));
