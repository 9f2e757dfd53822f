/*
 * Serves file change application documents through five web entry points: a searchable list, a
 * detail page that edits lines and changes status, JSON endpoints that save and delete lines, a
 * sign-off handler and a read-only view of sign-off records. List and detail data come from
 * SvrFileChangeApply, and sign-off data from SvrMyWorkFlow. A per-user MemoryBuffer keyed by the
 * form id plus ".modify" is shared by modify, saveData, deleteBody and check. saveData and
 * deleteBody take the bill number only from that buffer, so they work only after modify has placed
 * one there. Messages meant for the next page are written to the buffer's "msg" entry, shown once
 * by the page that reads them, and then cleared.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;

import java.io.IOException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.EnableWorkFlowSign;
import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.doc.services.SvrFileChangeApply;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.services.SvrMyWorkFlow;

/**
 * Prototype scope makes Spring build a new instance of this form for each lookup.
 */
@Webform(module = "doc", name = "文件变更申请单", group = MenuGroupEnum.日常操作)
@Permission("users")
@Component
@Scope("prototype")
public class FrmFileChangeApply extends CustomForm {

    /**
     * Builds the list page: the search form starts with defaults, request input overrides them,
     * the service searches with the resulting row, and the results appear as chunks on phones or
     * as a grid elsewhere.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);

        // 页头
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("查看文件变动记录，并进行审计"));

        // 页面
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmFileChangeApply")) {
            // 搜索
            DataRow current = new DataRow();
            // Default status filter; readAll below replaces it with whatever the request or buffer
            // supplies.
            current.setValue("status_", "-2");
            // The date range defaults to the current month, from its first day to its last.
            current.setValue("date_from_", new FastDate().toMonthBof());
            current.setValue("date_to_", new FastDate().toMonthEof().toFastDate());
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // Desktop clients overwrite the template id set just above with the "_pc" variant;
            // phones keep the plain one.
            if (!isPhone()) {
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            var style = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton( //
                    style.getDateRange(Lang.as("申请日期"), "date_from_", "date_to_") //
                            .placeholder("yyyy-MM-dd") //
                            .pattern("\\d{4}-\\d{2}-\\d{2}")//
                            .required(true)));
            search.addBlock(style.getString(Lang.as("申请单号"), "tb_no_"));
            search.addBlock(style.getString(Lang.as("单据状态"), "status_").toMap(TBStatusEnum.statusMap));
            search.loadConfig(this);
            search.strict(false);
            // 设置表单中输入的内容
            search.readAll(getRequest(), "submit");

            var svr = SpringBean.get(SvrFileChangeApply.class);
            // Searches with `current`, which readAll has already filled from the request, so the
            // user's filters take effect rather than the defaults.
            DataSet dataOut = svr.search(this, current);
            // A failed search only posts its message; the page still renders with whatever dataOut
            // holds.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                var chunkStyle = chunk.defaultStyle();
                var chunkCommonStyle = new SsrChunkStyleCommon();

                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The URL lambda reads tb_no_ from dataOut's current row each time it runs, so the
                // link carries the bill number of whichever row is positioned when it is rendered.
                block1.slot1(chunkCommonStyle.getNewTBNo(dataOut, "申请单号", "tb_no_", "status_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmFileChangeApply.modify");
                    url.putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                }));

                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("申请日期"), "tb_date_"));
                block2.slot1(chunkStyle.getRowString(Lang.as("建档人员"), "create_user_name_")
                                .url(() -> {
                                    UrlRecord url = new UrlRecord();
                                    url.setSite("UserInfo");
                                    url.putParam("code", dataOut.getString("create_user_"));
                                    return url.getUrl();
                                })
                );

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("更新时间"), "update_time_"));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("备注"), "remark_"));
            } else {
                // 数据
                VuiGrid grid = new VuiGrid(jspPage.getContent());
                grid.templateId(this.getClass().getSimpleName() + "execute_grid");
                grid.dataSet(dataOut);
                var gridStyle = grid.defaultStyle();
                var commonStyle = new SsrGridStyleCommon();
                grid.addBlock(gridStyle.getIt());
                // Same detail link as the phone layout: it opens modify with the bill number of
                // the row being rendered.
                grid.addBlock(commonStyle.getTBNoNew(dataOut, Lang.as("申请单号"), "tb_no_", "status_", 6, () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmFileChangeApply.modify");
                    url.putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                }));
                grid.addBlock(gridStyle.getDate(Lang.as("申请日期"), "tb_date_"));
                grid.addBlock(gridStyle.getString(Lang.as("建档人员"), "create_user_name_", 3).url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("create_user_"));
                    return url.getUrl();
                }));
                grid.addBlock(gridStyle.getDatetime(Lang.as("更新时间"), "update_time_"));
                grid.addBlock(gridStyle.getString(Lang.as("备注"), "remark_", 10));
                grid.loadConfig(this);
            }

            // One-shot message: after it is shown it is blanked in the buffer so a page refresh
            // does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Detail page for one bill: it handles a status button if one was submitted, reloads the bill,
     * then shows header fields, lines and only the buttons that the bill's current status allows.
     */
    public IPage modify() throws ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu(this.getId(), this.getName());

