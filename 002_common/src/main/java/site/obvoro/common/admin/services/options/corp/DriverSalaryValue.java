/*
 * Stores where driver salary is taken from as an integer that matches a SalaryValue ordinal, so an
 * empty setting reads as 规划数据.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class DriverSalaryValue implements IBookOption {

    /**
     * The order of the constants is the stored encoding, so reordering or inserting constants
     * changes what saved numbers mean.
     */
    public enum SalaryValue {
        规划数据, 实际数据,
    }

    @Override
    public String getTitle() {
        return "司机薪资取值";
    }

    public static boolean isSalaryValue(IHandle handle, SalaryValue salaryValue) {
        return salaryValue.ordinal() == getSalaryValue(handle);
    }

    public static int getSalaryValue(IHandle handle) {
        DriverSalaryValue option = Application.getBean(DriverSalaryValue.class);
        String value = option.getValue(handle);
        // Non-numeric text makes Integer.valueOf throw NumberFormatException. A stored "1" yields
        // 1, which isSalaryValue matches to 实际数据.
        return Utils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }

}
