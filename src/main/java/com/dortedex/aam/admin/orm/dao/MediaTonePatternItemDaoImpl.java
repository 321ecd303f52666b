/*
 * Looks up and saves MediaTonePatternItem rows through one nnmapper relation aliased "mtpi". The
 * lookup joins media_tone_pattern so the pattern can be matched by name.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.MediaTonePatternItem;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MediaTonePatternItemDaoImpl implements MediaTonePatternItemDao {

    private final DSConf dsConf;

    private final Relation<MediaTonePatternItem> relation = new Relation<>(MediaTonePatternItem.class).withAlias("mtpi");

    public MediaTonePatternItemDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public MediaTonePatternItem getItem(String patternName, int action) {
        // Items reach their pattern through mtpi.toneid = mtp.id. Among the matches the lowest
        // sequence wins, and equal sequences fall back to the lowest id, so the pick is stable.
        // Map.of rejects a null patternName before any query runs.
        return relation.selectOne(dsConf,
                "join media_tone_pattern mtp on mtp.id = mtpi.toneid where mtp.name = :name and mtpi.action = :action "
                        + "order by mtpi.sequence, mtpi.id limit 1",
                Map.of("name", patternName, "action", action));
    }

    @Override
    public void save(MediaTonePatternItem mediaTonePatternItem) {
        relation.save(dsConf, mediaTonePatternItem);
    }
}
