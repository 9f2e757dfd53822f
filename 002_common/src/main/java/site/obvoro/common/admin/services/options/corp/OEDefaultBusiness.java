/*
 * Option naming the default salesperson who is linked to customers of online order documents; only
 * a title is defined.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class OEDefaultBusiness implements IBookOption {

    @Override
    public String getTitle() {
        return "默认业务人员，用于处理在线订货单客户关联";
    }
}
