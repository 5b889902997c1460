/*
 * Runtime-retained annotation for classes or annotation types, pairing a required string array
 * with a required Class value named activityClazz.
 */
package cn.draritro.component.tools.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
public @interface K3RouterFragment {
    Class<?> activityClazz();
    String[] value();
}
