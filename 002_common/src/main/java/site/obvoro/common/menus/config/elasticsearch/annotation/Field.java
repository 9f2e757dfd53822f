/*
 * Marks an entity field for a search index; it is kept at run time so reflection can read its
 * name, type, analyzer and format.
 */
package site.obvoro.common.menus.config.elasticsearch.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import site.obvoro.common.menus.config.elasticsearch.enums.FieldType;

/**
 * 标注Entity字段在索引中的名称、类型、分词器与格式
 **/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Field {
    String name() default "";

    /**
     * type has no default, so every use must give a FieldType; the string elements default to
     * empty.
     */
    FieldType type();

    String analyzer() default "";

    String format() default "";
}
