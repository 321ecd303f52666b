/*
 * Stand-in for the maker's shared persistence library (cz.nn.common.persistence): an enum stored
 * in the database by its fixed int code.
 */
package cz.nn.common.persistence.enums;

public interface HasCode {

    int getCode();
}
