/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): common part of a relation root and its
 * joins (ToOne, ToMany, ToOnePrim). A node names a model class, the SQL alias of its table, the
 * nodes joined under it and its save flags. Built once by the fluent methods, then only read.
 */
package cz.nn.nnmapper;

import java.util.List;

public abstract class Join<T> {

    final Class<T> type;
    String alias;
    List<Join<?>> joins = List.of();
    boolean nonInsertableNulls;
    boolean nonUpdatableNulls;

    protected Join(Class<T> type) {
        this.type = type;
    }

    protected void setAlias(String alias) {
        this.alias = alias;
    }

    protected void setJoins(Join<?>... joins) {
        this.joins = List.of(joins);
    }

    protected void setNonInsertableNulls() {
        this.nonInsertableNulls = true;
    }

    protected void setNonUpdatableNulls() {
        this.nonUpdatableNulls = true;
    }

    /** The alias used in SQL: the given one, else the quoted table name. */
    String sqlAlias() {
        return alias != null ? alias : "\"" + Meta.of(type).table + "\"";
    }
}
