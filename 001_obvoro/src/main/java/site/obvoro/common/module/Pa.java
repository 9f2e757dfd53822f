/*
 * Registers the asset-management module form as a prototype-scoped Spring component, so each
 * lookup gets a fresh instance. It supplies readme text and forwards function calls to the
 * inherited default handler.
 */
package site.obvoro.common.module;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(id = 840, module = "pa", name = "资产管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-03-08")
public class Pa extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "管理固定资产相关的登记、盘点与折旧";
    }

    /**
     * Returns callDefault's result for funcId unchanged and adds no checks of its own.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
