/*
 * Book option for the profit margin on drop-shipped online orders. Its title contains HTML markup,
 * and it declares nothing beyond that title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DefaultProfitMargin implements IBookOption {

    @Override
    public String getTitle() {
        return "网单代发货利润率（<font color=red>需启用O2O模组</font>）";
    }
}
