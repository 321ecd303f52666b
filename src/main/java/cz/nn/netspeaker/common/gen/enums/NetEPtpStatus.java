/*
 * Holds one constant with a negative code, so code handling here cannot assume that codes start at
 * zero.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * DISABLED is -1, the ptpstatus value AamDisDevDaoImpl reads as PTP disabled.
 */
@AllArgsConstructor
public enum NetEPtpStatus implements HasCode {
    DISABLED(-1);

    @Getter
    private final int code;

}
