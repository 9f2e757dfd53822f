/*
 * Registers the production-management module form as a prototype-scoped Spring component, with a
 * fresh instance for each lookup. It supplies readme text and routes every function call to the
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

@Webform(id = 140, module = "TMake", name = "生产管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-03-08")
public class TMake extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "管理工厂的生产进度、报工、移转等工作";
    }

    /**
     * Forwards funcId to callDefault unchanged, and any exception it raises propagates.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
