/*
 * Book option for the start date after which a customer's last traded price is used. getDate
 * parses the stored text into a Datetime.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@Description("客户取上次交易价的开始日期")
public class CusLastTradedLimitDate implements IBookOption {

    @Override
    public String getTitle() {
        return "客户取上次交易价的开始日期（客户上次交易日期在开始日期之后才按上次交易价取值，否则取客户资料设置的按标准价）"
                + "若为空默认取值 2000-01-01";
    }

    public static Datetime getDate(IHandle handle) {
        CusLastTradedLimitDate xx = Application.getBean(CusLastTradedLimitDate.class);
        String value = xx.getValue(handle);
        // An empty value falls back to 2000-01-01, as the title states. Any other value is passed
        // to Datetime unchanged, so it must be in a format Datetime accepts.
        if (Utils.isEmpty(value))
            return new Datetime("2000-01-01");
        else
            return new Datetime(value);
    }
}
