// Stand-in for the framework's cn.cerc.mis.security.Submenu, written from this program's callers.
package cn.cerc.mis.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Submenu {
    int order() default 0;

    String parent() default "";

    String subname() default "";
}
