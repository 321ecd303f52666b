package com.dortedex.aam.admin.util;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.Validate;
import org.openapitools.jackson.nullable.JsonNullable;

/**
 * Helper methods for tri‑state fields expressed via {@link org.openapitools.jackson.nullable.JsonNullable}.
 *
 * <p>These utilities centralize common checks and conversions so callers don't need to
 * reimplement presence/null logic in services and validators.</p>
 *
 * <p><b>Use cases:</b> validation, service updates, persistence conditions, defaults.</p>
 *
 * <p>Threading: stateless, safe for concurrent use.</p>
 */
public final class JsonNullableUtils {

    private JsonNullableUtils() {
        // utility
    }

    /**
     * Returns the underlying value; returns {@code null} if the field is missing or explicitly null.
     *
     * @param jn such as {@code json.getValue()} or {@code null}
     * @param <T> value type
     * @return value or {@code null}
     */
    public static <T> T valueOrNull(JsonNullable<T> jn) {
        // A null reference is treated like an undefined field: both give null.
        if (jn == null) return null;
        return jn.isPresent() ? jn.get() : null;
    }

    /**
     * Returns the underlying value or {@code defaultValue} when missing or explicitly null.
     *
     * @param jn incoming tri‑state field.
     * @param defaultValue fallback when field is missing or null
     * @param <T> value type
     * @return value or default
     */
    public static <T> T valueOrDefault(JsonNullable<T> jn, T defaultValue) {
        T v = valueOrNull(jn);
        // An explicit null also falls back to the default, so missing and null are
        // indistinguishable here.
        return (v != null) ? v : defaultValue;
    }

    /**
     * Convenience conversion to {@link Optional}. Missing and explicitly {@code null} both map to {@code Optional.empty()}.
     *
     * @param jn incoming tri‑state field.
     * @param <T> value type
     * @return optional with value or {@code Optional.empty()}
     */
    public static <T> Optional<T> toOptional(JsonNullable<T> jn) {
        // ofNullable guards the null reference, and map turns a present null into empty.
        return Optional.ofNullable(jn).filter(JsonNullable::isPresent).map(JsonNullable::get);
    }

    /**
     * Whether the tri‑state field is defined (i.e., not {@code null}).
     */
    public static boolean isDefined(JsonNullable<?> jn) {
        // Only the reference is checked, so JsonNullable.undefined() counts as defined even though
        // isMissing returns true for it.
        return jn != null;
    }

    /**
     * Whether the tri‑state field is missing (absent in the request).
     */
    public static <T> boolean isMissing(JsonNullable<T> jn) {
        // Explicit null is not missing; only a null reference or undefined() is.
        return jn == null || !jn.isPresent();
    }

    /**
     * Whether the tri‑state field is explicitly present and set to {@code null}.
     */
    public static <T> boolean isNull(JsonNullable<T> jn) {
        return jn != null && jn.isPresent() && jn.get() == null;
    }

    /**
     * Whether the tri‑state field has a non-null value.
     */
    public static <T> boolean hasValue(JsonNullable<T> jn) {
        return jn != null && jn.isPresent() && jn.get() != null;
    }

    /**
     * Requires the tri‑state field to have a non-null value and returns it.
     * Useful in validation and service layers.
     *
     * @throws IllegalArgumentException if value is missing or {@code null}
     */
    public static <T> T requireValue(JsonNullable<T> jn, String fieldName) {
        // Throws IllegalArgumentException with fieldName as the message. Passing the check
        // guarantees get() below returns non-null.
        Validate.isTrue(hasValue(jn), fieldName);
        return jn.get();
    }

    /**
     * Computes the effective value based on tri‑state semantics:
     * <ul>
     *   <li>missing → keep old</li>
     *   <li>explicit null → set {@code null}</li>
     *   <li>value → set value</li>
     * </ul>
     * The old value is taken as-is (no null check).
     */
    public static <T> T effective(JsonNullable<T> incoming, T oldValue) {
        // Unlike valueOrDefault, an explicit null replaces oldValue instead of keeping it.
        return (incoming != null && incoming.isPresent()) ? incoming.get() : oldValue;
    }

    /**
     * Whether the incoming value is present and differs from the old one. Handles explicit null.
     */
    public static <T> boolean presentAndChanged(JsonNullable<T> incoming, T oldValue) {
        // Objects.equals treats null to null as unchanged, while null over a non-null old value
        // counts as changed.
        return incoming != null && incoming.isPresent() && !Objects.equals(incoming.get(), oldValue);
    }
}
