/*
 * Defines the product-management module form, deprecated and prototype-scoped. Its only behaviour
 * is its readme text and passing function calls to the inherited default handler.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(module = "Pdm", name = "产品管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class Pdm extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "管理产品档案与BOM等资料";
    }

    /**
     * Passes funcId through untouched, and the throws clause lets exceptions from callDefault
     * reach the caller.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
