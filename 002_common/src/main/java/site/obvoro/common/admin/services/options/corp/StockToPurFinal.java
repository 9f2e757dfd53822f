/*
 * Boolean option that turns off automatic approval for stock-to-purchase conversion, so "on" means
 * auto approval is disabled; isOn is true only for the exact value "on", and null gives false.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class StockToPurFinal extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "关闭库存转采购自动审核";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(StockToPurFinal.class).getValue(handle));
    }

}
