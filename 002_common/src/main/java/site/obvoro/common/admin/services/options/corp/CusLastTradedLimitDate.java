/*
 * Book option for the start date after which a customer's last traded price is used; if the last
 * trade is earlier, the customer's standard price applies instead.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@Description("客户取上次交易价的开始日期")
public class CusLastTradedLimitDate implements IBookOption {

    @Override
    public String getTitle() {
        return "客户取上次交易价的开始日期（客户上次交易日期在开始日期之后才按上次交易价取值，否则取客户资料设置的按标准价）若为空默认取值 2000-01-01";
    }

    public static Datetime getDate(IHandle i) {
        String value = Application.getBean(CusLastTradedLimitDate.class).getValue(i);
        // An unset value becomes the fixed fallback date, so callers always receive a Datetime; a
        // non-empty value is passed to Datetime as it is stored.
        if (Utils.isEmpty(value)) {
            return new Datetime("2000-01-01");
        }
        return new Datetime(value);
    }

}
