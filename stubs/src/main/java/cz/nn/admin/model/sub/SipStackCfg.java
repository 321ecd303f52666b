/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.model):
 * table sip_stack_cfg with its associations.
 */
package cz.nn.admin.model.sub;

import cz.nn.common.enums.SipStackECfgType;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.nnmapper.Assoc;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SipStackCfg {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer type;
    protected Integer port; // ps_virt_addr.virtaddr
    protected Integer realmid;
    protected String localdomainname;
    protected Boolean authrequired;
    protected Boolean udpEnable;
    protected Integer udpPort;
    protected Boolean tcpEnable;
    protected Integer tcpPort;
    protected Boolean tlsEnable;
    protected Integer tlsPort;
    protected Integer tlsCertid;
    protected Integer tlsMinprotocol;
    protected Integer tlsPeerverify;
    protected Integer registrarMinexpiry = 60; // a new configuration's default (seconds)
    protected Integer registrarMaxexpiry;
    protected Integer activeTout = 0; // milliseconds; 0 (the default) means no limit
    protected Integer sdpSrtpmode;
    protected boolean ipfilterenable;
    protected Integer ipfilterrelaxtout;

    @Assoc(fkHere = "port=virtaddr")
    protected PsVirtAddr psVirtAddr;

    public SipStackECfgType getTypeEnum() {
        return new EnumConverterBase<>(SipStackECfgType.class).convertToEntityAttribute(type);
    }

    public void setTypeEnum(SipStackECfgType typeEnum) {
        this.type = typeEnum == null ? null : typeEnum.getCode();
    }
}
