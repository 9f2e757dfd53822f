/*
 * Declares a book option stored under the fixed key "Report", with the same title as the Report
 * option.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ReportSet implements IBookOption {

    @Override
    public String getKey() {
        return "Report";
    }

    @Override
    public String getTitle() {
        return "可对报表台头、销售订单页头和页尾、条码标签广告语、小票打印、销售对账页尾进行设置";
    }
}
