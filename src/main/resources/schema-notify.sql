-- Row changes reach the program's notification producers: each watched table sends the change as
-- the SubscribeEvent JSON on channel aam_row_change (T table, K key, E 0 insert / 1 update /
-- 2 delete, J the row as JSON with the column names as keys). A notification holds at most 8000
-- bytes, so a larger row goes without its long values (ids, types and states stay), and failing
-- that with its id only.
create or replace function aam_notify_row_change() returns trigger language plpgsql as $$
declare
    row_json jsonb;
    code integer;
    payload text;
begin
    if TG_OP = 'DELETE' then
        row_json := to_jsonb(OLD);
        code := 2;
    else
        row_json := to_jsonb(NEW);
        code := case when TG_OP = 'INSERT' then 0 else 1 end;
    end if;
    payload := json_build_object('T', TG_TABLE_NAME, 'K', (row_json ->> 'id')::integer, 'E', code, 'J', row_json::text)::text;
    if octet_length(payload) > 7999 then
        select coalesce(jsonb_object_agg(key, value), '{}'::jsonb) into row_json
        from jsonb_each(row_json) where octet_length(value::text) <= 200;
        payload := json_build_object('T', TG_TABLE_NAME, 'K', (row_json ->> 'id')::integer, 'E', code, 'J', row_json::text)::text;
    end if;
    if octet_length(payload) > 7999 then
        payload := json_build_object('T', TG_TABLE_NAME, 'K', (row_json ->> 'id')::integer, 'E', code,
                'J', jsonb_build_object('id', row_json -> 'id')::text)::text;
    end if;
    perform pg_notify('aam_row_change', payload);
    return null;
end
$$;

-- The tables the producers' getTables() name.
drop trigger if exists aam_notify_row_change on aam_dev;
create trigger aam_notify_row_change after insert or update or delete on aam_dev for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_dev_accessory_control;
create trigger aam_notify_row_change after insert or update or delete on aam_dev_accessory_control for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_dev_screening_stat;
create trigger aam_notify_row_change after insert or update or delete on aam_dev_screening_stat for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_dev_sink;
create trigger aam_notify_row_change after insert or update or delete on aam_dev_sink for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_dev_sink_stat;
create trigger aam_notify_row_change after insert or update or delete on aam_dev_sink_stat for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_dev_source;
create trigger aam_notify_row_change after insert or update or delete on aam_dev_source for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_dis_dev;
create trigger aam_notify_row_change after insert or update or delete on aam_dis_dev for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_library_item;
create trigger aam_notify_row_change after insert or update or delete on aam_library_item for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_light_profile;
create trigger aam_notify_row_change after insert or update or delete on aam_light_profile for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_playlist_item;
create trigger aam_notify_row_change after insert or update or delete on aam_playlist_item for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_prop;
create trigger aam_notify_row_change after insert or update or delete on aam_prop for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_prop_category;
create trigger aam_notify_row_change after insert or update or delete on aam_prop_category for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_prop_set;
create trigger aam_notify_row_change after insert or update or delete on aam_prop_set for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_prop_source;
create trigger aam_notify_row_change after insert or update or delete on aam_prop_source for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_rtp_source;
create trigger aam_notify_row_change after insert or update or delete on aam_rtp_source for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_session;
create trigger aam_notify_row_change after insert or update or delete on aam_session for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_site;
create trigger aam_notify_row_change after insert or update or delete on aam_site for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_stream;
create trigger aam_notify_row_change after insert or update or delete on aam_stream for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_temporary;
create trigger aam_notify_row_change after insert or update or delete on aam_temporary for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_text_profile;
create trigger aam_notify_row_change after insert or update or delete on aam_text_profile for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_text_source;
create trigger aam_notify_row_change after insert or update or delete on aam_text_source for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_zone;
create trigger aam_notify_row_change after insert or update or delete on aam_zone for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_zone_bind;
create trigger aam_notify_row_change after insert or update or delete on aam_zone_bind for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on aam_zone_sink;
create trigger aam_notify_row_change after insert or update or delete on aam_zone_sink for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on db_itf_scheduler_calendar;
create trigger aam_notify_row_change after insert or update or delete on db_itf_scheduler_calendar for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on db_itf_schedulers;
create trigger aam_notify_row_change after insert or update or delete on db_itf_schedulers for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on net_ip_filter_rule;
create trigger aam_notify_row_change after insert or update or delete on net_ip_filter_rule for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on sip_stack_registrar;
create trigger aam_notify_row_change after insert or update or delete on sip_stack_registrar for each row execute function aam_notify_row_change();
drop trigger if exists aam_notify_row_change on sip_stack_users;
create trigger aam_notify_row_change after insert or update or delete on sip_stack_users for each row execute function aam_notify_row_change();
