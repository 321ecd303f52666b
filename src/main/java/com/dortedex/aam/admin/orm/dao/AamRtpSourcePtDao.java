/*
 * Contract for deleting all payload-type rows of one RTP source and for saving single ones.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamRtpSourcePt;

public interface AamRtpSourcePtDao {

    void deleteAllByRtpSourceId(int rtpSourceId);

    void saveAamRtpSourcePt(AamRtpSourcePt aamRtpSourcePt);
}
