/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table net_web_proxy with its associations.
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
public class NetWebProxy {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer tlsport;
}
