/*
 * Marks an entity class with the Elasticsearch index name it maps to; retained at runtime for
 * reflection, and @Inherited passes it on to subclasses.
 */
package site.obvoro.common.menus.config.elasticsearch.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注对应Entity对应的索引名
 **/
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface Document {
    String indexName();
}
