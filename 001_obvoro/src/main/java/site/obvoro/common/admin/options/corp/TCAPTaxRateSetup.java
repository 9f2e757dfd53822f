/*
 * Book option for the receivable and payable tax rate on waybills, which taxRate parses into a
 * double.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class TCAPTaxRateSetup implements IBookOption {

    @Override
    public String getTitle() {
        return "运单应收应付税率设置";
    }

    /**
     * Instance method, so callers need the bean; a stored "0.13" gives 0.13, empty text gives 0,
     * and non-numeric text throws NumberFormatException.
     */
    public double taxRate(IHandle handle) {
        String rate = this.getValue(handle);
        return Utils.isNotEmpty(rate) ? Double.parseDouble(rate) : 0;
    }
}
