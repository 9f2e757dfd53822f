/*
 * Book option, default off, allowing batch numbers to be edited by hand; isOn obtains the Spring
 * bean and treats only a stored "on" as enabled.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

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

    public static boolean isOn(IHandle handle) {
        // Comparing from the literal side keeps a null stored value from throwing.
        return "on".equals(Application.getBean(EnableLotNoCanModify.class).getValue(handle));
    }

}
