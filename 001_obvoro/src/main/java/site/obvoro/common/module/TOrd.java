/*
 * Defines the sales-management module form, a deprecated prototype-scoped component that provides
 * readme text and forwards function calls to the inherited default handler.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(id = 120, module = "TOrd", name = "销售管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class TOrd extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "管理公司的客户资料，销售订单等工作";
    }

    /**
     * Adds nothing beyond callDefault: funcId goes in unchanged and its result comes back
     * unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
