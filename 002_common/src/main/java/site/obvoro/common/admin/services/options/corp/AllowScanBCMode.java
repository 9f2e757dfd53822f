/*
 * Switch-style book option allowing barcode-scanner stock picking during shipping. It exposes the
 * raw value and an on/off check built on it.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@Description(value = "允许出货作业时，使用条码枪备货扫描作业模式")

public class AllowScanBCMode extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "允许出货作业时，使用条码枪备货扫描作业模式";
    }

    /**
     * Delegates to value, so both accessors read one source; only the exact string "on" returns
     * true.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(value(handle));
    }

    public static String value(IHandle handle) {
        return Application.getBean(AllowScanBCMode.class).getValue(handle);
    }
}
