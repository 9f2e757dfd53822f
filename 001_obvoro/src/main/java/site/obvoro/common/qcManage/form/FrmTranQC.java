/*
 * Builds the web pages and actions for quality inspection registration records, with one concrete
 * subclass per inspection type supplying getType. The list page (execute) searches records and
 * links to modify, which edits one record's head, shows its inspection items and links onward to
 * per-item value entry (modifyValue, appendValue, saveValue, deleteValue), printing, and creation
 * of transfer (AH) documents. Actions pass state to each other through per-user MemoryBuffer
 * entries keyed by pageCode() plus a suffix such as ".modify" or ".modifyValue", chiefly "tbNo",
 * "it" and a one-shot "msg". A redirecting action stores "msg" in the target page's buffer, and
 * that page shows it once and then clears it. New records follow appendStep1, then the product
 * picker, then appendHead, then modify.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ExpendField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUrl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.forms.CustomGridPage;
import site.obvoro.common.pdm.forms.GridColumnsManager;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity.InspectTypeEnum;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity.QCCheckRegisterReject;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity.QCCheckRegisterType;
import site.obvoro.common.stock.CWCode_Recoder;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.StatusField;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.TBNoField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.other.UIInputText;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Abstract base whose subclasses differ only in getType. That value decides which append buttons,
 * head fields and result options appear, and it sets the page title. Because pageCode() is the
 * runtime simple class name, each subclass gets its own routes and buffer keys.
 */
@LastModified(main = "张三", name = "张三", date = "2024-02-23")
public abstract class FrmTranQC extends CustomForm {

    /**
     * Renders the list page: a search form bound to the list buffer, a call to the search service,
     * and a grid whose rows link to modify and copy. Any message left in the list buffer by copy,
     * appendHead or appendBody is shown here once.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(pageTitle());

        UIToolbar toolBar = jspPage.getToolBar();
        UISheetUrl section = new UISheetUrl(toolBar);
        section.addUrl()
                .setSite("%s.setCustomGrid", pageCode())
                .setName("表格自定义");

        // 底部页脚
        UIFooter footer = jspPage.getFooter();
        // Only inbound (入库检验) and stock (库存检验) inspections offer manual creation. Each button
        // carries a source document type in "tb", which appendStep1 stores for appendHead to send
        // as src_tb_.
        if (getType() == QCCheckRegisterType.入库检验 || getType() == QCCheckRegisterType.库存检验) {
            footer.addButton("增加(AB)", String.format("%s.appendStep1?tb=%s", pageCode(), TBType.AB.name()));
            footer.addButton("增加(AO)", String.format("%s.appendStep1?tb=%s", pageCode(), TBType.AO.name()));
            footer.addButton("增加(OP)", String.format("%s.appendStep1?tb=%s", pageCode(), TBType.OP.name()));
            footer.addButton("增加(RN)", String.format("%s.appendStep1?tb=%s", pageCode(), TBType.RN.name()));
        }

        // The list buffer key is the simple class name, the same key that copy, appendHead and
        // appendBody write "msg" to, so their messages surface on this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.getClass().getSimpleName())) {
            // These values are only the starting criteria: type fixed to this subclass, status_
            // "-2", and the current month as the date range. The form is bound to the buffer and
            // reads the request afterwards.
            DataRow dataRow = new DataRow();
            dataRow.setValue("type_", getType());
            dataRow.setValue("status_", "-2");
            dataRow.setValue("start_date_", new FastDate().toMonthBof());
            dataRow.setValue("end_date_", new FastDate().toMonthEof().toFastDate());

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(dataRow).strict(false);

            SsrFormStyleDefault style = search.defaultStyle();
            // On phones the optional criteria start hidden. On PC they are user-selectable. Each
            // layout also gets its own template id.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "execute_search_pc");
            }

            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString("单据编号", "tb_no_")));
            search.addBlock(style.getDate("起始日期", "start_date_").pattern("\\d{4}-\\d{2}-\\d{2}").required(true));
            search.addBlock(style.getDate("截止日期", "end_date_").pattern("\\d{4}-\\d{2}-\\d{2}").required(true));
            search.addBlock(style.getCodeName("商品名称", "part_code_", DialogConfig.showProductDialog()))
                    .display(display);
            search.addBlock(StatusField.get("status_"));
            search.addBlock(style.getString("来源单号", "src_no_")).display(display);
            search.addBlock(style.getString("管理编号", "manage_no_"));
            search.addBlock(style.getCodeName("制单人员", "create_user_", DialogConfig.showUserDialog()))
                    .display(display);
            search.addBlock(style.getString("商品类别", "part_class").readonly(true)
                    .dialog("showProductClassDialog")).display(display);

            // Every block must be added before loadConfig and readAll, so that the saved
            // configuration and the submitted values apply to all of them. readAll reacts to the
            // "submit" and "search" request keys.
            search.loadConfig(this);
            search.readAll(getRequest(), "submit", "search");

            // The service receives the same dataRow the form just filled. On failure the page is
            // returned with only the error message and no grid.
            ServiceSign svr = QCManageServices.SvrTranQC.search.callLocal(this, dataRow);
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            UIForm form = new UIForm(jspPage.getContent());
            DataGrid grid = jspPage.createGrid(form, svr.dataOut());

            ItField itField = new ItField(grid);
            // The document number links to this subclass's modify route with tbNo as a parameter.
            // That is how the modify buffer first receives its document number.
            AbstractField col1 = new TBNoField(grid, "单据编号", "tb_no_", "status_").createUrl((ds, url) -> {
                url.setSite(String.format("%s.modify", this.getClass().getSimpleName()))
                        .putParam("tbNo", ds.getString("tb_no_"));
            });
            DateField col2 = new DateField(grid, "单据日期", "tb_date_");
            DescSpecField col3 = new DescSpecField(grid, "商品名称", "part_code_");
            col3.setDescField("desc_");
            col3.setSpecField("spec_");
            AbstractField col4 = new CodeNameField(grid, "测试人员", "check_user_").setDialog(DialogConfig.showstaffSupDialog());
            StringField col5 = new StringField(grid, "检测方案", "category_name_", 4);
            StringField col6 = new StringField(grid, "检验批号", "lot_no_", 4);
            StringField col7 = new StringField(grid, "管理编号", "manage_no_", 4);
            DoubleField col8 = new DoubleField(grid, "检测数量", "check_num_");
            DoubleField col9 = new DoubleField(grid, "合格数量", "pass_num_");
            DoubleField col10 = new DoubleField(grid, "不合格数量", "fail_num_");
            TBLinkField col11 = new TBLinkField(grid, "来源单号", "src_no_");
            StringField col12 = new StringField(grid, "来源单序", "src_it_", 4);
            col12.setAlign("center");
            // The copy column calls the copy action for that row's document number. copy writes
            // its result to this page's buffer and redirects back here.
            OperaField copy = new OperaField(grid);
            copy.setValue("复制").createUrl((ds, url) -> url
                    .setSite("%s.copy", pageCode())
                    .putParam("tbNo", ds.getString("tb_no_")));
            // Phones get a fixed two-column card layout built line by line. On PC no extra lines
            // are added, and the visible columns come from the column manager below.
            if (getClient().isPhone()) {
                grid.addLine().addItem(itField);
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
                grid.addLine().addItem(col7, col8).setTable(true);
                grid.addLine().addItem(col9, col10).setTable(true);
                grid.addLine().addItem(col11, col12).setTable(true);
            }

            // The column layout is stored under pageCode(), the same owner key that setCustomGrid
            // edits. The source-line and copy columns are passed in a separate list.
            GridColumnsManager gcm = new GridColumnsManager(this, grid);
            List<AbstractField> list = new ArrayList<>();
            list.add(col12);
            list.add(copy);
            gcm.loadFromMongo(pageCode(), list, true);

            // Shows a message left by a redirecting action, then blanks it so a later reload does
            // not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * 表格自定义字段
     */
    public IPage setCustomGrid() {
        CustomGridPage page = new CustomGridPage(this);
        page.addMenuPath("FrmQCManage", "品检管理");
        page.addMenuPath(pageCode(), pageTitle());
        page.setOwnerPage(pageCode());
        page.setAction(String.format("%s.setCustomGrid", pageCode()));
        page.call();
        return page;
    }

