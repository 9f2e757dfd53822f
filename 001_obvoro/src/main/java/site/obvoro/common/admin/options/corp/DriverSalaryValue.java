/*
 * Book option that records which SalaryValue source driver salaries are taken from, stored as that
 * constant's ordinal number.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class DriverSalaryValue implements IBookOption {

    /**
     * Order matters here: stored numbers are matched against ordinal(), so reordering the
     * constants changes what saved settings mean.
     */
    public enum SalaryValue {
        规划数据, 实际数据;
    }

    @Override
    public String getTitle() {
        return "司机薪资取值";
    }

    /**
     * Compares ordinals, so a stored "1" matches 实际数据 and an empty setting matches 规划数据.
     */
    public static boolean isSalaryValue(IHandle handle, SalaryValue salaryValue) {
        return salaryValue.ordinal() == getSalaryValue(handle);
    }

    public static int getSalaryValue(IHandle handle) {
        var option = Application.getBean(DriverSalaryValue.class);
        var value = option.getValue(handle);
        // An empty setting falls back to 0; non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        return Utils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }
}
