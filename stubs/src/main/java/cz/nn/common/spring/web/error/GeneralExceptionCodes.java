/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): error codes shared
 * by all modules.
 */
package cz.nn.common.spring.web.error;

public enum GeneralExceptionCodes implements ExceptionCodes {
    CATEGORY_NOT_FOUND("Category [{0}] not found."),
    DEVICE_MAC_NOT_FOUND("Device with MAC [{0}] not found."),
    SIP_AUTH_ID_TAKEN("SIP authentication ID [{0}] is already taken."),
    USERNAME_TAKEN("Username is already taken."),
    /** {0} value, {1} minimum, {2} maximum. */
    VALUE_OUT_OF_RANGE("Value [{0}] is out of range [{1}, {2}]."),
    REQUEST_DATA_INVALID("Request data are invalid."),
    /** Used by AxisErrorException.reportInvalidValue: {0} field, {1} detail (may be left out). */
    INVALID_VALUE("Invalid value of [{0}]. {1}"),
    /** Used by Validate: {0} field. */
    VALUE_REQUIRED("Value of [{0}] is required."),
    /** Used by Validate: {0} field. */
    VALUE_EMPTY("Value of [{0}] must not be empty."),
    /** Used by Verify: {0} the formatted conflict text. */
    CONFLICT("{0}");

    private final String message;

    GeneralExceptionCodes(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
