/*
 * Book option naming the default department code for bank fees on transfer slips.
 */
package site.obvoro.common.admin.services.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class BMDefaultDeptCode  implements IBookOption {

    @Override
    public String getTitle() {
        return "登记转账单时，银行费用默认部门代码";
    }
}
