/*
 * Option that switches on quality-status tracking for goods on purchase receipts; it supplies only
 * a title and no accessor.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class EnableABQualityManage implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启进货单商品品质状况管理";
    }
}
