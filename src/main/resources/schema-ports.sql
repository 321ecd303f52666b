-- Port suggestion and clash checks (PortFuncDao) and the port pick of aam_rtp_source (port = -1).
-- Protocols are SipEMsgTransport codes (UDP=0, TCP=1, TLS=2; TLS listens on TCP); owners are
-- NetspkEAamPortOwner codes (SIP=0, RTP_ENDPOINT=1), null for ports of other users.

-- Every port taken for a protocol: the SIP servers' ports, the RTP ranges of the SIP interfaces, the
-- RTP sources, the message bus servers, the web proxy and the ports the system reports in use
-- (net_ip_port_stat; foreign_use when another program holds it).
create or replace function nnf_aam_used_ports(p_protocol integer)
    returns table (port integer, owner integer, ownerid integer, foreign_use boolean)
    language sql stable
as $$
    with p (udp) as (select nnf_aam_used_ports.p_protocol = 0)
    select c.udp_port, 0, c.id, false from sip_stack_cfg c, p where p.udp and c.udp_port > 0
    union all
    select c.tcp_port, 0, c.id, false from sip_stack_cfg c, p where not p.udp and c.tcp_port > 0
    union all
    select c.tls_port, 0, c.id, false from sip_stack_cfg c, p where not p.udp and c.tls_port > 0
    union all
    select g.port, 1, i.virtaddr, false
      from media_rtp_interface i cross join lateral generate_series(i.udpfrom, i.udpto) as g(port), p
     where p.udp and i.udpfrom > 0
    union all
    select s.port, 1, s.id, false from aam_rtp_source s, p where p.udp and s.port > 0
    union all
    select t.cfg_port, null, t.id, false from msgbt_ll_tcpsrv t, p where not p.udp and t.cfg_port > 0
    union all
    select w.tlsport, null, w.id, false from net_web_proxy w, p where not p.udp and w.tlsport > 0
    union all
    select s.port, null, null, not coalesce(s.own, false)
      from net_ip_port_stat s, p
     where s.port > 0 and s.protocol = case when p.udp then 17 else 6 end
$$;

-- The first port in p_from..p_to that starts a run of p_range ports none of which is taken; null
-- when the interval has no such run.
create or replace function nnf_aam_suggest_port(p_protocol integer, p_range integer, p_from integer, p_to integer)
    returns integer
    language plpgsql stable
as '
declare
    v_range integer := greatest(coalesce(p_range, 1), 1);
    v_candidate integer := p_from;
    v_used integer;
begin
    for v_used in
        select distinct u.port from nnf_aam_used_ports(p_protocol) u where u.port >= p_from order by 1
    loop
        exit when v_used >= v_candidate + v_range;
        if v_used >= v_candidate then
            v_candidate := v_used + 1;
        end if;
    end loop;
    if v_candidate + v_range - 1 > p_to then
        return null;
    end if;
    return v_candidate;
end
';

-- Taken ports of p_port..p_port+p_range-1 that clash with the owner: those of every other owner and
-- those another program holds (the system's list also shows the owner's own ports).
create or replace function nnf_aam_get_clash_ports(p_protocol integer, p_ownerid integer, p_owner integer,
                                                   p_port integer, p_range integer)
    returns table (port integer, owner integer, ownerid integer)
    language sql stable
as $$
    select distinct u.port, u.owner, u.ownerid
      from nnf_aam_used_ports(p_protocol) u
     where u.port between p_port and p_port + greatest(coalesce(p_range, 1), 1) - 1
       and (u.owner is not null or u.foreign_use)
       and not (u.owner is not distinct from p_owner and u.ownerid is not distinct from p_ownerid)
     order by 1
$$;

-- The UDP ports of RTP sources: the net_addr_range row of type 1 (addrfrom..addrto hold port
-- numbers), else 10000..65535.
create or replace function nnf_aam_rtp_port_range()
    returns table (portfrom integer, portto integer)
    language sql stable
as $$
    select coalesce((select r.addrfrom::integer from net_addr_range r where r.type = 1 order by r.id limit 1), 10000),
           coalesce((select r.addrto::integer from net_addr_range r where r.type = 1 order by r.id limit 1), 65535)
$$;

-- An RTP source saved with port -1 gets the first free UDP port of the RTP range; none free raises.
create or replace function nnf_aam_rtp_source_port()
    returns trigger
    language plpgsql
as '
declare
    v_port integer;
begin
    if new.port = -1 then
        select nnf_aam_suggest_port(0, 1, r.portfrom, r.portto) into v_port from nnf_aam_rtp_port_range() r;
        if v_port is null then
            raise exception ''no free port in the RTP port range'';
        end if;
        new.port := v_port;
    end if;
    return new;
end
';

drop trigger if exists aam_rtp_source_port on aam_rtp_source;
create trigger aam_rtp_source_port before insert or update of port on aam_rtp_source
    for each row execute function nnf_aam_rtp_source_port();
