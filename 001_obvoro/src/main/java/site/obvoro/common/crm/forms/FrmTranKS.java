/*
 * Runs the customer complaint register as a set of web actions on one form: a filtered list page,
 * a creation flow through customer and product selection pages, an edit/view page for one document
 * with status and sign-off buttons, AJAX endpoints that save or delete question lines, a page for
 * editing the cause-analysis entries of one line, and attachment actions handed to FrmUploadFile.
 * Actions pass state through per-user MemoryBuffer instances named after an action: appendStep2
 * stores the customer code under "FrmTranKS.appendHead" for appendHead to read, and appendBody,
 * deleteBody and check read or write the "FrmTranKS.modify" buffer that modify also uses. A "msg"
 * value written before a redirect is shown by the next page that renders from that buffer and is
 * then cleared. Creation runs appendStep1, the customer selection page, appendStep2, the product
 * selection page, appendHead and finally modify. Status codes used throughout are 0 draft, 1
 * effective, -1 void and 2 in sign-off.
 */
package site.obvoro.common.crm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.apache.commons.fileupload.FileUploadException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.my.forms.FrmUploadFile;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.entity.CustomerComplaintHEntity;
import site.obvoro.common.crm.forms.ui.CusField;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.TBNoField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Prototype scope makes Spring build a new instance of this form for each bean lookup, so instance
 * state is not shared between requests.
 */
@Webform(module = "FrmQCManage", name = "客诉登记表", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "示例作者", date = "2024-01-23")
public class FrmTranKS extends CustomForm {

