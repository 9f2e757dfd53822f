// Stand-in for the framework's cn.cerc.mis.core.ISupplierService, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.IHandle;

// Older service supplier.
public interface ISupplierService {
    IService findService(IHandle handle, String serviceId);
}
