// Stand-in for the framework's cn.cerc.mis.client.RemoteService, written from this program's callers.
package cn.cerc.mis.client;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LocalService;

// Calls a service by its sign: on the outside server its ServerOptionImpl names (over HTTP, with that
// server's token), or on this program when the sign names none.
public class RemoteService {
    private final IHandle handle;
    private ServiceSign sign;
    private DataSet dataIn = new DataSet();
    private DataSet dataOut = new DataSet();

    public RemoteService(IHandle handle) {
        this.handle = handle;
    }

    public RemoteService setService(String service) {
        this.sign = new ServiceSign(service);
        return this;
    }

    public RemoteService setSign(ServiceSign sign) {
        this.sign = sign;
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
        ServerOptionImpl option = sign.option();
        if (option == null && sign.optionClass() != null)
            option = Application.getBean(sign.optionClass());
        if (option == null)
            dataOut = LocalService.call(sign.id(), handle, dataIn);
        else {
            ServerSupplier server = option.getServerSupplier(handle, sign.id());
            if (server == null)
                dataOut = LocalService.call(sign.id(), handle, dataIn);
            else
                dataOut = RemoteRequest.request(server, option.getToken(handle).orElse(null), sign.id(), dataIn);
        }
        return dataOut.state() > 0;
    }
}
