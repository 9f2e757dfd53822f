// Stand-in for the framework's cn.cerc.mis.ado.EntityQuery, written from this program's callers.
package cn.cerc.mis.ado;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.EntityImpl;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.HistoryTypeEnum;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.Application;

// Reads entities from their table: by key values (after the corp field, which comes from the session)
// or by a where clause.
public class EntityQuery {

    public static <T extends CustomEntity> Optional<T> findOne(IHandle handle, Class<T> clazz, String... values) {
        EntityKey entityKey = clazz.getAnnotation(EntityKey.class);
        if (entityKey != null && entityKey.virtual())
            return findVirtual(handle, clazz, values);
        MysqlQuery query = query(handle, clazz, values);
        query.setMaximum(1);
        query.openReadonly();
        if (query.eof())
            return Optional.empty();
        return Optional.of(toEntity(handle, clazz, query.current()));
    }

    public static <T extends CustomEntity> Optional<T> findOne(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        MysqlQuery query = query(handle, clazz, where);
        query.setMaximum(1);
        query.openReadonly();
        if (query.eof())
            return Optional.empty();
        return Optional.of(toEntity(handle, clazz, query.current()));
    }

    public static <T extends CustomEntity> Set<T> findMany(IHandle handle, Class<T> clazz, String... values) {
        MysqlQuery query = query(handle, clazz, values);
        query.openReadonly();
        return new LinkedHashSet<>(toList(handle, clazz, query));
    }

    public static <T extends CustomEntity> Set<T> findMany(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        MysqlQuery query = query(handle, clazz, where);
        query.openReadonly();
        return new LinkedHashSet<>(toList(handle, clazz, query));
    }

    public static <T extends CustomEntity> Set<T> findMany(IHandle handle, Class<T> clazz, SqlText sql) {
        MysqlQuery query = query(handle, clazz, sql);
        query.openReadonly();
        return new LinkedHashSet<>(toList(handle, clazz, query));
    }

    public static <T extends CustomEntity> DataSet findDataSet(IHandle handle, Class<T> clazz, String... values) {
        MysqlQuery query = query(handle, clazz, values);
        query.openReadonly();
        return query;
    }

    public static <T extends CustomEntity> DataSet findDataSet(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        MysqlQuery query = query(handle, clazz, where);
        query.openReadonly();
        return query;
    }

    public static <T extends CustomEntity> BatchCache<T> findBatch(IHandle handle, Class<T> clazz) {
        return new BatchCache<>(handle, clazz);
    }

    // An entity with no table (@EntityKey(virtual = true)): a new one with its key fields set (the corp from
    // the session, then the values), filled by its own fillItem; none when fillItem answers false.
    @SuppressWarnings("unchecked")
    private static <T extends CustomEntity> Optional<T> findVirtual(IHandle handle, Class<T> clazz, String... values) {
        EntityHelper<?> helper = EntityHelper.create(clazz);
        String[] keys = helper.keyFields();
        DataRow headIn = new DataRow();
        int offset = 0;
        String corpField = corpField(helper);
        if (corpField != null) {
            headIn.setValue(corpField, handle.getCorpNo());
            if (keys.length > 0 && keys[0].equals(corpField))
                offset = 1;
        }
        for (int i = 0; i < values.length && i + offset < keys.length; i++)
            headIn.setValue(keys[i + offset], values[i]);
        T entity = toEntity(handle, clazz, headIn);
        if (!(entity instanceof IVirtualEntity<?>))
            return Optional.empty();
        return ((IVirtualEntity<T>) entity).fillItem(handle, entity, headIn) ? Optional.of(entity) : Optional.empty();
    }

