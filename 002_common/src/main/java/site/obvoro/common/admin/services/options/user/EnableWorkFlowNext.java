/*
 * User option whose stored number selects one of three modes for the "sign the next document"
 * workflow feature.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;

@Component
public class EnableWorkFlowNext implements IUserOption {

    /**
     * Order matters: the stored value is used as the ordinal, so 0 is off, 1 is mobile only and 2
     * is mobile and desktop.
     */
    public static enum WorkFlowNextStatus {
        关闭, 仅手机, 手机和电脑
    };

    @Override
    public String getTitle() {
        return "开启签核下一单功能";
    }

    @Override
    public String getDefault() {
        return "1";
    }

    /**
     * The default "1" maps to the second constant; a non-numeric value throws
     * NumberFormatException and a number outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public static WorkFlowNextStatus getStatus(IHandle handle) {
        return WorkFlowNextStatus.values()[Integer.parseInt(Application.getBean(EnableWorkFlowNext.class).getValue(handle))];
    }
}
