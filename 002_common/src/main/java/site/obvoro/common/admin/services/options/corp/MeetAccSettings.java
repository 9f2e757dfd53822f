/*
 * Holds the payables account code; getAccCode returns the stored value for the handle directly, so
 * an absent setting comes back as whatever getValue yields.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class MeetAccSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "应付科目";
    }

    public static String getAccCode(IHandle handle) {
        MeetAccSettings bean = Application.getBean(MeetAccSettings.class);
        return bean.getValue(handle);
    }

}
