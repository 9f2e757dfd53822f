/*
 * Boolean book option enabling automatic short-message sending at points such as shipment; isOn
 * reads the session's value and treats only "on" as enabled.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

/**
 * 此功能需要每条额外收费0.06元
 */
@Component
public class EnableSendMobileIntro extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        // The title is HTML: the two %s slots wrap the surcharge note in a red font tag, so it
        // must be shown as markup.
        return String.format("启动简讯发送功能，在出货等时机点，自动发送简讯（%s此项额外收费：0.06元/条%s）", "<font color=red>",
                "</font>");
    }

    public static boolean isOn(IHandle sess) {
        EnableSendMobileIntro bean = Application.getBean(EnableSendMobileIntro.class);
        return "on".equals(bean.getValue(sess));
    }
}
