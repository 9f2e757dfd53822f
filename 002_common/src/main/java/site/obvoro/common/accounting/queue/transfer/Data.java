/*
 * Marks a field with a label that HandleTool.gatherFieldDescriptions reads by reflection, so the
 * label must be kept at runtime.
 */
package site.obvoro.common.accounting.queue.transfer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Data {
    String describe() default "";
}
