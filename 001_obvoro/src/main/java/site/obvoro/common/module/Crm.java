/*
 * Declares the customer-management module form as a deprecated, prototype-scoped Spring component
 * that supplies readme text and hands every function call to the inherited default dispatcher.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(module = "Crm", name = "客户管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class Crm extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "客户资料与关系管理";
    }

    /**
     * Forwards funcId as-is to callDefault, and any exception it throws propagates to the caller.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
