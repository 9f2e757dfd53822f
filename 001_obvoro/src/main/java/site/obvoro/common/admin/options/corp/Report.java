/*
 * Spring-registered book option whose title lists report header, order, barcode, receipt and
 * statement texts; no reader.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class Report implements IBookOption {

    @Override
    public String getTitle() {
        return "可对报表台头、销售订单页头和页尾、条码标签广告语、小票打印、销售对账页尾进行设置";
    }

}
