/*
 * Book option for the default accumulated-depreciation account of asset classes; getAccCode reads
 * it for a handle, as it does in the three sibling classes for the other accounts.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@LastModified(main = "王五", name = "王五", date = "2024-03-04")
public class WareClassDefaultCRAcc implements IBookOption {

    @Override
    public String getTitle() {
        return "资产类别默认累计折旧科目";
    }

    /**
     * Returns the account code as stored, through the Spring bean, without checking that the
     * account exists.
     */
    public static String getAccCode(IHandle handle) {
        WareClassDefaultCRAcc option = Application.getBean(WareClassDefaultCRAcc.class);
        return option.getValue(handle);
    }
}
