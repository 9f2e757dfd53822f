// Stand-in for the framework's cn.cerc.db.core.EntityKey, written from this program's callers.
package cn.cerc.db.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityKey {
    String[] fields() default {};

    boolean corpNo() default false;

    CacheLevelEnum cache() default CacheLevelEnum.Disabled;

    boolean smallTable() default false;

    boolean virtual() default false;
}
