/*
 * Declares a boolean option that makes the warehouse-out notice printout include stock per
 * warehouse, with a static isOn check.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
public class EnablePrintCurStock extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "打印出仓通知单时打印分仓库存";
    }

    public static boolean isOn(IHandle handle) {
        // The comparison tolerates null, and only "on" returns true.
        return "on".equals(Application.getBean(EnablePrintCurStock.class).getValue(handle));
    }

}
