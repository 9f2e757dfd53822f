// Stand-in for the framework's cn.cerc.mis.security.Webform, written from this program's callers.
package cn.cerc.mis.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Webform {
    int id() default 0;

    String module() default "";

    String name() default "";

    MenuGroupEnum group() default MenuGroupEnum.日常操作;

    boolean autoHelper() default true;
}
