/*
 * Declares a book option that enables two units of measure in purchase quotes.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableMultiUnitQuotePrice implements IBookOption {
    @Override
    public String getTitle() {
        return "是否启用双单位进行采购报价";
    }

    /**
     * Resolves the bean through the handle-aware Application.getBean overload, unlike most sibling
     * options, and then tests the value for "on".
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(handle, EnableMultiUnitQuotePrice.class).getValue(handle));
    }
}
