/*
 * Spring-registered boolean book option whose title turns off automatic approval of purchases
 * converted from orders.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class OrdToPurFinal extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "关闭订单转采购自动审核";
    }

    /**
     * Compares the bean's stored value with on; null or any other text gives false.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(OrdToPurFinal.class).getValue(handle));
    }
}
