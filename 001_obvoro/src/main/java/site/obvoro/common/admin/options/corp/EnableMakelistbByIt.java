/*
 * Book option for importing BOMs into purchase plans by order sequence and issuing materials by
 * order sequence; isOn reads the bean's stored value and accepts only "on".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
@LastModified(name = "赵刚", date = "2023-11-29")
public class EnableMakelistbByIt implements IBookOption {

    @Override
    public String getTitle() {
        return "是否启用采购计划导入BOM按订单序导入以及领料时按订单序领料";
    }

    public static boolean isOn(IHandle handle) {
        return "on".equals(Application.getBean(EnableMakelistbByIt.class).getValue(handle));
    }

}
