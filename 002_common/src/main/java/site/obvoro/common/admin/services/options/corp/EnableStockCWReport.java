/*
 * Boolean option enabling the warehouse in/out notice workflow, in which notice slips must be
 * printed; the Spring description repeats the title, and isOn checks the session's value.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@Description("启用进出仓通知作业模式，需要打印进、出仓通知单")
public class EnableStockCWReport extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用进出仓通知作业模式，需要打印进、出仓通知单";
    }

    /**
     * Calling equals on the literal keeps this false, not failing, when the value is null.
     */
    public static boolean isOn(IHandle handle) {
        EnableStockCWReport bean = Application.getBean(EnableStockCWReport.class);
        return "on".equals(bean.getValue(handle));
    }

}
