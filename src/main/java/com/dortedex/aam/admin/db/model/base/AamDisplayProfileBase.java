/*
 * Display profile row with clock format, date and seconds display, language, background and font
 * colours, availability, standby time, and the adaptive flag with its rangemin, rangemax and level
 * values. It has a Long id, and every other field is boxed and may be null.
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
public class AamDisplayProfileBase {
    @Id(type = IdType.IDENTITY)
    protected Long id;
    protected Boolean clock24h;
    protected Boolean showdate;
    protected Boolean showseconds;
    protected Integer language;
    protected Integer backcolour;
    protected Integer fontcolour;
    protected Integer availability;
    protected Integer standbytime;
    protected Boolean adaptive;
    protected Integer rangemin;
    protected Integer rangemax;
    protected Integer level;
}
