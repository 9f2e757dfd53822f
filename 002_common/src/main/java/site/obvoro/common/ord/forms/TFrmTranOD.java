/*
 * Shows one wholesale sales order, read-only, for the request's tbNo. It adds a back link when the
 * caller passes the page to return to in bgu. CusDocumentView draws the head from Ordh and the
 * shared line columns from Ordb. This form then adds delivery date, ordered and shipped
 * quantities, price and amount. A null grid means tbNo was empty or no order was found, and the
 * page goes back with the helper's message.
 */
package site.obvoro.common.ord.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.Ordb;
import site.obvoro.common.core.entity.Ordh;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;

/**
 * 销售订单: the order that FrmMyODOrder links each of its orders to (tbNo, and bgu, the page to go back to), its head
 * (OrdH) and lines (OrdB).
 */
@Webform(module = "TOrd", name = "销售订单", group = MenuGroupEnum.日常操作)
@Permission("sell.order.wholesale")
@Component
@Scope("prototype")
public class TFrmTranOD extends CustomForm {

    @Override
    public IPage execute() {
        return modify();
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        String back = getRequest().getParameter("bgu");
        // The back link is added only when bgu has a value; without it the header gets no left
        // menu entry.
        if (!Utils.isEmpty(back))
            jspPage.getHeader().addLeftMenu(back, Lang.as("返回"));
        jspPage.getHeader().setPageTitle(Lang.as("销售订单"));
        DataGrid grid = CusDocumentView.show(this, jspPage, getRequest().getParameter("tbNo"), Ordh.class, Ordb.class);
        if (grid == null)
            return jspPage;
        // OutNum_ beside Num_ shows how much of each line has already gone out, e.g. 10 ordered
        // and 4 shipped leaves 6 to deliver.
        new DateField(grid, Lang.as("交期"), "OutDate_");
        new DoubleField(grid, Lang.as("数量"), "Num_", 3);
        new DoubleField(grid, Lang.as("已出数量"), "OutNum_", 3);
        new DoubleField(grid, Lang.as("单价"), "OriUP_", 3);
        new DoubleField(grid, Lang.as("金额"), "OriAmount_", 4);
        return jspPage;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
