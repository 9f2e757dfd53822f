/*
 * Spring-registered book option whose title describes the safety-stock threshold that triggers
 * purchase suggestions; no reader.
 */
package site.obvoro.common.admin.options.corp;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class PurSafetyRateDefault implements IBookOption {

    @Override
    public String getTitle() {
        return "设置安全库存采购线默认20%低于此值时，将会生成采购建议值";
    }

}
