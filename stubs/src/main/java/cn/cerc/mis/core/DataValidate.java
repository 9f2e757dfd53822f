// Stand-in for the framework's cn.cerc.mis.core.DataValidate, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// A dataIn head field the service method needs; message may hold %s for the name.
@Repeatable(DataValidates.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface DataValidate {
    String[] value();

    String name() default "";

    String message() default "";
}
