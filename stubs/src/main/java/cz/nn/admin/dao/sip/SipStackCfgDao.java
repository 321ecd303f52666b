/*
 * Stand-in for the maker's shared admin library (cz.nn.admin.dao.sip): SIP stack configurations
 * (sip_stack_cfg), one per SIP server port (ps_virt_addr.virtaddr).
 */
package cz.nn.admin.dao.sip;

import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.enums.SipStackECfgType;

import java.util.List;

public interface SipStackCfgDao {

    /**
     * The configuration of the port, with its virtual address attached; NoRecordException when none.
     */
    SipStackCfg load(int port);

    /**
     * The configurations of the type, each with its virtual address attached, by id.
     */
    List<SipStackCfg> loadMany(SipStackECfgType type);

    void save(SipStackCfg sipStackCfg);

    void deleteByPort(int port);
}
