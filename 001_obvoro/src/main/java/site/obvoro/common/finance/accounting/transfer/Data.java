/*
 * Marks fields with a human-readable description that HandleTool reads at runtime through
 * reflection.
 */
package site.obvoro.common.finance.accounting.transfer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
public @interface Data {

    // An unset describe yields an empty description.
    String describe() default "";
}
