/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table net_ip_filter_rule with its associations.
 */
package cz.nn.admin.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class NetIpFilterRule {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String srcipaddr;
    protected Integer port;
    protected Boolean auto;
    protected Integer policy;
    protected Integer protocol;
}
