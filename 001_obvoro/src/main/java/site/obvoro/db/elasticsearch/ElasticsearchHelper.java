/*
 * Caches, per entity class, the reflection metadata needed to map search-index documents onto Java
 * objects. The metadata is the index name from the class's Document annotation, the field marked
 * with javax.persistence Id, and the fields carrying the package's own Field annotation. get
 * builds this metadata once per class and keeps it in a shared static map. mapAsEntity then uses
 * the collected fields to fill a new instance from a name-to-value map. Construction fails at once
 * if the annotation, a non-empty index name or the Id field is missing.
 */
package site.obvoro.db.elasticsearch;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Id;

import site.obvoro.db.elasticsearch.annotation.Document;

public class ElasticsearchHelper<T> {
    /**
     * Shared by all threads and keyed by entity class, so each class's reflection scan normally
     * happens once.
     */
    private static ConcurrentHashMap<Class<?>, ElasticsearchHelper<?>> items = new ConcurrentHashMap<>();
    private Class<T> classz;
    private String indexName;
    private Field idField;
    private Map<String, Field> fields = new LinkedHashMap<>();

    public static <T> ElasticsearchHelper<T> get(Class<T> clazz) {
        ElasticsearchHelper<T> result = (ElasticsearchHelper<T>) items.get(clazz);
        if (result != null) {
            return result;
        }
        // Construction runs under the class-wide lock, and the result is stored so later calls
        // return it straight from the map.
        synchronized (ElasticsearchHelper.class) {
            result = new ElasticsearchHelper<T>(clazz);
            items.put(clazz, result);
            return result;
        }
    }

    /**
     * A missing Document annotation and an empty indexName both raise the same error message.
     */
    private ElasticsearchHelper(Class<T> classz) {
        this.classz = classz;
        Document document = classz.getAnnotation(Document.class);
        if (document != null) {
            if (!Utils.isEmpty(document.indexName())) {
                this.indexName = document.indexName();
            } else {
                throw new RuntimeException(
                        String.format("class %s 没有Document注解", classz.getSimpleName()));
            }
        } else {
            throw new RuntimeException(String.format("class %s 没有Document注解", classz.getSimpleName()));
        }
        // Only fields declared on classz itself are scanned, not inherited ones. Each is made
        // accessible so private fields can be set in mapAsEntity. If several carry Id, the last
        // one scanned is kept.
        for (Field field : classz.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(site.obvoro.db.elasticsearch.annotation.Field.class)) {
                fields.put(field.getName(), field);
            }
            if (field.isAnnotationPresent(Id.class)) {
                this.idField = field;
            }
        }
        if (this.idField == null) {
            throw new RuntimeException(String.format("class %s 没有字段标识Id注解", classz.getSimpleName()));
        }
    }

    /**
     * Requires a public no-argument constructor; reflection errors are rethrown unchecked. Map
     * keys must equal Java field names, and an absent key yields null.
     */
    public T mapAsEntity(Map<String, Object> map) {
        try {
            T entity = classz.getConstructor().newInstance();
            for (Field field : this.getFields().values()) {
                Object value = map.get(field.getName());
                if (Datetime.class.isAssignableFrom(field.getType()) && value != null) {
                    // Datetime fields are rebuilt from the string form of the stored value.
                    field.set(entity, new Datetime(value.toString()));
                } else if (field.getType().isEnum() && value != null) {
                    // Enums are read by ordinal: a value of 2 selects the third constant of the
                    // field's enum type, and the value must be an Integer for the cast.
                    field.set(entity, field.getType().getEnumConstants()[(int) value]);
                } else if (Double.class == field.getType()) {
                    // Whole numbers arrive as Integer; 5 becomes 5.0 here because Field.set will
                    // not assign an Integer to a Double field.
                    if (value instanceof Integer val) {
                        field.set(entity, Double.valueOf(val.toString()));
                    } else {
                        field.set(entity, value);
                    }
                } else {
                    // Other types are assigned as they are, so the map value must already match
                    // the field's type.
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
