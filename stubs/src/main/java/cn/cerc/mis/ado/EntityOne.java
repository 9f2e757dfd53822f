// Stand-in for the framework's cn.cerc.mis.ado.EntityOne, written from this program's callers.
package cn.cerc.mis.ado;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityHelper;
import cn.cerc.db.core.EntityHomeImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;

// At most one row of an entity's table, read by key values or a where clause; it can be changed,
// inserted when missing, or deleted.
public class EntityOne<T extends CustomEntity> implements EntityHomeImpl, IHandle {
    private final IHandle handle;
    private final Class<T> clazz;
    private final MysqlQuery query;

    private EntityOne(IHandle handle, Class<T> clazz, MysqlQuery query) {
        this.handle = handle;
        this.clazz = clazz;
        this.query = query;
        query.open();
    }

    public static <T extends CustomEntity> EntityOne<T> open(IHandle handle, Class<T> clazz, String... values) {
        return new EntityOne<>(handle, clazz, EntityQuery.query(handle, clazz, values));
    }

    public static <T extends CustomEntity> EntityOne<T> open(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        return new EntityOne<>(handle, clazz, EntityQuery.query(handle, clazz, where));
    }

    public static <T extends CustomEntity> EntityOne<T> open(IHandle handle, Class<T> clazz, SqlText sql) {
        return new EntityOne<>(handle, clazz, EntityQuery.query(handle, clazz, sql));
    }

    public boolean isEmpty() {
        return query.eof();
    }

    public boolean isPresent() {
        return !query.eof();
    }

    public T get() {
        if (query.eof())
            return null;
        T entity = EntityHelper.create(clazz).toEntity(query.current());
        entity.setEntityHome(this);
        return entity;
    }

    // Writes the entity: into the row found, or as a new row when none was found.
    public EntityOne<T> post(T entity) {
        EntityQuery.saveEntity(handle, query, entity, query.eof());
        return this;
    }

    public <X extends Throwable> T getElseThrow(Supplier<? extends X> supplier) throws X {
        T result = get();
        if (result == null)
            throw supplier.get();
        return result;
    }

    // A new entity (defaults filled) that post() writes as this row.
    public T newEntity() {
        T entity = EntityQuery.newEntity(handle, clazz);
        entity.setEntityHome(this);
        return entity;
    }

    public MysqlQuery dataSet() {
        return query;
    }

    public DataRow current() {
        return query.current();
    }

    public <X extends Throwable> EntityOne<T> isEmptyThrow(Supplier<? extends X> supplier) throws X {
        if (query.eof())
            throw supplier.get();
        return this;
    }

    public <X extends Throwable> EntityOne<T> isPresentThrow(Supplier<? extends X> supplier) throws X {
        if (!query.eof())
            throw supplier.get();
        return this;
    }

    // Changes the row (when there is one) and writes it.
    public EntityOne<T> update(Consumer<T> action) {
        if (query.eof())
            return this;
        T entity = get();
        action.accept(entity);
        EntityQuery.saveEntity(handle, query, entity, false);
        return this;
    }

    // Inserts a row filled by action when none was found; hands back the row's entity.
    public T orElseInsert(Consumer<T> action) {
        if (!query.eof())
            return get();
        return insert(action);
    }

    public T insert(Consumer<T> action) {
        T entity = EntityQuery.newEntity(handle, clazz);
        action.accept(entity);
        EntityQuery.saveEntity(handle, query, entity, true);
        return get();
    }

    // Deletes the row when its entity matches; true when it was deleted.
    public boolean deleteIf(Predicate<T> predicate) {
        if (query.eof() || !predicate.test(get()))
            return false;
        EntityQuery.deleteCurrent(query, clazz);
        return true;
    }

    public T delete() {
        if (query.eof())
            return null;
        T entity = get();
        EntityQuery.deleteCurrent(query, clazz);
        return entity;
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
