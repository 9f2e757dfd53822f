/*
 * Per-user switch allowing products to be added by barcode scan at the final process of a work
 * report.
 */
package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class AllowScanBarcodeToOP extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许报工单最终制程进行扫描条码添加产品";
    }
    
    public static boolean isOn(IHandle handle) {
        // Compares the bean's value exactly to "on"; null or "off" gives false.
        return "on".equals(Application.getBean(AllowScanBarcodeToOP.class).getValue(handle));
    }

    @Override
    public int getIndex() {
        return 25;
    }
}
