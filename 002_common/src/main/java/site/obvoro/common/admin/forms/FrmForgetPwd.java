/*
 * Lets guest users reach the password recovery form: execute always redirects to the form named
 * FrmForgetPassword. getName supplies the translated title "找回密码".
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.security.Permission;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@Permission("guest")
public class FrmForgetPwd extends CustomForm {

    @Override
    public IPage execute() {
        return new RedirectPage(this, "FrmForgetPassword");
    }

    @Override
    public String getName() {
        return Lang.as("找回密码");
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
