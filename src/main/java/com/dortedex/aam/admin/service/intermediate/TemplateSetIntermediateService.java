/*
 * Declares the create, update and delete steps for template sets plus their conversion to JSON;
 * create needs the template id in the JSON, while update and delete name the set by its own id.
 */
package com.dortedex.aam.admin.service.intermediate;

import com.dortedex.aam.admin.api.json.template.TemplateSetJson;
import com.dortedex.aam.admin.db.model.sub.AamTmplSet;

/**
 * Sets of a template (aam_tmpl_set). Runs in the transaction of the template service; after a
 * change the calendar events of the template's schedulings are built again.
 */
public interface TemplateSetIntermediateService {

    /**
     * Creates the set under its templateId and returns it with its id.
     */
    TemplateSetJson createTemplateSet(TemplateSetJson templateSetJson);

    void updateTemplateSet(Integer templateSetId, TemplateSetJson templateSetJson);

    void deleteTemplateSet(Integer templateSetId);

    TemplateSetJson convertToTemplateSetJson(AamTmplSet aamTmplSet);
}
