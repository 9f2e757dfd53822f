/*
 * Option that decides whether oil-price float changes automatically generate price changes. It can
 * be checked for the handle's company or for a given company number.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnableAutoOilFloat extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启油浮自动生成价格变动";
    }

    /**
     * Reads through getValue, whereas the two-argument form reads through getOtherValue with the
     * supplied corpNo.
     */
    public static boolean isOn(IHandle handle) {
        EnableAutoOilFloat option = Application.getBean(EnableAutoOilFloat.class);
        return "on".equals(option.getValue(handle));
    }

    /**
     * Returns true only when the value fetched for corpNo is exactly "on".
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        EnableAutoOilFloat option = Application.getBean(EnableAutoOilFloat.class);
        return "on".equals(option.getOtherValue(handle, corpNo));
    }

}
