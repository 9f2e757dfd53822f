/*
 * Defines the lot-number handling shared by stock documents: a page that lists a document's lines
 * with a lot picker on each line, a check that the lot quantities picked for a part match the
 * document quantity, and delete and lookup helpers over LotNoDetailEntity rows. Implementers must
 * write save and the three-argument updateNum_Status. getTable, getFormId and getServiceSign
 * default to null, so the page's data query, its confirm call and its redirect depend on what an
 * implementer returns. selectLotNo reads the lines through SvrLotNo.getLotData first, then either
 * confirms the document or returns the grid page.
 */
package site.obvoro.common.stock.lotNo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIForm;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.LotNoDetailEntity;

@LastModified(name = "陈涛", date = "2023-10-11")
public interface LotNoManager {
    String lotNoPrefix = "lotNo_";

    /**
     * A status of 0 makes the page editable: it gets a confirm button and a lot-picker column. Any
     * other status shows the lines read-only.
     */
    default IPage selectLotNo(AbstractForm form, String tbNo, int status) {
        UICustomPage jspPage = new UICustomPage(form);
        setHeader(jspPage.getHeader());
        // 建立工具栏
        UIToolbar toolbar = jspPage.getToolBar(form);
        setSheetHelp(toolbar);
        // AG、AI 以外的单据视为入库
        var isIn = !tbNo.startsWith(TBType.AG.name()) && !tbNo.startsWith(TBType.AI.name());
        UIFooter footer = jspPage.getFooter();
        if (status == 0) {
            footer.addButton(Lang.as("生效"), "javascript:submitForm('form2')");
        }

        // The lines come from a local service call keyed by document number and the table name
        // from getTable.
        DataSet dataOut = StockServices.SvrLotNo.getLotData
                .callLocal(form, DataRow.of("TBNo_", tbNo, "Table", getTable()))
                .dataOut();
        // 表单
        UIForm form2 = new UIForm(jspPage.getContent());
        form2.setId("form2");
        // The document number and status are posted back with form2, so the confirm branch below
        // can read tbNo from the request.
        form2.addHidden("tbNo", tbNo);
        form2.addHidden("status", String.valueOf(status));

        // 建立表格，显示数据
        DataGrid grid = jspPage.createGrid(form2, dataOut);

        ItField it = new ItField(grid);
        StringField col0 = new StringField(grid, Lang.as("商品编号"), "PartCode_", 5);
        DescSpecField col1 = new DescSpecField(grid, Lang.as("品名规格"), "PartCode_");
        col1.setShortName("");
        StringField col2 = new StringField(grid, Lang.as("单位"), "Unit_", 3);
        DoubleField col3 = new DoubleField(grid, Lang.as("数量"), "Num_", 4);
        OperaField opera = null;
        if (status == 0) {
            opera = new OperaField(grid);
            opera.setShortName("").setValue(Lang.as("选择批号")).createUrl((ds, url) -> {
                // Each row's link puts that row's part code, the in/out flag, quantity, document
                // number, date and warehouse into a client-side call; quantity and flag are
                // unquoted, so they arrive as script literals.
                url.setSite("javascript:selectLotNo('%s','%s', %s, '%s', '%s', '%s');", //
                        ds.getString("PartCode_"), isIn, ds.getDouble("Num_"), tbNo,
                        ds.getFastDate("TBDate_"), ds.getString("CWCode_"));
            });
        }

        // A non-empty opera parameter turns the request into a confirm: the grid built above is
        // discarded and the browser is sent back to the implementer's form.
        String lotNo = form.getRequest().getParameter("opera");
        if (!Utils.isEmpty(lotNo)) {
            String objNo = form.getRequest().getParameter("tbNo");
            // Sets Status_ to 1 for the posted document through the implementer's service sign; a
            // failed result throws before the redirect.
            getServiceSign()
                    .callLocal(form, DataRow.of("TBNo_", objNo, "Status_", 1)).isOkElseThrow();
            return new RedirectPage(form, getFormId()).put("tbNo", objNo);
        }

        // loading grid
        if (form.getClient().isPhone()) {
            grid.addLine().addItem(it, col1, opera);
            grid.addLine().addItem(col0, col2).setTable(true);
            grid.addLine().addItem(col3).setTable(true);
        }

        return jspPage;
    }

