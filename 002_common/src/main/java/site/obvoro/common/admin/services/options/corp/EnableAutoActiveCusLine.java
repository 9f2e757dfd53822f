/*
 * Option, off by default, that lets route-quote change documents take effect automatically; isOn
 * and isOFF give both readings of it.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@LastModified(main = "李华", name = "王明", date = "2024-03-29")
public class EnableAutoActiveCusLine implements IBookOption {

    @Override
    public String getTitle() {
        return "允许自动生效线路报价变更单";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        EnableAutoActiveCusLine option = Application.getBean(EnableAutoActiveCusLine.class);
        return "on".equals(option.getValue(handle));
    }

    /**
     * Pure negation of isOn, so a null, empty or unknown value reports true here.
     */
    public static boolean isOFF(IHandle handle) {
        return !EnableAutoActiveCusLine.isOn(handle);
    }

}
