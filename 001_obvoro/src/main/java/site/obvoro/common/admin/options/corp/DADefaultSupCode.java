/*
 * Book option for the default supplier code used during MRP calculation. It declares only its
 * title.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DADefaultSupCode implements IBookOption {

    @Override
    public String getTitle() {
        return "MRP计算时，默认供应商代码";
    }
}
