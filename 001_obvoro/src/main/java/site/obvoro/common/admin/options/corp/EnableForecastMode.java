/*
 * Boolean book option for the sales forecast management mode; isOn resolves the component bean and
 * counts only a stored "on" as enabled, so null or other text reads as off.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableForecastMode extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启销售预测管理模式";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableForecastMode.class).getValue(handle));
    }
}
