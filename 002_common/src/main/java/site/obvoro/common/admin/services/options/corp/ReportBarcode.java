/*
 * Declares a book option holding barcode label advertising text, with a static reader that returns
 * the stored value through the class's bean.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

/**
 * 条码标签广告语
 * reportBarcode
 */
@Component
public class ReportBarcode implements IBookOption {

    @Override
    public String getTitle() {
        return "条码标签广告语";
    }

    /**
     * Returns the raw stored text with no check; callers must handle an empty value.
     */
    public static String getAd(IHandle handle) {
        return Application.getBean(ReportBarcode.class).getValue(handle);
    }
}
