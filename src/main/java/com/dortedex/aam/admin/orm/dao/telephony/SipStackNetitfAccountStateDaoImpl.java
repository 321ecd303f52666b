/*
 * Reads account state columns with plain named-parameter SQL. No mapper relation is used. Both
 * public lookups share one helper that takes the newest row for the account and turns "no row"
 * into null.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import cz.nn.nnmapper.DSConf;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Reads the account states the SIP engine writes; no model class maps this table.
 */
@Component
public class SipStackNetitfAccountStateDaoImpl implements SipStackNetitfAccountStateDao {

    private final DSConf dsConf;

    public SipStackNetitfAccountStateDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public String getAccountRegStateByAccountId(Integer accountId) {
        // Descending id order means the most recent report wins. For rows 10 "OK" and 12 "FAIL",
        // the result is "FAIL".
        return latest("select regstate from sip_stack_netitf_account_state where accountid = :accountId"
                + " order by id desc limit 1", accountId);
    }

    @Override
    public String getAccountKeepaliveStatusByAccountId(Integer accountId) {
        return latest("select keepalivestatus from sip_stack_netitf_account_state where accountid = :accountId"
                + " order by id desc limit 1", accountId);
    }

    /**
     * queryForList with a limit-1 query returns an empty list instead of throwing when the account
     * has no rows. That empty case becomes null. A row whose column is null also gives null, so
     * the two cases cannot be told apart.
     */
    private String latest(String sql, Integer accountId) {
        List<String> values = dsConf.getJdbc().queryForList(sql, Map.of("accountId", accountId), String.class);
        return values.isEmpty() ? null : values.getFirst();
    }
}
