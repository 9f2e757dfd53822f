// Stand-in for the framework's cn.cerc.mis.core.WebMethod, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface WebMethod {
    String value() default "";
}
