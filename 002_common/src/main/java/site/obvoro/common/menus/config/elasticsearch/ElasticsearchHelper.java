/*
 * Caches, per entity class, the reflection data the Elasticsearch helpers need: the index name
 * from the Document annotation, the Id-annotated field, and the fields carrying this package's
 * Field annotation. A helper is built on the first get for a class and then reused. mapAsEntity
 * turns a stored source map back into an entity through those fields.
 */
package site.obvoro.common.menus.config.elasticsearch;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;

import jakarta.persistence.Id;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import site.obvoro.common.menus.config.elasticsearch.annotation.Document;

public class ElasticsearchHelper<T> {
    /**
     * Shared by all threads and keyed by entity class.
     */
    private static ConcurrentHashMap<Class<?>, ElasticsearchHelper<?>> items = new ConcurrentHashMap<>();
    private Class<T> classz;
    private String indexName;
    private Field idField;
    private Map<String, Field> fields = new LinkedHashMap<>();
    
    @SuppressWarnings("unchecked")
    public static <T> ElasticsearchHelper<T> get(Class<T> clazz) {
        // A cache hit returns without locking, and a miss builds the helper under the class lock
        // and stores it.
        ElasticsearchHelper<T> result = (ElasticsearchHelper<T>) items.get(clazz);
        if (result != null)
            return result;
        synchronized (ElasticsearchHelper.class) {
            result = new ElasticsearchHelper<>(clazz);
            items.put(clazz, result);
        }
        return result;
    }
    
    private ElasticsearchHelper(Class<T> classz) {
        this.classz = classz;
        Document document = classz.getAnnotation(Document.class);
        // A missing Document annotation or an empty index name fails here, so get throws for such
        // classes.
        if (document == null || Utils.isEmpty(document.indexName())) {
            throw new RuntimeException(String.format(Lang.as("class %s 没有Document注解"), classz.getSimpleName()));
        }
        this.indexName = document.indexName();
        // Only fields declared on the class itself are scanned, not inherited ones. The map keeps
        // the order in which getDeclaredFields returns them.
        for (Field field : classz.getDeclaredFields()) {
            // private无法获取值，设为true后才可获取值
            field.setAccessible(true);
            
            if (field.isAnnotationPresent(site.obvoro.common.menus.config.elasticsearch.annotation.Field.class)) {
                fields.put(field.getName(), field);
            }
            if (field.isAnnotationPresent(Id.class)) {
                // If several fields carry Id, the last one seen is kept.
                idField = field;
            }
        }
        if (idField == null) {
            throw new RuntimeException(String.format(Lang.as("class %s 没有字段标识Id注解"), classz.getSimpleName()));
        }
    }

    public T mapAsEntity(Map<String, Object> map) {
        try {
            // A public no-argument constructor is required.
            T entity = classz.getConstructor().newInstance();
            for (Field field : getFields().values()) {
                Object value = map.get(field.getName());
                if (Datetime.class.isAssignableFrom(field.getType()) && value != null) {
                    // A Datetime field with a missing key is left null by the last branch.
                    field.set(entity, new Datetime(value.toString()));
                } else if (field.getType().isEnum() && value != null) {
                    // Enums are stored as ordinal numbers, so a stored value of 2 selects the
                    // third constant. The value must arrive as an Integer.
                    field.set(entity, field.getType().getEnumConstants()[(Integer) value]);
                } else if (Double.class == field.getType() && value instanceof Integer val) {
                    field.set(entity, Double.valueOf(val.toString()));
                } else {
                    // Other values are assigned as they are. Assigning null to a primitive field
                    // throws IllegalArgumentException, which is wrapped below.
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            throw new RuntimeException(e);
        }
    }

    public Class<T> getClassz() {
        return classz;
    }

    public void setClassz(Class<T> classz) {
        this.classz = classz;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public Field getIdField() {
        return idField;
    }

    public void setIdField(Field idField) {
        this.idField = idField;
    }

    public Map<String, Field> getFields() {
        return fields;
    }

    public void setFields(Map<String, Field> fields) {
        this.fields = fields;
    }
}
