/*
 * Option component supplying only the title that switches on a company-specific set of function
 * items.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class ZZTPY_VERSION implements IBookOption {

    @Override
    public String getTitle() {
        return "启动【示例公司】专用功能项";
    }

}
