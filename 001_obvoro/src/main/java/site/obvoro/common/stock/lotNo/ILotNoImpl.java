/*
 * Builds a batch-number (lot) selection page for a document and checks, deletes and reads the lot
 * detail records kept for it, all as default methods. Implementers supply only the
 * eight-argument-free save and the three-argument updateNum_Status; selectLotNo also relies on the
 * getTable, getServiceSign and getFormId hooks, which return null unless overridden. On first load
 * selectLotNo lists the document's lines from the getLotData service with a per-row link to a
 * client-side selectLotNo script. When the effect button posts back, it instead calls the hooked
 * service and redirects. checkLotNo and isCheckOutNum report problems by throwing rather than
 * returning false.
 */
package site.obvoro.common.stock.lotNo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIForm;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

@LastModified(name = "李明", date = "2023-10-11")
public interface ILotNoImpl {
    public static final String lotNoPrefix = "lotNo_";

    /**
     * 选择批次界面
     *
     * @param form 页面对象
     * @param tbNo 源订单号
     * @param status 0-生效页面，1-查询页面
     * @return IPage 页面
     */
    default IPage selectLotNo(AbstractForm form, String tbNo, int status) {
        // The same method serves both the first display and the post-back from the effect button;
        // which path runs depends on the request's opera parameter checked below.
        UICustomPage jspPage = new UICustomPage(form);
        // 页眉
        setHeader(jspPage.getHeader());

        // 功能栏
        UIToolbar toolbar = jspPage.getToolBar(form);
        this.setSheetHelp(toolbar);
        // 非 AG、AI 单据视为入库
        boolean isIn = (!tbNo.startsWith(TBType.AG.name()) && !tbNo.startsWith(TBType.AI.name()));

        // 注册生效批号按钮
        UIFooter footer = jspPage.getFooter();
        // Only effect mode (status 0) gets the button and the per-row selection links; query mode
        // (1) shows the list read-only.
        if (status == 0)
            footer.addButton("生效", "javascript:submitForm('form2')");

        // 获取标签数据
        DataSet dataOut = StockServices.SvrLotNo.getLotData.callLocal(form, DataRow.of("TBNo_", tbNo, "Table", getTable())).dataOut();

        // 构建从表表格
        UIForm form2 = new UIForm(jspPage.getContent());
        // The id must match the submitForm('form2') target of the footer button, and the hidden
        // tbNo is what the post-back branch reads back from the request.
        form2.setId("form2");
        form2.addHidden("tbNo", tbNo);
        form2.addHidden("status", String.valueOf(status));
        DataGrid grid = jspPage.createGrid(form2, dataOut);
        ItField it = new ItField(grid);
        StringField col0 = new StringField(grid, "商品编号", "PartCode_", 5);
        DescSpecField col1 = new DescSpecField(grid, "品名规格", "PartCode_");
        col1.setShortName("");
        StringField col2 = new StringField(grid, "单位", "Unit_", 3);
        DoubleField col3 = new DoubleField(grid, "数量", "Num_", 4);

        // In query mode opera stays null and is passed as such to the phone layout below.
        OperaField opera = null;
        if (status == 0) {
            opera = new OperaField(grid);
            opera.setShortName("").setValue("选择批号").createUrl((ds, url) -> {
                // Part code, isIn, document number, date and warehouse are wrapped in quotes, but
                // Num_ is not, so it reaches the script as a number; e.g. part A01, inbound, 5.0
                // on AB001 in W1 gives selectLotNo('A01','true', 5.0, 'AB001', '<date>', 'W1').
                url.setSite("javascript:selectLotNo('%s','%s', %s, '%s', '%s', '%s');", //
                        ds.getString("PartCode_"), isIn, ds.getDouble("Num_"), //
                        tbNo, ds.getFastDate("TBDate_"), ds.getString("CWCode_")//
                );
            });
        }

        // 点击生效批号按钮后执行
        String submit = form.getRequest().getParameter("opera");
        // A non-empty opera parameter marks the post-back; the grid built above is then only used
        // if the service call fails.
        if (!Utils.isEmpty(submit)) {
            // 获取订单号
            String objNo = form.getRequest().getParameter("tbNo");
            try {
                // isOkElseThrow turns a failed result into ServiceExecuteException, so a failure
                // keeps the user on this page with the message instead of redirecting.
                ServiceSign serviceSign = getServiceSign();
                // 设置出入库标记
                serviceSign.callLocal(form, DataRow.of("TBNo_", objNo, "Status_", 1)).isOkElseThrow();
            } catch (ServiceExecuteException e) {
                // 出现错误后显示在页面上
                jspPage.setMessage(e.getMessage());
                return jspPage;
            }

            // 根据不同页面跳转不同的创建页面
            return new RedirectPage(form, getFormId()).put("tbNo", objNo);
        }

        // 设置手机端字段显示顺序
        if (form.getClient().isPhone()) {
            // On phones the columns are regrouped into three lines; other clients keep the grid's
            // column order as created above.
            grid.addLine().addItem(it, col1, opera);
            grid.addLine().addItem(col0, col2).setTable(true);
            grid.addLine().addItem(col3).setTable(true);
        }

        return jspPage;
    }

    /**
     * 提供重定向页面
     *
     * @return 重定向的页面 formId
     */
    default String getFormId() {
        // Target form of the redirect after a successful submit.
        return null;
    }

