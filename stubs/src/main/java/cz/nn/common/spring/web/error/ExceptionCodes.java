/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): an error code whose
 * message is a java.text.MessageFormat pattern ({0}, {1}, ...).
 */
package cz.nn.common.spring.web.error;

public interface ExceptionCodes {

    String getMessage();
}
