/*
 * Stand-in for the maker's shared error library (cz.nn.common.spring.web.error): builds the error
 * answer of a code, its message formatted with the given parameters.
 */
package cz.nn.common.spring.web.error;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;

public final class ExceptionCodesUtils {

    private ExceptionCodesUtils() {
    }

    /**
     * Parameters go into the message as their String.valueOf (so ids print without grouping) and
     * into messageParams as given; placeholders left without a parameter print empty. The message
     * key is the code's name in dotted lower case.
     */
    public static AxisErrorResponse prepareAxisErrorResponse(ExceptionCodes code, int httpStatus, Object... params) {
        Object[] args = params == null ? new Object[0] : params;
        MessageFormat format = new MessageFormat(code.getMessage(), Locale.ROOT);
        Object[] texts = new Object[Math.max(args.length, format.getFormatsByArgumentIndex().length)];
        Arrays.fill(texts, "");
        for (int i = 0; i < args.length; i++) {
            texts[i] = String.valueOf(args[i]);
        }
        String message = format.format(texts).trim();
        AxisErrorResponse response = new AxisErrorResponse(message, httpStatus);
        response.getError().setMessageKey(messageKey(code));
        response.getError().getMessageParams().addAll(Arrays.asList(args));
        return response;
    }

    private static String messageKey(ExceptionCodes code) {
        String name = code instanceof Enum<?> constant ? constant.name() : code.getClass().getSimpleName();
        return name.toLowerCase(Locale.ROOT).replace('_', '.');
    }
}
