/*
 * Bundles four template-related DAOs and a TemplateSetDaosComposite into one immutable holder.
 * Lombok generates a getter per field and a constructor that takes the fields in declaration
 * order.
 */
package com.dortedex.aam.admin.orm.dao.composite;

import com.dortedex.aam.admin.orm.dao.AamColourDao;
import com.dortedex.aam.admin.orm.dao.AamColourMapDao;
import com.dortedex.aam.admin.orm.dao.AamTmplDao;
import com.dortedex.aam.admin.orm.dao.DbItfSchedulersDao;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The DAOs TemplateUtil reads a template's use with, handed over in one object.
 */
@Getter
@AllArgsConstructor
public class TemplateDaosComposite {

    /**
     * The constructor's argument order follows these declarations, so reordering the fields
     * changes every call site.
     */
    private final AamTmplDao aamTmplDao;
    private final DbItfSchedulersDao dbItfSchedulersDao;
    private final AamColourMapDao aamColourMapDao;
    private final AamColourDao aamColourDao;
    private final TemplateSetDaosComposite templateSetDaosComposite;
}
