/*
 * Declares a boolean user option on OptionBoolean at index 25. isOn gets the Spring bean, reads
 * the user's value and treats only the exact string "on" as enabled, so a null value reads as off.
 */
package site.obvoro.common.admin.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class AllowScanBarcodeToOP extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许报工单最终制程进行扫描条码添加产品";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(AllowScanBarcodeToOP.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 25;
    }
}
