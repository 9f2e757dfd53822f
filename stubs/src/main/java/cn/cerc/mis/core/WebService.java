// Stand-in for the framework's cn.cerc.mis.core.WebService, written from this program's callers.
package cn.cerc.mis.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

// Marks a service class; like @Component it makes the class a bean (SvrCheckDraftTB has no other mark).
@Component
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface WebService {
    String describe() default "";
}
