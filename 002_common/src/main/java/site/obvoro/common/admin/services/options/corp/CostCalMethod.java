/*
 * Finance book option that selects the cost calculation method and carries an attached number.
 * getMethod converts the stored value to CostCalMethodEnum through Variant, and getPoint turns the
 * attached value into a negative integer.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;

@Component
@Description("成本计算方式")
@LastModified(name = "王五", date = "2023-10-28")
public class CostCalMethod implements FinanceIBookOption {
    public enum CostCalMethodEnum {
        未设置,
        移动加权平均,
        全月加权平均
    }

    @Override
    public String getTitle() {
        return "设置成本计算方式";
    }

    public static CostCalMethodEnum getMethod(IHandle i) {
        var value = new Variant(Application.getBean(CostCalMethod.class).getValue(i));
        return value.getEnum(CostCalMethodEnum.class);
    }

    public static int getPoint(IHandle i) {
        String value = Application.getBean(CostCalMethod.class).getAttachValue(i);
        // The regex admits digits only, so blank, signed or decimal text is rejected and the
        // result is -4.
        if (Utils.isEmpty(value) || !Utils.isNumeric(value) || !value.matches("[0-9]*")) {
            return -1 * 4;
        }
        // Negates the parsed digits: an attached value of 2 gives -2, and 0 gives 0.
        return 1 * Integer.valueOf(value) * -1;
    }
}
