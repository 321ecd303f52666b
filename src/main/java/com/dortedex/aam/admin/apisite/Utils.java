/*
 * Holds static helpers only; the private constructor throws, so no instance can be created.
 */
package com.dortedex.aam.admin.apisite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/**
 * Row mappers shared by the site API repositories.
 */
public class Utils {

    private Utils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * A reference to the resource whose UUID is in the row's "uuid" column.
     */
    public static ResourceReference asResourceRef(ResultSet rs, int rowNum) throws SQLException {
        // The parameters fit a row mapper over (ResultSet, int), so this can be passed as
        // Utils::asResourceRef; rowNum is ignored.
        return new ResourceReference(rs.getObject("uuid", UUID.class));
    }
}
