/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.sip): SIP stack configurations
 * (sip_stack_cfg), one per SIP server port (ps_virt_addr.virtaddr).
 */
package cz.nn.admin.dao.sip;

import cz.nn.admin.model.sub.PsVirtAddr;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.enums.SipStackECfgType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class SipStackCfgDaoImpl implements SipStackCfgDao {

    private final DSConf dsConf;

    /**
     * Saves touch only the sip_stack_cfg row.
     */
    private final Relation<SipStackCfg> relation = new Relation<>(SipStackCfg.class).withAlias("ssc");

    private final Relation<SipStackCfg> relationWithVirtAddr = new Relation<>(SipStackCfg.class)
            .withAlias("ssc")
            .withJoins(new ToOnePrim<>(PsVirtAddr.class).withAlias("pva"));

    public SipStackCfgDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public SipStackCfg load(int port) {
        return relationWithVirtAddr.selectOne(dsConf,
                "left join ps_virt_addr pva on pva.virtaddr = ssc.port where ssc.port = :port", Map.of("port", port));
    }

    @Override
    public List<SipStackCfg> loadMany(SipStackECfgType type) {
        return relationWithVirtAddr.selectMany(dsConf,
                "join ps_virt_addr pva on pva.virtaddr = ssc.port where ssc.type = :type order by ssc.id",
                Map.of("type", type.getCode()));
    }

    @Override
    public void save(SipStackCfg sipStackCfg) {
        relation.save(dsConf, sipStackCfg);
    }

    @Override
    public void deleteByPort(int port) {
        relation.deleteManyByFields(dsConf, Map.of("port", port));
    }
}
