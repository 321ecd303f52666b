package cz.nn.common.persistence.enums;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamUserBindType;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class EnumConverterBaseTest {

    private final EnumConverterBase<NetspkEAamUserBindType> converter =
            new EnumConverterBase<>(NetspkEAamUserBindType.class);

    @Test
    void codeMapsToConstantAndBack() {
        assertThat(converter.convertToEntityAttribute(2)).isEqualTo(NetspkEAamUserBindType.SHORTCUT);
        assertThat(converter.convertToDatabaseColumn(NetspkEAamUserBindType.SOURCE)).isEqualTo(1);
    }

    @Test
    void nullStaysNull() {
        assertThat(converter.convertToEntityAttribute(null)).isNull();
        assertThat(converter.convertToDatabaseColumn(null)).isNull();
    }

    @Test
    void unknownCodeIsRefused() {
        assertThatThrownBy(() -> converter.convertToEntityAttribute(99))
                .isInstanceOf(IllegalArgumentException.class);
    }
}
