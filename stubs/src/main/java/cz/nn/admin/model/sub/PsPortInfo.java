/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table ps_port_info with its associations.
 */
package cz.nn.admin.model.sub;

import cz.nn.common.enums.PsPortStateAttr;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PsPortInfo {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer virtaddr;
    protected Integer stateattr;

    public PsPortStateAttr getStateattrEnum() {
        return new EnumConverterBase<>(PsPortStateAttr.class).convertToEntityAttribute(stateattr);
    }
}
