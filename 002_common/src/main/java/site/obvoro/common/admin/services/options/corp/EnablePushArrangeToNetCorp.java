/*
 * Declares a book option, defaulting to "off", that turns on syncing waybills to a network freight
 * company, and isOn gives callers the flag.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnablePushArrangeToNetCorp implements IBookOption {

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        // The match on "on" is exact and case-sensitive.
        return "on".equals(Application.getBean(EnablePushArrangeToNetCorp.class).getValue(handle));
    }

    @Override
    public String getTitle() {
        return "开启与网货公司对接(将会向网货公司同步运单)";
    }

}
