/*
 * Declares an on/off setting that omits the uniform selling price from printed product barcodes;
 * the Description annotation repeats the title.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
@Description("在商品条码中不打印统一售价")
public class NotPrintListUP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "在商品条码中不打印统一售价";
    }

    /**
     * Fetches the bean and checks for exactly "on"; any other value leaves the price printed.
     */
    public static boolean isOn(IHandle handle) {
        NotPrintListUP self = Application.getBean(NotPrintListUP.class);
        return "on".equals(self.getValue(handle));
    }

}
