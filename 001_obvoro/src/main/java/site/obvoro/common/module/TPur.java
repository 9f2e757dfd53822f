/*
 * Defines the purchasing module form, a deprecated prototype-scoped component that supplies readme
 * text and delegates function dispatch to the inherited callDefault.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(id = 110, module = "TPur", name = "进货管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class TPur extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "管理供应商与采购单等数据";
    }

    /**
     * Returns callDefault's result for the same funcId, and exceptions propagate to the caller.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