    // select * from the entity's table where its key fields equal the values given.
    static MysqlQuery query(IHandle handle, Class<?> clazz, String... values) {
        EntityHelper<?> helper = EntityHelper.create(clazz);
        MysqlQuery query = new MysqlQuery(handle);
        query.fields().copy(new FieldDefs(clazz));
        query.add("select * from " + helper.table());
        SqlWhere where = query.addWhere();
        String[] keys = helper.keyFields();
        int offset = 0;
        String corpField = corpField(helper);
        if (corpField != null) {
            where.eq(corpField, handle.getCorpNo());
            if (keys.length > 0 && keys[0].equals(corpField))
                offset = 1;
        }
        for (int i = 0; i < values.length; i++) {
            if (i + offset >= keys.length)
                throw new IllegalArgumentException(String.format("%s has %d key fields, %d values given",
                        clazz.getSimpleName(), keys.length - offset, values.length));
            where.eq(keys[i + offset], values[i]);
        }
        where.build();
        return query;
    }

    static MysqlQuery query(IHandle handle, Class<?> clazz, SqlText sql) {
        MysqlQuery query = new MysqlQuery(handle);
        query.fields().copy(new FieldDefs(clazz));
        query.setSql(sql);
        return query;
    }

    static MysqlQuery query(IHandle handle, Class<?> clazz, Consumer<SqlWhere> consumer) {
        EntityHelper<?> helper = EntityHelper.create(clazz);
        MysqlQuery query = new MysqlQuery(handle);
        query.fields().copy(new FieldDefs(clazz));
        query.add("select * from " + helper.table());
        SqlWhere where = query.addWhere();
        String corpField = corpField(helper);
        if (corpField != null) {
            // an entity keyed by corp shows the rows of the session's corp, unless the caller names the corp itself
            SqlWhere own = where.AND();
            consumer.accept(own);
            if (!own.names(corpField))
                where.eq(corpField, handle.getCorpNo());
        } else
            consumer.accept(where);
        where.build();
        return query;
    }

    static <T> T toEntity(IHandle handle, Class<T> clazz, DataRow row) {
        return EntityHelper.create(clazz).toEntity(row);
    }

    static <T> List<T> toList(IHandle handle, Class<T> clazz, DataSet dataSet) {
        List<T> result = new ArrayList<>();
        EntityHelper<T> helper = EntityHelper.create(clazz);
        for (DataRow row : dataSet.records())
            result.add(helper.toEntity(row));
        return result;
    }

    // A new entity with the @Describe(def) defaults and, for a corp-keyed entity, the session's corp.
    static <T> T newEntity(IHandle handle, Class<T> clazz) {
        EntityHelper<T> helper = EntityHelper.create(clazz);
        T entity = helper.newEntity();
        for (Map.Entry<String, java.lang.reflect.Field> item : helper.javaFields().entrySet()) {
            Describe describe = item.getValue().getAnnotation(Describe.class);
            if (describe != null && !describe.def().isEmpty())
                helper.setValue(entity, item.getKey(), describe.def());
        }
        String corpField = corpField(helper);
        if (corpField != null)
            helper.setValue(entity, corpField, handle.getCorpNo());
        return entity;
    }

    // The corp field of an entity keyed by corp (@EntityKey corpNo = true): the first key field, or
    // else its CorpNo_/corp_no_ field.
    private static String corpField(EntityHelper<?> helper) {
        EntityKey entityKey = helper.entityKey();
        if (entityKey == null || !entityKey.corpNo())
            return null;
        String[] keys = helper.keyFields();
        if (keys.length > 0 && isCorpField(keys[0]))
            return keys[0];
        for (String code : helper.javaFields().keySet()) {
            if (isCorpField(code))
                return code;
        }
        return keys.length > 0 ? keys[0] : null;
    }

    private static boolean isCorpField(String code) {
        return "CorpNo_".equalsIgnoreCase(code) || "corp_no_".equalsIgnoreCase(code);
    }

