/*
 * A boolean option that allows barcode-scanner picking during shipment. isOn builds on value, so
 * both read the same stored string.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Description("允许出货作业时，使用条码枪备货扫描作业模式")
@Component
public class AllowScanBCMode extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "允许出货作业时，使用条码枪备货扫描作业模式";
    }

    /**
     * Goes through value, so any change to how the raw value is read also changes this check.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(value(handle));
    }

    /**
     * Returns the raw stored value for callers that need more than on or off.
     */
    public static String value(IHandle handle) {
        AllowScanBCMode option = Application.getBean(AllowScanBCMode.class);
        return option.getValue(handle);
    }
}
