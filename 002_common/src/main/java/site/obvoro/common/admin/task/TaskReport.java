/*
 * Contract for report services that AutoManageReport finds by bean name: take a handle and an
 * input row, and return a DataSet.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;

public interface TaskReport extends IService {

    DataSet execute(IHandle handle, DataRow dataIn);
}
