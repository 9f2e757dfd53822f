/*
 * Boolean book option for printing per-warehouse stock on outbound notices; isOn reads the bean's
 * stored value, and anything but "on" counts as off.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnablePrintCurStock extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "打印出仓通知单时打印分仓库存";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnablePrintCurStock.class).getValue(handle));
    }
}
