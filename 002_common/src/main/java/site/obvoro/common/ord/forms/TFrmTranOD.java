package site.obvoro.common.ord.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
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

import site.obvoro.common.core.entity.Ordb;
import site.obvoro.common.core.entity.Ordh;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.StatusField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;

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
        if (!Utils.isEmpty(back))
            jspPage.getHeader().addLeftMenu(back, Lang.as("返回"));
        jspPage.getHeader().setPageTitle(Lang.as("销售订单"));
        String tbNo = getRequest().getParameter("tbNo");
        if (Utils.isEmpty(tbNo))
            return jspPage.setMessage(Lang.as("单号不允许为空"));
        EntityOne<Ordh> head = EntityOne.open(this, Ordh.class, tbNo);
        if (head.isEmpty())
            return jspPage.setMessage(String.format(Lang.as("单据 %s 不存在"), tbNo));

        DataRow row = head.dataSet().current();
        row.setValue("CusName_", EntityQuery.findOne(this, CusInfoEntity.class, row.getString("CusCode_"))
                .map(CusInfoEntity::getShortName_).orElse(""));
        UIFormVertical form = jspPage.createForm();
        form.current().copyValues(row);
        new StringField(form, Lang.as("单据编号"), "TBNo_").setReadonly(true);
        new DateField(form, Lang.as("单据日期"), "TBDate_").setReadonly(true);
        new StringField(form, Lang.as("客户代码"), "CusCode_").setReadonly(true);
        new StringField(form, Lang.as("客户简称"), "CusName_").setReadonly(true);
        new StatusField(form, "Status_").setReadonly(true);
        new DoubleField(form, Lang.as("数量合计"), "SumNum_").setReadonly(true);
        new DoubleField(form, Lang.as("金额合计"), "TOriAmount_").setReadonly(true);
        new StringField(form, Lang.as("备注"), "Remark_").setReadonly(true);

        DataGrid grid = jspPage.createGrid(jspPage.getContent(),
                EntityMany.open(this, Ordb.class, tbNo).dataSet());
        new ItField(grid);
        new StringField(grid, Lang.as("商品编号"), "PartCode_", 5);
        new StringField(grid, Lang.as("品名"), "Desc_", 8);
        new StringField(grid, Lang.as("规格"), "Spec_", 6);
        new StringField(grid, Lang.as("单位"), "Unit_", 2);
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
