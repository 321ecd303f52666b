/*
 * Describes each device type as one enum constant carrying a fixed row of data: an integer code,
 * four strings and fourteen integer fields, all read through Lombok-generated getters. Lombok's
 * @AllArgsConstructor builds the constructor from the fields in declaration order, so each row's
 * nineteen arguments bind position by position to code, mn, tn, fn, arch, then inputNumber through
 * sled. The constants hold no mutable state, since every field is final and set once when the enum
 * class initialises.
 */
package cz.nn.netspeaker.common.gen.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Because the constructor parameters follow field order, moving or inserting a field declaration
 * shifts every row's values, and since the fourteen trailing fields are all int, the compiler
 * would not catch a swap.
 */
@AllArgsConstructor
public enum DevETypeAxis implements HasCode {
    /**
     * Codes run from 0 to 42 without gaps in declaration order, so each code equals its constant's
     * ordinal(). The codes are written out, so reordering constants keeps the codes but breaks
     * that equality. This row and the last are the only ones with an empty second string and an
     * underscore-wrapped third string.
     */
    AXIS_UNKNOWN(0, "", "__AXIS_UNKNOWN__", "", "WIN64", 0, 0, 0, -12, 75, 0, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_C1004_E(1, "C1004-E", "C1004-E", "Cabinet Speaker", "MIPSISA32R2EL", 1, 4, 0, -12, 75, 1, 6, -95, 0, 0, 13, 3, 0, 0),
    AXIS_C2005(2, "C2005", "C2005", "Ceiling Speaker", "MIPSISA32R2EL", 1, 4, 0, -12, 75, 1, 6, -95, 0, 0, 13, 3, 0, 0),
    AXIS_C3003_E(3, "C3003-E", "C3003-E", "Horn Speaker", "MIPSISA32R2EL", 1, 4, 0, -12, 75, 1, 2, -95, 0, 0, 13, 3, 0, 0),
    AXIS_C8033(4, "C8033", "C8033", "Audio Bridge", "MIPSISA32R2EL", 1, 3, 0, -12, 75, 1, 2, -95, 0, 0, 4, 3, 0, 0),
    /**
     * Read by position, this row gives code 5, arch ARMV7HF, inputNumber 1, inputTypes 3,
     * inputCaps 6, inputGmin -12, inputGmax 75, outputNumber 1, outputCaps 6, outputGmin -95,
     * outputGmax 0, displayNumber 0, power 13, poe 3, aled 0 and sled 0.
     */
    AXIS_C8210(5, "C8210", "C8210", "Audio Bridge", "ARMV7HF", 1, 3, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 0, 0),
    AXIS_SHAUN(6, "SHAUN", "SHAUN", "", "ARMV7HF", 0, 0, 0, 0, 0, 0, 0, -95, 0, 0, 13, 0, 0, 0),
    AXIS_C1310_E(7, "C1310-E", "C1310-E", "Horn Speaker", "ARMV7HF", 1, 4, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 0, 0),
    AXIS_C1410(8, "C1410", "C1410", "Mini Speaker", "ARMV7HF", 1, 4, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 7, 0),
    AXIS_SIP_MIC(9, "SIPMIC", "SIPMIC", "", "LIN64", 0, 0, 0, 0, 0, 0, 0, -95, 0, 0, 13, 0, 0, 0),
    AXIS_APP(10, "APP", "APP", "", "WIN64", 0, 0, 0, 0, 0, 1, 0, -95, 0, 0, 13, 0, 0, 0),
    AXIS_C1210_E(11, "C1210-E", "C1210-E", "Ceiling Speaker", "ARMV7HF", 1, 7, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    AXIS_C1211_E(12, "C1211-E", "C1211-E", "Ceiling Speaker", "ARMV7HF", 1, 7, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    AXIS_D3110(13, "D3110", "D3110", "Connectivity Hub", "ARMV7HF", 2, 248, 256, -12, 75, 1, 0, -57, 0, 0, 13, 3, 0, 0),
    AXIS_C8110(14, "C8110", "C8110", "Audio Bridge", "ARMV7HF", 1, 11, 6, -12, 75, 1, 2, -95, 0, 0, 2, 3, 0, 0),
    AXIS_C1510(15, "C1510", "C1510", "Pendant Speaker", "ARMV7HF", 1, 7, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    AXIS_C1511(16, "C1511", "C1511", "Pendant Speaker", "ARMV7HF", 1, 7, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    AXIS_C1610_VE(17, "C1610-VE", "C1610-VE", "Sound Projector", "ARMV7HF", 1, 7, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    AXIS_C1110_E(18, "C1110-E", "C1110-E", "Cabinet Speaker", "CORTEXA53CRYPT", 1, 15, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    AXIS_C1111_E(19, "C1111-E", "C1111-E", "Cabinet Speaker", "CORTEXA53CRYPT", 1, 15, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    /**
     * The third string here is the second with its spaces replaced by hyphens, as in every row
     * whose second string contains spaces. Rows without spaces carry two equal strings.
     */
    AXIS_C1310_E_MK_II(20, "C1310-E Mk II", "C1310-E-Mk-II", "Horn Speaker", "CORTEXA53CRYPT", 1, 4, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 0, 0),
    AXIS_C1410_MK_II(21, "C1410 Mk II", "C1410-Mk-II", "Mini Speaker", "CORTEXA53CRYPT", 1, 4, 6, -12, 75, 1, 6, -95, 0, 0, 13, 3, 127, 0),
    AXIS_Q9307_LV(22, "Q9307-LV", "Q9307-LV", "Dome Camera", "CORTEXA53CRYPT", 1, 4, 0, -12, 75, 1, 0, -95, 0, 0, 26, 3, 3, 0),
    AXIS_XC1311(23, "XC1311", "XC1311", "Explosion-Protected Horn Speaker", "CORTEXA53CRYPT", 1, 4, 4, -12, 75, 1, 0, -95, 0, 0, 13, 6, 0, 0),
    AXIS_C6110(24, "C6110", "C6110", "Paging Console", "CORTEXA53CRYPT", 1, 4, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_D3110_MK_II(25, "D3110 Mk II", "D3110-Mk-II", "Connectivity Hub", "CORTEXA53CRYPT", 2, 248, 256, -12, 75, 1, 0, -95, 0, 0, 9, 3, 0, 0),
    AXIS_D4100_VE_MK_II(26, "D4100-VE Mk II", "D4100-VE-Mk-II", "Strobe Siren", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 0, 0, -95, 0, 0, 23, 3, 0, 327),
    AXIS_D4200_VE(27, "D4200-VE", "D4200-VE", "Strobe Speaker", "CORTEXA53CRYPT", 1, 15, 4, -12, 75, 1, 6, -95, 0, 0, 26, 3, 127, 511),
    /**
     * This row and the one with code 30 are the only ones with displayNumber 1; every other row
     * has 0.
     */
    AXIS_C1710(28, "C1710", "C1710", "Display Speaker", "CORTEXA53CRYPT", 1, 15, 2, -12, 75, 1, 6, -95, 0, 1, 30, 6, 127, 127),
    AXIS_Q9227_SLV(29, "Q9227-SLV", "Q9227-SLV", "Network Camera", "CORTEXA53CRYPT", 1, 4, 256, -12, 40, 1, 16, -57, 0, 0, 13, 3, 0, 0),
    AXIS_C1720(30, "C1720", "C1720", "Display Speaker", "CORTEXA53CRYPT", 1, 15, 6, -12, 75, 1, 6, -95, 0, 1, 30, 6, 127, 127),
    AXIS_D4100_E(31, "D4100-E", "D4100-E", "Strobe Siren", "ARMV7HF", 0, 0, 0, -12, 75, 0, 0, -95, 0, 0, 13, 3, 0, 327),
    AXIS_D6310(32, "D6310", "D6310", "Air Quality Sensor", "CORTEXA53CRYPT", 1, 4, 0, -10, 40, 1, 16, -60, 0, 0, 13, 3, 0, 15),
    AXIS_A8207_VE_MK2(33, "A8207-VE Mk II", "A8207-VE-Mk-II", "Network Video Door Station", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I5304(34, "I5304", "I5304", "Network Answering Unit", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I7010_VE_SAFETY(35, "I7010-VE Safety", "I7010-VE-Safety", "Safety Network Intercom", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I7010_VE(36, "I7010-VE", "I7010-VE", "Network Intercom", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I7020(37, "I7020", "I7020", "Network Intercom", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I8016_LVE(38, "I8016-LVE", "I8016-LVE", "Network Video Intercom", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I8116_E(39, "I8116-E", "I8116-E", "Network Video Intercom", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I8303_VE(40, "I8303-VE", "I8303-VE", "Network Video Intercom", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    AXIS_I8307_VE(41, "I8307-VE", "I8307-VE", "Network Video Intercom", "CORTEXA53CRYPT", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0),
    /**
     * Last constant; its code 42 equals the number of constants declared before it.
     */
    AXIS_BRAND_MAX(42, "", "__AXIS_MAX__", "", "WIN64", 0, 0, 0, -12, 75, 1, 0, -95, 0, 0, 13, 3, 0, 0);
    
    @Getter
    private final int code;
    
    @Getter
    private final String mn;
    
    @Getter
    private final String tn;
    
    @Getter
    private final String fn;
    
    @Getter
    private final String arch;
    
    @Getter
    private final int inputNumber;
    
    @Getter
    private final int inputTypes;
    
    @Getter
    private final int inputCaps;
    
    /**
     * In every row inputGmin is at most inputGmax, and rows that set both to 0 make them equal.
     */
    @Getter
    private final int inputGmin;
    
    @Getter
    private final int inputGmax;
    
    @Getter
    private final int outputNumber;
    
    @Getter
    private final int outputCaps;
    
    /**
     * outputGmin is negative in every row and outputGmax is 0 in every row, so each output range
     * ends at 0.
     */
    @Getter
    private final int outputGmin;
    
    @Getter
    private final int outputGmax;
    
    @Getter
    private final int displayNumber;
    
    @Getter
    private final int power;
    
    @Getter
    private final int poe;
    
    @Getter
    private final int aled;
    
    @Getter
    private final int sled;

}
