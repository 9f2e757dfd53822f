/*
 * Decides whether route planning is active by comparing a stored begin date with the current time.
 * The date is read for the current company or, through the remote option service, for a named
 * company. Both paths share isTrueValue and the same comparison against the present moment.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

@Component
public class RouteDesignBeginDate implements IBookOption {
    @Override
    public String getTitle() {
        return "运单执行线路规划的开始日期(年-月-日的格式，例:2023-01-01)";
    }

    /**
     * A string that Datetime cannot turn into a date counts as not set, so blank or malformed
     * input returns false.
     */
    public static boolean isTrueValue(String value) {
        return !new Datetime(value).isEmpty();
    }

    public static boolean getBeginDate(IHandle handle) {
        String value = Application.getBean(RouteDesignBeginDate.class).getValue(handle);
        // True only when a valid begin date is stored and the current time is already after it.
        return isTrueValue(value) && new Datetime().after(new Datetime(value));
    }

    /**
     * Unlike the local reader, a failed remote call throws WorkingException with the service
     * message; a missing row leaves an empty string, which returns false.
     */
    public static boolean getValueOfDate(IHandle handle, String corpNo) throws WorkingException {
        DataSet svr = CspServer.target(ApiVineOptions.class).getOptionValue(handle, DataRow.of(
                "CorpNo_", corpNo,
                "Code_", RouteDesignBeginDate.class.getSimpleName()
        ));
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        }
        // The empty-string default makes the isTrueValue check fail when no row comes back.
        String value = "";
        if (!svr.eof()) {
            value = svr.getString("Value_");
        }
        return isTrueValue(value) && new Datetime().after(new Datetime(value));
    }
}
