/*
 * Declares a field-only annotation, kept at run time so reflection can read it, whose elements
 * hold one export column's settings, each with a default except value.
 */
package io.gitee.wsitm.export;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as an export column and describes how it is rendered.
 **/
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Header {

    // Required because it has no default; as an array it accepts one or several strings.
    String [] value();

    // Default works out to 1073741823, half of Integer.MAX_VALUE.
    int sort() default Integer.MAX_VALUE/2;

    int width() default 0;

    String prefix() default "";

    String suffix() default "";

    int percent() default -1;

    String converterExp() default "";

    String dateFormat() default "";

    Class<?> handler() default HandlerAdapter.class;

    int[] conditionMarkers() default {};

}
