/*
 * Mutable Lombok bean holding one source record's columns, with its id marked as an IDENTITY-type
 * id for the mapper.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamDevSourceBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected UUID uuid;
    protected Integer devid;
    /**
     * Boolean, so an unset value stays null rather than false.
     */
    protected Boolean enable;
    protected Integer volume;
    protected String name;
    protected Integer propid;
    protected Integer type;
    protected Integer audioprofileid;
    protected Integer categoryid;
    protected Integer endpointid;
    protected Integer monitorid;
    protected Integer latency;
    protected Boolean share;
    protected Integer textenable; // To enable translation (adding profile/text sources etc.)
    /**
     * The text profile and text source ids are Long, while the other ids on this bean are Integer.
     */
    protected Long textprofileid;
    protected Long textsourceid;
    protected Integer subtype;  //SOURCE_STREAM sources with std sources subtypes
}
