/*
 * Returns the id of the call-control router with a given name, looking it up first and creating
 * and saving a new row only when none exists.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.db.model.sub.CctRouters;
import com.dortedex.aam.admin.orm.dao.telephony.CctRouterDao;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs inside the caller's transaction; a router created concurrently under the same name fails the
 * unique name and comes back as SaveException, which the callers retry.
 */
@Service
@Transactional
public class CctRouterServiceImpl implements CctRouterService {

    private final CctRouterDao cctRouterDao;

    public CctRouterServiceImpl(CctRouterDao cctRouterDao) {
        this.cctRouterDao = cctRouterDao;
    }

    @Override
    public Integer createOrGetRouterByName(String name, boolean sip) {
        return cctRouterDao.findByName(name).orElseGet(() -> {
            CctRouters router = new CctRouters();
            router.setName(name);
            // The SIP flag is set only here, so an existing router keeps its stored flag whatever
            // the caller passes.
            router.setSip(sip);
            cctRouterDao.save(router);
            return router;
        }).getId();
    }
}
