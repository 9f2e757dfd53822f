/*
 * Boolean option that enables customer credit limit management and is off by default. It can be
 * read for the caller's own book or for any named book, and it also carries an attached on/off
 * flag.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@LastModified(name = "周八", date = "2023-10-28")
public class CusCreditLiit extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启用客户信用额度管理";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle i) {
        // Delegates with the handle's own corp number, so both overloads share one lookup path.
        return isOn(i, i.getCorpNo());
    }

    public static boolean isOn(IHandle i, String corpNo) {
        var bean = Application.getBean(CusCreditLiit.class);
        // Reads the named book's value through getOtherValue; only the exact string "on" counts as
        // enabled.
        return "on".equals(bean.getOtherValue(i, corpNo));
    }

    public static boolean getAttachedValue(IHandle i) {
        // The attached value is a separate flag, tested in the same way.
        var attachValue = Application.getBean(CusCreditLiit.class).getAttachValue(i);
        return "on".equals(attachValue);
    }

}
