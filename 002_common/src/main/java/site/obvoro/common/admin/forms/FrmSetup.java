/*
 * Replies to every request, at the lowest "guest" permission, with a JSON page whose result flag
 * is true and whose message is "success", and does no other work. _call hands a function name to
 * the base form's default dispatch.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Deprecated
@Component("setup")
@Permission("guest") //设定最低访问权限
@Webform(module = "it", name = "服务器启动", autoHelper = false, group = MenuGroupEnum.日常操作)
@Scope("prototype")
public class FrmSetup extends CustomForm {

    @Override
    public IPage execute() {
        return new JsonPage(this).setResultMessage(true, "success");
    }

    public String _call(String name) throws Exception {
        return super.callDefault(name);
    }

}
