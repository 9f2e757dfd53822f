/*
 * Boolean option turning on warehouse management for the detail lines of stock in and out slips;
 * isOn treats only the exact value "on" as enabled, so null means off.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableTranDetailCW extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启动库存入、出库单单身仓别管理";
    }

    public static boolean isOn(IHandle handle) {
        EnableTranDetailCW bean = Application.getBean(EnableTranDetailCW.class);
        return "on".equals(bean.getValue(handle));
    }

}
