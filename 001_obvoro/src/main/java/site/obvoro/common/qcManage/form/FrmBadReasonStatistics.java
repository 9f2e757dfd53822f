/*
 * Report page in the FrmQCManage module, guarded by the qc.base.manage permission. It declares no
 * fields of its own: execute builds the page through VuiSearchEnvironment and export builds it
 * through VuiXlsEnvironment, both driven by this form.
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
import site.obvoro.common.my.forms.ui.VuiSearchEnvironment;
import site.obvoro.common.my.forms.ui.VuiXlsEnvironment;

@Webform(module = "FrmQCManage", name = "不良原因统计表", group = MenuGroupEnum.管理报表)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "李明", date = "2023-11-1")
public class FrmBadReasonStatistics extends CustomForm {

    /**
     * Page building is handed entirely to VuiSearchEnvironment, constructed from this form
     * instance.
     */
    @Override
    public IPage execute() throws Exception {
        return new VuiSearchEnvironment(this).getPage();
    }
    
    /**
     * A second entry point on the same form. It swaps in VuiXlsEnvironment and returns that
     * environment's page.
     */
    public IPage export() {
        VuiXlsEnvironment env = new VuiXlsEnvironment(this); 
        return env.getPage();
    }

    /**
     * The function id is passed straight to the parent's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
