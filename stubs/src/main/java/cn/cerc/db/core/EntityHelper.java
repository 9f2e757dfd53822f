// Stand-in for the framework's cn.cerc.db.core.EntityHelper, written from this program's callers.
package cn.cerc.db.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.cerc.db.core.FieldMeta.FieldKind;

/** Reads an entity class (table, key, fields) and copies values between entities and rows. */
public class EntityHelper<T> {
    private static final Map<Class<?>, EntityHelper<?>> cache = new ConcurrentHashMap<>();

    private final Class<T> clazz;
    private final String table;
    private final Map<String, Field> javaFields = new LinkedHashMap<>();
    private final List<FieldMeta> fields = new ArrayList<>();
    private final EntityKey entityKey;
    private Field idField;
    private Field versionField;

    @SuppressWarnings("unchecked")
    public static <T> EntityHelper<T> create(Class<T> clazz) {
        return (EntityHelper<T>) cache.computeIfAbsent(clazz, EntityHelper::new);
    }

    private EntityHelper(Class<T> clazz) {
        this.clazz = clazz;
        this.table = readTable(clazz);
        this.entityKey = clazz.getAnnotation(EntityKey.class);
        List<Class<?>> chain = new ArrayList<>();
        // the program's classes only: fields of framework base classes are not columns
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass())
            if (!c.getName().startsWith("cn.cerc."))
                chain.add(0, c);
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic())
                    continue;
                if (field.isAnnotationPresent(javax.persistence.Transient.class)
                        || field.isAnnotationPresent(jakarta.persistence.Transient.class))
                    continue;
                field.setAccessible(true);
                javaFields.put(field.getName(), field);
                FieldMeta meta = new FieldMeta(field.getName(), FieldKind.Storage);
                meta.setType(field.getType());
                meta.setName(columnTitle(field));
                Describe describe = field.getAnnotation(Describe.class);
                if (describe != null && !describe.remark().isEmpty())
                    meta.setRemark(describe.remark());
                if (field.isAnnotationPresent(javax.persistence.Id.class)
                        || field.isAnnotationPresent(jakarta.persistence.Id.class)) {
                    meta.setIdentification(true);
                    if (idField == null)
                        idField = field;
                }
                if (field.isAnnotationPresent(javax.persistence.GeneratedValue.class)
                        || field.isAnnotationPresent(jakarta.persistence.GeneratedValue.class))
                    meta.setAutoincrement(true);
                if (field.isAnnotationPresent(javax.persistence.Version.class)
                        || field.isAnnotationPresent(jakarta.persistence.Version.class))
                    versionField = field;
                javax.persistence.Column c1 = field.getAnnotation(javax.persistence.Column.class);
                jakarta.persistence.Column c2 = field.getAnnotation(jakarta.persistence.Column.class);
                if (c1 != null)
                    meta.setNullable(c1.nullable());
                else if (c2 != null)
                    meta.setNullable(c2.nullable());
                meta.setHistory(field.getAnnotation(History.class));
                fields.add(meta);
            }
        }
    }

    // The @Table of the class, else of its nearest superclass that has one (an entity extending another
    // to give other keys reads the same table), else the class's name.
    private static String readTable(Class<?> clazz) {
        for (Class<?> item = clazz; item != null && item != Object.class; item = item.getSuperclass()) {
            javax.persistence.Table t1 = item.getAnnotation(javax.persistence.Table.class);
            if (t1 != null && !t1.name().isEmpty())
                return t1.name();
            jakarta.persistence.Table t2 = item.getAnnotation(jakarta.persistence.Table.class);
            if (t2 != null && !t2.name().isEmpty())
                return t2.name();
        }
        return clazz.getSimpleName();
    }

    private static String columnTitle(Field field) {
        javax.persistence.Column c1 = field.getAnnotation(javax.persistence.Column.class);
        if (c1 != null && !c1.name().isEmpty())
            return c1.name();
        jakarta.persistence.Column c2 = field.getAnnotation(jakarta.persistence.Column.class);
        if (c2 != null && !c2.name().isEmpty())
            return c2.name();
        Describe describe = field.getAnnotation(Describe.class);
        if (describe != null && !describe.name().isEmpty())
            return describe.name();
        return field.getName();
    }

    public Class<T> clazz() {
        return clazz;
    }

    public String table() {
        return table;
    }

    public List<FieldMeta> fields() {
        return Collections.unmodifiableList(fields);
    }

    public Map<String, Field> javaFields() {
        return javaFields;
    }

    public Map<String, Field> fieldsMap() {
        return javaFields;
    }

    public EntityKey entityKey() {
        return entityKey;
    }

    public String[] keyFields() {
        return entityKey == null ? new String[0] : entityKey.fields();
    }

    public Field idField() {
        return idField;
    }

    public String idFieldCode() {
        return idField == null ? null : idField.getName();
    }

    public Field versionField() {
        return versionField;
    }

    public boolean strict() {
        Strict strict = clazz.getAnnotation(Strict.class);
        return strict == null || strict.value();
    }

    public T newEntity() {
        try {
            Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("can not create " + clazz.getName(), e);
        }
    }

    /** Copies the row's values into a new entity. */
    public T toEntity(DataRow row) {
        T entity = newEntity();
        copyToEntity(row, entity);
        return entity;
    }

    public void copyToEntity(DataRow row, Object entity) {
        for (Map.Entry<String, Field> e : javaFields.entrySet()) {
            if (!row.fields().exists(e.getKey()))
                continue;
            Field field = e.getValue();
            Object value = convert(row.getValue(e.getKey()), field.getType());
            if (value == null && field.getType().isPrimitive())
                continue;
            try {
                field.set(entity, value);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /** Copies the entity's values into the row (adding the fields it lacks). */
    public void copyToRow(Object entity, DataRow row) {
        for (Map.Entry<String, Field> e : javaFields.entrySet()) {
            try {
                row.setValue(e.getKey(), e.getValue().get(entity));
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    public Object getValue(Object entity, String code) {
        Field field = javaFields.get(code);
        if (field == null)
            return null;
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setValue(Object entity, String code, Object value) {
        Field field = javaFields.get(code);
        if (field == null)
            return;
        Object v = convert(value, field.getType());
        if (v == null && field.getType().isPrimitive())
            return;
        try {
            field.set(entity, v);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Converts a stored value to the Java type of an entity field. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Object convert(Object value, Class<?> type) {
        if (value == null)
            return null;
        if (type.isInstance(value) && !(value instanceof Datetime && type == Datetime.class
                && value instanceof FastDate))
            return value;
        Variant v = new Variant(value);
        if (type == String.class)
            return v.getString();
        if (type == Integer.class || type == int.class)
            return v.getInt();
        if (type == Long.class || type == long.class)
            return v.getLong();
        if (type == Double.class || type == double.class)
            return v.getDouble();
        if (type == Float.class || type == float.class)
            return (float) v.getDouble();
        if (type == Boolean.class || type == boolean.class)
            return v.getBoolean();
        if (type == Short.class || type == short.class)
            return (short) v.getInt();
        if (type == Byte.class || type == byte.class)
            return (byte) v.getInt();
        if (type == BigDecimal.class)
            return new BigDecimal(v.getString().isEmpty() ? "0" : v.getString());
        if (type == BigInteger.class)
            return new BigInteger(v.getString().isEmpty() ? "0" : v.getString());
        if (type == FastDate.class)
            return v.getFastDate();
        if (type == Datetime.class)
            return v.getDatetime();
        if (type == Date.class)
            return v.getDatetime().asBaseDate();
        if (type == java.time.LocalDateTime.class)
            return v.getDatetime().asLocalDateTime();
        if (type == java.time.LocalDate.class)
            return v.getDatetime().asLocalDate();
        if (type.isEnum())
            return v.getEnum((Class) type);
        return value;
    }
}
