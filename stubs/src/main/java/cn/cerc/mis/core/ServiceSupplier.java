// Stand-in for the framework's cn.cerc.mis.core.ServiceSupplier, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.IHandle;

// Supplies services that no bean stands for; null when it has none.
public interface ServiceSupplier {
    IService findService(IHandle handle, String serviceId);
}
