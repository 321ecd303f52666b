/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): marks a field holding associated rows
 * (never a column). fkThere = "col" means there.col = here.id, fkThere = "a=b" there.a = here.b;
 * fkHere = "col" means here.col = there.id, fkHere = "a=b" here.a = there.b; value = "col" means
 * the same column on both sides.
 */
package cz.nn.nnmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Assoc {

    String value() default "";

    String fkThere() default "";

    String fkHere() default "";
}
