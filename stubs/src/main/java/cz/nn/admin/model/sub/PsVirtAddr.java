/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table ps_virt_addr with its associations.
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
public class PsVirtAddr {
    @Id(type = IdType.IDENTITY)
    protected Integer virtaddr;
    protected String name;
    protected Integer stackid; // PsPortProtocolStackId code
}
