/*
 * Runs a web form for a numbered document with a head and numbered lines: a filtered list,
 * creating a head, an edit page whose buttons change status, workflow sign-off, AJAX line deletion
 * and saving, and importing inspection records as lines. Each action calls a service locally
 * (mostly QCManageServices.SvrTranBH) and then renders a page, redirects, or prints a
 * ResultMessage to the response. State passes between requests through MemoryBuffer instances
 * keyed by user code and a form key: "FrmTranBH" for the list, "FrmTranBH.modify" for the edit
 * page and "FrmTranBH.importQC" for the import page. deleteBody and batchAppend read the document
 * number from the modify buffer instead of the request, so they depend on that buffer already
 * holding it.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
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
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.TBNoField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Prototype scope makes Spring build a new instance on each lookup instead of sharing one; every
 * action needs the qc.base.manage permission.
 */
@Webform(module = "FrmQCManage", name = "不合格品处理单", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "陈明", date = "2024-01-23")
public class FrmTranBH extends CustomForm {
    /**
     * Default list page: it reads status and date filters into a search row, runs SvrTranBH.search
     * with that row, and shows the result as a grid on desktop or as stacked chunks on phones.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIFooter footer = jspPage.getFooter();
        // The footer button routes to appendHead, which reports failures back through the buffer
        // opened below.
        footer.addButton("新增单据", "FrmTranBH.appendHead");

        // The list's own buffer; appendHead and batchAppend write failure messages into it, and
        // they are shown and cleared at the end of this method.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(), "FrmTranBH")) {
            // 查询头
            var search = new VuiForm(jspPage.getContent());
            search.buffer(buff).dataRow(new DataRow()).strict(false);
            var style = search.defaultStyle();
            // The template id comes from the class name, which here gives
            // "FrmTranBH_execute_search".
            search.templateId(getClass().getSimpleName() + "_execute_search");

            // LinkedHashMap keeps insertion order, so the status dropdown lists its options as
            // added; the empty key applies no status filter, and "-2" is the combined
            // valid-documents filter.
            LinkedHashMap<String, String> statusMap = new LinkedHashMap<>();
            statusMap.put("", "所有单据");
            statusMap.put("-2", "有效单据");
            statusMap.put("0", "草稿状态");
            statusMap.put("1", "生效状态");
            statusMap.put("-1", "作废状态");
            // The workflow option is looked up for the KS document type; only when it is on is a
            // signing-status ("2") filter offered.
            boolean workFlowEnabled = AdminServices.TAppTBOptions.workflowEnabled
                    .callLocal(this, DataRow.of("tb", TBType.KS.name()))
                    .getHeadOutElseThrow()
                    .getBoolean("WorkFlowEnabled_");
            if (workFlowEnabled)
                statusMap.put("2", "签核状态");
            search.addBlock(new SsrFormStyleExtends()
                    .getCustomSearchButton(
                            style.getString("单据状态", "status_").toMap(statusMap)));
            search.addBlock(style.getDateRange("日期范围", "start_date_", "end_date_"));
            // Both ends of the range default to today; readAll runs after these defaults, so
            // values it reads from the request replace them.
            search.dataRow().setValue("start_date_", new FastDate());
            search.dataRow().setValue("end_date_", new FastDate());
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // 查询明细
            ServiceSign svr = QCManageServices.SvrTranBH.search.callLocal(this, search.dataRow());
            // On failure the page carries only the service message and no list.
            if (svr.isFail())
                return jspPage.setMessage(svr.message());

            DataSet dataOut = svr.dataOut();
            UIForm form1 = new UIForm(jspPage.getContent());
            if (!getClient().isPhone()) {
                DataGrid grid = jspPage.createGrid(form1, dataOut);
                new ItField(grid).setWidth(1);
                // Each document number links to the edit action with the row's tb_no_ as the tbNo
                // parameter.
                new TBNoField(grid, "单据编号", "tb_no_", "status_")
                        .createUrl((ds, url) -> {
                            url.setSite("FrmTranBH.modify")
                                    .putParam("tbNo", ds.getString("tb_no_"));
                        });
                new DateField(grid, "单据日期", "tb_date_");
                new UserField(grid, "建档人员", "create_user_", "create_name_");
                new DateTimeField(grid, "建档时间", "create_time_");
                new UserField(grid, "更新人员", "update_user_", "update_name_");
                new DateTimeField(grid, "更新时间", "update_time_");

                AbstractGridLine line1 = grid.getLine(1);
                new StringField(line1, "", "blank");
                new StringField(line1, "备注", "remark_");
                AbstractGridLine line2 = grid.getLine(2);
                new StringField(line2, "", "blank");
                new StringField(line2, "签核进度", "check_record_");

                // Hides each extra row for a record whose remark or signing progress is an empty
                // string.
                grid.setBeforeOutput((line) -> {
                    line1.setVisible(!"".equals(line.dataSet().getString("remark_")));
                    line2.setVisible(!"".equals(line.dataSet().getString("check_record_")));
                });
                // The text cell spans all master columns but the blank one; with the seven master
                // fields added above that is 7 - 1 = 6.
                line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
                line2.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);
            } else {
                // Phone layout: each record becomes a chunk of blocks instead of a grid row.
                VuiChunk chunk = new VuiChunk(form1);
                chunk.dataSet(dataOut).strict(false);
                var chunkStyle = chunk.defaultStyle();
                var chunkCommonStyle = new SsrChunkStyleCommon();

                // 1、单据号
                var block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The URL lambda reads tb_no_ from whichever dataOut record is current when it is
                // called.
                block1.slot1(chunkCommonStyle.getTBNo(dataOut, "", "tb_no_", "status_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmTranBH.modify").putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                }));
                // 2、建档人员 | 更新人员
                var block2 = new VuiBlock2101(chunk);
                // An empty user code yields an empty string, so no user link is drawn; otherwise
                // the name links to UserInfo in a new tab.
                block2.slot0(chunkCommonStyle.getCustomRowString("建档人员", "create_user_", () -> {
                    UIUrl url = new UIUrl(null);
                    String userCode = dataOut.getString("create_user_");
                    if (Utils.isEmpty(userCode))
                        return "";
                    url.setText(dataOut.getString("create_name_"));
                    url.setSite("UserInfo");
                    url.putParam("code", userCode);
                    url.setTarget("_blank");
                    return url.toString();
                }));
                block2.slot1(chunkCommonStyle.getCustomRowString("更新人员", "update_user_", () -> {
                    UIUrl url = new UIUrl(null);
                    String userCode = dataOut.getString("update_user_");
                    if (Utils.isEmpty(userCode))
                        return "";
                    url.setText(dataOut.getString("update_name_"));
                    url.setSite("UserInfo");
                    url.putParam("code", userCode);
                    url.setTarget("_blank");
                    return url.toString();
                }));
                // 3、单据日期
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString2("单据日期", "tb_date_"));
                // 4、建档时间
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString2("建档时间", "create_time_"));
                // 5、更新时间
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString2("更新时间", "update_time_"));
            }
            // One-shot message: it is shown once and then cleared so a reload does not repeat it.
            var msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Creates a new document head; on failure the message goes to the list buffer and the user
     * returns to the list, on success "新增成功" goes to the modify buffer and the user lands on the
     * edit page for the new number.
     */
    public IPage appendHead() throws ServiceExecuteException {
        try (MemoryBuffer listBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranBH");
                MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranBH.modify")) {
            ServiceSign svr = QCManageServices.SvrTranBH.appendHead.callLocal(this);
            if (svr.isFail()) {
                listBuff.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmTranBH");
            } else {
                String tbNo = svr.getHeadOutElseThrow().getString("tb_no_");
                modifyBuff.setValue("msg", "新增成功");
                return new RedirectPage(this, String.format("FrmTranBH.modify?tbNo=%s", tbNo));
            }
        }
    }

