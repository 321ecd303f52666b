package cz.nn.common.persistence.enums;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserBindType;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class EnumConverterBaseTest {

    private final EnumConverterBase<NetspkEAamUserBindType> converter =
            new EnumConverterBase<>(NetspkEAamUserBindType.class);

    @Test
    void codeMapsToConstant() {
        assertThat(converter.convertToEntityAttribute(2)).isEqualTo(NetspkEAamUserBindType.SHORTCUT);
    }

    @Test
    void nullStaysNull() {
        assertThat(converter.convertToEntityAttribute(null)).isNull();
    }

    @Test
    void unknownCodeIsRefused() {
        assertThatThrownBy(() -> converter.convertToEntityAttribute(99))
                .isInstanceOf(IllegalArgumentException.class);
    }
}
