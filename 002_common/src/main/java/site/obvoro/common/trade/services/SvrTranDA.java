/*
 * Service contract whose wkCreateDB takes a handle and one DataRow and returns a DataSet.
 */
package site.obvoro.common.trade.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.IService;

public interface SvrTranDA extends IService {

    DataSet wkCreateDB(IHandle handle, DataRow dataRow);

}