    /**
     * Edit/view page for one document: it loads head and lines, applies a status button if one was
     * submitted, then shows or removes buttons and sets read-only columns by the resulting status.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("修改");
        header.addLeftMenu("FrmTranBH", "不合格品处理单");
        UIFooter footer = jspPage.getFooter();

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(), "FrmTranBH.modify")) {
            // The document number is read through the modify buffer; an empty value stops with an
            // error page.
            String tbNo = jspPage.getValue(buff, "tbNo");
            if ("".equals(tbNo))
                return jspPage.setMessage(String.format("缓存出错，找不到要修改的%s单号！", tbNo));

            // download returns the head and the lines; the same call is repeated in saveData to
            // get a fresh copy before merging.
            ServiceSign svr = QCManageServices.SvrTranBH.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr.isFail())
                return jspPage.setMessage(svr.message());

            DataSet dataOut = svr.dataOut();

            // 主档
            UIFormHorizontal search = jspPage.createSearch(buff);
            // Hidden Status_ mirrors status_ for the page scripts; it is filled after any status
            // change, just below.
            new StringField(search, "单据状态", "Status_").setHidden(true);
            new StringField(search, "单据编号", "tb_no_").setReadonly(true);
            new DateField(search, "单据日期", "tb_date_");
            new StringField(search, "管理编号", "manage_no_");
            new StringField(search, "备注", "remark_");
            new StringField(search, "建档人员", "create_name_").setReadonly(true);
            new StringField(search, "建档时间", "create_time_").setReadonly(true);
            // 1.保存、2.生效、3.作废、4.撤销

            ButtonField button = new ButtonField(search.getButtons(), "保存", "submit", "save");
            if (getClient().isPhone())
                button.setType("button").setOnclick("saveTran_phone('FrmTranBH.saveData',this)");
            else
                button.setType("button").setOnclick("saveTran('FrmTranBH.saveData',this)");

            // Each status button carries its target status as data: 1 for take effect, -1 for
            // void, and revoke as set just below.
            ButtonField bt1 = new ButtonField(search.getButtons(), "生效", "status", "1");
            bt1.setOnclick("updateStatus()");
            ButtonField bt2 = new ButtonField(search.getButtons(), "作废", "status", "-1");
            bt2.setType("button").setOnclick("cancelAlter(this)");
            ButtonField bt3;
            // Revoke carries 2 when the document is in signing (status 2) and 0 otherwise, which
            // picks which service undoes it.
            if (dataOut.head().getInt("status_") == 2)
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", "2");
            else
                bt3 = new ButtonField(search.getButtons(), "撤销", "status", "0");
            bt3.setOnclick("updateStatus()");
            bt3.setCSSClass_phone("revoke");
            // readAll returns the button that was submitted, or null when the page is just being
            // shown.
            ButtonField submit = search.readAll();
            if (submit != null) {
                int updateStatus = Integer.parseInt(submit.getData());
                // Revoking a document in signing goes to CrmServices.SvrTranKS.updateFlowH_B with
                // only the number; on success the page treats it as draft.
                if (updateStatus == 2) {
                    ServiceSign svr2 = CrmServices.SvrTranKS.updateFlowH_B
                            .callLocal(this, DataRow.of("tb_no_", tbNo));
                    if (svr2.isFail())
                        jspPage.setMessage(String.format("单据%s失败，原因：%s", submit.getName(), svr2.message()));
                    else {
                        jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                        // The loaded head is updated in place so the rest of the page renders the
                        // new status without reloading.
                        dataOut.head().setValue("status_", 0);
                    }
                } else {
                    // Any other target status goes to SvrTranBH.updateStatus with the new status
                    // and the number.
                    ServiceSign svr2 = QCManageServices.SvrTranBH.updateStatus
                            .callLocal(this, DataRow.of("status_", updateStatus, "tb_no_", tbNo));
                    if (svr2.isFail())
                        jspPage.setMessage(String.format("单据%s失败，原因：%s", submit.getName(), svr2.message()));
                    else {
                        // A WorkFlow_ value in the reply means the document went into signing; the
                        // page redirects to itself so it is rebuilt from fresh data, with the
                        // message passed through the buffer.
                        if (svr2.dataOut().head().hasValue("WorkFlow_")) {
                            buff.setValue("msg", "单据送签成功！");
                            return new RedirectPage(this, "FrmTranBH.modify").put("tbNo", tbNo);
                        }
                        jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                        dataOut.head().setValue("status_", updateStatus);
                    }
                }
            }
            // The head is bound to the form only after any status change, so the fields show the
            // final status.
            search.setRecord(dataOut.head());

            int status = dataOut.head().getInt("status_");
            search.current().setValue("Status_", status);

            jspPage.addScriptFile("js/qcManage/FrmTranBH.js");
            jspPage.addScriptFile("js/modifyDocument-7.js");
            jspPage.addScriptCode(html -> {
                // Passes the status and corp number to the page script and sets up auto-save with
                // the value from TranAutoSave.getSecond.
                html.println("page_main(%s,%s);", status, getCorpNo());
                html.println("initTran('%s');", TranAutoSave.getSecond(this));
            });
            jspPage.appendContent(html -> {
                // Hidden block for entering a signing remark; its confirm button calls submitCheck
                // with the check action.
                html.println("<div id='checkRemarkHtml' style='display: none;'>");
                html.println("<div style='margin-top: 2em;'>");
                html.println("签核备注：<input id='checkRemark' name='checkRemark'");
                html.println("placeholder='在此输入签核备注' />");
                html.println("</div>");
                html.println("<div style='margin: 1.5em;'>");
                html.println("<p style='color:red;' id='checkMsg'></p>");
                html.println("<button onclick='submitCheck(\"FrmTranBH.check\")'>确认</button>");
                html.println("</div>");
                html.println("</div>");
            });

            // When it returns a page, that page is shown instead and the rest of this method is
            // skipped.
            UICustomPage flowPage = ObvoroCommon.workFlowAltert(jspPage, buff);

            if (flowPage != null)
                return flowPage;

            // Draft (0) is editable: it gets the import button and loses revoke; any other status
            // is view-only and loses save, take effect and void.
            if (status == 0) {
                header.setPageTitle("修改不合格品处理单");
                footer.addButton("导入质检单", "FrmTranBH.importQC");
                search.getButtons().remove(bt3);
            } else {
                header.setPageTitle("查看不合格品处理单");
                search.getButtons().remove(button);
                search.getButtons().remove(bt1);
                search.getButtons().remove(bt2);
                // A voided document also loses revoke, so only statuses 1 and 2 keep it.
                if (status == -1)
                    search.getButtons().remove(bt3);
            }

            // 从表
            UIForm form = new UIForm(jspPage.getContent());
            // The form's hidden fields isAgree, flowRemark, flowIt and flowTBNo are the request
            // parameters that check reads.
            form.setId("deleteBody");
            form.addHidden("isAgree", "");
            form.addHidden("flowRemark", "");
            form.addHidden("flowIt", "");
            form.addHidden("flowTBNo", "");

            DataGrid grid = jspPage.createGrid(form, dataOut);
            StringField it = new StringField(grid, "序", "it_", 1);
            it.setAlign("center");
            // A zero-width part_code_ column whose field name, together with num_, is passed to
            // selectLotNo when the lot-number cell is clicked.
            AbstractField col4 = new StringField(grid, "", "part_code_", 0).setReadonly(status != 0);
            DescSpecField col1 = new DescSpecField(grid, "商品名称", "part_code_");
            col1.setDescField("desc_");
            col1.setSpecField("spec_");
            // Line columns are editable only in draft status; any other status makes them
            // read-only.
            AbstractField col2 = new StringField(grid, "批号", "lot_no_", 6).setReadonly(status != 0);
            AbstractField col3 = new DoubleField(grid, "数量", "num_").setReadonly(status != 0);
            col2.setOnclick(String.format("selectLotNo(this,'%s','%s')", col3.getField(), col4.getField()));

            new StringField(grid, "处理意见", "suggestion_", 6).setReadonly(status != 0);
            new StringField(grid, "摘要", "subject_", 6).setReadonly(status != 0);

            OperaField fdDelete = null;
            // The delete link exists only for drafts and calls deleteRowAlter with the line's it_,
            // the status and the corp number.
            if (status == 0) {
                fdDelete = new OperaField(grid);
                fdDelete.setField("fdDelete").setValue("删除");
                fdDelete.setShortName("");
                fdDelete.createUrl((record, url) -> {
                    url.setSite(String.format("javascript:deleteRowAlter('FrmTranBH.deleteBody',%s, '%s', '%s')", record.getInt("it_"), status, getCorpNo()));
                });
            }

            OperaField opera2 = new OperaField(grid);
            opera2.setField("opera2").setValue("备注");
            opera2.setName("备注");
            opera2.setShortName("");
            // Toggles the remark row by an id built from the record number, so record 3 toggles
            // "tr3_1".
            opera2.createUrl((record, url) -> {
                url.setSite(String.format("javascript:displaySwitchID('tr%d_1')", record.dataSet().recNo()));
            });
            AbstractGridLine line1 = grid.getLine(1);
            new StringField(line1, "", "_blank");
            var col12 = new StringField(line1, "备注", "remark_", 2);
            col12.setReadonly(status != 0);

            // As on the list page, the remark cell spans every master column except the blank
            // first one.
            line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size() - 1);

            // On desktop the remark row is drawn only for lines with a remark; phones get no such
            // hook.
            if (!getClient().isPhone())
                grid.setBeforeOutput((line) -> {
                    line.setVisible(!"".equals(line.dataSet().getString("remark_")));
                });

            String flowIt = getRequest().getParameter("flowIt");
            // The signing controls are added only for documents in signing, using the flowIt
            // passed in the request.
            if (status == 2) {
                jspPage.addCssFile("css/FrmMyWorkFlow.css");
                jspPage.addScriptFile("js/jSignature/jSignature.min.js");
                WorkflowConfig.addWorkflowButton(this, tbNo, flowIt, footer, form, "FrmTranBH.check");
            }
            // Adds the attachment link to the toolbar, which depends on the current status.
            initLinkOpera(jspPage, dataOut, footer);
            var msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Records a sign-off decision from the hidden form fields, then redirects back to the edit
     * page; errors and the completion flag travel through the modify buffer.
     */
    public IPage check() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(), "FrmTranBH.modify");) {
            String remark = getRequest().getParameter("flowRemark");
            String isAgree = getRequest().getParameter("isAgree");
            String tbNo = getRequest().getParameter("flowTBNo");
            String it = getRequest().getParameter("flowIt");
            // "0" means refuse, and a refusal needs a remark; any other isAgree value, null
            // included, is sent as agreement.
            if ("0".equals(isAgree) && (remark == null || "".equals(remark))) {
                buff.setValue("msg", "请输入拒签备注！");
                return new RedirectPage(this, String.format("FrmTranBH.modify?tbNo=%s&flowIt=%s", tbNo, it));
            }
            // The workflow service gets one line holding the document number and the signing step,
            // and a head holding the decision, the remark and the document type.
            DataSet dataIn = new DataSet();
            dataIn.append();
            dataIn.setValue("TBNo_", tbNo);
            dataIn.setValue("It_", it);
            // The document type is the first two characters of the number, so "BH0001" gives "BH".
            dataIn.head().setValue("IsAgree_", !"0".equals(isAgree)).setValue("CheckRemark_", remark)
                    .setValue("TB_", tbNo.substring(0, 2));
            ServiceSign svr = TradeServices.SvrMyWorkFlow.check.callLocal(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, String.format("FrmTranBH.modify?tbNo=%s&flowIt=%s", tbNo, it));
            }
            // This flag goes into the same "FrmTranBH.modify" buffer that modify passes to
            // ObvoroCommon.workFlowAltert after the redirect.
            buff.setValue("work_flow_", true);
            return new RedirectPage(this, "FrmTranBH.modify?tbNo=" + tbNo);
        }
    }

    /**
     * AJAX delete of one line: it prints a ResultMessage straight to the response and returns null
     * so no page is rendered.
     */
    public IPage deleteBody() throws IOException {
        String it = getRequest().getParameter("it");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(), "FrmTranBH.modify")) {
            ResultMessage rm = new ResultMessage();

            // The document number comes from the modify buffer, not the request, so it refers to
            // the document last opened for editing.
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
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
            ServiceSign svr = QCManageServices.SvrTranBH.deleteBody
                    .callLocal(this, DataRow.of("tb_no_", tbNo, "it_", it));
            if (svr.isFail())
                rm.setMessage(svr.message());
            else
                rm.setMessage("删除成功");
            // Every branch sets the result flag to true; the outcome is told only by the message
            // text.
            rm.setResult(true);
            getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * AJAX save: the page posts the whole document as JSON in "data"; it is checked, merged into a
     * freshly downloaded copy, and sent to SvrTranBH.modify, with the result printed as a
     * ResultMessage.
     */
    public IPage saveData() throws IOException {
        ResultMessage rm = new ResultMessage();
        String val = this.getRequest().getParameter("data");
        DataSet dataSet = new DataSet();
        dataSet.setJson(val);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(), "FrmTranBH.modify")) {

            String tbNo = dataSet.head().getString("tb_no_");
            // Validation failures print the message without setting the result flag, so the caller
            // sees no success.
            if ("".equals(tbNo)) {
                rm.setMessage("单号不能为空");
                getResponse().getWriter().print(rm);
                return null;
            }
            // Checks only the shape: four, two and two digits joined by hyphens; month and day
            // ranges are not checked.
            if (!dataSet.head().getString("tb_date_").matches("\\d{4}-\\d{2}-\\d{2}")) {
                rm.setMessage("单据日期格式有误，请按yyyy-MM-dd格式修改！");
                getResponse().getWriter().print(rm);
                return null;
            }
            ServiceSign svr = QCManageServices.SvrTranBH.download.callLocal(this, DataRow.of("tb_no_", tbNo));
            if (svr.isFail()) {
                rm.setMessage(svr.message());
                getResponse().getWriter().print(rm);
                return null;
            }
            DataSet dataOut = svr.dataOut();

            // Head values from the client overwrite those of the stored copy.
            dataOut.head().copyValues(dataSet.head());

            // Only these line fields are taken from the client; every other line column keeps the
            // stored value.
            String[] fields = new String[] { "lot_no_", "num_", "subject_", "remark_", "suggestion_" };
            dataSet.first();
            while (dataSet.fetch()) {
                // Incoming lines are matched by it_; any unknown number aborts the whole save
                // before anything is written.
                if (!dataOut.locate("it_", dataSet.getInt("it_"))) {
                    rm.setMessage(String.format("找不到序号为 %s 的记录", dataSet.getInt("it_")));
                    getResponse().getWriter().print(rm);
                    return null;
                }
                dataOut.copyRecord(dataSet.current(), fields);
            }

            ServiceSign svr2 = QCManageServices.SvrTranBH.modify.callLocal(this, dataOut);
            // The result flag is set only when the service call succeeds.
            if (svr2.isOk()) {
                rm.setResult(true);
                rm.setMessage("保存成功！");
            } else
                rm.setMessage(svr2.message());

            getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * Adds an attachment link that opens uploadFile in a new tab with the number and status;
     * voided documents (-1) get no link.
     */
    private void initLinkOpera(UICustomPage jspPage, DataSet dataOut, UIFooter footer) {
        UIToolbar toolBar = jspPage.getToolBar();
        int status = dataOut.head().getInt("status_");
        String tbNo = dataOut.head().getString("tb_no_");
        UISheetUrl section = new UISheetUrl(toolBar);
        if (status != -1)
            section.addUrl().setName("夹带附档").setSite("FrmTranBH.uploadFile")
                    .putParam("tbNo", tbNo).putParam("status", String.valueOf(status)).setTarget("_blank");
    }

    /**
     * Lists inspection records that can be imported as lines: the search fixes status 1, the
     * incoming-inspection type, source type AB and an empty do_no_, with both dates defaulting to
     * today.
     */
    public IPage importQC() throws DataException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("导入质检单");
        header.addLeftMenu("FrmTranBH.modify", "修改不合格品处理单");
        UIFooter footer = jspPage.getFooter();
        // The check-all control targets the row checkboxes, whose values are inspection numbers;
        // "增加" submits form2 to batchAppend.
        footer.setCheckAllTargetId("checkBoxName");
        footer.addButton("增加", "javascript:submitForm('form2')");
        jspPage.addScriptCode(html -> html.print("trCheck();"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                this.getUserCode(), "FrmTranBH.importQC");) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            new DateField(search, "起始日期", "start_date_");
            search.current().setValue("start_date_", new FastDate());
            new DateField(search, "截止日期", "end_date_");
            search.current().setValue("end_date_", new FastDate());
            new ButtonField(search.getButtons(), "查询", "submit", "search");
            search.current().setValue("status_", 1);
            search.current().setValue("type_", QCCheckRegisterHEntity.QCCheckRegisterType.入库检验);
            search.current().setValue("src_no_", TBType.AB.name());
            // The fixed criteria are set on the search row before readAll, next to the date fields
            // the user can change.
            search.current().setValue("do_no_", null);
            search.readAll();
            ServiceSign svr = QCManageServices.SvrTranQC.search
                    .callLocal(this, search.current());
            if (svr.isFail())
                return jspPage.setMessage(svr.message());

            DataSet dataOut = svr.dataOut();
            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form2");
            form.setAction("FrmTranBH.batchAppend");
            DataGrid grid = jspPage.createGrid(form, dataOut);
            StringField fdSelect = new StringField(grid, "选择", "checkbox", 3);
            fdSelect.setAlign("center").setShortName("").createText((record, html) -> {
                html.print("<input type='checkbox' id='checkBoxName' name='checkBoxName' value='%s'/>", record.getString("tb_no_"));
            });
            new ItField(grid);
            new StringField(grid, "单据编号", "tb_no_", 6)
                    .createUrl((ds, url) -> QCCheckRegisterHEntity.QCCheckRegisterType.buildUrl(ds, url));
            new DateField(grid, "单据日期", "tb_date_");
            DescSpecField col1 = new DescSpecField(grid, "商品名称", "part_code_");
            col1.setDescField("desc_");
            col1.setSpecField("spec_");
            new StringField(grid, "批号", "lot_no_", 5);
            new DoubleField(grid, "不合格数量", "fail_num_");
            new RadioField(grid, "检验结果", "reject_", 5).add(QCCheckRegisterHEntity.QCCheckRegisterReject.values());
            new TBLinkField(grid, "来源单号", "src_no_");

            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Adds the checked inspection records to the document open for editing and always returns to
     * the import page with a result message.
     */
    public IPage batchAppend() {
        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranBH.modify");
                MemoryBuffer importBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranBH.importQC");
                MemoryBuffer listBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTranBH")) {
            String[] items = getRequest().getParameterValues("checkBoxName");
            // No selection sends the user back to the import page with a message instead of
            // calling the service.
            if (items == null || items.length == 0) {
                importBuff.setValue("msg", "请选择要导入的质检明细！");
                return new RedirectPage(this, "FrmTranBH.importQC");
            }
            String tbNo = modifyBuff.getString("tbNo");

            // Without a document number in the modify buffer the message goes to the list buffer
            // and the user returns to the list.
            if (Utils.isEmpty(tbNo)) {
                listBuff.setValue("msg", String.format("缓存出错，找不到要修改的%s单号！", tbNo));
                return new RedirectPage(this, "FrmTranBH");
            }

            // The head carries the target document number and each appended row one selected
            // inspection number.
            DataSet dataIn = new DataSet();
            dataIn.head().setValue("tb_no_", tbNo);
            for (String item : items) {
                dataIn.append().setValue("qc_no_", item);
            }

            ServiceSign svr = QCManageServices.SvrTranBH.batchAppend.callLocal(this, dataIn);
            importBuff.setValue("msg", svr.isFail() ? svr.message() : "批量导入成功");
            return new RedirectPage(this, "FrmTranBH.importQC");
        }
    }

    /**
     * Hands the function id to the base class dispatcher, which is how actions such as modify and
     * saveData are reached.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
