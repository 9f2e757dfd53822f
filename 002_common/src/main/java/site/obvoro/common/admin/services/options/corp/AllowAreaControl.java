/*
 * Book option for enabling regional exclusive-sales control of goods.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class AllowAreaControl implements IBookOption {

    @Override
    public String getTitle() {
        return "启用商品区域专卖控制，防范同区域恶性竞争";
    }
}
