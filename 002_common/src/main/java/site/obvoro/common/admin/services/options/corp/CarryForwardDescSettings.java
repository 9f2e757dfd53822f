/*
 * Book option holding the voucher summary text used when the period's profit and loss is carried
 * forward.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class CarryForwardDescSettings implements IBookOption {

    @Override
    public String getTitle() {
        return "凭证摘要设置";
    }

    public static String getDesc(IHandle i) {
        var result = Application.getBean(CarryForwardDescSettings.class).getValue(i);
        // When nothing is configured, getDesc returns the phrase localized by Lang.as instead of
        // an empty summary.
        if (Utils.isEmpty(result)) {
            result = Lang.as("结转本期损益");
        }
        return result;
    }

}
