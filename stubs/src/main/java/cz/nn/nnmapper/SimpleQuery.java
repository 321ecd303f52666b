/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): an SQL fragment (joins, where, order by)
 * appended after "select ... from <table> <alias>", with its named parameters.
 */
package cz.nn.nnmapper;

import java.util.Map;

import lombok.Getter;

@Getter
public class SimpleQuery {

    private final String sql;
    private final Map<String, ?> params;

    public SimpleQuery(String sql) {
        this(sql, Map.of());
    }

    public SimpleQuery(String sql, Map<String, ?> params) {
        this.sql = sql;
        this.params = params;
    }
}
