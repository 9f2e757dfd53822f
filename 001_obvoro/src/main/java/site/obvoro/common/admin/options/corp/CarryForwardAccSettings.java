/*
 * Book option for the account that profit and loss is carried forward into. getAccCode reads the
 * stored code and, when it is empty, uses the ACC_3100_1030 code from the account base that
 * AccBaseFactory gives for the handle.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.finance.core.AccBaseFactory;

@Component
public class CarryForwardAccSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "损益科目的结转科目";
    }

    public static String getAccCode(IHandle handle) {
        CarryForwardAccSettings xx = Application.getBean(CarryForwardAccSettings.class);
        String accCode = xx.getValue(handle);
        // The fallback means an unset option never leaves the caller with an empty code from this
        // step.
        if (Utils.isEmpty(accCode)) {
            accCode = AccBaseFactory.get(handle).ACC_3100_1030();
        }
        return accCode;
    }
}
