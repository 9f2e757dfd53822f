/*
 * Declares a book option, defaulting to "off", that lets lot numbers be edited by hand, and
 * callers query it through the static isOn method.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@LastModified(name = "王明", date = "2024-03-13")
public class EnableLotNoCanModify implements IBookOption {
    @Override
    public String getTitle() {
        return "是否开启批号可以手动修改";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * The match on "on" is exact, so null, an empty string or "off" all leave manual edits
     * disabled.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableLotNoCanModify.class).getValue(handle));
    }
}
