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
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;

// Reads entities from their table: by key values (after the corp field, which comes from the session)
// or by a where clause.
public class EntityQuery {

    public static <T extends CustomEntity> Optional<T> findOne(IHandle handle, Class<T> clazz, String... values) {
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

    // select * from the entity's table where its key fields equal the values given.
    static MysqlQuery query(IHandle handle, Class<?> clazz, String... values) {
        EntityHelper<?> helper = EntityHelper.create(clazz);
        MysqlQuery query = new MysqlQuery(handle);
        query.fields().copy(new FieldDefs(clazz));
        query.add("select * from " + helper.table());
        SqlWhere where = query.addWhere();
        String[] keys = helper.keyFields();
        int offset = 0;
        EntityKey entityKey = helper.entityKey();
        if (entityKey != null && entityKey.corpNo() && keys.length > 0) {
            where.eq(keys[0], handle.getCorpNo());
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
        EntityKey entityKey = helper.entityKey();
        if (entityKey != null && entityKey.corpNo() && helper.keyFields().length > 0)
            helper.setValue(entity, helper.keyFields()[0], handle.getCorpNo());
        return entity;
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
        helper.copyToRow(entity, row);
        if (insert && helper.idField() != null) {
            String id = helper.idFieldCode();
            Object value = row.getValue(id);
            if (value instanceof Number num && num.longValue() == 0)
                row.setValue(id, null);
        }
    }
}
