/*
 * Option holding the default impairment provision account code for asset classes; getAccCode
 * fetches the bean and returns getValue unchanged with no default.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class WareClassDefaultMRAcc implements IBookOption {
    
    @Override
    public String getTitle() {
        return "资产类别默认减值准备科目";
    }

    public static String getAccCode(IHandle handle) {
        return Application.getBean(WareClassDefaultMRAcc.class).getValue(handle);
    }

}
