/*
 * Declares an on/off account setting for automatic text messages; its title embeds an HTML font
 * tag that shows the per-message charge in red.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableSendMobileIntro extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启动简讯发送功能，在出货等时机点，自动发送简讯（<font color=red>此项额外收费：0.06元/条</font>）";
    }

    /**
     * Only the exact value "on" enables it; null or any other text counts as off.
     */
    public static boolean isOn(IHandle handle) {
        EnableSendMobileIntro self = Application.getBean(EnableSendMobileIntro.class);
        return "on".equals(self.getValue(handle));
    }

}
