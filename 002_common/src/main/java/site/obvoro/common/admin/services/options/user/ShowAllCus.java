package site.obvoro.common.admin.services.options.user;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IUserOption;
import site.obvoro.common.admin.services.OptionBoolean;

/**
 * Boolean user option allowing work on customers and orders created by other staff; unlike the
 * other switches here it defaults to "on", so isOn is true until the user stores something else.
 */
@Component
public class ShowAllCus extends OptionBoolean implements IUserOption {

    @Override
    public String getTitle() {
        return "允许操作其他作业人员建立的客户、订货单、销货单";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(ShowAllCus.class)
                .getValue(handle));
    }

    /**
     * Fixed index 5, distinct from the other option indexes here.
     */
    @Override
    public int getIndex() {
        return 5;
    }

    @Override
    public String getDefault() {
        return "on";
    }
}
