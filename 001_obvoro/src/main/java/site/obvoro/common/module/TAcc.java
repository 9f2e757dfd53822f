/*
 * Supplies the general-ledger module form, a deprecated prototype-scoped component. It returns
 * readme text, extends the inherited menu order with its ledger form names, and sends function
 * calls to the inherited default handler.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(id = 860, module = "TAcc", name = "会计总帐", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class TAcc extends ModuleForm {
    @Override
    public String getModuleReadme() {
        return "管理企业的会计总帐，包括会计凭证与各类总帐报表";
    }

    /**
     * Lets the superclass fill menus first, then appends eight form names. Because List.add puts
     * each name at the end, these appear after the inherited entries, in exactly the order written
     * here.
     */
    @Override
    public void loadMenuOrder(List<String> menus) {
        super.loadMenuOrder(menus);
        menus.add("FrmTAccBase");
        menus.add("FrmSourceRecords");
        menus.add("FrmAcGeneralInit");
        menus.add("TFrmAccBook");
        menus.add("FrmProfitLossCarry");
        menus.add("FrmAccBookAll");
        menus.add("FrmObjBookAll");
        menus.add("FrmItemBookAll");
    }

    /**
     * Delegates funcId unchanged to callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
