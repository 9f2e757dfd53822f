// Stand-in for the framework's cn.cerc.mis.client.ServiceObject, written from this program's callers.
package cn.cerc.mis.client;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

// One service of a server, ready to be called.
public interface ServiceObject {
    DataSet call(IHandle handle, DataSet dataIn);
}
