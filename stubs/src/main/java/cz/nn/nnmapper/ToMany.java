/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): joins the rows of another table that
 * hold the foreign key; they fill the parent's field of type List<T>.
 */
package cz.nn.nnmapper;

public class ToMany<T> extends Join<T> {

    public ToMany(Class<T> type) {
        super(type);
    }

    public ToMany<T> withAlias(String alias) {
        setAlias(alias);
        return this;
    }

    public ToMany<T> withJoins(Join<?>... joins) {
        setJoins(joins);
        return this;
    }
}
