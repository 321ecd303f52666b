/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper.exception): an exactly-one read found no row.
 */
package cz.nn.nnmapper.exception;

public class NoRecordException extends RuntimeException {

    public NoRecordException(String message) {
        super(message);
    }
}
