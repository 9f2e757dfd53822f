/*
 * Decides whether waybill route planning is in effect by checking that a configured start date
 * parses and lies before now. getBeginDate reads the current book's setting; getValueOfDate
 * fetches a given company's setting from the admin service and fails with WorkingException if the
 * call fails.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.IBookOption;

@Component
public class RouteDesignBeginDate implements IBookOption {

    @Override
    public String getTitle() {
        return "运单执行线路规划的开始日期(年-月-日的格式，例:2023-01-01)";
    }

    /**
     * Valid only when the Datetime built from the text is not empty.
     */
    public static boolean isTrueValue(String dateValue) {
        return !new Datetime(dateValue).isEmpty();
    }

    public static boolean getBeginDate(IHandle handle) {
        var dateValue = Application.getBean(RouteDesignBeginDate.class).getValue(handle);
        // An invalid date short-circuits before the comparison; otherwise the current time must be
        // after the parsed start.
        return isTrueValue(dateValue) && new Datetime().after(new Datetime(dateValue));
    }

    public static boolean getValueOfDate(IHandle handle, String corpNo) throws WorkingException {
        var svr = AdminServices.TAppVineOptions.getOptionValue.callRemote(new CenterToken(handle),
                DataRow.of("CorpNo_", corpNo, "Code_", RouteDesignBeginDate.class.getSimpleName()));
        if (svr.isFail())
            throw new WorkingException(svr.message());
        String dateValue = "";
        // No row leaves the text blank, so the method returns false.
        if (!svr.dataOut().eof()) {
            dateValue = svr.dataOut().getString("Value_");
        }
        return isTrueValue(dateValue) && new Datetime().after(new Datetime(dateValue));
    }
}
