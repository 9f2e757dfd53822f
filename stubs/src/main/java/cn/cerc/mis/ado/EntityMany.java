// Stand-in for the framework's cn.cerc.mis.ado.EntityMany, written from this program's callers.
package cn.cerc.mis.ado;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.EntityHomeImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;

// The rows of an entity's table found by key values or a where clause; they can be changed, added or deleted.
public class EntityMany<T extends CustomEntity> implements Iterable<T>, EntityHomeImpl, IHandle {
    private final IHandle handle;
    private final Class<T> clazz;
    private final MysqlQuery query;

    private EntityMany(IHandle handle, Class<T> clazz, MysqlQuery query) {
        this.handle = handle;
        this.clazz = clazz;
        this.query = query;
        query.open();
    }

    public static <T extends CustomEntity> EntityMany<T> open(IHandle handle, Class<T> clazz, String... values) {
        return new EntityMany<>(handle, clazz, EntityQuery.query(handle, clazz, values));
    }

    public static <T extends CustomEntity> EntityMany<T> open(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        return new EntityMany<>(handle, clazz, EntityQuery.query(handle, clazz, where));
    }

    public static <T extends CustomEntity> EntityMany<T> open(IHandle handle, Class<T> clazz, SqlText sql) {
        return new EntityMany<>(handle, clazz, EntityQuery.query(handle, clazz, sql));
    }

    public MysqlQuery dataSet() {
        return query;
    }

    public boolean isEmpty() {
        return query.size() == 0;
    }

    public boolean isPresent() {
        return query.size() > 0;
    }

    public int size() {
        return query.size();
    }

    public T get(int index) {
        T entity = EntityHelper.create(clazz).toEntity(query.records().get(index));
        entity.setEntityHome(this);
        entity.setRecNo(index + 1);
        return entity;
    }

    public List<T> toList() {
        List<T> result = EntityQuery.toList(handle, clazz, query);
        int recNo = 0;
        for (T item : result) {
            item.setEntityHome(this);
            item.setRecNo(++recNo);
        }
        return result;
    }

    // A new entity (defaults filled) that post() adds to these rows.
    public T newEntity() {
        T entity = EntityQuery.newEntity(handle, clazz);
        entity.setEntityHome(this);
        return entity;
    }

    public <X extends Throwable> EntityMany<T> isEmptyThrow(Supplier<? extends X> supplier) throws X {
        if (query.size() == 0)
            throw supplier.get();
        return this;
    }

    public <X extends Throwable> EntityMany<T> isPresentThrow(Supplier<? extends X> supplier) throws X {
        if (query.size() > 0)
            throw supplier.get();
        return this;
    }

    // The entities by the key the function gives.
    public <K> LinkedHashMap<K, T> map(Function<T, K> key) {
        LinkedHashMap<K, T> result = new LinkedHashMap<>();
        for (T item : toList())
            result.put(key.apply(item), item);
        return result;
    }

    // Deletes the rows whose entity matches; hands back how many.
    public int deleteIf(Predicate<T> predicate) {
        EntityHelper<T> helper = EntityHelper.create(clazz);
        int count = 0;
        query.first();
        while (!query.eof()) {
            if (predicate.test(helper.toEntity(query.current()))) {
                EntityQuery.deleteCurrent(query, clazz);
                count++;
            } else
                query.next();
        }
        return count;
    }

    public Stream<T> stream() {
        return toList().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return toList().iterator();
    }

    public <K> Map<K, T> toMap(Function<T, K> key) {
        Map<K, T> result = new LinkedHashMap<>();
        for (T item : toList())
            result.put(key.apply(item), item);
        return result;
    }

    public <K, V> Map<K, V> toMap(Function<T, K> key, Function<T, V> value) {
        Map<K, V> result = new LinkedHashMap<>();
        for (T item : toList())
            result.put(key.apply(item), value.apply(item));
        return result;
    }

    // Changes every row and writes it.
    public EntityMany<T> updateAll(Consumer<T> action) {
        EntityHelper<T> helper = EntityHelper.create(clazz);
        query.first();
        while (!query.eof()) {
            T entity = helper.toEntity(query.current());
            entity.setEntityHome(this);
            entity.setRecNo(query.recNo());
            action.accept(entity);
            EntityQuery.saveEntity(handle, query, entity, false);
            query.next();
        }
        return this;
    }

    public EntityMany<T> update(Consumer<T> action) {
        return updateAll(action);
    }

    public T insert(Consumer<T> action) {
        T entity = newEntity();
        action.accept(entity);
        EntityQuery.saveEntity(handle, query, entity, true);
        return EntityHelper.create(clazz).toEntity(query.current());
    }

    // Adds the entities given as new rows.
    public EntityMany<T> insert(List<T> items) {
        for (T item : items)
            EntityQuery.saveEntity(handle, query, item, true);
        return this;
    }

    public EntityMany<T> deleteAll() {
        query.first();
        while (!query.eof())
            EntityQuery.deleteCurrent(query, clazz);
        return this;
    }

    // Deletes the rows of the entities given (found by their key values).
    public EntityMany<T> deleteAll(Collection<T> items) {
        EntityHelper<T> helper = EntityHelper.create(clazz);
        String[] keys = helper.idField() != null ? new String[] { helper.idFieldCode() } : helper.keyFields();
        for (T item : items) {
            Object[] values = new Object[keys.length];
            for (int i = 0; i < keys.length; i++)
                values[i] = helper.getValue(item, keys[i]);
            if (keys.length > 0 && query.locate(String.join(";", keys), values))
                EntityQuery.deleteCurrent(query, clazz);
        }
        return this;
    }

    // Writes the entity: into the row with its key values, or as a new row when there is none.
    public EntityMany<T> post(T entity) {
        EntityHelper<T> helper = EntityHelper.create(clazz);
        String[] keys = helper.keyFields();
        if (helper.idField() != null && helper.getValue(entity, helper.idFieldCode()) != null)
            keys = new String[] { helper.idFieldCode() };
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++)
            values[i] = helper.getValue(entity, keys[i]);
        boolean insert = keys.length == 0 || !query.locate(String.join(";", keys), values);
        EntityQuery.saveEntity(handle, query, entity, insert);
        return this;
    }

    public DataRow current() {
        return query.current();
    }

    // The session of the handle it was opened with.
    @Override
    public ISession getSession() {
        return handle.getSession();
    }

    @Override
    public void setSession(ISession session) {
        handle.setSession(session);
    }
}
