/*
 * Option holding the default fixed asset account code for asset classes; getAccCode fetches the
 * bean and returns getValue unchanged with no default, so an unset option reaches callers as is.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
@LastModified(main = "赵六", name = "赵六", date = "2024-03-04")
public class WareClassDefaultFAAcc implements IBookOption {
    
    @Override
    public String getTitle() {
        return "资产类别默认固定资产科目";
    }

    public static String getAccCode(IHandle handle) {
        return Application.getBean(WareClassDefaultFAAcc.class).getValue(handle);
    }

}
