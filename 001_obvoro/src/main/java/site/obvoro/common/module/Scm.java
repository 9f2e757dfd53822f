/*
 * Provides the supplier-management module form, a deprecated prototype-scoped Spring component
 * that returns readme text and leaves all function dispatch to the inherited callDefault.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(module = "Scm", name = "供应商管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class Scm extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "管理供应商资料与报价";
    }

    /**
     * Returns exactly what callDefault yields for the same funcId, and exceptions propagate.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
