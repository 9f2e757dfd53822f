/*
 * Holds a monthly payee credit amount, in yuan, with a default of 150000, and converts its stored
 * text to a double. The value can be read for the current company through getValue, or for a named
 * company through the remote ApiVineOptions service. The CompanyGroupInfo overload chooses between
 * those two paths. In every path, empty or non-numeric text becomes 0 instead of failing.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.CompanyGroupInfo;
import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

/**
 * 收款人每月免税额度
 */
@Component
@LastModified(name = "张三", date = "2023-12-19")
public class PayeeNonRefundableCredits implements IBookOption {

    @Override
    public String getTitle() {
        return "设置收款人每月免税额度（单位：元）";
    }

    @Override
    public String getDefault() {
        return "150000";
    }

    /**
     * Returns the key this option is stored under, as reported by the bean's getKey.
     */
    public static String getCode() {
        return Application.getBean(PayeeNonRefundableCredits.class).getKey();
    }

    public static double getCredits(IHandle handle) {
        String value = Application.getBean(PayeeNonRefundableCredits.class).getValue(handle);
        // Non-numeric text is dropped so that parseDouble below cannot throw; for example "abc"
        // yields 0.
        if (Utils.isNotNumeric(value)) {
            value = null;
        }
        return Utils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    public static double getCredits(IHandle handle, String corpNo) {
        // Asks the remote option service for the given company's value, keyed by this class's
        // simple name, so the stored code must equal the class name.
        DataSet svr = CspServer.target(ApiVineOptions.class).getOptionValue(handle, DataRow.of(
                "CorpNo_", corpNo,
                "Code_", PayeeNonRefundableCredits.class.getSimpleName()
        ));
        String value;
        // A failed call is raised to the caller, so a failure is never mistaken for a zero limit;
        // an empty result falls back to getDefault, giving 150000; a found row is checked like the
        // local path.
        if (svr.isFail()) {
            throw new RuntimeException(svr.message());
        } else if (svr.eof()) {
            value = Application.getBean(PayeeNonRefundableCredits.class).getDefault();
        } else {
            value = svr.getString("Value_");
            if (Utils.isNotNumeric(value)) {
                value = null;
            }
        }
        return Utils.isEmpty(value) ? 0 : Double.parseDouble(value);
    }

    public static double getCredits(IHandle handle, CompanyGroupInfo info) {
        if (info.isChildCorp()) {
            // Child companies read their own value remotely, using the handle's company number
            // when info holds none; all others use the local lookup.
            return getCredits(handle, info.getCorpNo().orElse(handle.getCorpNo()));
        } else {
            return getCredits(handle);
        }
    }

}
