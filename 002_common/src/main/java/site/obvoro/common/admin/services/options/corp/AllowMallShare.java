/*
 * Book option controlling whether the online mall is open to everyone, read through a static
 * accessor.
 */
package site.obvoro.common.admin.services.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.IBookOption;

@Component
public class AllowMallShare implements IBookOption {

    @Override
    public String getTitle() {
        return "是否开放在线商城（允许所有人查看本公司商品信息）";
    }

    /**
     * Returns the raw stored value with no "on" check, leaving interpretation to the caller.
     */
    public static String value(IHandle handle) {
        return Application.getBean(AllowMallShare.class).getValue(handle);
    }
}
