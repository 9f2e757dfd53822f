/*
 * Boolean option that leaves the uniform selling price off product barcode labels; the description
 * repeats the title, and isOn returns false for null or anything but "on".
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;
import site.obvoro.common.admin.services.OptionBoolean;

@Component
@Description("在商品条码中不打印统一售价")
public class NotPrintListUP extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "在商品条码中不打印统一售价";
    }

    public static boolean isOn(IHandle sess) {
        NotPrintListUP bean = Application.getBean(NotPrintListUP.class);
        return "on".equals(bean.getValue(sess));
    }

}
