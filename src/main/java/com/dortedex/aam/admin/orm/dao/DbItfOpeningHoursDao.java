/*
 * Declares the read, save and delete of a prop's opening hours, each acting on the hours row and
 * on its item rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.DbItfOpeningHours;

import java.util.Optional;

/**
 * Opening hours are read and written together with their items.
 */
public interface DbItfOpeningHoursDao {

    Optional<DbItfOpeningHours> getForProp(int propId);

    void save(DbItfOpeningHours dbItfOpeningHours);

    void delete(DbItfOpeningHours dbItfOpeningHours);
}
