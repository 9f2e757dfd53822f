/*
 * Contract for saving a document: each method reports whether it actually performed its append or
 * modify.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.ServiceException;

public interface TBSaveOperate {
	/**
	 * @return 是否施行过新增动作
	 */
	boolean append() throws DataException, ServiceException;

	/**
	 * @return 是否施行过修改动作
	 */
	boolean modify() throws DataException, ServiceException;
}
