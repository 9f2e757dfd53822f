/*
 * Runs the server start-up step as a guest-level web form bean named "setup". Its execute method
 * asks the injected service register to register this node. The boolean result becomes the JSON
 * result flag, and the message is "success" or "error" to match it.
 */
package site.obvoro.config;

import cn.cerc.mis.client.ServiceRegister;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Component("setup")
@Permission("guest")
@Webform(module = "it", name = "服务器启动", autoHelper = false, group = MenuGroupEnum.日常操作)
@Scope("prototype")
public class FrmSetup extends CustomForm {
    @Autowired
    private ServiceRegister register;

    @Override
    public IPage execute() {
        boolean registered = register.register();
        return new JsonPage(this).setResultMessage(registered, registered ? "success" : "error");
    }

    /**
     * Delegates dispatch of the named function to the base form's default handling.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
