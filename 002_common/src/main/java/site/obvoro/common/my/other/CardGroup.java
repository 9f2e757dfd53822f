/*
 * Type-level annotation kept at runtime, so reflection can read the required value from annotated
 * classes.
 */
package site.obvoro.common.my.other;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 卡牌分組
 *
 */

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface CardGroup {

    String value();

}
