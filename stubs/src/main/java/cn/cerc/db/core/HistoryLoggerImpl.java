// Stand-in for the framework's cn.cerc.db.core.HistoryLoggerImpl, written from this program's callers.
package cn.cerc.db.core;

/** Writes the change log of an entity table after rows were saved. */
public interface HistoryLoggerImpl {
    void save(SqlQuery query, HistoryTypeEnum type, Class<? extends EntityImpl> clazz);
}
