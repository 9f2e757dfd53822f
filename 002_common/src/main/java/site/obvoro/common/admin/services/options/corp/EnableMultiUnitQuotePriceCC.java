/*
 * Declares the sales-quote version of the two-unit option, using the same lookup pattern as the
 * purchase one.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableMultiUnitQuotePriceCC implements IBookOption {
    @Override
    public String getTitle() {
        return "是否启用双单位进行销售报价";
    }

    /**
     * Uses the handle-aware getBean overload and returns true only for an exact "on".
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(handle, EnableMultiUnitQuotePriceCC.class).getValue(handle));
    }
}
