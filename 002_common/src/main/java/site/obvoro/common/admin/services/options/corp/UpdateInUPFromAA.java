/*
 * Boolean option letting the purchase price entered on receipt update the item's base purchase
 * price; isOn returns true only for "on", so null or any other text means off.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class UpdateInUPFromAA extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "允许在进货时，使用输入的进货价来更新商品基本资料中的进货价";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(UpdateInUPFromAA.class).getValue(handle));
    }

}
