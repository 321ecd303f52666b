/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper.exception): a write failed (or a read hit a
 * serialization failure or deadlock); the message is the database driver's message.
 */
package cz.nn.nnmapper.exception;

public class SaveException extends RuntimeException {

    public SaveException(String message, Throwable cause) {
        super(message, cause);
    }
}