    default String getFormId() {
        return null;
    }

    default ServiceSign getServiceSign() {
        return null;
    }


    /**
     * 获取落地表表名
     *
     * @return tableName
     */
    default String getTable() {
        return null;
    }

    default void setHeader(UIHeader header) {

    }

    default void setSheetHelp(UIToolbar toolbar) {
        // 建立下拉帮助
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("启用批号管理的商品，选择对应的批号"));
    }

    /**
     * 批号校验
     *
     * @param handle 上下文
     * @param tbNo   单号
     * @param partCode 商品编号
     * @param num    来源数量
     * @return 校验通过时返回 true
     * @throws DataException 商品不存在、未选择批号或数量不一致时
     */
    default boolean checkLotNo(IHandle handle, String tbNo, String partCode, double num)
            throws DataException {
        // The part lookup comes first, so both error messages below can name the part's
        // description and spec.
        PartinfoEntity part = EntityQuery
                .findOne(handle, PartinfoEntity.class, partCode).orElseThrow(
                        () -> new DataQueryException(Lang.as("商品不存在")));

        // Only rows for this part on this document count; if there are none, it throws before the
        // quantity check.
        EntityMany<LotNoDetailEntity> entityMany = EntityMany.open(handle,
                        LotNoDetailEntity.class,
                        where -> where.eq("PartCode_", partCode).eq("TBNo_", tbNo))
                .isEmptyThrow(() -> new DataQueryException(
                        String.format(Lang.as("商品【%s,%s】%s还未选择批号，不允许生效！"),
                                part.getDesc_(), part.getSpec_(), partCode)));
        // Both sides are rounded the same way before the exact comparison, so summation noise
        // cannot cause a mismatch. For example, lots of 1.5 and 2.5 sum to 4, which passes for num
        // 4 and throws for 3.9.
        double total = Utils.roundTo(
                entityMany.stream().mapToDouble(item -> item.getNum_()).sum(), -4);
        if (total != Utils.roundTo(num, -4)) {
            throw new DataValidateException(
                    String.format(Lang.as("商品【%s,%s】%s单据数量与已选批号数量不一致，不允许生效！"),
                            part.getDesc_(), part.getSpec_(), partCode));
        }
        return true;
    }

    void save(String tbNo, String lotNo, FastDate tbDate, String partCode, double num, String cwCode,
              String srcNo) throws DataException;

    /**
     * The default drops lotNo and num and only forwards the document, part and status to the
     * required overload.
     */
    default void updateNum_Status(String tbNo, String lotNo, String partCode, double num, int status)
            throws DataException {
        updateNum_Status(tbNo, partCode, status);
    }

    void updateNum_Status(String tbNo, String partCode, int status) throws DataException;

    /**
     * Removes every lot detail row of the document, whatever the part.
     */
    default void delete(IHandle handle, String tbNo) {

        EntityMany<LotNoDetailEntity> lotList = EntityMany.open(handle, LotNoDetailEntity.class,
                where -> where.eq("TBNo_", tbNo));
        lotList.deleteAll();
    }


    /**
     * A missing part raises PartNotFindException instead of returning false.
     */
    default boolean isUseLotNo(IHandle handle, String partCode) throws PartNotFindException {
        PartinfoEntity entity = EntityQuery.findOne(handle, PartinfoEntity.class, partCode).orElseThrow(() -> new PartNotFindException(partCode));
        return entity.getUseLotNumber_();
    }

    /**
     * Looks for at most one non-final detail row that ties this part to the source number. Finding
     * one throws, with the holding document's number in the message.
     */
    default boolean isCheckOutNum(IHandle handle, String partCode, String srcNo) throws DataException {
        EntityOne<LotNoDetailEntity> open = EntityOne.open(handle, LotNoDetailEntity.class, where -> where.eq("PartCode_", partCode)
                .eq("SrcNo_", srcNo).eq("Final_", false).sqlText().setMaximum(1));
        if (open.isPresent()) {
            throw new DataQueryException(String.format(Lang.as("%s 已在单据 %s 中存在扫描记录，不允许撤销！"), srcNo, open.get().getTBNo_()));
        }
        // Reaching this line means no row was found, so the result is true here.
        return open.isEmpty();
    }
}
