/*
 * A read-only page that shows one 库别调拨单 named by the tbNo request parameter. execute delegates to
 * modify. modify loads the head by that number and shows its fields in a vertical form, then lists
 * the lines under the same number in a grid. An empty number, or a number with no head, ends in a
 * message page instead.
 */
package site.obvoro.common.stock.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.Tranb3b;
import site.obvoro.common.core.entity.Tranb3h;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.StatusField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;

/**
 * 库别调拨单: the transfer FrmTranQC.createAH and createAHByLotNo link in their message once made (tbNo), its head
 * (TranB3H) and lines (TranB3B).
 */
@Webform(module = "TStock", name = "库别调拨单", group = MenuGroupEnum.日常操作)
@Permission("stock.tran.ah")
@Component
@Scope("prototype")
public class TFrmTranAH extends CustomForm {

    @Override
    public IPage execute() {
        // Opening the form without a function name shows the document through modify.
        return modify();
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().setPageTitle(Lang.as("库别调拨单"));
        String tbNo = getRequest().getParameter("tbNo");
        // An empty or missing tbNo stops here with a message page, before any lookup is made.
        if (Utils.isEmpty(tbNo))
            return jspPage.setMessage(Lang.as("单号不允许为空"));
        EntityOne<Tranb3h> head = EntityOne.open(this, Tranb3h.class, tbNo);
        // The message names the number asked for, filled into the %s of the translated text.
        if (head.isEmpty())
            return jspPage.setMessage(String.format(Lang.as("单据 %s 不存在"), tbNo));

        DataRow row = head.dataSet().current();
        UIFormVertical form = jspPage.createForm();
        // The head row's values are copied into the form's own row so that the read-only fields
        // below can show them; each field reads the column named in its constructor.
        form.current().copyValues(row);
        new StringField(form, Lang.as("单据编号"), "TBNo_").setReadonly(true);
        new DateField(form, Lang.as("单据日期"), "TBDate_").setReadonly(true);
        new StringField(form, Lang.as("调出仓别"), "SrcWHCode_").setReadonly(true);
        new StringField(form, Lang.as("调入仓别"), "TarWHCode_").setReadonly(true);
        new StatusField(form, "Status_").setReadonly(true);
        new DoubleField(form, Lang.as("金额合计"), "TOriAmount_").setReadonly(true);
        new StringField(form, Lang.as("备注"), "Remark_").setReadonly(true);

        // The lines are opened separately by the same tbNo, so a head with no lines shows an empty
        // grid.
        DataGrid grid = jspPage.createGrid(jspPage.getContent(),
                EntityMany.open(this, Tranb3b.class, tbNo).dataSet());
        new ItField(grid);
        new StringField(grid, Lang.as("商品编号"), "PartCode_", 5);
        new StringField(grid, Lang.as("品名"), "Desc_", 8);
        new StringField(grid, Lang.as("规格"), "Spec_", 6);
        new StringField(grid, Lang.as("单位"), "Unit_", 2);
        new StringField(grid, Lang.as("批号"), "LotNo_", 4);
        new StringField(grid, Lang.as("调出仓别"), "SrcCWCode_", 4);
        new StringField(grid, Lang.as("调入仓别"), "TarCWCode_", 4);
        new DoubleField(grid, Lang.as("数量"), "Num_", 3);
        return jspPage;
    }

    /**
     * Every function id is passed straight to the default dispatch of the base form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
