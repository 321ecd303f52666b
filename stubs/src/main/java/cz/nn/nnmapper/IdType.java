/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): how a primary key gets its value.
 */
package cz.nn.nnmapper;

public enum IdType {
    /** The database generates the key on insert; save writes it back. */
    IDENTITY
}
