/*
 * Declares a finance option, defaulting to "off", that decides whether voucher dates follow the
 * closing date, plus a helper that works out that date. getRestaurantDate asks the local finance
 * service for the locked year-month, passes it through AccGeneralInitYearMonth.getAccOpening and
 * builds a FastDate from the result.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.services.book.FinanceIBookOption;
import site.obvoro.common.finance.FinanceServices;

@Component
@LastModified(main = "陈刚", name = "陈刚", date = "2024-04-02")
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
        // If the locked-period service call fails, its message is raised as an error.
        if (svrYm.isFail())
            throw new DataValidateException(svrYm.dataOut().message());
        String ym = svrYm.dataOut().getString("YM_");
        // The raw YM_ value is replaced by whatever getAccOpening returns for it, so the date is
        // built from that adjusted year-month rather than the locked one.
        ym = AccGeneralInitYearMonth.getAccOpening(handle, ym);
        return new FastDate(ym);
    }
}
