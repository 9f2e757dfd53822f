/*
 * One hook, given the company and part code plus remark, descSpec and mfrs strings; it may throw
 * DataException or UserNotFindException.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.admin.other.exception.UserNotFindException;

/**
 * 根据不同的个案，修改备注
 */
public interface Plugin_TAppPartStock_modify extends Plugin {

    void modify_attachChangeDescSpec(IHandle handle, String corpNo, String partCode, String remark, String descSpec, String mfrs) throws DataException, UserNotFindException;
}
