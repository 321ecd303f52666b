/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table db_itf_instances with its associations.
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
public class DbItfInstances {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
}
