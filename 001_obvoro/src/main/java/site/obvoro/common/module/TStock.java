/*
 * Provides the inventory-management module form, a deprecated prototype-scoped component. It gives
 * readme text, appends its stock form names to the inherited menu order, and delegates function
 * calls to the default handler.
 */
package site.obvoro.common.module;

import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.ModuleForm;

@Webform(id = 130, module = "TStock", name = "库存管理", group = MenuGroupEnum.管理模组)
@Permission
@Component
@Scope("prototype")
@Deprecated
public class TStock extends ModuleForm {

    @Override
    public String getModuleReadme() {
        return "对公司的材料与商品库存，执行进销存管理";
    }

    /**
     * Calls the superclass first so that its entries stay at the front of menus, then appends
     * seven form names in the order listed.
     */
    @Override
    public void loadMenuOrder(List<String> menus) {
        super.loadMenuOrder(menus);
        menus.add("TFrmStockCW");
        menus.add("TFrmPartStock");
        menus.add("TFrmSafeStock");
        menus.add("TFrmTranAE");
        menus.add("FrmTranAO");
        menus.add("FrmTranBO");
        menus.add("TFrmTranAL");
    }

    /**
     * Forwards funcId to callDefault unchanged and returns whatever it yields.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
