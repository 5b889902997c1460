/*
 * Runtime-retained annotation for classes or annotation types, carrying a required string array
 * that reflection can read at run time.
 */
package cn.draritro.component.tools.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
public @interface K3RouterActivity {
    String[] value();
}
