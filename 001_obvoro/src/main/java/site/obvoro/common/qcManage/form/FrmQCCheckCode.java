/*
 * Provides the search, add and edit pages for QC check codes without building any UI here. Each
 * entry point creates the matching environment from the shared form package with this form and
 * returns that environment's page. Plugins whose match pattern covers this form's functions attach
 * extra data such as the judge-type option list.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.VuiAppendEnvironment;
import site.obvoro.common.my.forms.ui.VuiModifyEnvironment;
import site.obvoro.common.my.forms.ui.VuiSearchEnvironment;

@Webform(module = "FrmQCManage", name = "品检检验代码维护", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "张三", date = "2023-09-28")
public class FrmQCCheckCode extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        return new VuiSearchEnvironment(this).getPage();
    }

    public IPage append() throws Exception {
        return new VuiAppendEnvironment(this).getPage();
    }

    public IPage modify() throws Exception {
        return new VuiModifyEnvironment(this).getPage();
    }

    @Override
    public String _call(String funcCode) throws Exception {
        // Hands the requested function code to callDefault inherited from CustomForm.
        return super.callDefault(funcCode);
    }
}
