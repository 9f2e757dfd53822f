/*
 * Per-user setting for the "sign next document" feature, stored as an ordinal of
 * WorkFlowNextStatus.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class EnableWorkFlowNext implements IUserOption {
    /**
     * The order of the constants is the stored mapping: "0", "1" and "2" select 关闭, 仅手机 and 手机和电脑.
     */
    public enum WorkFlowNextStatus {
        关闭, 仅手机, 手机和电脑
    }

    @Override
    public String getTitle() {
        return "开启签核下一单功能";
    }

    @Override
    public String getDefault() {
        return "1";
    }

    /**
     * Parses the stored string and indexes values(), so the default "1" gives 仅手机.
     */
    public static WorkFlowNextStatus getStatus(IHandle handle) {
        return WorkFlowNextStatus.values()[Integer.parseInt(Application.getBean(EnableWorkFlowNext.class).getValue(handle))];
    }
}
