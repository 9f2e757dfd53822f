/*
 * Declares a boolean option that enables secure report control, under which unconfirmed documents
 * may not be printed, exposed through a static isOn.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableReportSecurity extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用安全报表控制，未确认的单据不允许打印报表";
    }

    public static boolean isOn(IHandle handle) {
        // Returns false for null or anything other than "on".
        return "on".equals(Application.getBean(EnableReportSecurity.class).getValue(handle));
    }

}
