/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): joins the row this row points at
 * (@Assoc(fkHere = ...)); it fills the parent's field of type T and is saved before the parent.
 */
package cz.nn.nnmapper;

public class ToOnePrim<T> extends Join<T> {

    public ToOnePrim(Class<T> type) {
        super(type);
    }

    public ToOnePrim<T> withAlias(String alias) {
        setAlias(alias);
        return this;
    }

    public ToOnePrim<T> withJoins(Join<?>... joins) {
        setJoins(joins);
        return this;
    }
}
