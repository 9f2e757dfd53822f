/*
 * Book option naming the account that profit-and-loss balances are carried forward into.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.config.AccBaseFactory;
import site.obvoro.common.admin.services.IBookOption;

@Component
public class CarryForwardAccSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "损益科目的结转科目";
    }

    public static String getAccCode(IHandle i) {
        var result = Application.getBean(CarryForwardAccSettings.class).getValue(i);
        // An unset value, as judged by Utils.isEmpty, falls back to the ACC_3100_1030 code from
        // the book's AccBaseFactory entry, so an unconfigured book still yields an account code.
        if (Utils.isEmpty(result)) {
            result = AccBaseFactory.get(i).ACC_3100_1030();
        }
        return result;
    }

}
