// Stand-in for the framework's cn.cerc.mis.client.RemoteService, written from this program's callers.
package cn.cerc.mis.client;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.LocalService;

// Older remote call: names a service and runs it with the caller's session.
public class RemoteService {
    private final IHandle handle;
    private String service;
    private DataSet dataIn = new DataSet();
    private DataSet dataOut = new DataSet();

    public RemoteService(IHandle handle) {
        this.handle = handle;
    }

    public RemoteService setService(String service) {
        this.service = service;
        return this;
    }

    public DataSet dataIn() {
        return dataIn;
    }

    public DataSet dataOut() {
        return dataOut;
    }

    public String message() {
        return dataOut.message();
    }

    public boolean exec() {
        dataOut = LocalService.call(service, handle, dataIn);
        return dataOut.state() > 0;
    }
}
