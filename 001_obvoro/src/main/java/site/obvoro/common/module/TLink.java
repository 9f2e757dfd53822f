/*
 * Registers the interconnection-platform module form, whose readme describes setting up links with
 * upstream and downstream firms. As a prototype-scoped component, it supplies that text and
 * delegates calls to the inherited default handler.
 */
package site.obvoro.common.module;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ui.ModuleForm;

@Webform(module = "TLink", name = "互联平台", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-03-08")
public class TLink extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "设置与上下游企业的互联关系";
    }

    /**
     * Returns callDefault's result for funcId without change, and exceptions propagate.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
