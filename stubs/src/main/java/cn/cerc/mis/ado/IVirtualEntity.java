// Stand-in for the framework's cn.cerc.mis.ado.IVirtualEntity, written from this program's callers.
package cn.cerc.mis.ado;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;

// An entity whose rows are built by code instead of read from a table.
public interface IVirtualEntity<T> {
    // Fills entity for the key values in headIn; false when there is no such item.
    boolean fillItem(IHandle handle, T entity, DataRow headIn);
}
