/*
 * Book option holding the supplier code that MRP calculation uses by default; only its title is
 * defined.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DADefaultSupCode implements IBookOption {

    @Override
    public String getTitle() {
        return "MRP计算时，默认供应商代码";
    }

}
