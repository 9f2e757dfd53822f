/*
 * Registers the retail-management module form, whose readme mentions work such as cashiering. As a
 * prototype-scoped Spring component, it supplies that text and passes function calls to the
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

@Webform(id = 121, module = "TRetail", name = "零售管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-03-08")
public class TRetail extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "进行零售相关的管理，包括收银等相关作业";
    }

    /**
     * Hands funcId to callDefault unchanged and returns its result, and the throws clause lets its
     * exceptions through.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
