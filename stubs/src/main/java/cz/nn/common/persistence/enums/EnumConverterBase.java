/*
 * Stand-in for the maker's shared persistence library (cz.nn.common.persistence): converts between
 * an enum implementing HasCode and the int code stored in its column.
 */
package cz.nn.common.persistence.enums;

public class EnumConverterBase<E extends Enum<E> & HasCode> {

    private final Class<E> enumClass;

    public EnumConverterBase(Class<E> enumClass) {
        this.enumClass = enumClass;
    }

    /**
     * Null stays null; a code no constant holds throws IllegalArgumentException.
     */
    public E convertToEntityAttribute(Integer code) {
        if (code == null) {
            return null;
        }
        for (E constant : enumClass.getEnumConstants()) {
            if (constant.getCode() == code) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unknown code " + code + " of " + enumClass.getSimpleName());
    }
}
