/*
 * Book option for the profit margin on drop-shipped online orders.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DefaultProfitMargin implements IBookOption {

    @Override
    public String getTitle() {
        // The title wraps the module note in HTML font tags, so the note shows in red wherever the
        // title is rendered as HTML.
        return String.format("网单代发货利润率（%s需启用O2O模组%s）",
                "<font color=red>",
                "</font>");
    }

}
