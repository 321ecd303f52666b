/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.net): the web proxy settings
 * (net_web_proxy, a single row).
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetWebProxy;

public interface NetWebProxyDao {

    /**
     * The single web proxy row; NoRecordException when none.
     */
    NetWebProxy getOne();
}
