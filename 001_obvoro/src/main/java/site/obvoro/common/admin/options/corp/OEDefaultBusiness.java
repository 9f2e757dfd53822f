/*
 * Declares an option naming the default salesperson used to link online orders to customers; it
 * defines only a title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class OEDefaultBusiness implements IBookOption {

    @Override
    public String getTitle() {
        return "默认业务人员，用于处理在线订货单客户关联";
    }

}
