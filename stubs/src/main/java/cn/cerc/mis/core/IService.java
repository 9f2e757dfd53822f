// Stand-in for the framework's cn.cerc.mis.core.IService, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Variant;

// A service bean: its public methods are reached by name ("SvrX.method").
public interface IService {

    // The default function of a service.
    default DataSet execute(IHandle handle, DataSet dataIn) throws Exception {
        return new DataSet().setState(0).setMessage(String.format("%s.execute is not implemented",
                getClass().getSimpleName()));
    }

    // Runs the method named by function.getString() with dataIn and hands back its result.
    default DataSet _call(IHandle handle, DataSet dataIn, Variant function) {
        return LocalService.invoke(this, handle, dataIn, new DataSet(), function.getString());
    }
}
