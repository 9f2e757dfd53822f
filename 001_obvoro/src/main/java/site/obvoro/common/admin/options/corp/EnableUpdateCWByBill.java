/*
 * Declares an on/off setting that allows the storage location on a document to update the location
 * stored in the product record.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;
import site.obvoro.common.core.other.OptionBoolean;

@Component
public class EnableUpdateCWByBill extends OptionBoolean implements IBookOption {
    @Override
    public String getTitle() {
        return "是否允许根据单据中的储位更新商品资料储位";
    }

    /**
     * Looks up the bean and tests for exactly "on"; an unset value counts as off.
     */
    public static boolean isOn(IHandle handle) {
        EnableUpdateCWByBill self = Application.getBean(EnableUpdateCWByBill.class);
        return "on".equals(self.getValue(handle));
    }
}
