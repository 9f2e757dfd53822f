/*
 * Deprecated module form for the "it" system-settings module in the management menu group, giving
 * its readme text and the order of its menu entries after those of ModuleForm.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(module = "it", name = "系统设置", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class It extends ModuleForm {
    @Override
    public String getModuleReadme() {
        return Lang.as("管理本公司帐套下的人员帐号、角色权限与系统参数设置");
    }

    @Override
    public void loadMenuOrder(List<String> menus) {
        // The parent's order comes first and the entries below are appended behind it, so moving a
        // line here moves that menu in the listed sequence.
        super.loadMenuOrder(menus);
        menus.add("TFrmVineOptions");
        menus.add("TFrmTBOptions");
        menus.add("TFrmSCMAccount");
        menus.add("TFrmStartCustomerService");
        // 【平台/系统/账套】资料读写锁定设置
        menus.add("TFrmACLockedSet");
        menus.add("FrmAdvert");
        // 【系统数据检查】
        menus.add("TWebSysDataCheck");
    }

    /**
     * Routes any function code to the parent's default dispatcher.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
