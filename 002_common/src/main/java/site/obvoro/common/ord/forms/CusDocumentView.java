package site.obvoro.common.ord.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.my.forms.ui.StatusField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;

/**
 * The read-only view of a customer's document that TFrmTranBC (销售单) and TFrmTranOD (销售订单) show: its head with
 * the customer's short name (CusName_), then its lines.
 */
final class CusDocumentView {

    private CusDocumentView() {
    }

    /**
     * the head (headEntity) of document tbNo in a read-only form on jspPage and its lines (lineEntity) in a grid whose
     * first columns are the line, PartCode_, Desc_, Spec_ and Unit_; the grid is given back for the page's other
     * columns. Where tbNo is empty or no such document is found: null, the page saying so.
     */
    static <H extends CustomEntity, B extends CustomEntity> DataGrid show(IHandle handle, UICustomPage jspPage,
            String tbNo, Class<H> headEntity, Class<B> lineEntity) {
        if (Utils.isEmpty(tbNo)) {
            jspPage.setMessage(Lang.as("单号不允许为空"));
            return null;
        }
        EntityOne<H> head = EntityOne.open(handle, headEntity, tbNo);
        if (head.isEmpty()) {
            jspPage.setMessage(String.format(Lang.as("单据 %s 不存在"), tbNo));
            return null;
        }

        DataRow row = head.dataSet().current();
        row.setValue("CusName_", EntityQuery.findOne(handle, CusInfoEntity.class, row.getString("CusCode_"))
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

        DataGrid grid = jspPage.createGrid(jspPage.getContent(), EntityMany.open(handle, lineEntity, tbNo).dataSet());
        new ItField(grid);
        new StringField(grid, Lang.as("商品编号"), "PartCode_", 5);
        new StringField(grid, Lang.as("品名"), "Desc_", 8);
        new StringField(grid, Lang.as("规格"), "Spec_", 6);
        new StringField(grid, Lang.as("单位"), "Unit_", 2);
        return grid;
    }
}
