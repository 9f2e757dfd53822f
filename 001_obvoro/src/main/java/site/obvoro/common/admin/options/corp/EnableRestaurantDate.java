/*
 * Finance book option, default off, deciding whether voucher dates follow the closing date. isOn
 * reads the stored switch, and getRestaurantDate, independent of that switch, asks the
 * locked-period service for the closed year-month, passes it through
 * AccGeneralInitYearMonth.getAccOpening and builds a FastDate from the result.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.FinanceIBookOption;
import site.obvoro.common.finance.FinanceServices;

@Component
@LastModified(main = "陈华", name = "陈华", date = "2024-04-02")
public class EnableRestaurantDate implements FinanceIBookOption {

    @Override
    public String getTitle() {
        return "会计凭证日期是否以关帐日期为准";
    }

    @Override
    public String getDefault() {
        return "off";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableRestaurantDate.class).getValue(handle));
    }

    public static FastDate getRestaurantDate(IHandle handle) throws DataValidateException {
        ServiceSign svrYm = FinanceServices.TAppACLockedSet.getAcLockedYM.callLocal(handle);
        // If the service call fails, a default-constructed FastDate is returned rather than an
        // exception.
        if (svrYm.isFail()) {
            return new FastDate();
        }
        var ym = svrYm.dataOut().getString("YM_");
        ym = AccGeneralInitYearMonth.getAccOpening(handle, ym);
        return new FastDate(ym);
    }

}
