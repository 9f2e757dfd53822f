/*
 * Boolean book option for team presale forecasting, under which an effective sales order is
 * checked against available presale quantity; isOn fetches the component bean and accepts only the
 * stored value "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableForecastTeamMode extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启销售预测团队预售模式(开启后，销售单生效进行预售可用量管控)";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableForecastTeamMode.class).getValue(handle));
    }
}
