/*
 * Maps the result type and id that the engine writes on checked rows to a file-system result
 * status.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.enums.AamFsResultStatus;
import com.dortedex.aam.admin.enums.AamResultStatus;

import cz.nn.netspeaker.common.gen.enums.AppEResult;
import cz.nn.netspeaker.common.gen.enums.AppEResultType;
import cz.nn.netspeaker.common.gen.enums.MediaEResult;

/**
 * Reads the result_type/result_id pair that the engine writes on a checked row (library files,
 * multicast checks).
 */
public class AamResultStatusUtil {

    private AamResultStatusUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Never null: no result yet and an OK result give OK, the media result FILE_DOES_NOT_EXIST gives
     * PATH_NOT_FOUND, any other result ERROR.
     */
    public static AamResultStatus getResultStatus(Integer resultType, Integer resultId) {
        // Tested before the type, so a type without an id still yields OK.
        if (resultId == null) {
            return AamFsResultStatus.OK;
        }
        // Only media results are read against MediaEResult codes; a null or any other type falls
        // through and compares the id with the application OK code, so there an id that is not
        // that code gives ERROR, never PATH_NOT_FOUND.
        if (resultType != null && resultType == AppEResultType.MEDIA.getCode()) {
            if (resultId == MediaEResult.OK.getCode()) {
                return AamFsResultStatus.OK;
            }
            return resultId == MediaEResult.FILE_DOES_NOT_EXIST.getCode() ? AamFsResultStatus.PATH_NOT_FOUND : AamFsResultStatus.ERROR;
        }
        return resultId == AppEResult.OK.getCode() ? AamFsResultStatus.OK : AamFsResultStatus.ERROR;
    }
}
