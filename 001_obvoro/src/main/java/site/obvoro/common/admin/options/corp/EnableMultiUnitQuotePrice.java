/*
 * Book option for purchase quotations in two units; isOn passes the handle to Application.getBean
 * as well as to getValue and accepts only a stored "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableMultiUnitQuotePrice implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用双单位进行采购报价";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(handle, EnableMultiUnitQuotePrice.class).getValue(handle));
    }
}
