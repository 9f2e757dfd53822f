// Stand-in for the framework's cn.cerc.mis.ado.CustomEntity, written from this program's callers.
package cn.cerc.mis.ado;

import cn.cerc.db.core.EntityHomeImpl;
import cn.cerc.db.core.EntityImpl;
import cn.cerc.db.core.IHandle;

// Base of the entities: a row of the table the class names; the column is the field name.
public abstract class CustomEntity implements EntityImpl {
    // the EntityOne/EntityMany it was read by (transient: not a column)
    private transient EntityHomeImpl entityHome;
    // 1-based position among the rows it was read with (0 when not read from rows)
    private transient int recNo;

    @Override
    public EntityHomeImpl getEntityHome() {
        return entityHome;
    }

    @Override
    public void setEntityHome(EntityHomeImpl entityHome) {
        this.entityHome = entityHome;
    }

    // The 1-based position of this entity among the rows of the EntityMany that holds it.
    public int findRecNo() {
        return recNo;
    }

    void setRecNo(int recNo) {
        this.recNo = recNo;
    }

    // Writes this entity through the EntityOne/EntityMany it came from.
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void post() {
        if (entityHome instanceof EntityOne one)
            one.post(this);
        else if (entityHome instanceof EntityMany many)
            many.post(this);
        else
            throw new IllegalStateException(getClass().getSimpleName() + " was not read by EntityOne or EntityMany");
    }

    // Called before a new row is written.
    public void onInsertPost(IHandle handle) {
    }

    // Called before a changed row is written.
    public void onUpdatePost(IHandle handle) {
    }
}