    // Writes the entity into row: the version field goes up by one on every save.
    static void saveToRow(Object entity, DataRow row, boolean insert) {
        EntityHelper<?> helper = EntityHelper.create(entity.getClass());
        if (helper.versionField() != null) {
            String code = helper.versionField().getName();
            Object value = helper.getValue(entity, code);
            long version = value instanceof Number num ? num.longValue() : 0;
            helper.setValue(entity, code, insert && value == null ? 0 : version + 1);
        }
        if (insert) {
            // a field left empty takes its @Describe(def) default, as the table's column default would
            for (Map.Entry<String, java.lang.reflect.Field> item : helper.javaFields().entrySet()) {
                Describe describe = item.getValue().getAnnotation(Describe.class);
                if (describe != null && !describe.def().isEmpty() && helper.getValue(entity, item.getKey()) == null)
                    helper.setValue(entity, item.getKey(), describe.def());
            }
        }
        helper.copyToRow(entity, row);
        if (insert && helper.idField() != null) {
            String id = helper.idFieldCode();
            Object value = row.getValue(id);
            if (value instanceof Number num && num.longValue() == 0)
                row.setValue(id, null);
        }
    }

    // Writes entity into the current row of query (a new row when insert) and stores it; the change log hook
    // (the entity's getHistoryLogger, else the HistoryLoggerImpl bean) gets the row of an entity with @History
    // fields.
    @SuppressWarnings("unchecked")
    static void saveEntity(IHandle handle, MysqlQuery query, CustomEntity entity, boolean insert) {
        if (insert) {
            entity.onInsertPost(handle);
            query.append();
            saveToRow(entity, query.current(), true);
            query.post();
            // the key the database generated (@Id @GeneratedValue) goes back into the entity too
            EntityHelper<CustomEntity> helper = (EntityHelper<CustomEntity>) EntityHelper.create(entity.getClass());
            String id = helper.idFieldCode();
            if (id != null && query.current() != null && query.current().hasValue(id))
                helper.setValue(entity, id, query.current().getValue(id));
            writeHistory(query, HistoryTypeEnum.INSERT, entity.getClass());
        } else {
            checkVersion(handle, query, entity.getClass());
            entity.onUpdatePost(handle);
            query.edit();
            saveToRow(entity, query.current(), false);
            writeHistory(query, HistoryTypeEnum.UPDATE, entity.getClass());
            query.post();
        }
    }

    // @Version: the row must still have the version it was read with, else someone else changed it.
    private static void checkVersion(IHandle handle, MysqlQuery query, Class<?> clazz) {
        EntityHelper<?> helper = EntityHelper.create(clazz);
        if (helper.versionField() == null || helper.idField() == null)
            return;
        String version = helper.versionField().getName();
        String id = helper.idFieldCode();
        DataRow row = query.current();
        if (!row.hasValue(id))
            return;
        MysqlQuery check = new MysqlQuery(handle);
        check.add("select " + version + " from " + helper.table());
        check.addWhere().eq(id, row.getValue(id)).build();
        check.openReadonly();
        if (!check.eof() && check.getLong(version) != row.getLong(version))
            throw new RuntimeException(String.format("%s %s was changed by another user (version %d, now %d)",
                    clazz.getSimpleName(), row.getValue(id), row.getLong(version), check.getLong(version)));
    }

    // Deletes the current row of query.
    static void deleteCurrent(MysqlQuery query, Class<?> clazz) {
        writeHistory(query, HistoryTypeEnum.DELETE, clazz);
        query.delete();
    }

    @SuppressWarnings("unchecked")
    private static void writeHistory(MysqlQuery query, HistoryTypeEnum type, Class<?> clazz) {
        boolean logged = clazz.isAnnotationPresent(History.class);
        for (java.lang.reflect.Field field : EntityHelper.create(clazz).javaFields().values())
            logged = logged || field.isAnnotationPresent(History.class);
        if (!logged)
            return;
        HistoryLoggerImpl logger;
        try {
            logger = (HistoryLoggerImpl) clazz.getMethod("getHistoryLogger").invoke(EntityHelper.create(clazz).newEntity());
        } catch (NoSuchMethodException e) {
            logger = Application.getBean(HistoryLoggerImpl.class);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        if (logger != null)
            logger.save(query, type, (Class<? extends EntityImpl>) clazz);
    }
}
