/*
 * Runtime-retained annotation for fields only, holding a required string array that reflection can
 * read at run time.
 */
package cn.draritro.component.tools.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface K3RouterField {
    String[] value();
}
