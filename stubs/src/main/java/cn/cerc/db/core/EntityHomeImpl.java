// Stand-in for the framework's cn.cerc.db.core.EntityHomeImpl, written from this program's callers.
package cn.cerc.db.core;

/** What loaded an entity (EntityOne, EntityMany ...). */
public interface EntityHomeImpl {
}