    /**
     * Renders one record for editing or viewing. It downloads head and body, builds the head form
     * and the status buttons, applies any submitted status change, then builds the item grid and
     * the toolbar links for transfer, plugins and printing. Which buttons survive depends on
     * status_ after any change made in this same request.
     */
    public IPage modify() throws ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        // Copies each edit of the product code input into the read-only partCode field, so the
        // displayed item number follows the dialog selection.
        jspPage.addScriptCode((html) -> {
            html.println("$('#part_code_').on('input',function(){");
            html.println("    $('#partCode').val($(this).val()); ");
            html.println("});");
        });

        header.setPageTitle("修改检验登记表");

        // 自定义字段添加按钮
        UIToolbar toolBar = jspPage.getToolBar();
        final UISheetUrl section = new UISheetUrl(toolBar);
        // Plugins are loaded up front, but they are only invoked near the end, after the print
        // section and the warehouse code exist.
        List<FrmTranQC_modifyImpl> pluginsList = PluginsFactory.getPluginsList(this, FrmTranQC_modifyImpl.class);
        section.addUrl().setName("表格自定义").setSite("%s.setModifyCustomGrid", pageCode());

        // The "%s.modify" buffer is the hub for this record. saveData, deleteBody, appendBody,
        // createAH, selectLotNum, createAHByLotNo, sendPrint and submission all open the same key
        // to read tbNo or leave a message.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", this.pageCode()))) {
            // 加载单据编号
            String tbNo = jspPage.getValue(buff, "tbNo");
            // tbNo is empty at this point, so the formatted message shows no number between the
            // words.
            if (Utils.isEmpty(tbNo)) {
                jspPage.setMessage(String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                return jspPage;
            }

            // 服务层调用
            ServiceSign svr = QCManageServices.SvrTranQC.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            // 获取初始单据数据 dataSet
            DataSet dataOut = svr.dataOut();

            // Keeps the record's inspection plan code in the modify buffer alongside tbNo.
            buff.setValue("categoryCode", dataOut.head().getString("category_code_"));

            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setRecord(dataOut.head());

            // The item code is copied into a separate "partCode" field so it can be shown
            // read-only while part_code_ stays editable through the product dialog.
            String partCode = dataOut.head().getString("part_code_");
            search.current().setValue("partCode", partCode);
            search.setSearchTitle("修改");

            StringField fdTbNo = new StringField(search, "单据编号", "tb_no_");
            fdTbNo.setReadonly(true);
            StringField fdPartCode = new StringField(search, "商品料号", "partCode");
            fdPartCode.setReadonly(true);
            CodeNameField partField = new CodeNameField(search, "商品名称", "part_code_");
            partField.setNameField("part_name_");
            partField.setDialog(DialogConfig.showProductDialog());
            new DateField(search, "单据日期", "tb_date_");
            // Only inbound inspections show and edit the inspection category.
            if (getType() == QCCheckRegisterType.入库检验) {
                new OptionField(search, "检验类别", "inspect_type_").copyValues(InspectTypeEnum.values());
            }
            CodeNameField checkUserField = new CodeNameField(search, "检验人员", "check_user_");
            checkUserField.setNameField("check_name_");
            checkUserField.setDialog(DialogConfig.showUserDialog());
            CodeNameField categoryField = new CodeNameField(search, "检测方案", "category_code_");
            categoryField.setNameField("category_name_");
            categoryField.setDialog("showQCCategoryCodeDialog");

            StringField lotNoField = new StringField(search, "检验批号", "lot_no_");
            lotNoField.setDialog("showLotNoSelectDialog", "lot_num_", "part_code_");

            new DoubleField(search, "批号数量", "lot_num_");
            new DoubleField(search, "检测数量", "check_num_");
            new OptionField(search, "检测等级", "reject_").put("", "（空）")
                    .copyValues(QCCheckRegisterReject.values());

            // 检测结果
            if (getType() == QCCheckRegisterType.派工检验) {
                new OptionField(search, "检测结果", "result_").put("", "（空）")
                        .copyValues(QCCheckRegisterHEntity.QCResult.getWT());
            } else if (getType() == QCCheckRegisterType.入库检验) {
                new OptionField(search, "检测结果", "result_").put("", "（空）")
                        .copyValues(QCCheckRegisterHEntity.QCResult.getInStock());
            } else if (getType() == QCCheckRegisterType.出库检验) {
                new OptionField(search, "检测结果", "result_").put("", "（空）")
                        .copyValues(QCCheckRegisterHEntity.QCResult.getOutStock());
            } else if (getType() == QCCheckRegisterType.库存检验) {
                new OptionField(search, "检测结果", "result_").put("", "（空）")
                        .copyValues(QCCheckRegisterHEntity.QCResult.getStock());
            }

            CodeNameField fdReason = new CodeNameField(search, "不良原因", "reason_code_");
            // The bad-reason dialog is given category_code_ as an extra argument, tying reason
            // selection to the record's inspection plan.
            fdReason.setDialog("showQCBadReasonDialog", "category_code_");
            fdReason.setNameField("reason_name_");

            DoubleField passNum = new DoubleField(search, "合格数量", "pass_num_");
            // Editing either the pass or the fail quantity calls autoCalculateNum with the edited
            // input.
            passNum.setOninput("autoCalculateNum(this);");
            DoubleField fdFailNum = new DoubleField(search, "不合格数量", "fail_num_");
            fdFailNum.setOninput("autoCalculateNum(this);");

            // Supplier, sample level and temperature/humidity apply only to inbound inspections.
            // The supplier can be shown but not changed here.
            if (getType() == QCCheckRegisterType.入库检验) {
                CodeNameField supName = new CodeNameField(search, "厂商简称", "sup_code_");
                supName.setReadonly(true);
                supName.setNameField("sup_name_");
                supName.setDialog(DialogConfig.showSupDialog());
                new StringField(search, "样品等级", "sample_level_");
                new StringField(search, "温湿度", "humiture_");
            }

            new StringField(search, "管理编号", "manage_no_");
            new StringField(search, "备注", "remark_");

            new ExpendField(search, "其它内容", "other");
            // 来源单据
            new StringField(search.getExpender(), "来源单号", "src_no_").setReadonly(true);

            // Save is a plain button, not a submit. saveTran or saveTran_phone posts the form data
            // to saveData, which answers with JSON instead of a page.
            ButtonField bt0 = new ButtonField(search.getButtons(), "保存", "status", "save");
            if (getClient().isPhone()) {
                bt0.setType("button").setOnclick(String.format("saveTran_phone('%s.saveData',this)", this.pageCode()));
            } else {
                bt0.setType("button").setOnclick(String.format("saveTran('%s.saveData',this)", this.pageCode()));
            }
            // Each status button submits its data value as the new status: 生效 sends 1 and 作废 sends
            // -1. Revoke sends 2 when the record is already at 2, and 0 otherwise; for example, a
            // record at status 1 is revoked to 0.
            ButtonField bt1 = new ButtonField(search.getButtons(), "生效", "status", "1");
            bt1.setOnclick("updateStatus()");
            ButtonField bt2 = new ButtonField(search.getButtons(), "作废", "status", "-1");
            bt2.setType("button").setOnclick("cancelAlter(this)");
            ButtonField bt3;
            if (dataOut.head().getInt("status_") == 2) {
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", "2");
            } else {
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", "0");
            }
            bt3.setOnclick("updateStatus()");
            bt3.setCSSClass_phone("revoke");
            // readAll returns the status button that submitted the form, if any. Its data string
            // becomes the new status passed to updateStatus. On success the head is updated in
            // memory, so the button pruning and title below already reflect the new status without
            // another download.
            ButtonField submit = search.readAll();
            if (submit != null) {
                int updateStatus = Integer.parseInt(submit.getData());
                ServiceSign svr2 = QCManageServices.SvrTranQC.updateStatus.callLocal(this, DataRow.of(
                        "status_", updateStatus, "tb_no_", tbNo));
                if (svr2.isFail()) {
                    jspPage.setMessage(String.format("单据%s失败，原因：%s", submit.getName(), svr2.message()));
                } else {
                    jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                    dataOut.head().setValue("status_", updateStatus);
                }
            }

            // Stock data for the item decides the transfer route. If the item uses lot numbers,
            // the popup submits to selectLotNum; otherwise it submits to createAH.
            ServiceSign svr3 = StockServices.TAppPartStock.download.callLocal(this, DataRow.of("Code_", partCode));
            if (svr3.isFail(jspPage::setMessage)) {
                return jspPage;
            }
            // 商品批号条码
            boolean isUseLotNo = svr3.dataOut().getBoolean("UseLotNumber_");
            String site1 = String.format("%s.%s", pageCode(), isUseLotNo ? "selectLotNum" : "createAH");

            // 加载传入数据
            search.setRecord(dataOut.head());
            // 单据状态 -1：作废 0：未生效 1：生效
            int status = dataOut.head().getInt("status_");
            jspPage.addScriptFile("js/modifyDocument-7.js");
            jspPage.addScriptFile("js/qcManage/FrmTranQC.js");

            // 修改该页面内容后会自动保存
            jspPage.addScriptCode((html) -> {
                html.println("page_main(%s,%s);", status, getCorpNo());
                html.println("initTran('%s');", TranAutoSave.getSecond(this));
            });
            // append调拨单
            jspPage.appendContent((html) -> {
                html.println("<div id='appendAH' style='display: none;'>");
                html.println("<div>");
                html.println("<label for='SrcWHCode'>调出仓别：</label><input type='text' id='SrcWHCode'");
                html.println("placeholder='点击选择调出仓别' readonly='readonly'/>");
                html.println("<span>");
                html.println("<a href=\"javascript:%s('SrcWHCode')\">", DialogConfig.showPartStockDialog());
                html.println("<img src='%s'></a>", SpringBean.get(ImageConfig.class).SEARCH_ICON());
                html.println("</span>");
                html.println("</div>");
                html.println("<div style='margin-bottom: 0.5rem;'>");
                html.println("<label for='TarWHCode'>调入仓别：</label><input type='text' id='TarWHCode'");
                html.println("readonly='readonly' placeholder='点击选择调入仓别' />");
                html.println("<span>");
                html.println("<a href=\"javascript:%s('TarWHCode')\">", DialogConfig.showPartStockDialog());
                html.println("<img src=\"%s\"></a>", SpringBean.get(ImageConfig.class).SEARCH_ICON());
                html.println("</span>");
                html.println("</div>");
                html.println("<div>");
                html.println("<label for='Num' style='display: inline-block;min-width: 3.8em;text-align: right;'>数量：");
                html.println("</label><input type='number' id='Num'/>");
                html.println("</div>");
                html.println("<div style='margin: 0.5em;'>");
                html.println("<button onclick='submitAH(\"%s\")'>确认</button>", site1);
                html.println("</div>");
                html.println("</div>");
            });

            // Status 0 keeps save, effective and void and drops revoke. Any other status becomes
            // view-only with only revoke left, and status -1 loses revoke as well.
            if (status == 0) {
                header.setPageTitle("修改检验登记表");
                search.getButtons().remove(bt3);
            } else {
                header.setPageTitle("查看检验登记表");
                search.getButtons().remove(bt0);
                search.getButtons().remove(bt1);
                search.getButtons().remove(bt2);
                if (status == -1) {
                    search.getButtons().remove(bt3);
                }
            }

            // 修改表格内容
            UIForm acForm = new UIForm(jspPage.getContent());
            DataGrid grid = new DataGrid(acForm);
            grid.setDataSet(dataOut);
            AbstractField it = new StringField(grid, "序", "it_", 2).setShortName("").setAlign("center");
            // The item name links to the inspection item definition page by check_code_.
            AbstractField col1 = new StringField(grid, "检验项目", "check_name_", 4).createUrl((ds, url) -> url.setSite("FrmQCCheckCode.modify")
                    .putParam("code_", ds.getString("check_code_")));

            StringField col2 = new StringField(grid, "单位", "unit_", 4);
            StringField col8 = new StringField(grid, "实验设备", "device_", 6);
            StringField col9 = new StringField(grid, "检验标准", "standard_", 6);
            StringField col3 = new StringField(grid, "标准值", "standard_value_", 6);
            StringField col4 = new StringField(grid, "检验值", "value", 6);
            // value_ holds a JSON object with numbered keys such as value1, name1, remark1. For
            // each valueN key the cell shows "value,user name,remark", escaped and joined by <br>.
            // For example {"value1":"5.2","name1":"u01"} renders as 5.2 followed by u01's name
            // from UserList. The name and remark parts are only appended when those keys have
            // values.
            col4.createText((ds, html) -> {
                DataRow value = new DataRow().setJson(ds.getString("value_"));
                TStringList sl = new TStringList();
                for (FieldMeta field : value.getFields()) {
                    String code = field.code();
                    if (code.startsWith("value")) {
                        String index = code.substring(5);
                        String nameField = "name" + index;
                        String remarkField = "remark" + index;
                        String temp = escapeHtml(value.getString(code));
                        if (value.hasValue(nameField)) {
                            temp = String.join(",", temp, escapeHtml(UserList.getName(value.getString(nameField))));
                        }
                        if (value.hasValue(remarkField)) {
                            temp = String.join(",", temp, escapeHtml(value.getString(remarkField)));
                        }
                        sl.add(temp);
                    }
                }
                sl.setDelimiter("<br>");
                html.print(sl.getDelimitedText());
            });
            // Per-row link to modifyValue. It carries the document number and the row's it_, which
            // that page reads into its own buffer.
            AbstractField col5 = new OperaField(grid).setField("opera1")
                    .setShortName("")
                    .setValue("填写检验值")
                    .createUrl((ds, url) -> url.setSite("%s.modifyValue", pageCode())
                            .putParam("tbNo", tbNo)
                            .putParam("it", ds.getString("it_")));
            // The average can only be edited while the record is not yet effective (status 0).
            AbstractField col6 = new DoubleField(grid, "平均值", "avg_value_")
                    .setReadonly(status != 0);
            new BooleanField(grid, "必填否", "required_", 4)
                    .setBooleanText("必填", "非必填");

            final StringField col11 = new StringField(grid, "浮动下限", "float_down_", 4);
            final StringField col10 = new StringField(grid, "浮动上限", "float_up_", 4);
            StringField col13 = new StringField(grid, "判定方式", "judge_type_name_", 4);
            // Only 合格 and 不合格 are rendered, in green and red. Any other result_ value leaves the
            // cell empty.
            AbstractField col12 = new StringField(grid, "检验结果", "result_", 5)
                    .createText((ds, html) -> {
                        String result = ds.getString("result_");
                        if ("合格".equals(result)) {
                            html.print("<font style='color: green;'>合格<font>");
                        } else if ("不合格".equals(result)) {
                            html.print("<font style='color: red;'>不合格<font>");
                        }
                    });

            col12.setAlign("center");
            OperaField opera2 = new OperaField(grid);
            opera2.setField("opera2").setValue("备注");
            opera2.setName("备注").setShortName("");
            // Toggles the row element with id tr{recNo}_1, which is this record's second grid line
            // holding the remark.
            opera2.createUrl((record, url) -> {
                url.setSite(String.format("javascript:displaySwitchID('tr%d_1')", record.dataSet().recNo()));
            });

            OperaField fdDelete = null;
            // Row deletion and the reset button exist only at status 0. The reset link passes the
            // record's standard_no_ so resetCheckCode can rebuild the item list from that
            // standard.
            if (status == 0) {
                // 记录操作列表-删除
                fdDelete = new OperaField(grid);
                fdDelete.setField("fdDelete").setValue("删除");
                fdDelete.setShortName("").createUrl((record, url) -> {
                    url.setSite(String.format("javascript:deleteRowAlter('%s.deleteBody',%s, '%s', '%s')",
                            pageCode(), record.getInt("it_"), status, getCorpNo()));
                });

                // 重置按钮
                String url = new UIUrl()
                        .setSite(String.format("%s.resetCheckCode", this.pageCode()))
                        .putParam("tbNo", dataOut.head().getString("tb_no_"))
                        .putParam("standardNo", dataOut.head().getString("standard_no_"))
                        .getHref();
                jspPage.getFooter().addButton("重置检验项目", url);
            }

            AbstractGridLine line1 = grid.getLine(1);
            StringField fdBlank = new StringField(line1, "", "_blank");

            // 备注这一列
            AbstractField col7 = new StringField(line1, "备注", "remark_", 2).setReadonly(status != 0);
            // 备注占满整行其余列
            line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
            // fdDelete is null unless status is 0, so the first phone line then holds only the
            // sequence and the value-entry link.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col5, fdDelete);
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3, col7).setTable(true);
                grid.addLine().addItem(col6, col12).setTable(true);

