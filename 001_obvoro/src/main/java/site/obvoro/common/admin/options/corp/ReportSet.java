/*
 * Book option with the same title as Report, but with a fixed key.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReportSet implements IBookOption {
    @Override
    public String getTitle() {
        return "可对报表台头、销售订单页头和页尾、条码标签广告语、小票打印、销售对账页尾进行设置";
    }

    /**
     * Overrides the key to the literal Report in place of the default key.
     */
    @Override
    public String getKey() {
        return "Report";
    };
}
