/*
 * Boolean book option letting the price entered on a purchase overwrite the purchase price in the
 * product master data; isOn checks it.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class UpdateInUPFromAA extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "允许在进货时，使用输入的进货价来更新商品基本资料中的进货价";
    }

    /**
     * Compares the stored value with "on" exactly, so "ON" or null read as off.
     */
    public static boolean isOn(IHandle handle) {
        UpdateInUPFromAA conf = Application.getBean(UpdateInUPFromAA.class);
        return "on".equals(conf.getValue(handle));
    }
}
