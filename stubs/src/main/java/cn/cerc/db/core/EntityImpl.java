// Stand-in for the framework's cn.cerc.db.core.EntityImpl, written from this program's callers.
package cn.cerc.db.core;

/** An entity object; it knows the EntityOne/EntityMany (its home) it was loaded by. */
public interface EntityImpl {
    EntityHomeImpl getEntityHome();

    void setEntityHome(EntityHomeImpl entityHome);
}
