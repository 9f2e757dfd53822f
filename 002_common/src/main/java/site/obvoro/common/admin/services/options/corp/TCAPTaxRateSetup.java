/*
 * Option for the tax rate on waybill receivables and payables; taxRate is an instance method, so
 * callers need the bean itself.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class TCAPTaxRateSetup implements IBookOption {

    @Override
    public String getTitle() {
        return "运单应收应付税率设置";
    }

    public double taxRate(IHandle handle) {
        String value = getValue(handle);
        // An empty value gives 0; "0.13" parses to 0.13, and non-numeric text throws
        // NumberFormatException.
        return Utils.isNotEmpty(value) ? Double.parseDouble(value) : 0;
    }

}
