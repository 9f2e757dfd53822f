/*
 * Book option for the default fixed-asset account of asset classes; getAccCode returns its stored
 * code.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@LastModified(main = "王五", name = "王五", date = "2024-03-04")
public class WareClassDefaultFAAcc implements IBookOption {

    @Override
    public String getTitle() {
        return "资产类别默认固定资产科目";
    }

    /**
     * Resolves this class's bean and returns whatever getValue gives, including empty or null,
     * unchanged.
     */
    public static String getAccCode(IHandle handle) {
        WareClassDefaultFAAcc option = Application.getBean(WareClassDefaultFAAcc.class);
        return option.getValue(handle);
    }
}
