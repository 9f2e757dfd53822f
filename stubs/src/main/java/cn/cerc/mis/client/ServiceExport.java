// Stand-in for the framework's cn.cerc.mis.client.ServiceExport, written from this program's callers.
package cn.cerc.mis.client;

import java.util.UUID;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

// Keeps the dataIn of a search under a new export key, so an export can rerun the same query.
public class ServiceExport {
    private final IHandle handle;
    private final DataSet dataIn;
    private String service;

    public ServiceExport(IHandle handle, DataSet dataIn) {
        this.handle = handle;
        this.dataIn = dataIn;
    }

    public ServiceExport setService(Class<?> clazz) {
        this.service = clazz.getSimpleName();
        return this;
    }

    public ServiceExport setService(String service) {
        this.service = service;
        return this;
    }

    public String getService() {
        return service;
    }

    public String getExportKey() {
        String exportKey = UUID.randomUUID().toString().replace("-", "");
        try (MemoryBuffer buff = new MemoryBuffer(SystemBuffer.User.ExportKey, handle.getUserCode(), exportKey)) {
            buff.setValue("data", dataIn.json());
        }
        return exportKey;
    }
}
