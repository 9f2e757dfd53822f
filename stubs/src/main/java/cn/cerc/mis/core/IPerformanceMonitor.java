// Stand-in for the framework's cn.cerc.mis.core.IPerformanceMonitor, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

// Receives the run time of each form and service call.
public interface IPerformanceMonitor {
    void writeFormExecuteTime(IForm form, String funcCode, long startTime, String dataIn);

    void writeServiceExecuteTime(IHandle handle, IService service, DataSet dataIn, String funcCode, long startTime);
}
