/*
 * Boolean per-user option that lets a user work on customers, orders and sales documents created
 * by other staff.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class ShowAllCus extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许操作其他作业人员建立的客户、订货单、销货单";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(ShowAllCus.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 5;
    }

    /**
     * Defaults to "on", so users who never set it can work on others' records; storing any other
     * value makes isOn false.
     */
    @Override
    public String getDefault() {
        return "on";
    }
}
