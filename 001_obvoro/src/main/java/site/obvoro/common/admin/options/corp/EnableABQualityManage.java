/*
 * Book option that gives only a title, about managing product quality status on purchase receipts,
 * and has no static accessor.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class EnableABQualityManage implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开启进货单商品品质状况管理";
    }
}
