package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctPorts;

import java.util.Optional;

public interface CctPortDao {

    Optional<CctPorts> loadById(Integer id);

    void delete(Integer id);
}
