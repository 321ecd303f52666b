/*
 * Maps weekdays between two numbering schemes: a bit-flag code, where each day owns one power of
 * two so days can be combined in one mask, and a day-of-week ID from 0 for Sunday to 6 for
 * Saturday. Both lookups scan the values in order and throw an AxisErrorException with
 * DAY_CODE_NOT_FOUND and status 500 when no day matches.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.scheduler;

import cz.nn.admin.exceptions.ServerExceptionCodes;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;

import org.springframework.http.HttpStatus;

public enum DaysEnum {

    MONDAY(1, 1),
    TUESDAY(2, 2),
    WEDNESDAY(4, 3),
    THURSDAY(8, 4),
    FRIDAY(16, 5),
    SATURDAY(32, 6),
    /**
     * Sunday has ID 0 but the highest flag, 64, so ordering by code differs from ordering by ID.
     */
    SUNDAY(64, 0);

    private final int code;
    private final int dayOfWeekID;

    /**
     * Constructor.
     *
     * @param code code.
     * @param dayOfWeekID dayOfWeekID
     */
    DaysEnum(final int code, final int dayOfWeekID) {
        this.code = code;
        this.dayOfWeekID = dayOfWeekID;
    }

    public int getCode() {
        return code;
    }

    public int getDayOfWeekID() {
        return dayOfWeekID;
    }

    /**
     * Method to get days by id.
     *
     * @param id id of enum
     */
    public static DaysEnum getById(final int id) {
        for (DaysEnum type : values()) {
            if (type.getDayOfWeekID() == id) {
                return type;
            }
        }

        throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
            ServerExceptionCodes.DAY_CODE_NOT_FOUND,
            HttpStatus.INTERNAL_SERVER_ERROR.value(),
            new Object[]{id}
        ));
    }

    /**
     * Matches a single flag only: a combined mask such as 3 (MONDAY plus TUESDAY) equals no code
     * and throws.
     */
    public static DaysEnum withCode(int code) {
        for (DaysEnum daysEnum : DaysEnum.values()) {
            if (daysEnum.code == code) {
                return daysEnum;
            }
        }
        throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(
            ServerExceptionCodes.DAY_CODE_NOT_FOUND,
            HttpStatus.INTERNAL_SERVER_ERROR.value(),
            new Object[]{code}
        ));
    }
}
