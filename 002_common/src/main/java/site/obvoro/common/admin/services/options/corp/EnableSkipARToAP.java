/*
 * Book option deciding whether waybills skip receivables and generate payables directly; not being
 * an OptionBoolean subclass, it supplies its own default of "off".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 运单是否跳过应收直接生成应付
 */
@Component
public class EnableSkipARToAP implements IBookOption {

    @Override
    public String getTitle() {
        return "运单是否跳过应收做应付";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    /**
     * A null or any value other than exactly "on" reads as false.
     */
    public static boolean isOn(IHandle handle) {
        EnableSkipARToAP bean = Application.getBean(EnableSkipARToAP.class);
        return "on".equals(bean.getValue(handle));
    }

}
