/*
 * Registers a prototype-scoped, permission-checked web form for the TLink module in the management
 * menu group; it gives a localized readme through Lang.as and hands every _call to the inherited
 * callDefault.
 */
package site.obvoro.common.link.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(module = "TLink", name = "互联平台", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@LastModified(name = "李明", date = "2024-03-08")
public class TLink extends ModuleForm {
    @Override
    public String getModuleReadme() {
        return Lang.as("设置与上下游企业的互联关系");
    }

    /**
     * Adds no handling of its own, so any funcId behaves as ModuleForm's default dispatch defines.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
