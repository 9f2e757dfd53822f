/*
 * Declares an account switch for whether waybills skip receivables and go straight to payables; it
 * implements IBookOption directly rather than extending OptionBoolean.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableSkipARToAP implements IBookOption {
    
    @Override
    public String getTitle() {
        return "运单是否跳过应收做应付";
    }
    
    /**
     * Off unless the account sets it.
     */
    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * Looks up the Spring bean so a static call can read the setting; true only for the exact
     * value "on".
     */
    public static boolean isOn(IHandle handle) {
        EnableSkipARToAP self = Application.getBean(EnableSkipARToAP.class);
        return "on".equals(self.getValue(handle));
    }

}
