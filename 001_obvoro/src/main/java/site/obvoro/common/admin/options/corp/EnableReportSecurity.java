/*
 * Boolean book option that blocks printing reports for unconfirmed documents; isOn obtains the
 * Spring bean and accepts only the exact stored value "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableReportSecurity extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用安全报表控制，未确认的单据不允许打印报表";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableReportSecurity.class).getValue(handle));
    }
}
