// Stand-in for the framework's cn.cerc.mis.core.ServiceCache, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface ServiceCache {
    // seconds
    int expire();

    ServiceCacheLevel level() default ServiceCacheLevel.corp;
}
