/*
 * Shows one wholesale sales slip, read-only, for the request's tbNo. execute goes straight to
 * modify. modify lets CusDocumentView draw the head from Tranb1hEntity and the shared line columns
 * from Tranb1bEntity, then adds the slip's own quantity, price, amount and source-order columns.
 * When the helper returns null, the page already holds its message and is returned without a grid.
 */
package site.obvoro.common.ord.forms;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;

/**
 * 销售单: the slip FrmMyODOrder.makeBC sends the user to (tbNo), its head (TranB1H) and lines (TranB1B) as made.
 */
@Webform(module = "TOrd", name = "销售单", group = MenuGroupEnum.日常操作)
@Permission("sell.stock.out.wholesale")
@Component
@Scope("prototype")
public class TFrmTranBC extends CustomForm {

    @Override
    public IPage execute() {
        return modify();
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().setPageTitle(Lang.as("销售单"));
        DataGrid grid = CusDocumentView.show(this, jspPage, getRequest().getParameter("tbNo"), Tranb1hEntity.class,
                Tranb1bEntity.class);
        if (grid == null)
            return jspPage;
        new DoubleField(grid, Lang.as("数量"), "Num_", 3);
        new DoubleField(grid, Lang.as("单价"), "OriUP_", 3);
        new DoubleField(grid, Lang.as("金额"), "OriAmount_", 4);
        // Prints the source order and its line joined by a dash: OrdNo_ "OD001" with OrdIt_ "3"
        // shows "OD001-3".
        new StringField(grid, Lang.as("订单单号"), "OrdNo_", 5)
                .createText((record, html) -> html.print("%s-%s", record.getString("OrdNo_"), record.getString("OrdIt_")));
        return jspPage;
    }

    /**
     * Other function ids are passed to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
