/*
 * Book option holding the advertising line printed on barcode labels.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class ReportBarcode implements IBookOption {
    @Override
    public String getTitle() {
        return "条码标签广告语";
    }

    /**
     * Returns the stored text as is; no fallback is applied here.
     */
    public static String getAd(IHandle handle) {
        return Application.getBean(ReportBarcode.class).getValue(handle);
    }
}
