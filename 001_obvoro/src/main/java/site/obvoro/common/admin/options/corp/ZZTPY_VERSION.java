/*
 * Book option titled for enabling the functions specific to the sample customer.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ZZTPY_VERSION implements IBookOption {

    @Override
    public String getTitle() {
        return "启动【示例客户】专用功能项";
    }
}
