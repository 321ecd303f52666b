/*
 * Contract for finding a stream by its stream id together with its stream type.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamStream;

import java.util.Optional;

public interface AamStreamDao {

    Optional<AamStream> getByStreamidAndStreamtype(int streamId, int streamType);
}