    /**
     * Builds the list page: a search form bound to the user's "FrmTranKS" buffer, a call to
     * SvrTranKS.search with the filter row, then a desktop grid or a phone chunk layout over the
     * result.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("客诉登记表");
        UIFooter footer = jspPage.getFooter();
        footer.addButton("新增单据", "FrmTranKS.appendStep1");
        // The "FrmTranKS" buffer keeps this user's search filters between visits and also carries
        // the error "msg" that appendHead writes when creating a document fails.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranKS")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString("单据编号", "tb_no_")));
            // The date range is required and must match the yyyy-MM-dd shape before the search can
            // be submitted.
            search.addBlock(style.getDateRange("日期范围", "start_date_", "end_date_").patten("\\d{4}-\\d{2}-\\d{2}").required(true));
            // Both ends are preset to today before readAll runs, so any values readAll reads
            // replace them.
            search.dataRow().setValue("start_date_", new FastDate());
            search.dataRow().setValue("end_date_", new FastDate());

            // LinkedHashMap keeps insertion order, so the dropdown lists the entries in this
            // order; the empty key means no status filter and "-2" selects valid documents.
            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            statusMap.put("", "所有单据");
            statusMap.put("-2", "有效单据");
            statusMap.put("0", "草稿状态");
            statusMap.put("1", "生效状态");
            statusMap.put("-1", "作废状态");
            // getHeadOutElseThrow throws when the option service fails, so a failure here ends
            // execute with an exception instead of a page message.
            boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                    .callLocal(this, DataRow.of("tb", TBType.KS.name())).getHeadOutElseThrow().getBoolean("WorkFlowEnabled_");
            if (workFlowEnabled) {
                // The sign-off status entry is offered only when workflow is enabled for the KS
                // document type.
                statusMap.put("2", "签核状态");
            }
            search.addBlock(style.getString("单据状态", "status_").toMap(statusMap));
            search.loadConfig(this);
            //读取资料
            search.readAll(this.getRequest(), "submit");

            // The whole filter row is sent, including tb_no_, start_date_, end_date_ and status_.
            ServiceSign svr = CrmServices.SvrTranKS.search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            UIForm form1 = new UIForm(jspPage.getContent());
            DataSet dataOut = svr.dataOut();
            if (!this.getClient().isPhone()) {
                // 电脑版
                DataGrid grid = jspPage.createGrid(form1, dataOut);
                new ItField(grid);
                // Each document number links to modify with its tb_no_ as the tbNo parameter.
                new TBNoField(grid, "单据编号", "tb_no_", "status_").createUrl((ds, url) -> url.setSite("FrmTranKS.modify").putParam("tbNo", ds.getString("tb_no_")));
                new DateField(grid, "单据日期", "tb_date_");
                new DescSpecField(grid, "商品名称", "descSpec");
                new CusField(grid, "客户简称", "cus_code_", "cus_name_");
                new StringField(grid, "销售批号", "lot_no_");

                new DateField(grid, "处理期限", "expire_time_");
                new RadioField(grid, "处理状态", "handle_status_", 5).add(CustomerComplaintHEntity.HandleStatusEnum.values()).setAlign("center");
                new StringField(grid, "不良原因", "cause_");
                RadioField col2 = new RadioField(grid, "处理方案", "plan_", 5);
                // A blank entry is added before the enum values so records with an empty plan_
                // still map to an option.
                col2.add("", "").add(CustomerComplaintHEntity.CustomerComplaintPlanEnum.values()).setAlign("center");
                // This second link also opens modify for the same document.
                new OperaField(grid).setValue("内容").createUrl((ds, url) -> url.setSite("FrmTranKS.modify").putParam("tbNo", ds.getString("tb_no_")));

                var line1 = grid.getLine(1);
                new StringField(line1, "", "blank");
                new StringField(line1, "备注", "remark_");

                var line2 = grid.getLine(2);
                new StringField(line2, "", "blank");
                new StringField(line2, "签核进度", "check_record_");

                // Runs for each record before output and shows each extra row only when its field
                // is not an empty string, so a record with no remark gets no remark row.
                grid.setBeforeOutput(line -> {
                    line1.setVisible(!"".equals(line.dataSet().getString("remark_")));
                    line2.setVisible(!"".equals(line.dataSet().getString("check_record_")));
                });
                // Cell 0 is the blank placeholder, so cell 1 spans every remaining master column;
                // with 11 master fields it spans 10, and the two cells together cover the full
                // width.
                line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
                line2.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
            } else {
                // 手机版
                VuiChunk chunk = new VuiChunk(form1);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();

                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getIt());
                // The supplier reads dataOut's current record when it is called, not when it is
                // created, so the link follows whichever record is current at that moment.
                block11.slot1(chunkCommonStyle.getTBNo(dataOut, "", "tb_no_", "status_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmTranKS.modify").putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                }));

                new VuiBlock1101(chunk).slot0(chunkCommonStyle.getDescSpecField(dataOut, "商品名称：", "descSpec", "descSpec"));
                // The customer name is rendered as a link to CusInfo for that customer code,
                // opened in a new tab.
                new VuiBlock1101(chunk).slot0(chunkCommonStyle.getCustomRowString("客户简称", "cus_code_", () -> {
                    UIUrl url = new UIUrl(null);
                    url.setText(dataOut.getString("cus_name_"));
                    url.setSite("CusInfo");
                    url.putParam("code", dataOut.getString("cus_code_"));
                    url.setTarget("_blank");
                    return url.toString();
                }));
                VuiBlock2201 block21 = new VuiBlock2201(chunk);
                block21.slot0(chunkStyle.getString2("单据日期", "tb_date_"));
                block21.slot1(chunkStyle.getString2("处理期限", "expire_time_"));

                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(chunkStyle.getRowNumber(
                        "处理状态", "handle_status_")
                        .toList(CustomerComplaintHEntity.HandleStatusEnum.values()));
                block3.slot1(chunkStyle.getRowNumber(
                        "处理方案", "plan_")
                        .toList(CustomerComplaintHEntity.CustomerComplaintPlanEnum.values()));
            }
            // Shows a pending one-time message, such as an appendHead failure, then clears it so a
            // reload does not show it again.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Step 1 of creation: writes the settings the customer selection page reads from its own
     * buffer, then redirects there.
     */
    public IPage appendStep1() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "SelectCusInfo")) {
            buff.setValue("salesMode", "0");
            // Sets selectTarget to appendStep2 as the action to return to after a customer is
            // chosen.
            buff.setValue("selectTarget", "FrmTranKS.appendStep2");
            // The key is spelled "proirPage" and must match the spelling the selection page reads.
            buff.setValue("proirPage", "FrmTranKS");
            buff.setValue("selectTitle", "选择客户");
        }
        return new RedirectPage(this, "SelectCusInfo");
    }

    /**
     * Step 2 of creation: configures the product selection page the same way and stores the chosen
     * customer for appendHead.
     */
    public IPage appendStep2() {
        // String.format with no arguments returns the text unchanged, so the buffer name is just
        // "SelectProduct_byPage".
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("SelectProduct_byPage"))) {
            buff.setValue("selectTarget", "FrmTranKS.appendHead");
            buff.setValue("proirPage", "FrmTranKS.appendStep1");
            buff.setValue("selectTitle", "选择商品");
        }
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("FrmTranKS.appendHead"))) {
            // The customer code arrives as the request parameter "code" and is kept in the
            // "FrmTranKS.appendHead" buffer because the product page redirects to appendHead
            // without it.
            buff.setValue("cusCode", this.getRequest().getParameter("code"));
        }
        return new RedirectPage(this, "SelectProduct_byPage");
    }

    /**
     * Creates the document head from the chosen product and the stored customer; three buffers are
     * open because failure reports to the list page and success reports to the edit page.
     */
    public IPage appendHead() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("FrmTranKS.appendHead"))) {
            try (MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("FrmTranKS"))) {
                try (MemoryBuffer buff3 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), String.format("FrmTranKS.modify"))) {
                    // partCode comes from the request, while cusCode comes from the buffer written
                    // in appendStep2.
                    String partCode = this.getRequest().getParameter("partCode");
                    String cusCode = buff.getString("cusCode");
                    ServiceSign svr = CrmServices.SvrTranKS.appendHead.callLocal(this, DataRow.of("part_code_", partCode, "cus_code_", cusCode));
                    if (svr.isFail()) {
                        // On failure the message is written to the list page's buffer, which
                        // execute shows and clears.
                        buff2.setValue("msg", svr.message());
                        return new RedirectPage(this, "FrmTranKS");
                    }
                    // The service returns the new document number in its head field "tbNo".
                    String tbNo = svr.dataOut().head().getString("tbNo");
                    buff3.setValue("msg", "新增成功");
                    // The number is passed in the query string so modify can load the new
                    // document.
                    return new RedirectPage(this, String.format("FrmTranKS.modify?tbNo=%s", tbNo));
                }
            }
        }
    }

    /**
     * Builds the edit/view page for one document, handles submitted status buttons, then adjusts
     * buttons and fields by the resulting status.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("修改");
        header.addLeftMenu("FrmTranKS", "客诉登记表");
        UIFooter footer = jspPage.getFooter();
        UIToolbar toolBar = jspPage.getToolBar();

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmTranKS.modify")) {
            // 取得单据号
            String tbNo = jspPage.getValue(buff, "tbNo");
            // 判断单号
            if ("".equals(tbNo)) {
                jspPage.setMessage(String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                return jspPage;
            }

            //一、加载单头数据
            ServiceSign svr = CrmServices.SvrTranKS.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            DataSet dataOut = svr.dataOut();
            //二、创建单头界面
            UIFormHorizontal search = jspPage.createSearch(buff);
            // Hidden Status_ is filled from status_ after any status change, so the page holds the
            // status that was just rendered.
            new StringField(search, "单据状态", "Status_").setHidden(true);
            new StringField(search, "客诉单号", "tb_no_").setReadonly(true);
            new DateField(search, "单据日期", "tb_date_");

            // Product and customer are read-only here because creation already chose them through
            // the selection pages.
            AbstractField col1 = new CodeNameField(search, "商品名称", "part_code_").setNameField("part_name_");
            col1.setDialog(DialogConfig.showProductDialog());
            col1.setReadonly(true);

            CodeNameField col2 = new CodeNameField(search, "客户名称", "cus_code_").setNameField("cus_name_");
            col2.setDialog(DialogConfig.showCusDialog());
            col2.setReadonly(true);

            new StringField(search, "销售批号", "lot_no_");
            new DateField(search, "处理期限", "expire_time_");

            new OptionField(search, "处理状态", "handle_status_").copyValues(CustomerComplaintHEntity.HandleStatusEnum.values());
            new OptionField(search, "处理方案", "plan_").put("", "（空）").copyValues(CustomerComplaintHEntity.CustomerComplaintPlanEnum.values());
            CodeNameField col3 = new CodeNameField(search, "消息推送人员", "push_user_").setNameField("push_name_");
            col3.setDialog("showUsersDialog");
            CodeNameField col4 = new CodeNameField(search, "不良原因", "cause_").setNameField("cause_name_");
            col4.setDialog("showQCBadReasonDialog");
            new StringField(search, "备注", "remark_");
            new StringField(search, "来源单号", "src_no_");
            // The save button has type "button", so clicking it runs saveTran with
            // FrmTranKS.saveData instead of a normal form submit.
            ButtonField button = new ButtonField(search.getButtons(), "保存", "submit", "save");

            if (this.getClient().isPhone()) {
                button.setType("button").setOnclick("saveTran_phone('FrmTranKS.saveData',this)");
            } else {
                button.setType("button").setOnclick("saveTran('FrmTranKS.saveData',this)");
            }
            // The effective button carries data "1", which readAll returns to the status branch
            // below.
            ButtonField bt1 = new ButtonField(search.getButtons(), "生效", "status", "1");
            bt1.setOnclick("updateStatus()");

            ButtonField bt2 = new ButtonField(search.getButtons(), "作废", "status", "-1");
            bt2.setType("button").setOnclick("cancelAlter(this)");
            ButtonField bt3;
            // The revoke button carries "2" while the document is in sign-off, so it cancels the
            // flow, and "0" otherwise, so it returns the document to draft.
            if (dataOut.head().getInt("status_") == 2) {
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", "2");
            } else {
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", "0");
            }

            bt3.setOnclick("updateStatus()");
            bt3.setCSSClass_phone("revoke");

            //三、读取资料
            ButtonField submit = search.readAll();
            if (submit != null) {
                // The pressed button's data is taken as the target status; for example the void
                // button gives -1.
                int updateStatus = Integer.parseInt(submit.getData());
                // 撤销单据时启动取消签核流程，否则直接更新单头状态
                if (updateStatus == 2) {
                    // 单据撤销流程
                    ServiceSign svr2 = CrmServices.SvrTranKS.updateFlowH_B.callLocal(this, DataRow.of("tb_no_", tbNo));

                    if (svr2.isFail()) {
                        jspPage.setMessage(String.format("单据%s失败，原因：%s", submit.getName(), svr2.message()));
                    } else {
                        jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                        // Only the local head is set to draft, so the page renders the new state
                        // without loading the document again.
                        dataOut.head().setValue("status_", 0);
                    }

                } else {
                    // 修改单据状态
                    ServiceSign svr2 = CrmServices.SvrTranKS.updateStatus.callLocal(this, DataRow.of("status_", updateStatus, "tb_no_", tbNo));

                    if (svr2.isFail()) {
                        jspPage.setMessage(String.format("单据%s失败，原因：%s", submit.getName(), svr2.message()));
                    } else {
                        // 判断是否需要签核
                        if (svr2.dataOut().head().hasValue("WorkFlow_")) {
                            buff.setValue("msg", "单据送签成功！");
                            return new RedirectPage(this, "FrmTranKS.modify").put("tbNo", tbNo);
                        } else {
                            jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                            // Without a workflow the local head is set to the new status so the
                            // buttons below match it.
                            dataOut.head().setValue("status_", updateStatus);
                        }
                    }
                }
            }

            // The head is bound after the status branch so the form shows any status just applied.
            search.setRecord(dataOut.head());
            int status = dataOut.head().getInt("status_");
            search.current().setValue("Status_", status);

            jspPage.addScriptFile("js/crm/FrmTranKS.js");
            jspPage.addScriptFile("js/modifyDocument-7.js");
            jspPage.addScriptCode(html -> {
                // Client scripts receive the status, the corporation number and the auto-save
                // interval from TranAutoSave.
                html.println("page_main(%s,%s);", status, getCorpNo());
                html.println("initTran('%s');", TranAutoSave.getSecond(this));
            });
            // A hidden block holds the sign-off remark input; its button calls submitCheck with
            // FrmTranKS.check.
            jspPage.appendContent(html -> {
                html.println("<div id='checkRemarkHtml' style='display: none;'>");
                html.println("<div style='margin-top: 2em;'>");
                html.println("签核备注：<input id='checkRemark' name='checkRemark'");
                html.println("placeholder='在此输入签核备注' />");
                html.println("</div>");
                html.println("<div style='margin: 1.5em;'>");
                html.println("<p style='color:red;' id='checkMsg'></p>");
                html.println("<button onclick='submitCheck(\"FrmTranKS.check\")'>确认</button>");
                html.println("</div>");
                html.println("</div>");
            });
            //生成工作流审核提醒
            UICustomPage page = ObvoroCommon.workFlowAltert(jspPage, buff);
            if (page != null) {
                return page;
            }

            // 根据单据状态调整标题与按钮
            if (status == 0) {
                footer.addButton("新增问题", "javascript:showQuestion()");
                header.setPageTitle("修改客诉登记表");
                search.getButtons().remove(bt3);
            } else {
                header.setPageTitle("查看客诉登记表");
                search.getButtons().remove(button);
                search.getButtons().remove(bt1);
                search.getButtons().remove(bt2);
                if (status == -1) {
                    search.getButtons().remove(bt3);
                }
            }
            //审核隐藏字段
            UIForm form = new UIForm(jspPage.getContent());
            form.setId("deleteBody");
            form.addHidden("isAgree", "");
            form.addHidden("flowRemark", "");
            form.addHidden("flowIt", "");
            form.addHidden("flowTBNo", "");

            // 生成表格
            DataGrid grid = jspPage.createGrid(form, dataOut);
            StringField it = new StringField(grid, "序", "it_", 1);
            it.setAlign("center");
            StringField question = new StringField(grid, "问题", "question_", 10);
            // Question text can be edited only while the document is a draft.
            question.setReadonly(status != 0);
            OperaField col10 = new OperaField(grid);
            col10.setField("showCauseImprove").setValue("查看原因分析以及改善措施");
            col10.setShortName("");
            // Each line links to its cause-analysis page with the document number and line number
            // it_.
            col10.createUrl((ds, url) -> {
                url.setSite("FrmTranKS.showCauseImprove").putParam("tbNo", ds.getString("tb_no_")).putParam("it", ds.getString("it_"));
            });
            // The delete column exists only for drafts, so other statuses render no delete links.
            OperaField fdDelete = null;
            if (status == 0) {
                fdDelete = new OperaField(grid);
                fdDelete.setField("fdDelete").setValue("删除");
                fdDelete.setShortName("");
                fdDelete.createUrl((record, url) -> {
                    // The link is a javascript: call passing the line's it_, the status and the
                    // corporation number to deleteRowAlter with FrmTranKS.deleteBody.
                    url.setSite(String.format("javascript:deleteRowAlter('FrmTranKS.deleteBody',%s, '%s', '%s')",
                            record.getInt("it_"), status, this.getCorpNo()));
                });
            }

            // 获取传参过来的it
            String flowIt = this.getRequest().getParameter("flowIt");
            // 添加签核按钮
            if (status == 2) {
                jspPage.addCssFile("css/FrmMyWorkFlow.css");
                jspPage.addScriptFile("js/jSignature/jSignature.min.js");
                WorkflowConfig.addWorkflowButton(this, tbNo, flowIt, footer, form, "FrmTranKS.check");
            }

            // 生成附件列表
            UISheetUrl section = new UISheetUrl(toolBar);

            // Voided documents get no attachment link; for other statuses the link passes tbNo and
            // the status to uploadFile in a new tab.
            if (status != -1) {
                section.addUrl().setName("夹带附档").setSite("FrmTranKS.uploadFile").putParam("tbNo", tbNo).putParam("status", String.valueOf(status)).setTarget("_blank");
            }

            // Shows and clears messages left by saveData, check, appendBody or a redirect made
            // earlier in this method.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * AJAX save: reads a JSON data set from the "data" parameter, merges it into the stored
     * document and writes a ResultMessage straight to the response, so each path returns null.
     */
    public IPage saveData() throws IOException {
        ResultMessage rm = new ResultMessage();
        String val = this.getRequest().getParameter("data");

        DataSet dataSet = new DataSet();
        // The posted JSON holds the head fields plus one record for each question line.
        dataSet.setJson(val);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmTranKS.modify")) {
            String tbNo = dataSet.head().getString("tb_no_");
            // An empty number stops the save before any service is called.
            if ("".equals(tbNo)) {
                rm.setMessage("单号不能为空");
                this.getResponse().getWriter().print(rm);
                return null;
            }
            //验证日期格式
            if (!dataSet.head().getString("tb_date_").matches("\\d{4}-\\d{2}-\\d{2}")) {
                rm.setMessage("单据日期格式有误，请按yyyy-MM-dd格式修改！");
                this.getResponse().getWriter().print(rm);
                return null;
            }
            // 调用服务
            ServiceSign svr = CrmServices.SvrTranKS.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr.isFail()) {
                rm.setMessage(svr.message());
                this.getResponse().getWriter().print(rm);
                return null;
            }
            DataSet dataOut = svr.dataOut();
            //更新单头信息
            dataOut.head().copyValues(dataSet.head());
            //更新单身的信息
            FieldDefs defs = new FieldDefs();
            // Body records copy only it_ and question_, so other line fields stay as stored.
            for (String code : Arrays.asList("it_", "question_")) {
                defs.add(code);
            }
            // Walks every posted body record in turn.
            dataSet.first();
            while (dataSet.fetch()) {
                // Lines are matched by it_; an unknown number stops the save at once, so no
                // partial change reaches modify.
                if (dataOut.locate("it_", dataSet.getInt("it_"))) {
                    dataOut.copyRecord(dataSet.current(), defs);
                } else {
                    rm.setMessage(String.format("找不到序号为 %s 的记录", dataSet.getInt("it_")));
                    this.getResponse().getWriter().print(rm);
                    return null;
                }
            }
            //修改
            ServiceSign svr2 = CrmServices.SvrTranKS.modify.callLocal(this, dataOut);
            if (svr2.isOk()) {
                rm.setResult(true);
                rm.setMessage("保存成功！");
            } else {
                rm.setMessage(svr2.message());
            }
            this.getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * Records a sign-off decision posted from the hidden fields on the modify page, then returns
     * to that page with any message in its buffer.
     */
    public IPage check() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmTranKS.modify")) {
            String remark = this.getRequest().getParameter("flowRemark");
            String isAgree = this.getRequest().getParameter("isAgree");
            String tbNo = this.getRequest().getParameter("flowTBNo");
            String it = this.getRequest().getParameter("flowIt");
            // A rejection ("0") needs a remark; the redirect keeps flowIt so the sign-off buttons
            // show again.
            if ("0".equals(isAgree) && (remark == null || "".equals(remark))) {
                buff.setValue("msg", "请输入拒签备注！");
                return new RedirectPage(this, String.format("FrmTranKS.modify?tbNo=%s&flowIt=%s", tbNo, it));
            }
            DataSet dataIn = new DataSet();
            dataIn.append();
            dataIn.setValue("TBNo_", tbNo);
            dataIn.setValue("It_", it);
            // IsAgree_ is true for any value other than "0", including a missing parameter; for
            // example "1" agrees and "0" rejects.
            dataIn.head().setValue("IsAgree_", !"0".equals(isAgree))
                    .setValue("CheckRemark_", remark)
                    .setValue("TB_", tbNo.substring(0, 2));
            ServiceSign svr = TradeServices.SvrMyWorkFlow.check.callLocal(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, String.format("FrmTranKS.modify?tbNo=%s&flowIt=%s", tbNo, it));
            }
            // "work_flow_" is left in the modify buffer, which modify hands to
            // ObvoroCommon.workFlowAltert on the next render.
            buff.setValue("work_flow_", true);
            return new RedirectPage(this, "FrmTranKS.modify?tbNo=" + tbNo);
        }
    }

    // 新增问题
    public IPage appendBody() {
        // Uses the document number modify left in its buffer, so it adds to the document last
        // opened there.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranKS.modify")) {
            String tbNo = buff.getString("tbNo");
            if ("".equals(tbNo)) {
                buff.setValue("msg", String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                return new RedirectPage(this, "FrmTranKS");
            }
            String question = this.getRequest().getParameter("question");
            // Utils.isEmpty covers both a missing and an empty question.
            if (Utils.isEmpty(question)) {
                buff.setValue("msg", "问题不能为空");
                return new RedirectPage(this, "FrmTranKS.modify");
            }
            ServiceSign svr = CrmServices.SvrTranKS.appendBody.callLocal(this, DataRow.of("tb_no_", tbNo, "question_", question));
            // Success or failure is reported by the same redirect, so the modify page shows the
            // outcome.
            buff.setValue("msg", svr.isFail() ? svr.message() : "新增成功!");
            return new RedirectPage(this, "FrmTranKS.modify");
        }
    }

    // 删除一行问题
    public IPage deleteBody() throws IOException {
        String it = this.getRequest().getParameter("it");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmTranKS.modify")) {
            ResultMessage rm = new ResultMessage();
            // 取得单据号
            String tbNo = buff.getString("tbNo");
            // 判断单号
            if (Utils.isEmpty(tbNo)) {
                rm.setMessage(String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                // Every branch sets the result to true, so the caller can tell the outcome only
                // from the message text.
                rm.setResult(true);
                this.getResponse().getWriter().print(rm);
                return null;
            }
            if (Utils.isEmpty(it)) {
                rm.setMessage("单序不允许为空");
                rm.setResult(true);
                this.getResponse().getWriter().print(rm);
                return null;
            }
            // it is passed as the string from the request, unconverted.
            ServiceSign svr = CrmServices.SvrTranKS.deleteBody.callLocal(this, DataRow.of("tb_no_", tbNo, "it_", it));
            if (svr.isFail()) {
                rm.setMessage(svr.message());
            } else {
                rm.setMessage("删除成功");
            }
            rm.setResult(true);
            this.getResponse().getWriter().print(rm);
            return null;
        }
    }

    //跳转到改善措施页面
    public IPage showCauseImprove() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("添加原因分析以及改善措施");
        header.addLeftMenu("FrmTranKS.modify", "修改客诉登记单");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranKS.showCauseImprove")) {
            // tbNo and it are read through the "FrmTranKS.showCauseImprove" buffer, which
            // appendCauseImprove reads back directly.
            String tbNo = jspPage.getValue(buff, "tbNo");
            if (Utils.isEmpty(tbNo)) {
                return jspPage.setMessage("单据编号不允许为空");
            }
            String it = jspPage.getValue(buff, "it");
            if (Utils.isEmpty(it)) {
                return jspPage.setMessage("单序不允许为空");
            }
            ServiceSign svr = CrmServices.SvrTranKS.downloadBody.callLocal(this, DataRow.of("tb_no_", tbNo, "it_", it));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            jspPage.addScriptFile("js/crm/FrmTranKS.js");
            jspPage.addScriptCode(html -> {
                // Makes every val_ input read-only except the last one, so only the newest entry
                // stays editable on the client.
                html.print("$(`td [name='val_']:not(:last)`).prop('readonly',true);");
            });
            UIFormHorizontal search = jspPage.createSearch();
            DataRow row = svr.dataOut().current();
            // cause_improve_ holds all entries in one string separated by three backticks; for
            // example "a```b" becomes two rows, and an empty value still gives one blank row.
            String[] causeImproves = row.getString("cause_improve_").split("```");
            search.setRecord(row);
            new TextAreaField(search, "问题", "question_").setReadonly(true);
            // The joined text travels as this hidden field; readAll fills it from the request and
            // search.current() is what modifyBody receives.
            new StringField(search, "", "cause_improve_").setHidden(true);
            new ButtonField(search.getButtons(), "保存", "submit", "save");
            ButtonField submit = search.readAll();
            if (submit != null) {
                // search.current() still holds the line's key fields from setRecord, so modifyBody
                // knows which line to update.
                ServiceSign svr2 = CrmServices.SvrTranKS.modifyBody.callLocal(this, search.current());
                buff.setValue("msg", svr2.isFail() ? svr2.message() : "修改成功");
                // The redirect reloads this page, which then shows the result message from the
                // buffer.
                return new RedirectPage(this, "FrmTranKS.showCauseImprove");
            }

            UIForm form = new UIForm(jspPage.getContent());
            DataSet dataOut = new DataSet();
            //截取原因分析以及改善措施
            for (String causeImprove : causeImproves) {
                // Each entry is trimmed before it becomes a grid row.
                dataOut.append().setValue("val_", causeImprove.trim());
            }

            DataGrid grid = jspPage.createGrid(form, dataOut);
            new ItField(grid);
            StringField col2 = new StringField(grid, "原因分析以及改善措施", "val_", 10);
            col2.getEditor().setOnUpdate("onGridEdit(this)");

            // 查看当前单据是否在签核中
            ServiceSign svr4 = TradeServices.SvrMyWorkFlow.search.callLocal(this, DataRow.of("Status_",
                    WorkflowHeadEntity.WorkFlowStatusEnum.待签核.ordinal(), "TBNo_", tbNo));
            String flowIt = null;
            // Only the first record found is used; a failed call or an empty result leaves flowIt
            // null.
            if (svr4.isOk() && !svr4.dataOut().eof()) {
                flowIt = svr4.dataOut().getString("It_");
            }
            // 签核中时允许编辑并可新增
            if (!Utils.isEmpty(flowIt)) {
                col2.setReadonly(false);
                UIFooter footer = jspPage.getFooter();
                footer.addButton("新增", "FrmTranKS.appendCauseImprove");
            }
            // Shows and clears messages from the save above or from appendCauseImprove.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 给原因分析、改善措施字段追加空行，开启工作流审批后，禁止修改原有记录，但可打开空行进行编辑
    public IPage appendCauseImprove() {
        // Uses the same buffer as showCauseImprove and redirects back to it in every branch,
        // leaving the outcome in "msg".
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranKS.showCauseImprove")) {
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                buff.setValue("msg", "单据编号不允许为空");
                return new RedirectPage(this, "FrmTranKS.showCauseImprove");
            }
            String it = buff.getString("it");
            if (Utils.isEmpty(it)) {
                buff.setValue("msg", "单序不允许为空");
                return new RedirectPage(this, "FrmTranKS.showCauseImprove");
            }
            ServiceSign svr = CrmServices.SvrTranKS.downloadBody.callLocal(this, DataRow.of("tb_no_", tbNo, "it_", it));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmTranKS.showCauseImprove");
            }
            // Reloads the current text and appends one separator, so the stored value ends with a
            // new empty entry.
            ServiceSign svr2 = CrmServices.SvrTranKS.modifyBody.callLocal(this, DataRow.of("tb_no_", tbNo, "it_", it, "cause_improve_", svr.dataOut().getString("cause_improve_") + "```"));
            if (svr2.isFail()) {
                buff.setValue("msg", svr2.message());
                return new RedirectPage(this, "FrmTranKS.showCauseImprove");
            }
            buff.setValue("msg", "新增成功");
            return new RedirectPage(this, "FrmTranKS.showCauseImprove");
        }
    }

    // 跳转进入夹带页面
    public IPage uploadFile() throws Exception {
        // The upload page is taken from the application context and given the breadcrumb path and
        // this form's id before it runs.
        FrmUploadFile build = Application.getBean(this, site.obvoro.common.my.forms.FrmUploadFile.class);
        build.addMenuPath("Crm", "客户管理");
        build.addMenuPath("FrmTranKS", "客诉登记单");
        build.addMenuPath("FrmTranKS.modify", "修改客诉登记单");
        build.setFormId("FrmTranKS");
        return build.execute();
    }

    // 上传附件
    public IPage upload() throws IOException, FileUploadException {
        // Each attachment action sets the same form id, "FrmTranKS", on FrmUploadFile before
        // delegating to it.
        FrmUploadFile build = Application.getBean(this, site.obvoro.common.my.forms.FrmUploadFile.class);
        build.setFormId("FrmTranKS");
        return build.upload();
    }

    // 下载附件
    public IPage download() throws IOException {
        FrmUploadFile build = Application.getBean(this, site.obvoro.common.my.forms.FrmUploadFile.class);
        build.setFormId("FrmTranKS");
        return build.download();
    }

    // 删除附件
    public IPage deleteFile() {
        FrmUploadFile build = Application.getBean(this, site.obvoro.common.my.forms.FrmUploadFile.class);
        build.setFormId("FrmTranKS");
        return build.deleteFile();
    }

    /**
     * Sends the requested function id to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
