/*
 * One item of a library, linked by libraryid, with its path, title, duration and a result
 * reference split into result_type and result_id.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AamLibraryItemBase {
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer libraryid;
    protected String path;
    protected String title;
    protected Integer duration; // milliseconds
    protected Integer result_type;
    protected Integer result_id;
}
