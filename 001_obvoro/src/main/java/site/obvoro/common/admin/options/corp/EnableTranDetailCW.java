/*
 * Declares an on/off setting for warehouse management on the detail lines of stock receipt and
 * issue documents.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableTranDetailCW extends OptionBoolean implements IBookOption {

    @Override
    public String getTitle() {
        return "启动库存入、出库单单身仓别管理";
    }

    /**
     * Only the literal "on" enables it; the bean lookup lets callers check without holding an
     * instance.
     */
    public static boolean isOn(IHandle handle) {
        EnableTranDetailCW self = Application.getBean(EnableTranDetailCW.class);
        return "on".equals(self.getValue(handle));
    }

}
