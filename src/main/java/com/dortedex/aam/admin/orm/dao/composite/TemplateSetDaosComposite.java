/*
 * Holds the one calendar DAO that template sets are read with, built through the all-args
 * constructor and read through its Lombok getter.
 */
package com.dortedex.aam.admin.orm.dao.composite;

import com.dortedex.aam.admin.orm.dao.DbItfSchedulerCalendarDao;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The DAOs the template sets of a template are read with (TemplateDaosComposite.getTemplateSetDaosComposite).
 */
@Getter
@AllArgsConstructor
public class TemplateSetDaosComposite {

    private final DbItfSchedulerCalendarDao dbItfSchedulerCalendarDao;
}
