/*
 * Declares the payables account option and a static helper that returns its stored code.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class MeetAccSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "应付科目";
    }

    /**
     * Hands back the raw stored value for the handle's account, without a default.
     */
    public static String getAccCode(IHandle handle) {
        MeetAccSettings bean = Application.getBean(MeetAccSettings.class);
        return bean.getValue(handle);
    }
}
