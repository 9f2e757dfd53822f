// Stand-in for the client interface site.obvoro.dpl.api.space.ApiQueueSystemTodayStatistical of the product's other server, written from this program's callers.
package site.obvoro.dpl.api.space;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

public interface ApiQueueSystemTodayStatistical {
    DataSet execute(IHandle handle, DataSet dataIn);
}
