/*
 * Contract for fetching the default session queue and saving a queue.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSessionQueue;

public interface AamSessionQueueDao {

    AamSessionQueue getDefaultQueue();

    void save(AamSessionQueue aamSessionQueue);
}
