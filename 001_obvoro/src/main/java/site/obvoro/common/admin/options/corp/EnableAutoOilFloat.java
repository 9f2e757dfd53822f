/*
 * Boolean book option for generating price changes automatically from fuel price floats, readable
 * for the handle's company or for a named company.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableAutoOilFloat extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启油浮自动生成价格变动";
    }

    /**
     * Uses getValue, which gives the handle's own setting.
     */
    public static boolean isOn(IHandle handle) {
        var option = Application.getBean(EnableAutoOilFloat.class);
        return "on".equals(option.getValue(handle));
    }

    /**
     * Uses getOtherValue with corpNo, so callers can check another company's setting through the
     * same handle.
     */
    public static boolean isOn(IHandle handle, String corpNo) {
        var option = Application.getBean(EnableAutoOilFloat.class);
        return "on".equals(option.getOtherValue(handle, corpNo));
    }
}
