/*
 * Book option, default off, that syncs waybills to a network freight company; isOn fetches the
 * bean and reports true only for a stored value of exactly "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnablePushArrangeToNetCorp implements IBookOption {

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnablePushArrangeToNetCorp.class).getValue(handle));
    }

    @Override
    public String getTitle() {
        return "开启与网货公司对接(将会向网货公司同步运单)";
    }

}
