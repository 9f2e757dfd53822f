// Stand-in for the framework's cn.cerc.db.core.Describe, written from this program's callers.
package cn.cerc.db.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface Describe {
    String name() default "";

    String def() default "";

    String remark() default "";
}
