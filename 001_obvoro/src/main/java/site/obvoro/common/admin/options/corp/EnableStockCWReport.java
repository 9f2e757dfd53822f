/*
 * Declares an on/off account setting for an inbound and outbound notice workflow in which those
 * notices must be printed; the Description annotation repeats the title text.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("启用进出仓通知作业模式，需要打印进、出仓通知单")
public class EnableStockCWReport extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "启用进出仓通知作业模式，需要打印进、出仓通知单";
    }

    /**
     * Resolves the Spring singleton and treats only "on" as enabled, so an unset value reads as
     * false.
     */
    public static boolean isOn(IHandle handle) {
        EnableStockCWReport self = Application.getBean(EnableStockCWReport.class);
        return "on".equals(self.getValue(handle));
    }

}
