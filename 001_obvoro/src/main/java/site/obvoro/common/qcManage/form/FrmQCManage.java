/*
 * Module entry form for quality inspection: gives the module's readme text and extends the menu
 * list with this module's forms in a fixed order.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(id = 900, module = "FrmQCManage", name = "品检管理", group = MenuGroupEnum.管理模组)
@Permission("qc.base.manage")
@Component
@Scope("prototype")
@LastModified(name = "李四", date = "2024-03-08")
public class FrmQCManage extends ModuleForm {
    @Override
    public String getModuleReadme() {
        return "管理企业的品质检验";
    }

    @Override
    public void loadMenuOrder(List<String> menus) {
        // The base entries come first; this module's forms follow: check codes, plans, standards,
        // then work, stock-in, stock-out and stock QC forms.
        super.loadMenuOrder(menus);
        menus.add("FrmQCCheckCode");
        menus.add("FrmQCCheckPlan");
        menus.add("FrmQCCheckStandard");

        menus.add("FrmWorkTranQC");

        menus.add("FrmInStockTranQC");
        menus.add("FrmOutStockTranQC");
        menus.add("FrmStockTranQC");
    }

    /**
     * Delegates funcId to the base default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
