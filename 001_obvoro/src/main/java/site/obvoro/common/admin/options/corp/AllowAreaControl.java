/*
 * Declares a book option, with title only, that turns on regional exclusive-sale control for
 * goods.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class AllowAreaControl implements IBookOption {
    @Override
    public String getTitle() {
        return "启用商品区域专卖控制，防范同区域恶性竞争";
    }
}
