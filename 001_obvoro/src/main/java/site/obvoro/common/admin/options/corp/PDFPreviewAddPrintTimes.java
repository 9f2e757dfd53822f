/*
 * Spring-registered boolean book option whose title asks whether previewing a PDF report counts
 * toward its print count.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class PDFPreviewAddPrintTimes extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "是否开启PDF报表预览记入打印次数";
    }

    /**
     * True only for the exact text on, so null or any other value means the count is left alone.
     */
    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(PDFPreviewAddPrintTimes.class).getValue(handle));
    }
}