        // 页头
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("生效后会对文件进行变更"));

        // 页面
        String target = this.getId() + ".modify";
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), target)) {
            // The bill number is read through the page helper together with this form's ".modify"
            // buffer, the same buffer that saveData, deleteBody and check later read "tbNo" from.
            String tbNo = jspPage.getValue(buff, "tbNo");
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setCssClass("modify");
            search.setId("search");

            // Every button shares the field name "status" and differs by value. Save is a plain
            // button whose onclick hands the saveData route to saveTran, so it does not submit
            // this form.
            ButtonField bt0 = new ButtonField(search.getButtons(), Lang.as("保存"), "status", "save");
            bt0.setType("button").setOnclick(String.format("saveTran('%s.saveData',this)", this.getId()));

            // Buttons that submit carry the ordinal of a TBStatusEnum value; that ordinal reaches
            // the service as the requested status.
            ButtonField bt1 = new ButtonField(search.getButtons(), Lang.as("生效"), "status", String.valueOf(TBStatusEnum.已生效.ordinal()));
            bt1.setOnclick("updateStatus()");

            ButtonField bt2 = new ButtonField(search.getButtons(), Lang.as("作废"), "status", String.valueOf(TBStatusEnum.已作废.ordinal()));
            bt2.setType("button").setOnclick("cancelAlter(this)");

            // The revoke button carries the ordinal of 已送签; the branch below turns that into a
            // revoke through updateFlowH_B instead of a status update.
            ButtonField bt3 = new ButtonField(search.getButtons(), Lang.as("撤销"), "status", String.valueOf(TBStatusEnum.已送签.ordinal()));
            bt3.setOnclick("updateStatus()");
            bt3.setCSSClass_phone("revoke");

            // readAll returns the button that submitted the form, or null on a plain page load,
            // which skips the status handling.
            ButtonField submit = search.readAll();
            if (submit != null) {
                // Example: pressing revoke submits 已送签's ordinal, so the first branch calls
                // updateFlowH_B with only the bill number.
                int updateStatus = Integer.parseInt(submit.getData());
                if (updateStatus == TBStatusEnum.已送签.ordinal()) {
                    DataSet svr = SpringBean.get(SvrFileChangeApply.class).updateFlowH_B(this, DataRow.of("tb_no_", tbNo));
                    if (!svr.isFail(msg -> jspPage.setMessage(String.format(Lang.as("单据%s失败，原因：%s"), submit.getName(), msg)))) {
                        jspPage.setMessage(String.format(Lang.as("单据%s成功！"), submit.getName()));
                    }
                } else {
                    DataSet svr = SpringBean.get(SvrFileChangeApply.class).updateStatus(this, DataRow.of("status_", updateStatus, "tb_no_", tbNo));
                    if (!svr.isFail(msg -> jspPage.setMessage(String.format(Lang.as("单据%s失败，原因：%s"), submit.getName(), msg)))) {
                        // When the service reports that the bill entered a workflow, the message
                        // goes to the buffer and the page redirects to itself with tbNo; the
                        // reloaded page shows it through the one-shot block at the end.
                        if (svr.head().getBoolean("WorkFlow_")) {
                            buff.setValue("msg", "单据送签成功！");
                            return new RedirectPage(this, target).put("tbNo", tbNo);
                        } else {
                            jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                        }
                    }
                }
            }

            var svr = SpringBean.get(SvrFileChangeApply.class);
            // The bill is downloaded after any status change, so the head and the buttons reflect
            // the new status.
            DataSet dataOut = svr.download(this, DataRow.of("tb_no_", tbNo));
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }
            DataRow head = dataOut.head();
            TBStatusEnum status = head.getEnum("status_", TBStatusEnum.class);
            jspPage.addScriptFile("js/modifyDocument-7.js");
            jspPage.addScriptFile("js/FrmFileChangeApply.js");
            // Client scripts get the status ordinal and the user's auto-save interval in seconds
            // from TranAutoSave.
            jspPage.addScriptCode(html -> {
                html.println("page_main(%s);", status.ordinal());
                html.println("initTran('%s');", TranAutoSave.getSecond(this));
                html.println("hideRevoke('%s');", status.ordinal());
            });

            // Hidden sign-off remark block; its confirm button passes the check route to
            // submitCheck.
            jspPage.appendContent(html -> {
                html.println("<div id='checkRemarkHtml' style='display: none;'>");
                html.println("<div style='margin-top: 2em;'>");
                html.println("签核备注：<input id='checkRemark' name='checkRemark'");
                html.println("placeholder='在此输入签核备注' />");
                html.println("</div>");
                html.println("<div style='margin: 1.5em;'>");
                html.println("<p style='color:red;' id='checkMsg'></p>");
                html.println("<button onclick='submitCheck(\"%s.check\")'>确认</button>", this.getId());
                html.println("</div>");
                html.println("</div>");
            });

            // 表头
            search.current().copyValues(head);
            new StringField(search, Lang.as("单别"), "TB_").setHidden(true);
            search.current().setValue("TB_", TBType.UG.name());
            new StringField(search, Lang.as("单据状态"), "Status_").setHidden(true);
            search.current().setValue("Status_", status);
            new StringField(search, Lang.as("申请单号"), "tb_no_").setReadonly_2(true);
            new StringField(search, Lang.as("申请日期"), "tb_date_").setReadonly_2(true);
            new StringField(search, Lang.as("备注"), "remark_");
            new UserField(search, Lang.as("更新人员"), "update_user_", "update_user_name_").setReadonly_2(true);
            new UserField(search, Lang.as("建档人员"), "create_user_", "create_user_name_").setReadonly_2(true);

            // 控制表单按钮
            search.current().setValue("Status_", status);
            // Button matrix: 未生效 keeps save, effect and void; every other status keeps only
            // revoke; 已作废 keeps none.
            if (status == TBStatusEnum.未生效) {
                // 显示：保存，生效，作废
                header.setPageTitle(Lang.as("修改"));
                search.getButtons().remove(bt3);
            } else {
                header.setPageTitle(Lang.as("内容"));
                search.getButtons().remove(bt0);
                search.getButtons().remove(bt1);
                search.getButtons().remove(bt2);

                // 已作废的单据不可撤销
                if (status == TBStatusEnum.已作废) {
                    search.getButtons().remove(bt3);
                }
            }

            // 列表数据
            UIForm acForm = new UIForm(jspPage.getContent());
            acForm.setId("deleteBody");
            acForm.setAction(this.getId() + ".deleteBody");
            acForm.addHidden("isAgree", "");
            acForm.addHidden("flowRemark", "");
            acForm.addHidden("flowIt", "");
            acForm.addHidden("flowTBNo", "");
            // 生成表单列
            DataGrid grid = new DataGrid(acForm).setPrimaryKey("It_");
            grid.setDataSet(dataOut).setId("grid");
            StringField it = new StringField(grid, Lang.as("序"), "it_", 2);
            it.setShortName("");
            it.setAlign("center");
            StringField col1 = new StringField(grid, Lang.as("摘要"), "subject_", 10);
            // The subject stays editable only while the bill is 未生效. saveData copies back only it_
            // and subject_, so no other column edited here would be saved.
            col1.setReadonly_2(status != TBStatusEnum.未生效);
            StringField col2 = new StringField(grid, Lang.as("变更文件"), "file_name_", 5);
            col2.setShortName("");
            col2.setReadonly_2(true);
            // A file link is set only when the row has url_; the link opens in a new window.
            col2.createUrl((record, url) -> {
                if (record.hasValue("url_")) {
                    url.setSite(record.getString("url_"));
                    url.setTarget("_blank");
                }
            });
            StringField col3 = new StringField(grid, Lang.as("旧文件夹"), "old_folder_name_", 5);
            col3.setReadonly_2(true);
            // Shows the old location as "cabinet \ folder", for example cabinet A and folder B
            // render as "A \ B".
            col3.createText((record, html) -> html.println(String.format("%s \\ %s", record.getString("old_file_cabinet_"), record.getString("old_folder_name_"))));
            StringField col4 = new StringField(grid, Lang.as("新文件夹"), "new_folder_name_", 5);
            col4.setReadonly_2(true);
            col4.createText((record, html) -> html.println(String.format("%s \\ %s", record.getString("new_file_cabinet_"), record.getString("new_folder_name_"))));
            OperaField fdDelete = null;
            // The delete column exists only for 未生效 bills; otherwise fdDelete stays null, so the
            // phone layout's else branch leaves it out.
            if (status == TBStatusEnum.未生效) {
                fdDelete = new OperaField(grid);
                fdDelete.setField("fdDelete").setValue(Lang.as("删除")).setShortName("");
                fdDelete.createUrl((record, url) -> {
                    // %s becomes the row's it_, so row 3 yields deleteAlter('<form
                    // id>.deleteBody',3,'').
                    String site = "javascript:deleteAlter('" + this.getId() + ".deleteBody',%s,'')";
                    url.setSite(String.format(site, record.getInt("it_")));
                });
            }

            // 将列加入行级对象
            if (getClient().isPhone()) {
                if (status == TBStatusEnum.未生效) {
                    grid.addLine().addItem(it, col2, fdDelete);
                } else {
                    grid.addLine().addItem(it, col2);
                }
                grid.addLine().addItem(col1);
                grid.addLine().addItem(col3);
                grid.addLine().addItem(col4);
            }

            // flowIt arrives on redirects from check after a failed sign-off, so the workflow
            // buttons can be rebuilt for the same step.
            String flowIt = getRequest().getParameter("flowIt");
            // Sign-off record link, signature script and workflow buttons are added only while the
            // bill is 已送签.
            if (status == TBStatusEnum.已送签) {
                UISheetUrl section = new UISheetUrl(toolbar);
                UIFooter footer = jspPage.getFooter();
                section.addUrl()
                        .setName("查看签核记录")
                        .setSite(String.format("javascript:showFlowRecordUG('%s')", tbNo));
                jspPage.addCssFile("css/FrmMyWorkFlow.css");
                jspPage.addScriptFile("js/jSignature/jSignature.min.js");
                WorkflowConfig.addWorkflowButton(this, tbNo, flowIt, footer, acForm, this.getId() + ".check");
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * JSON save: merges the posted head and line subjects into a fresh download of the bill, then
     * saves that whole set, so fields that were not posted keep their stored values.
     */
    public IPage saveData() throws IOException {
        JsonPage jsonPage = new JsonPage(this);
        ResultMessage rm = new ResultMessage();
        jsonPage.setData(rm);

        // 读取提交的数据
        String val = getRequest().getParameter("data");
        // The "data" parameter is parsed as a DataSet JSON carrying a head and the edited lines.
        DataSet dataSet = new DataSet().setJson(val);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.getId() + ".modify")) {
            // The bill number comes only from the modify buffer, not from the request.
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                rm.setMessage(Lang.as("单号不能为空"));
                return jsonPage;
            } else {
                var svr = SpringBean.get(SvrFileChangeApply.class);
                DataSet dataOut = svr.download(this, DataRow.of("tb_no_", tbNo));
                if (dataOut.isFail(msg -> rm.setMessage(msg))) {
                    return jsonPage;
                }

                // 保存表头
                dataOut.head().copyValues(dataSet.head());
                // Only the line number and subject are copied from each posted line.
                String[] defs = {"it_", "subject_"};
                // The cursor is rewound so the fetch loop visits every posted line.
                dataSet.first();
                while (dataSet.fetch()) {
                    // locate also moves dataOut's cursor onto the matching line, which is the row
                    // copyRecord writes into. One unknown line number aborts the request before
                    // anything is saved.
                    if (!dataOut.locate("it_", dataSet.getInt("it_"))) {
                        rm.setMessage(String.format(Lang.as("找不到序号为 %s 的记录"), dataSet.getInt("it_")));
                        return jsonPage;
                    }
                    dataOut.copyRecord(dataSet.current(), defs);
                }
                svr = SpringBean.get(SvrFileChangeApply.class);
                DataSet svr1 = svr.save(this, dataOut);
                // The result is set to true only on success; on failure the callback copies the
                // service message into the reply.
                if (!svr1.isFail(msg -> rm.setMessage(msg))) {
                    rm.setResult(true);
                    rm.setMessage(Lang.as("保存成功！"));
                }
            }
        }
        return jsonPage;
    }

    /**
     * JSON delete of one line, identified by the request's "it" and the bill number from the
     * modify buffer.
     */
    public IPage deleteBody() {
        JsonPage jsonPage = new JsonPage(this);
        ResultMessage rm = new ResultMessage();
        jsonPage.setData(rm);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.getId() + ".modify")) {
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                rm.setMessage(Lang.as("单号不能为空"));
                return jsonPage;
            } else {
                String it = getRequest().getParameter("it");
                var svr = SpringBean.get(SvrFileChangeApply.class);
                DataSet svr1 = svr.deleteBody(this, DataRow.of("it_", it, "tb_no_", tbNo));
                if (svr1.isFail()) {
                    rm.setMessage(svr1.message());
                } else {
                    rm.setResult(true);
                    rm.setMessage(Lang.as("删除成功！"));
                }
            }
        }
        return jsonPage;
    }


    /**
     * Handles a sign-off decision posted from the hidden workflow fields, then always redirects
     * back to modify with a message in the buffer.
     */
    public IPage check() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), this.getId() + ".modify")) {
            String remark = getRequest().getParameter("flowRemark");
            String isAgree = getRequest().getParameter("isAgree");
            String tbNo = getRequest().getParameter("flowTBNo");
            String it = getRequest().getParameter("flowIt");
            String url = this.getId() + ".modify";
            // A rejection ("0") must carry a remark; an agreement may leave it empty.
            if ("0".equals(isAgree) && Utils.isEmpty(remark)) {
                buff.setValue("msg", Lang.as("请输入拒签备注！"));
                return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
            }

            // 同意/拒绝签名
            DataSet dataIn = new DataSet();
            // One line identifies the bill and workflow step; the decision itself travels in the
            // head.
            dataIn.append();
            dataIn.setValue("TBNo_", tbNo);
            dataIn.setValue("It_", it);
            // Any isAgree other than "0", including a missing value, counts as agreement. TB_
            // takes the first two characters of the bill number, so a null or shorter number
            // throws here.
            DataRow headIn = dataIn.head()
                    .setValue("IsAgree_", !"0".equals(isAgree))
                    .setValue("CheckRemark_", remark)
                    .setValue("TB_", tbNo.substring(0, 2));
            // With the workflow signature option on, reusing a signature requires an expiration
            // value, and agreeing ("1") requires a signature.
            if (EnableWorkFlowSign.isOn(this)) {
                String expirationTime = getRequest().getParameter("expirationTime");
                String isReuse = getRequest().getParameter("isReuse");
                String sign = getRequest().getParameter("Signature_");
                String choose = getRequest().getParameter("choose");
                if ("true".equals(isReuse) && Utils.isEmpty(expirationTime)) {
                    buff.setValue("msg", Lang.as("勾选重复使用签名，使用天数不能为空！"));
                    return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
                } else if ("1".equals(isAgree) && Utils.isEmpty(sign)) {
                    buff.setValue("msg", Lang.as("签名不允许为空！"));
                    return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
                }
                headIn.setValue("expiration_time_", expirationTime);
                headIn.setValue("isReuse", isReuse);
                headIn.setValue("sign_", sign);
                headIn.setValue("choose", choose);
            }
            var svr = SpringBean.get(SvrMyWorkFlow.class);
            // A failure redirects with flowIt so the sign-off controls return for another try;
            // success drops flowIt.
            DataSet dataOut = svr.check(this, dataIn);
            if (dataOut.isFail()) {
                buff.setValue("msg", dataOut.message());
                return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
            } else {
                buff.setValue("msg", Lang.as("签核处理完成！"));
                return new RedirectPage(this, url).put("tbNo", tbNo);
            }
        }
    }

    /**
     * Read-only page listing the sign-off record of the bill given by the "TBNo" parameter, with
     * the page header hidden by script.
     */
    public IPage showFlowRecord() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmTranBC_updateFinish.css");
        jspPage.addScriptCode(html -> html.print("$('header').hide();"));
        String tbNo = getRequest().getParameter("TBNo");
        if (Utils.isEmpty(tbNo)) {
            jspPage.setMessage(Lang.as("调用错误，必须传入询价单号！"));
            return jspPage;
        }
        var svr = SpringBean.get(SvrMyWorkFlow.class);
        DataSet dataSet = svr.download(this, DataRow.of("TBNo_", tbNo));
        if (dataSet.isFail()) {
            jspPage.setMessage(dataSet.message());
            return jspPage;
        }
        DataRow cdsTranH = dataSet.head();
        // A head with no fields is treated as having no sign-off record yet.
        if (cdsTranH.size() == 0) {
            jspPage.setMessage(Lang.as("暂无签核记录"));
            return jspPage;
        }

        UISheetLine section = new UISheetLine(jspPage.getContent());
        section.setCaption(Lang.as("签核信息"));
        UIComponent line1 = new UIComponent(section);
        new UIText(line1).setText(String.format(Lang.as("申请单号：%s"), tbNo));
        UIComponent line2 = new UIComponent(section);
        // Lines show the bill number, the head's Subject_ and Remark_, and then the record text
        // taken from the separate "Remark" field between rules.
        new UIText(line2).setText(String.format("%s", cdsTranH.getString("Subject_")));
        UIComponent line3 = new UIComponent(section);
        new UIText(line3).setText(String.format(Lang.as("备注：%s"), cdsTranH.getString("Remark_")));
        UIComponent line4 = new UIComponent(section);
        new UIText(line4).setText("<hr>" + Lang.as("签核记录："));
        new UIText(line4).setText(cdsTranH.getString("Remark"));
        new UIText(line4).setText("<hr>");
        return jspPage;
    }

    /**
     * Delegates entirely to the superclass's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
