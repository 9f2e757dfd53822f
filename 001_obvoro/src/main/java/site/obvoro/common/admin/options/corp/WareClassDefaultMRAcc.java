/*
 * Book option for the default impairment-provision account of asset classes, exposed through
 * getAccCode.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class WareClassDefaultMRAcc implements IBookOption {

    @Override
    public String getTitle() {
        return "资产类别默认减值准备科目";
    }

    /**
     * Returns the bean's value for the handle, with no default applied.
     */
    public static String getAccCode(IHandle handle) {
        WareClassDefaultMRAcc option = Application.getBean(WareClassDefaultMRAcc.class);
        return option.getValue(handle);
    }
}
