/*
 * Type-level marker, kept at runtime, that tags a class with a data-element code and name for
 * reflective lookup.
 */
package site.obvoro.common.card;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface DataElement {
    /**
     * 代码
     */
    String code();

    /**
     * 名称
     */
    String name();

}
