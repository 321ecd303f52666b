/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.service.ipfilters): records IP filter
 * rules in net_ip_filter_rule for the outside agent that applies them, and tells how long an
 * automatic rule of an application lives.
 */
package cz.nn.admin.service.ipfilters;

import cz.nn.admin.json.ipfilters.NetIpFilterJson;
import cz.nn.admin.model.sub.NetIpFilterRule;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class NetIpFilterService {

    /** Lifetime of an automatic WEB rule (a ban after repeated failed sign-ins), in seconds. */
    private static final int WEB_EXPIRY_SECONDS = 600;

    private final DSConf dsConf;

    private final Relation<NetIpFilterRule> relation = new Relation<>(NetIpFilterRule.class).withAlias("nifr");

    public NetIpFilterService(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    /**
     * Writes the rule.
     */
    public void createRule(NetIpFilterJson json, boolean auto) {
        NetIpFilterRule rule = new NetIpFilterRule();
        rule.setSrcipaddr(json.getSrcIpAddr());
        rule.setPort(json.getDstPort());
        rule.setPolicy(json.getRulePolicy() == null ? null : json.getRulePolicy().getCode());
        rule.setProtocol(json.getProtocol() == null ? null : json.getProtocol().getCode());
        rule.setAuto(auto);
        relation.save(dsConf, rule);
        log.info("IP filter rule created: {}", rule);
    }

    /**
     * Seconds an automatic rule of the application stays in force.
     */
    public int getExpiryTime(NetEIpFilterAppType appType) {
        return switch (appType) {
            case WEB -> WEB_EXPIRY_SECONDS;
        };
    }
}
