/*
 * Converts a visual profile's custom text to a saved SENTENCE text source and back. The two
 * methods reverse each other, except that an empty text comes back as null.
 */
package com.dortedex.aam.admin.util.visualprofile;

import com.dortedex.aam.admin.db.model.sub.AamTextSource;
import com.dortedex.aam.admin.orm.dao.AamTextSourceDao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamTextSourceType;

/**
 * Custom texts of visual profiles, kept as SENTENCE rows of aam_text_source.
 */
public class TextSourceUtil {

    private TextSourceUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Saves a SENTENCE text source for the custom text and returns it; an empty text is stored as
     * a null sentence. No custom text (null) creates nothing and gives null.
     */
    public static AamTextSource createTextSource(String customText, AamTextSourceDao aamTextSourceDao) {
        // Null means there is no custom text, so no row is saved and the caller keeps a null
        // reference.
        if (customText == null) {
            return null;
        }
        AamTextSource aamTextSource = new AamTextSource();
        aamTextSource.setTypeEnum(NetspkEAamTextSourceType.SENTENCE);
        aamTextSource.setSentence(customText.isEmpty() ? null : customText);
        // Saved here, so the returned source is already stored when the caller links it.
        aamTextSourceDao.save(aamTextSource);
        return aamTextSource;
    }

    /**
     * The sentence of the text source, or null when there is none.
     */
    public static String getCustomText(AamTextSource aamTextSource) {
        return aamTextSource == null ? null : aamTextSource.getSentence();
    }
}
