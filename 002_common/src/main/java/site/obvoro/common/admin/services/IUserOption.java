package site.obvoro.common.admin.services;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.IOption;

import site.obvoro.common.admin.config.UserOptionReader;

public interface IUserOption extends IOption {
    /**
     * 获取当前用户的参数值
     *
     * @param handle 服务句柄实现类
     * @return 参数值
     */
    default String getValue(IHandle handle) {
        // Reads the option for the handle's current user; the overload below reads it for any
        // given user.
        return UserOptionReader.getValue(handle, handle.getUserCode(), this);
    }

    /**
     * 用户级参数可按指定用户获取
     *
     * @param handle   服务句柄实现类
     * @param userCode 用户编号
     * @return 参数值
     */
    default String getValue(IHandle handle, String userCode) {
        return UserOptionReader.getValue(handle, userCode, this);
    }

    /**
     * 用于手动排序的索引值
     *
     * @return 返回用户选项的索引值，默认为 -99
     */
    default int getIndex() {
        // Options that do not override this all share -99, so their relative order is not set by
        // the index.
        return -99;
    }
}
