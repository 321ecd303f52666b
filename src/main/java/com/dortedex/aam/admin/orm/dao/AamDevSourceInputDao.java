/*
 * Declares one lookup that reads an AamDevSourceInput row by its id.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSourceInput;

public interface AamDevSourceInputDao {

    AamDevSourceInput getAamDevSourceInput(Integer id);
}
