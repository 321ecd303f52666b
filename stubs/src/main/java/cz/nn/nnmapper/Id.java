/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): marks the primary key field.
 */
package cz.nn.nnmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {

    IdType type() default IdType.IDENTITY;
}
