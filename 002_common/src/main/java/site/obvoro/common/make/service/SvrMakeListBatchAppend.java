/*
 * Service contract that takes a handle and one data row and returns a dataset.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;

/*
创建生产计划及制令
 */
public interface SvrMakeListBatchAppend extends IService {
    DataSet execute(IHandle handle, DataRow dataIn);
}
