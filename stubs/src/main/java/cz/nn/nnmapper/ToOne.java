/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): joins one row of another table that
 * holds the foreign key (@Assoc(fkThere = ...)); it fills the parent's field of type T.
 */
package cz.nn.nnmapper;

public class ToOne<T> extends Join<T> {

    public ToOne(Class<T> type) {
        super(type);
    }

    public ToOne<T> withAlias(String alias) {
        setAlias(alias);
        return this;
    }

    public ToOne<T> withJoins(Join<?>... joins) {
        setJoins(joins);
        return this;
    }

    public ToOne<T> withNonInsertableNulls() {
        setNonInsertableNulls();
        return this;
    }

    public ToOne<T> withNonUpdatableNulls() {
        setNonUpdatableNulls();
        return this;
    }
}