                grid.addLine().addItem(col8, col9).setTable(true);
                grid.addLine().addItem(col11, col10).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
            } else {
                // On PC the remark line is hidden for records whose remark_ is an empty string.
                grid.setBeforeOutput(line -> {
                    // 无备注，则不显示该行
                    line.setVisible(!"".equals(line.dataSet().getString("remark_")));
                });

                ArrayList<AbstractField> list = new ArrayList<>();
                list.add(col13);
                // PC端进行列自定义
                GridColumnsManager gcm = new GridColumnsManager(this, grid);
                // The layout key "%s.modify" matches the owner page used by setModifyCustomGrid.
                // The last argument is true only when the record has at least one item row.
                gcm.loadFromMongo(String.format("%s.modify", pageCode()), list, grid.dataSet().size() > 0);
            }

            // 增加打印按钮
            var section2 = new UISheetUrl(toolBar);

            // The warehouse code from the stock lookup is passed to the transfer popup and to
            // every plugin.
            String cwCode = svr3.dataOut().getString("CWCode_");

            String srcNo = dataOut.head().getString("src_no_");
            // The transfer link appears only for effective inbound inspections whose source number
            // is longer than two characters. It is also hidden when the first two characters parse
            // to the RN document type. For example, a source number starting "AB" shows the link,
            // while one starting "RN" does not.
            if (!Utils.isEmpty(srcNo) && srcNo.length() > 2 && status == 1) {
                if (getType() == QCCheckRegisterType.入库检验) {
                    TBType tb = TBType.of(srcNo.substring(0, 2));
                    if (tb != TBType.RN) {
                        section2.addUrl().setSite("javascript:appendAH('%s')", cwCode).setName("调拨");
                    }
                }
            }

            // Each registered plugin may add its own links to the same toolbar section, using the
            // downloaded record and this page's code.
            pluginsList.forEach(plugin -> plugin.modify_attachUrl(dataOut, pageCode(), section2, cwCode));

            // The print link carries the download service id and export key together with the
            // report class names. sendPrint packs these into the FrmSendPrint buffer.
            section2.addUrl().setName("打印单据")
                    .setSite("%s.sendPrint", this.pageCode())
                    .putParam("service", svr.id())
                    .putParam("key", svr.getExportKey())
                    .putParam("tbNo", tbNo)
                    .putParam("status", String.valueOf(status))
                    .putParam("class", "TExportTranQC")
                    .putParam("printClassName", "TRptTranQC");

            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Receives the whole form as JSON in "data" and writes a JSON ResultMessage straight to the
     * response, returning null so no page is rendered. The stored record is downloaded first; the
     * posted head overwrites its head, and only the it_, unit_, avg_value_, device_ and remark_
     * columns of posted rows are copied onto rows with the same it_. A posted it_ that no stored
     * row has aborts the whole save.
     */
    public IPage saveData() throws IOException {
        ResultMessage rm = new ResultMessage();
        String val = getRequest().getParameter("data");
        DataSet dataSet = new DataSet();
        dataSet.setJson(val);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), String.format("%s.modify", this.pageCode()))) {
            // 加载单据编号
            String tbNo = dataSet.head().getString("tb_no_");
            if ("".equals(tbNo)) {
                rm.setMessage("单号不能为空");
                getResponse().getWriter().print(rm);
                return null;
            }
            ServiceSign svr = QCManageServices.SvrTranQC.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr.isFail()) {
                rm.setMessage(svr.message());
                getResponse().getWriter().print(rm);
                return null;
            }
            DataSet dataOut = svr.dataOut();
            // Head values come entirely from the client copy, so any head field the client posts
            // replaces the stored one before modify is called.
            dataOut.head().copyValues(dataSet.head());

            // Limiting the body copy to these columns keeps item definitions, standards and
            // results from being overwritten by client data.
            FieldDefs defs = new FieldDefs();
            for (String code : Arrays.asList("it_", "unit_", "avg_value_", "device_", "remark_")) {
                defs.add(code);
            }

            dataSet.first();
            while (dataSet.fetch()) {
                if (!dataOut.locate("it_", dataSet.getInt("it_"))) {
                    rm.setMessage(String.format("找不到序号为 %s 的记录", dataSet.getInt("it_")));
                    getResponse().getWriter().print(rm);
                    return null;
                }
                dataOut.copyRecord(dataSet.current(), defs);
            }

            // On success the response carries data "reload" along with the message and result flag
            // true. On failure only the service message is returned.
            ServiceSign svr2 = QCManageServices.SvrTranQC.modify.callLocal(this, dataOut);
            if (svr2.isOk()) {
                rm.setResult(true);
                rm.setMessage("保存成功！");
                rm.setData("reload");
            } else {
                rm.setMessage(svr2.message());
            }
            getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * 修改页面中的表格自定义字段
     */
    public IPage setModifyCustomGrid() {
        CustomGridPage page = new CustomGridPage(this);
        page.addMenuPath("FrmQCManage", "品检管理");
        page.addMenuPath(String.format("%s.modify", pageCode()), "修改");
        page.setOwnerPage(String.format("%s.modify", pageCode()));
        page.setAction(String.format("%s.setModifyCustomGrid", pageCode()));
        page.call();
        return page;
    }

    /**
     * 检测项目重置
     */
    public IPage resetCheckCode() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(),
                String.format("%s.modify", this.getClass().getSimpleName()))) {

            String tbNo = getRequest().getParameter("tbNo");
            String standardNo = getRequest().getParameter("standardNo");
            ServiceSign svr = QCManageServices.SvrTranQC.appendBody.callLocal(this, DataRow.of("tb_no_", tbNo, "standard_no_", standardNo));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", "重置成功！");
            }
        }
        return new RedirectPage(this, String.format("%s.modify", this.getClass().getSimpleName()));
    }

    /**
     * Adds the checked inspection items to the open record. tbNo comes from the modify buffer, and
     * partCode and categoryCode from the selectCheckCode buffer. Each failure redirects to the
     * page whose buffer got the message: the list when tbNo is missing, modify for a missing item
     * or plan, and the selection page when nothing was checked or the service fails.
     */
    public IPage appendBody() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", pageCode()))
             ; MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.pageCode())
             ; MemoryBuffer buff3 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.selectCheckCode", this.pageCode()))) {
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                buff2.setValue("msg", String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                return new RedirectPage(this, pageCode());
            }

            String partCode = buff3.getString("partCode");
            if (Utils.isEmpty(partCode)) {
                buff.setValue("msg", "料号不允许为空");
                return new RedirectPage(this, String.format("%s.modify", pageCode()));
            }

            String categoryCode = buff3.getString("categoryCode");
            if (Utils.isEmpty(categoryCode)) {
                buff.setValue("msg", "品管类别不允许为空");
                return new RedirectPage(this, String.format("%s.modify", pageCode()));
            }

            String[] items = getRequest().getParameterValues("checkBoxName");
            if (Utils.isEmpty(items)) {
                buff3.setValue("msg", "请选择检验项目");
                return new RedirectPage(this, String.format("%s.selectCheckCode", pageCode()));
            }

            DataSet dataIn = new DataSet();
            dataIn.head().setValue("tb_no_", tbNo)
                    .setValue("part_code_", partCode)
                    .setValue("category_code_", categoryCode);
            // Each checked checkbox value becomes one body row holding only check_code_. Head
            // fields identify the record, item and plan.
            for (String item : items) {
                dataIn.append().setValue("check_code_", item);
            }

            ServiceSign svr = QCManageServices.SvrTranQC.appendBody.callLocal(this, dataIn);
            if (svr.isFail()) {
                buff3.setValue("msg", svr.message());
                return new RedirectPage(this, String.format("%s.selectCheckCode", this.pageCode()));
            }
            buff.setValue("msg", "新增成功");
            return new RedirectPage(this, String.format("%s.modify", this.pageCode()));
        }
    }

    /**
     * 跳转选择商品界面
     */
    public IPage appendStep1() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "SelectProduct_byPage");
             MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", this.getClass().getSimpleName()))) {
            buff.setValue("selectTarget", String.format("%s.appendHead", pageCode()));
            // 标题名称
            buff.setValue("selectTitle", "选择商品");
            // 返回的页面
            buff.setValue("proirPage", pageCode());
            // 获取单据类型
            String tb = getRequest().getParameter("tb");
            // 将参数传入缓存
            buff2.setValue("tb", tb);
        }
        return new RedirectPage(this, "SelectProduct_byPage");
    }


    /**
     * 增加单头
     */
    public IPage appendHead() {
        String partCode = getRequest().getParameter("partCode");
        String supCode = getRequest().getParameter("supCode");
        QCCheckRegisterType type = getType();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.getClass().getSimpleName());
             MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", this.getClass().getSimpleName()))) {
            // 上个单据类型
            String tb = buff2.getString("tb");
            ServiceSign svr = QCManageServices.SvrTranQC.appendHead.callLocal(this, DataRow.of(
                    "part_code_", partCode,
                    "type_", type,
                    "src_tb_", tb,
                    "inspect_type_", InspectTypeEnum.样品检验,
                    "sup_code_", supCode));
            String message = svr.message();
            if (svr.isFail()) {
                buff.setValue("msg", message);
                return new RedirectPage(this, this.getClass().getSimpleName());
            } else {
                if (!Utils.isEmpty(message)) {
                    buff2.setValue("msg", message);
                }
                return new RedirectPage(this, String.format("%s.modify", this.getClass().getSimpleName())).put("tbNo", svr.dataOut().getString("tb_no_"));
            }
        }
    }

    /**
     * 删除检验项目
     */
    public IPage deleteBody() throws IOException {
        String it = getRequest().getParameter("it");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", pageCode()))) {
            ResultMessage rm = new ResultMessage();
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                // tbNo is empty here, so the message prints no number.
                rm.setMessage(String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                rm.setResult(true);
                getResponse().getWriter().print(rm);
                return null;
            }

            if (Utils.isEmpty(it)) {
                rm.setMessage("单序不允许为空");
                rm.setResult(true);
                getResponse().getWriter().print(rm);
                return null;
            }

            ServiceSign svr = QCManageServices.SvrTranQC.deleteBody.callLocal(this, DataRow.of(
                    "tb_no_", tbNo,
                    "it_", it));

            if (svr.isFail()) {
                rm.setMessage(svr.message());
            } else {
                rm.setMessage("删除成功");
            }
            rm.setResult(true);
            getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * 选择批号界面
     */
    public IPage appendLotNo() throws WorkingException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("选择批号");
        header.addLeftMenu(pageCode(), pageTitle());

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.appendLotNo", pageCode()))) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);

            SsrFormStyleDefault style = search.defaultStyle();
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_appendLotNo_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_appendLotNo_search_pc");
            }

            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString("品名", "Desc_")));
            search.addBlock(style.getDateRange("日期范围", "startDate_", "endDate_")
                    .placeholder("yyyy-MM-dd").patten("\\d{4}-\\d{2}-\\d{2}"));
            search.dataRow().setValue("startDate_", new FastDate());
            search.dataRow().setValue("endDate_", new FastDate());
            search.addBlock(style.getString("商品类别", "PartClass_")
                    .dialog(DialogConfig.showProductClassDialog()).readonly(true)
                    .placeholder("请点击选择大类"));
            search.addBlock((style.getString("规格", "Spec_"))).display(display);
            search.addBlock((style.getString("批号", "LotNo_"))).display(display);
            // Insertion order is kept, so the "all warehouses" entry with empty code that getAllCW
            // adds first stays the first option.
            LinkedHashMap<String, String> cWCodeMap = new LinkedHashMap<>();
            List<CWCode_Recoder> CWCode_list = getAllCW();
            for (CWCode_Recoder cwRecord : CWCode_list) {
                cWCodeMap.put(cwRecord.getCode(), cwRecord.getName());
            }
            search.addBlock((style.getString("分仓查询", "CWCode_").toMap(cWCodeMap))).display(display);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // The lot service receives the filled search row directly, so its field names (Desc_,
            // startDate_, CWCode_ and so on) are the service's parameters.
            ServiceSign svr = StockServices.SvrLotNo.lotNodetailed.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.addHidden("sourcePage", String.format("%s.appendLotNo", pageCode()));
            DataGrid grid = jspPage.createGrid(form, svr.dataOut());

            ItField itField = new ItField(grid);
            DescSpecField col1 = new DescSpecField(grid, "品名规格", "PartCode_");
            StringField col2 = new StringField(grid, "批号", "LotNo_", 4);
            StringField col3 = new StringField(grid, "数量", "Num_", 2);
            StringField col4 = new StringField(grid, "单位", "Unit_", 2);
            StringField col5 = new StringField(grid, "仓别", "CWCode_", 2);

            AbstractField col6 = new OperaField(grid).setValue("选择").createUrl((ds, url) -> {
                url.setSite(String.format("%s.appendStep2", pageCode())).putParam("lotNo", ds.getString("LotNo_"))
                        .putParam("partCode", ds.getString("PartCode_"))
                        .putParam("lotNum", ds.getString("Num_"));
            });

            if (getClient().isPhone()) {
                grid.addLine().addItem(itField);
                grid.addLine().addItem(col1, col2).setTable(true);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
            }
        }

        return jspPage;
    }

    /**
     * 得到所有仓别
     */
    private List<CWCode_Recoder> getAllCW() throws WorkingException {
        List<CWCode_Recoder> items = new ArrayList<>();

        CWCode_Recoder item = new CWCode_Recoder("", "所有仓别");
        items.add(item);
        ServiceSign svr = StockServices.TAppStockCW.GetPartCWList.callLocal(this);
        if (svr.isFail()) {
            throw new WorkingException(svr.message());
        } else {
            DataSet ds = svr.dataOut();
            while (ds.fetch()) {
                item = new CWCode_Recoder(ds.getString("CWCode_"), ds.getString("CWCode_"));
                if ("".equals(ds.getString("CWCode_"))) {
                    item.setSelected("".equals(item.getCode()));
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Static so other forms can trigger sending an inspection request for a document and land back
     * on their own modify page. Errors, and success links, go to that form's modify buffer. The
     * success link points to the page class matching the type derived from the document number.
     * Types other than inbound, outbound and dispatch set no message on success.
     */
    public static IPage submission(IForm hanle, String formId, String tbNo) throws DataException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, hanle.getUserCode(), String.format("%s.modify", formId))) {
            ServiceSign svr = QCManageServices.SvrTranQC.submission.callLocal(hanle, DataRow.of("tbNo", tbNo));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                QCCheckRegisterType type = QCCheckRegisterType.getTypeByTBNo(tbNo);
                String msg = "送检消息发送成功，<a href='%s' target='_blank'>%s单</a>";
                if (type == QCCheckRegisterType.入库检验) {
                    buff.setValue("msg", String.format(msg, FrmInStockTranQC.class.getSimpleName(), type.name()));
                } else if (type == QCCheckRegisterType.出库检验) {
                    buff.setValue("msg", String.format(msg, FrmOutStockTranQC.class.getSimpleName(), type.name()));
                } else if (type == QCCheckRegisterType.派工检验) {
                    buff.setValue("msg", String.format(msg, FrmWorkTranQC.class.getSimpleName(), type.name()));
                }
            }
            return new RedirectPage(hanle, String.format("%s.modify", formId));
        }
    }

    /**
     * Copies the record through the copy service, puts the outcome in the list buffer and returns
     * to the list, where execute shows it.
     */
    public IPage copy() {
        String tbNo = getRequest().getParameter("tbNo");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), this.pageCode())) {
            ServiceSign svr = QCManageServices.SvrTranQC.copy.callLocal(this, DataRow.of("tb_no_", tbNo));
            buff.setValue("msg", svr.isFail() ? svr.message() : "复制成功");
            return new RedirectPage(this, this.pageCode());
        }
    }

    /**
     * 打印
     */
    public IPage sendPrint() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSendPrint");
             MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", this.pageCode()))) {
            // 单据状态
            String status = getRequest().getParameter("status");
            // 单据编号
            String tbNo = getRequest().getParameter("tbNo");
            // 单据url，用于点击右上角返回按钮
            String url = String.format("%s.modify?tbNo=%s", this.pageCode(), tbNo);
            // 打印具体类
            String printClassName = getRequest().getParameter("printClassName");
            if (Utils.isEmpty(printClassName)) {
                buff1.setValue("msg", "打印类别为空，请重新点击对应的打印链接进行打印");
                return new RedirectPage(this, url);
            }

            buff.setValue("command", "printFile");
            buff.setValue("tbNo", tbNo);

            buff.setValue("printClassName", printClassName);

            buff.setValue("tb", TBType.QC.name());
            buff.setValue("tableName", "qc_check_registerh");
            buff.setValue("lastUrl", url);

            ObjectMapper mapper = new ObjectMapper();
            ObjectNode params = mapper.createObjectNode();
            params.put("service", getRequest().getParameter("service"));
            params.put("exportKey", getRequest().getParameter("key"));
            // The print class name is added as a key with an empty value, next to the fixed keys
            // such as service, exportKey and className.
            params.put(getRequest().getParameter("printClassName"), "");
            params.put("tbNo", tbNo);
            params.put("status", status);
            params.put("className", getRequest().getParameter("class"));

            buff.setValue("params", params.toString());
        }
        return new RedirectPage(this, "FrmSendPrint");
    }

    /**
     * 修改Body值
     */
    public IPage modifyValue() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("填写检验值");
        header.addLeftMenu(String.format("%s.modify", pageCode()), String.format("修改%s", pageTitle()));
        jspPage.addScriptFile("js/qcManage/FrmTranQC.js");
        jspPage.addScriptFile("js/modifyDocument-7.js");
        UIFooter footer = jspPage.getFooter();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modifyValue", pageCode()))) {
            // 加载单据编号
            String tbNo = jspPage.getValue(buff, "tbNo");
            if (Utils.isEmpty(tbNo)) {
                return jspPage.setMessage("缓存出错，找不到单据编号");
            }
            String it = jspPage.getValue(buff, "it");
            if (Utils.isEmpty(it)) {
                return jspPage.setMessage("缓存出错，找不到单序");
            }

            ServiceSign svr = QCManageServices.SvrTranQC.downloadBody.callLocal(this, DataRow.of(
                    "tb_no_", tbNo,
                    "it_", it));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataRow headOut = svr.dataOut().head();
            // 序列化Json存储数据并且获取最大的序
            DataRow value = new DataRow().setJson(headOut.getString("value_"));
            // The highest N among the valueN keys in value_. For keys value1, value3 and name3
            // this gives 3; with no value keys it is 0. Each key must have an integer after
            // "value", or Integer.valueOf throws.
            int maxIndex = value.fields().names().stream()
                    .filter(item -> item.startsWith("value"))
                    .mapToInt(item -> Integer.valueOf(item.substring(5))).max()
                    .orElse(0);
            boolean isFinal = headOut.getBoolean("final_");
            if (!isFinal) {
                new UIText(footer.getOperation()).setText("&nbsp;检验值：");
                new UIInputText().setId("value").setOwner(footer.getOperation());
                footer.addButton("增加", String.format("javascript:appendValue('%s')", pageCode()));
            }

            // 下一条按钮需要加载主表信息用于判断条数
            ServiceSign svr2 = QCManageServices.SvrTranQC.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr2.isFail()) {
                return jspPage.setMessage(svr2.message());
            }

            // A next-item link appears while it is below the record's body row count. For example,
            // item 2 of 5 links to it=3, and item 5 of 5 gets no link.
            if (Integer.parseInt(it) < svr2.dataOut().size()) {
                footer.addButton("检验下一条", String.format("%s.modifyValue?tbNo=%s&it=%s", pageCode(), tbNo,
                        (Integer.parseInt(it) + 1)));
            }
            // 表格输入检验值或备注时触发平均值的输入事件
            jspPage.addScriptCode((html) -> {
                html.println("initTran('%s');", TranAutoSave.getSecond(this));
                html.print("$('table [name=\"value\"],table [name=\"remark\"]').on(\"input\", function() {");
                html.print("$(\"form [name='avg_value_']\").trigger('input')");
                html.print("});");
                html.println("page_main2(%s);", maxIndex);
            });
            // 主表显示
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setRecord(headOut);
            search.setSearchTitle("检验内容");
            new StringField(search, "检验项目", "check_name_").setReadonly(true);
            new StringField(search, "单位", "unit_").setReadonly(true);
            new StringField(search, "标准值", "standard_value_").setReadonly(true);
            new DoubleField(search, "平均值", "avg_value_").setReadonly(true);
            new StringField(search, "浮动下限", "float_down_").setReadonly(true);
            new StringField(search, "浮动上限", "float_up_").setReadonly(true);
            new OptionField(search, "判定方式", "judge_type_").copyValues(QCCheckCodeEntity.JudgeTypeEnum.values()).setReadonly(true);
            new StringField(search, "检验结果", "result_").setReadonly(true);
            // 保存
            ButtonField bt0 = new ButtonField(search.getButtons(), "保存", "status", "save");
            if (getClient().isPhone()) {
                bt0.setType("button").setOnclick(String.format("saveTran_phone('%s.saveValue',this)", this.pageCode()));
            } else {
                bt0.setType("button").setOnclick(String.format("saveTran('%s.saveValue',this)", this.pageCode()));
            }
            // The submitted button is not used here. Saving goes through the script to saveValue.
            search.readAll();

            // 输出表格
            DataSet dataOut = getDataOut(value, maxIndex);
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            AbstractField itField = new StringField(grid, "序", "it", 2).setAlign("center").setShortName("");
            StringField col1 = new StringField(grid, "检验值", "value", 5);
            col1.setReadonly(isFinal);
            StringField col2 = new StringField(grid, "检验人员", "name", 5);
            StringField col3 = new StringField(grid, "备注", "remark", 5);
            col3.setReadonly(isFinal);

            AbstractField col4 = null;
            if (!isFinal) {
                col4 = new OperaField(grid).setShortName("").setValue("删除");
                AbstractField temp = col4;
                // The copy in temp is needed because col4 is assigned twice and so cannot be
                // captured by the lambda. The row whose it equals maxIndex gets an empty cell
                // instead of a delete link.
                col4.createUrl((ds, url) -> {
                    // 最大序号的记录不提供删除
                    if (ds.getInt("it") != maxIndex) {
                        url.setSite("javascript:deleteAlter('%s.deleteValue',%s)", pageCode(), ds.getInt("it"));
                    } else {
                        temp.createText((row, html) -> html.print(""));
                    }
                });
            }

            if (isPhone()) {
                // On phones, value and remark become inline text inputs. Each input carries an
                // escaped JSON row key such as {"it":"2"}, so onGridEdit_phone can tell which row
                // changed.
                col1.createText((record, html) -> {
                    String input = "<input type='text' role='value' value='%s' data-value='%s' style='width: 20em' onclick='this.select()' oninput='onGridEdit_phone(this)')/>";
                    html.println(input, escapeHtml(record.getString("value")),
                            escapeHtml(DataRow.of("it", record.getString("it")).toString()));
                });
                col3.createText((record, html) -> {
                    String input = "<input type='text' role='remark' value='%s' data-remark='%s' style='width: 20em;margin-left: 1em;' onclick='this.select()' oninput='onGridEdit_phone(this)')/>";
                    html.println(input, escapeHtml(record.getString("remark")),
                            escapeHtml(DataRow.of("it", record.getString("it")).toString()));
                });

                grid.addLine().addItem(itField, col2, col4);
                grid.addLine().addItem(col1).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * 增加检验值
     */
    public IPage appendValue() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modifyValue", pageCode()))) {
            String tbNo = buff.getString("tbNo");
            String it = buff.getString("it");
            String value = getRequest().getParameter("value");

            ServiceSign svr = QCManageServices.SvrTranQC.appendValue.callLocal(this,
                    DataRow.of("tb_no_", tbNo,
                            "it_", it,
                            "value_", value));

            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, String.format("%s.modifyValue", pageCode()));
            }
            buff.setValue("msg", "增加成功");
            return new RedirectPage(this, String.format("%s.modifyValue", pageCode()));
        }
    }

    /**
     * 修改Body值
     */
    public IPage saveValue() throws IOException {
        ResultMessage rm = new ResultMessage();
        String val = getRequest().getParameter("data");

        DataSet dataSet = new DataSet();
        dataSet.setJson(val);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modifyValue", pageCode()))) {
            // 加载单据编号
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                rm.setMessage("单号不能为空");
                getResponse().getWriter().print(rm);
                return null;
            }
            String it = buff.getString("it");
            if (Utils.isEmpty(it)) {
                rm.setMessage("单序不能为空");
                getResponse().getWriter().print(rm);
                return null;
            }

            ServiceSign svr = QCManageServices.SvrTranQC.downloadBody.callLocal(this, DataRow.of(
                    "tb_no_", tbNo,
                    "it_", it));
            if (svr.isFail()) {
                rm.setMessage(svr.message());
                getResponse().getWriter().print(rm);
                return null;
            }

            // 序列化Json存储数据并且获取最大的序
            DataRow value = new DataRow().setJson(svr.dataOut().head().getString("value_"));
            int maxIndex = value.fields().names().stream()
                    .filter(item -> item.startsWith("value"))
                    .mapToInt(item -> Integer.valueOf(item.substring(5))).max()
                    .orElse(0);

            DataSet dataOut = getDataOut(value, maxIndex);
            dataOut.head().setValue("tb_no_", tbNo).setValue("it_", it);

            String[] fields = new String[]{"it", "value", "remark"};
            while (dataSet.fetch()) {
                if (!dataOut.locate("it", dataSet.getInt("it"))) {
                    rm.setMessage(String.format("找不到序号为 %s 的记录", dataSet.getInt("it")));
                    getResponse().getWriter().print(rm);
                    return null;
                }
                dataOut.copyRecord(dataSet.current(), fields);
            }

            ServiceSign svr2 = QCManageServices.SvrTranQC.modifyValue.callLocal(this, dataOut);
            if (svr2.isFail()) {
                rm.setMessage(svr2.message());
            } else {
                rm.setResult(true);
                rm.setMessage("修改成功");
                rm.setData("reload");
            }
            getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * 删除检验值
     */
    public IPage deleteValue() throws IOException {
        String deleteIt = getRequest().getParameter("it");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modifyValue", pageCode()))) {
            ResultMessage rm = new ResultMessage();
            // 加载单据编号
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                rm.setMessage(String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                rm.setResult(true);
                getResponse().getWriter().print(rm);
                return null;
            }
            String it = buff.getString("it");
            if (Utils.isEmpty(it)) {
                rm.setMessage("单序不允许为空");
                rm.setResult(true);
                getResponse().getWriter().print(rm);
                return null;
            }

            ServiceSign svr = QCManageServices.SvrTranQC.downloadBody.callLocal(this, DataRow.of(
                    "tb_no_", tbNo,
                    "it_", it));
            if (svr.isFail()) {
                rm.setMessage(svr.message());
                rm.setResult(true);
                getResponse().getWriter().print(rm);
                return null;
            }

            // 序列化Json存储数据并且获取最大的序
            DataRow value = new DataRow().setJson(svr.dataOut().head().getString("value_"));
            int maxIndex = value.fields().names().stream()
                    .filter(item -> item.startsWith("value"))
                    .mapToInt(item -> Integer.valueOf(item.substring(5))).max()
                    .orElse(0);

            DataSet dataOut = getDataOut(value, maxIndex);
            dataOut.head().setValue("tb_no_", tbNo).setValue("it_", it);

            if (dataOut.locate("it", deleteIt)) {
                dataOut.delete();
            }

            ServiceSign svr2 = QCManageServices.SvrTranQC.modifyValue.callLocal(this, dataOut);
            if (svr2.isFail()) {
                rm.setMessage(svr2.message());
            } else {
                rm.setMessage("删除成功");
                rm.setData("reload");
            }
            rm.setResult(true);
            getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * Escapes the five HTML-special characters for insertion into markup or attribute values. & is
     * replaced first so the entities produced later are not escaped again. For example a<b becomes
     * a&lt;b, and null is returned as null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Turns the numbered keys of value_ into rows it, value, name and remark for indexes 1 through
     * maxIndex. An index gets a row only if any of its three keys exists, so gaps are skipped and
     * it keeps the original number. For example, keys for 1 and 3 with maxIndex 3 give two rows,
     * it 1 and 3. name holds the user's display name from UserList, not the stored code.
     */
    private DataSet getDataOut(DataRow value, int maxIndex) {
        DataSet dataOut = new DataSet();
        for (int i = 1; i <= maxIndex; i++) {
            String valueField = "value" + i;
            String nameField = "name" + i;
            String remakeField = "remark" + i;

            if (value.exists(valueField) || value.exists(nameField) || value.exists(remakeField)) {
                dataOut.append();
                dataOut.setValue("it", i);
                dataOut.setValue("value", value.getString(valueField));
                dataOut.setValue("name", UserList.getName(value.getString(nameField)));
                dataOut.setValue("remark", value.getString(remakeField));
            }
        }
        return dataOut;
    }

    /**
     * 查看批号
     */
    public IPage searchLotNo() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("查看批号");
        header.addLeftMenu(String.format("%s.modify", pageCode()), String.format("修改%s", pageTitle()));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.searchLotNo", pageCode()))) {
            // 加载单据编号
            String tbNo = jspPage.getValue(buff, "tbNo");

            ServiceSign svr = QCManageServices.SvrTranQC.searchLotNo.callLocal(this, DataRow.of(
                    "tb_no_", tbNo));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField itField = new ItField(grid);
            StringField col1 = new StringField(grid, "商品编号", "PartCode_", 5);
            DescSpecField col2 = new DescSpecField(grid, "品名规格", "PartCode_");
            StringField col3 = new StringField(grid, "批号", "LotNo_", 5);
            DateField col4 = new DateField(grid, "单据日期", "TBDate_");
            TBLinkField col5 = new TBLinkField(grid, "单据编号", "TBNo_");
            RadioField col6 = new RadioField(grid, "类型", "Type_", 2);
            col6.add(LotNoDetailEntity.LotNoTypeEnum.values());
            DoubleField col7 = new DoubleField(grid, "数量", "Num_");
            if (isPhone()) {
                grid.addLine().addItem(itField, col1, col2);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5, col6).setTable(true);
                grid.addLine().addItem(col7).setTable(true);
            }
        }

        return jspPage;
    }

    /**
     * 选择批号条码生成调拨单
     */
    public IPage selectLotNum() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu(String.format("%s.modify", pageCode()), String.format("查看%s", pageTitle()));
        header.setPageTitle("选择批号数量");
        UIFooter footer = jspPage.getFooter();
        jspPage.addScriptFile("js/modifyDocument-7.js");
        footer.addButton("生成调拨单", String.format("javascript:saveTran('%s.createAHByLotNo')", pageCode()));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.selectLotNum", pageCode()))) {
            try (MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", pageCode()))) {
                String tarWHCode = jspPage.getValue(buff, "tarWHCode");
                // 加载单据编号
                String tbNo = buff2.getString("tbNo");

                ServiceSign svr = QCManageServices.SvrTranQC.searchLotNo.callLocal(this, DataRow.of(
                        "tb_no_", tbNo));
                if (svr.isFail(jspPage::setMessage)) {
                    return jspPage;
                }

                DataSet dataOut = svr.dataOut();
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                ItField itField = new ItField(grid);
                StringField col1 = new StringField(grid, "商品编号", "PartCode_", 5);
                DescSpecField col2 = new DescSpecField(grid, "品名规格", "PartCode_");
                StringField col3 = new StringField(grid, "批号", "LotNo_", 5);
                DateField col4 = new DateField(grid, "单据日期", "TBDate_");
                TBLinkField col5 = new TBLinkField(grid, "单据编号", "TBNo_");
                StringField col8 = new StringField(grid, "仓别", "CWCode_", 5);
                RadioField col6 = new RadioField(grid, "类型", "Type_", 2);
                col6.add(LotNoDetailEntity.LotNoTypeEnum.values());
                DoubleField col7 = new DoubleField(grid, "批号数量", "UnuseNum_");
                DoubleField col9 = new DoubleField(grid, "数量", "Num");
                col9.setReadonly(false);
                if (isPhone()) {
                    grid.addLine().addItem(itField, col1, col2);
                    grid.addLine().addItem(col3, col4).setTable(true);
                    grid.addLine().addItem(col5, col6).setTable(true);
                    grid.addLine().addItem(col7, col8).setTable(true);
                    grid.addLine().addItem(col9).setTable(true);
                }
            }
        }
        return jspPage;
    }

    /**
     * 生成调拨单
     */
    public IPage createAH() {
        String srcWHCode = getRequest().getParameter("srcWHCode");
        String tarWHCode = getRequest().getParameter("tarWHCode");
        Double num = Double.valueOf(getRequest().getParameter("num"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", pageCode()))) {
            // 加载单据编号
            String tbNo = buff.getString("tbNo");
            DataSet dataIn = createHead(srcWHCode, tarWHCode, tbNo);
            ServiceSign svr = QCManageServices.SvrTranQC.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, String.format("%s.modify", pageCode())).put("tbNo", tbNo);
            }

            DataRow dsQC = svr.dataOut().head();
            String partCode = dsQC.getString("part_code_");

            // Transit days come from the target warehouse record and fall back to 0 when no such
            // warehouse is found.
            Optional<StockCWListEntity> tarWH = EntityQuery.findOne(this, StockCWListEntity.class, tarWHCode);
            int wayDays = tarWH.map(StockCWListEntity::getWayDays_).orElse(0);

            // Maps stock lookup columns onto transfer body columns by position, for example Code_
            // to PartCode_. The remaining names are copied as they are.
            String[] sourceFields = new String[]{"Code_", "Desc_", "Spec_", "Unit_", "Unit1_", "Rate1_", "Stock_", "OriUP_"};
            String[] targetFields = new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Unit1_", "Rate1_", "Stock_", "OriUP_"};
            ServiceSign svr2 = StockServices.TAppPartStock.SelectProduct.callLocal(this, DataRow.of(
                    "PartCode_", partCode,
                    "CWCode_", srcWHCode,
                    "TB_", TBType.AH.name()));
            if (svr2.isFail()) {
                buff.setValue("msg", svr2.message());
                return new RedirectPage(this, String.format("%s.modify", pageCode())).put("tbNo", tbNo);
            }
            DataSet dataSource = svr2.dataOut();

            dataIn.append();
            // A single body row is built from the current record of the stock lookup, so It_ is 1.
            dataIn.copyRecord(dataSource.current(), sourceFields, targetFields);
            dataIn.setValue("CorpNo_", getCorpNo());
            dataIn.setValue("TBNo_", tbNo);
            dataIn.setValue("It_", dataIn.recNo());
            dataIn.setValue("Num_", num);
            dataIn.setValue("SrcCWCode_", srcWHCode);
            dataIn.setValue("TarCWCode_", tarWHCode);
            dataIn.setValue("Remark_", "");
            dataIn.setValue("Final_", false);
            // 转换率
            if (dataIn.getDouble("Rate1_") == 0.0) {
                dataIn.setValue("Rate1_", 1);
            }
            dataIn.setValue("WayDays_", wayDays);
            dataIn.setValue("Num1_", dataIn.getDouble("Num_") / dataIn.getDouble("Rate1_"));

            ServiceSign svr3 = StockServices.TAppTranAH.modify.callLocal(this, dataIn);
            if (svr3.isFail()) {
                buff.setValue("msg", svr3.message());
                return new RedirectPage(this, String.format("%s.modify", pageCode())).put("tbNo", tbNo);
            }
            // The success message embeds a link to the new transfer document, and modify shows it.
            String ahNo = svr3.dataOut().head().getString("TBNo_");
            buff.setValue("msg", String.format("生成调拨单成功：<a href='TFrmTranAH.modify?tbNo=%s'>%s</a>", ahNo, ahNo));
            return new RedirectPage(this, String.format("%s.modify", pageCode())).put("tbNo", tbNo);
        }
    }

    /**
     * 生成调拨单（通过批号）
     */
    public IPage createAHByLotNo() throws IOException {
        ResultMessage rm = new ResultMessage();
        String val = getRequest().getParameter("data");

        DataSet dataSet = new DataSet();
        dataSet.setJson(val);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.selectLotNum", pageCode()))) {
            // 加载单据编号
            try (MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("%s.modify", pageCode()))) {
                String tbNo = buff2.getString("tbNo");
                if ("".equals(tbNo)) {
                    rm.setMessage("单号不能为空");
                    getResponse().getWriter().print(rm);
                    return null;
                }

                ServiceSign svr2 = QCManageServices.SvrTranQC.download.callLocal(this, DataRow.of("tb_no_", tbNo));
                if (svr2.isFail()) {
                    rm.setMessage(svr2.message());
                    getResponse().getWriter().print(rm);
                    return null;
                }
                String tarWHCode = buff.getString("tarWHCode");
                DataRow dsQC = svr2.dataOut().head();

                // Position-wise mapping from the lot lookup result to body columns. The lot's
                // TBNo_ is stored as PostCode_ of the transfer line.
                String[] sourceFields = new String[]{"Code_", "Desc_", "Spec_", "Unit_", "Rate1_", "Stock", "TBNo_", "LotNo_"};
                String[] targetFields = new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Rate1_", "Stock_", "PostCode_", "LotNo_"};
                String partCode = dsQC.getString("part_code_");
                // The header's source warehouse is taken from the posted set before the loop,
                // while each body line uses the warehouse of its own lot row.
                String srcWHCode = dataSet.getString("CWCode_");

                DataSet dataIn = createHead(srcWHCode, tarWHCode, tbNo);

                while (dataSet.fetch()) {
                    double num = dataSet.getDouble("Num");
                    if (num <= 0) {
                        continue;
                    }
                    String lotNo = dataSet.getString("LotNo_");
                    String cwCode = dataSet.getString("CWCode_");

                    ServiceSign svr = StockServices.SvrLotNo.importLotNo.callLocal(this, DataRow.of(
                            "PartCode_", partCode,
                            "LotNo", lotNo,
                            "CWCode_", cwCode,
                            "Stock", "Stock"));

                    if (svr.isFail()) {
                        rm.setMessage(svr.message());
                        getResponse().getWriter().print(rm);
                        return null;
                    }
                    DataSet dsLot = svr.dataOut();

                    dataIn.append();
                    dataIn.copyRecord(dsLot.current(), sourceFields, targetFields);
                    dataIn.setValue("CorpNo_", getCorpNo());
                    dataIn.setValue("TBNo_", tbNo);
                    dataIn.setValue("It_", dataIn.recNo());
                    dataIn.setValue("Num_", num);
                    dataIn.setValue("SrcCWCode_", cwCode);
                    dataIn.setValue("TarCWCode_", tarWHCode);
                    dataIn.setValue("Remark_", "");
                    dataIn.setValue("Final_", false);
                    // 转换率
                    if (dataIn.getDouble("Rate1_") == 0.0) {
                        dataIn.setValue("Rate1_", 1);
                    }
                    dataIn.setValue("Num1_", dataIn.getDouble("Num_") / dataIn.getDouble("Rate1_"));
                }

                // Without any appended row the set is still at its end, which means every posted
                // quantity was zero or below.
                if (dataIn.eof()) {
                    rm.setMessage("没有需要生成的调拨单的明细");
                    getResponse().getWriter().print(rm);
                    return null;
                }
                ServiceSign svr3 = StockServices.TAppTranAH.modify.callLocal(this, dataIn);
                if (svr3.isFail()) {
                    rm.setMessage(svr3.message());
                    getResponse().getWriter().print(rm);
                    return null;
                }
                String ahNo = svr3.dataOut().head().getString("TBNo_");
                {
                    rm.setMessage(String.format("生成调拨单成功：<a href='TFrmTranAH.modify?tbNo=%s'>%s</a>", ahNo, ahNo));
                    rm.setResult(true);
                    getResponse().getWriter().print(rm);
                    return null;
                }
            }
        }
    }

    /**
     * Builds an empty transfer document with today's date, the given source and target warehouses,
     * Final_ false and Status_ "0". Remark_ holds the QC document number that links the transfer
     * back to the inspection record.
     */
    private DataSet createHead(String srcWHCode, String tarWHCode, String qcNo) {
        DataSet dataIn = new DataSet();
        DataRow headIn = dataIn.head();
        headIn.setValue("TBDate_", new FastDate());
        headIn.setValue("SrcWHCode_", srcWHCode);
        headIn.setValue("TarWHCode_", tarWHCode);
        headIn.setValue("Final_", false);
        headIn.setValue("Status_", "0");
        headIn.setValue("Remark_", qcNo);
        return dataIn;
    }

    /**
     * Each subclass returns its fixed inspection type. It decides the list filter, the append
     * buttons, the extra head fields, the result options and the page title.
     */
    public abstract QCCheckRegisterType getType();

    /**
     * Route prefix and buffer key base for this form. For subclass FrmInStockTranQC the edit route
     * is "FrmInStockTranQC.modify".
     */
    public String pageCode() {
        return this.getClass().getSimpleName();
    }

    /**
     * Builds the title from the first two characters of the type's name plus 检验登记表. For 入库检验 this
     * gives 入库检验登记表.
     */
    public String pageTitle() {
        return getType().name().substring(0, 2) + "检验登记表";
    }

    /**
     * 实现modify中的自定义链接
     */
    public interface FrmTranQC_modifyImpl extends PluginsImpl {
        void modify_attachUrl(DataSet dataOut, String pageCode, UISheetUrl section, String cwCode);
    }
}