    /**
     * 提供保存标签的服务方法
     *
     * @return ServiceSign 标签保存服务
     */
    default ServiceSign getServiceSign() {
        // Service called on submit with TBNo_ and Status_ 1.
        return null;
    }

    /**
     * 提供取被选标签的表名
     *
     * @return 表名
     */
    default String getTable() {
        // Passed to getLotData as the Table parameter.
        return null;
    }

    /**
     * 设置页眉
     *
     * @param header 页眉
     */
    default void setHeader(UIHeader header) {}

    /**
     * 设置功能栏说明
     *
     * @param toolbar 页面功能栏
     */
    default void setSheetHelp(UIToolbar toolbar) {
        // Overriding setSheetHelp replaces this default help line.
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("启用批号管理的商品，选择对应的批号");
    }

    /**
     * 检查单据是否完成选择批号操作
     *
     * @param tbNo 源订单单号
     * @param partCode 商品代码
     * @param num 数量
     * @throws DataException 默认信息
     * @throws ServiceException 默认信息
     */
    default boolean checkLotNo(IHandle handle, String tbNo, String partCode, double num) throws DataException, ServiceException {
        // A missing part fails with DataQueryException before any lot records are read.
        PartinfoEntity part = EntityQuery.findOne(handle, PartinfoEntity.class, partCode)
                .orElseThrow(() -> new DataQueryException("商品不存在"));

        // Having no lot records at all for this part on this document is an error of its own,
        // separate from a quantity mismatch.
        EntityMany<LotNoDetailEntity> entityMany = EntityMany.open(handle, LotNoDetailEntity.class, (SqlWhere where) -> {
            where.eq("PartCode_", partCode).eq("TBNo_", tbNo);
        }).isEmptyThrow(() -> new DataQueryException(
                String.format("商品【%s,%s】%s还未选择批号，不允许生效！", part.getDesc_(), part.getSpec_(), partCode)));

        // Both the lot total and the document quantity go through the same rounding before the
        // exact comparison; e.g. lots of 2 and 3 pass for a quantity of 5 and throw for 6.
        double itemNum = Utils.roundTo(entityMany.stream().mapToDouble(item -> item.getNum_()).sum(), -4);

        if (itemNum != Utils.roundTo(num, -4)) {
            throw new DataValidateException(
                    String.format("商品【%s,%s】%s单据数量与已选批号数量不一致，不允许生效！", part.getDesc_(), part.getSpec_(), partCode));
        }

        // Only ever returns true; every failed check throws.
        return true;
    }

    /**
     * 保存批号记录
     *
     * @param tbNo 源订单单号
     * @param lotNo 批号
     * @param tbDate 源订单单据日期
     * @param partCode 商品代码
     * @param num 数量
     * @param cwCode 仓库代码
     * @param srcNo 对应源单号
     * @throws DataException 默认信息
     * @throws ServiceException 默认信息
     */
    void save(String tbNo, String lotNo, FastDate tbDate, String partCode, double num, String cwCode,
            String srcNo) throws DataException, ServiceException;

    /**
     * 更新批号记录
     *
     * @param tbNo 源订单单号
     * @param lotNo 批号
     * @param partCode 商品代码
     * @param status 状态
     * @throws DataException 默认信息
     * @throws ServiceException 默认信息
     */
    public default void updateNum_Status(String tbNo, String lotNo, String partCode, double num, int status)
            throws DataException, ServiceException {
        // The lot number and quantity are dropped, so by default all updates go through the
        // three-argument form.
        this.updateNum_Status(tbNo, partCode, status);
    };

    void updateNum_Status(String tbNo, String partCode, int status) throws DataException, ServiceException;

    /**
     * 批号记录删除
     *
     * @param tbNo 源订单单号
     */
    public default void delete(IHandle handle, String tbNo) {
        // Removes every lot detail of the document, for all parts.
        EntityMany.open(handle, LotNoDetailEntity.class, (SqlWhere sqlWhere) -> {
            sqlWhere.eq("TBNo_", tbNo);
        }).deleteAll();

    }

    /**
     * 判断某商品是否开启了批号，开启了才可以判断是否允许生效
     *
     * @param handle 上下文
     * @param partCode 商品编号
     */
    default boolean isUseLotNo(IHandle handle, String partCode) throws PartNotFindException {
        // A missing part throws PartNotFindException instead of answering false.
        PartinfoEntity entity = EntityQuery.findOne(handle, PartinfoEntity.class, partCode)
                .orElseThrow(() -> new PartNotFindException(partCode));

        return entity.getUseLotNumber_();
    }

    /**
     * 判断某单据某商品是否出现在出库标签表且未完成出库
     *
     * @param handle 上下文
     * @param srcNo 源单据编号
     * @return true-未在出库标签中，已在出库标签中时抛出异常
     */
    default boolean isCheckOutNum(IHandle handle, String partCode, String srcNo)
            throws DataException, ServiceException {
        // Looks for at most one non-final lot record linking this part to the source document.
        EntityOne<LotNoDetailEntity> open = EntityOne.open(handle, LotNoDetailEntity.class, (SqlWhere where) -> {
            where.eq("PartCode_", partCode).eq("SrcNo_", srcNo).eq("Final_", false).sqlText().setMaximum(1);
        });

        // A match throws, naming the document that holds the record.
        if (open.isPresent())
            throw new DataQueryException(String.format("%s 已在单据 %s 中存在扫描记录，不允许撤销！", srcNo, open.get().getTBNo_()));

        // Reached only when no record exists, so this is always true.
        return open.isEmpty();
    }

}
