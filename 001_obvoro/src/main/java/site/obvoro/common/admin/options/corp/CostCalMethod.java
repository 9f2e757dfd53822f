/*
 * Finance book option that holds the costing method and an attached number. getMethod turns the
 * stored value into CostCalMethodEnum through Variant. getPoint reads the attached value as a
 * non-negative integer and returns it negated.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;

@Component
@Description("成本计算方式")
@LastModified(name = "王五", date = "2023-10-28")
public class CostCalMethod implements FinanceIBookOption {

    /**
     * Variant.getEnum resolves stored values into these constants, so renaming or reordering them
     * can change what existing stored values mean.
     */
    public enum CostCalMethodEnum {
        未设置,
        移动加权平均,
        全月加权平均,
    }

    @Override
    public String getTitle() {
        return "设置成本计算方式";
    }

    public static CostCalMethodEnum getMethod(IHandle handle) {
        CostCalMethod xx = Application.getBean(CostCalMethod.class);
        Variant value = new Variant(xx.getValue(handle));
        return value.getEnum(CostCalMethodEnum.class);
    }

    public static int getPoint(IHandle handle) {
        CostCalMethod xx = Application.getBean(CostCalMethod.class);
        String point = xx.getAttachValue(handle);
        // Only plain digit strings pass this check. Blank values, "-3" and "1.5" all return -4. As
        // an example, "2" gives -2. A digit string beyond int range makes Integer.valueOf throw.
        if (Utils.isEmpty(point) || !Utils.isNumeric(point) || !point.matches("[0-9]*")) {
            return -4;
        }
        return Integer.valueOf(point) * -1;
    }
}
