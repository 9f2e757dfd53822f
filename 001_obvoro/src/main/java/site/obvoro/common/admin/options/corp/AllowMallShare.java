/*
 * Declares the option that opens the online mall so anyone can see this company's products. A
 * static accessor returns its raw value.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.other.IBookOption;

@Component
public class AllowMallShare implements IBookOption {
    @Override
    public String getTitle() {
        return "是否开放在线商城（允许所有人查看本公司商品信息）";
    }

    /**
     * Hands back the uninterpreted stored value. Unlike the boolean options, there is no
     * comparison with "on" here.
     */
    public static String value(IHandle handle) {
        AllowMallShare option = Application.getBean(AllowMallShare.class);
        return option.getValue(handle);
    }
}
