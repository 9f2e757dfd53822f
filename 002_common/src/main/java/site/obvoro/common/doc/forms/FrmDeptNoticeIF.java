/*
 * Serves the department notice document pages: a searchable list, creation and reply, a detail
 * editor with status buttons, label lines, sign-off details, attachments and workflow controls,
 * plus the endpoints those pages post to. Every read and write goes through SvrDeptNoticeIF, or
 * SvrMyWorkFlow and ApiMessages for sign-off and acknowledgement. Redirecting endpoints report
 * results by writing a "msg" value into a per-user MemoryBuffer and redirecting. The page that
 * owns that buffer key shows the message once and then clears it. The list page uses the
 * "FrmDeptNoticeIF" key, and the editor family uses the ".modify" key. saveData and deleteBody
 * answer with JSON and take the document number from the modify buffer, not from the request.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.other.UrlMenu;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UILabel;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.fileupload2.core.FileUploadException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.EnableWorkFlowSign;
import site.obvoro.common.admin.services.options.user.TranAutoSave;
import site.obvoro.common.doc.entity.DeptNoticeBEntity;
import site.obvoro.common.doc.entity.DeptNoticeHEntity;
import site.obvoro.common.doc.entity.NoticeDetailEntity;
import site.obvoro.common.doc.services.SvrDeptNoticeIF;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.my.forms.FrmUploadAnnex;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.NumBadgeItem;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIFilesList;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIDialogForm;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.my.services.SvrMyWorkFlow;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

/**
 * Prototype scope makes the Spring container hand out a new instance on each lookup, so
 * request-bound helpers such as getRequest and getClient are not shared between lookups.
 */
@Component
@Scope("prototype")
@Permission("users")
@Webform(module = "doc", name = "部门通知单", group = MenuGroupEnum.日常操作)
public class FrmDeptNoticeIF extends CustomForm {

    /**
     * Builds the list page. It fills a search row with defaults, lets the submitted form overwrite
     * them, and passes the row to the service search. The result is then rendered as phone chunks
     * or as a PC grid, and the columns shown depend on the chosen send_ tab.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("部门通知单可用于变更需求时，通知各部门人员"));

        // The buffer key is the user code plus "FrmDeptNoticeIF". append writes its failure
        // message under this same key before redirecting here, which is how that message reaches
        // this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), "FrmDeptNoticeIF"})) {
            // Defaults before the request is read: send_ "0" selects the pending tab, and the date
            // range spans the current calendar month. For a day in the middle of a month,
            // date_from_ is that month's first day and date_to_ is its last day. readAll below may
            // replace any of these.
            DataRow current = new DataRow();
            current.setValue("send_", "0");
            current.setValue("status_", "-2");
            current.setValue("date_from_", new FastDate().toMonthBof());
            current.setValue("date_to_", new FastDate().toMonthEof().toFastDate());
            // 搜索雪花盒子
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // Number and title fields start hidden on phones. On PC they are user-selectable and
            // use a separate "_pc" template, so each client keeps its own saved layout. The date
            // range below is always forced visible.
            int display = ViewDisplay.默认隐藏.ordinal();
            if (!(this.isPhone())) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            SsrFormStyleDefault style = search.defaultStyle();
            // A LinkedHashMap keeps insertion order, so the tabs or buttons appear as 0, 1, 2.
            // Each key is the send_ value submitted for that state.
            Map<String, String> sendMap = new LinkedHashMap<>() {{
                put("0", "待发出");
                put("1", "签收中");
                put("2", "已签收");
            }};
            // 如果是手机端
            if (this.getClient().isPhone()) {
                // 添加自定义tabs切换
                // 发出状态——手机端
                search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString(Lang.as("发出状态"), "send_").toMap(sendMap)));
            } else {
                // 发出状态——pc端
                search.addBlock(new SsrFormStyleExtends().getTabs("send_")).toMap(sendMap);
            }
            // 通知日期范围
            search.addBlock(style.getDateRange(Lang.as("通知日期"), "date_from_", "date_to_").placeholder("yyyy-MM-dd").pattern("\\d{4}-\\d{2}-\\d{2}").required(true)).display(ViewDisplay.强制显示.ordinal());
            //通知单号
            search.addBlock(style.getString(Lang.as("通知单号"), "tb_no_")).display(display);
            //主题
            search.addBlock(style.getString(Lang.as("主题"), "title_")).display(display);
            // All blocks are registered before the config is loaded and the request is read. The
            // submitted values therefore land in current before current is passed to the service
            // search.
            search.loadConfig(this);
            search.strict(false);
            search.readAll(this.getRequest(), "submit");
            // 服务层
            DataSet dataOut = SpringBean.get(SvrDeptNoticeIF.class).search(this, current);
            // A failed search only shows its message. Rendering still goes on with whatever
            // dataOut holds.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }
            // Read after readAll, so this is the tab the user actually chose. It decides whether
            // the progress column, the publish time and the add button appear.
            String send = current.getString("send_");
            if (this.getClient().isPhone()) {
                // 手机端雪花盒子
                // 通知单列表
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                // Non-strict mode is set on the chunk, the same setting the search form uses.
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                // 通知单号
                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(chunkStyle.getIt());
                // The lambda runs when each row is rendered and reads dataOut's current row. Each
                // link therefore opens modify for that row's own tb_no_.
                block1.slot1(chunkCommonStyle.getNewTBNo(dataOut, Lang.as(""), "tb_no_", "status_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmDeptNoticeIF.modify");
                    url.putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                }));
                // 通知日期
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("通知日期"), "tb_date_"));
                // Progress is shown only on the "1" (签收中) tab. It links to the detail page for the
                // row's notice.
                if ("1".equals(send)) {
                    block2.slot1(chunkCommonStyle.getCustomRowString(Lang.as("签收进度"), "progress", () -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmDeptNoticeIF.detail");
                        url.putParam("tb_no_", dataOut.getString("tb_no_"));
                        // The link text is signed count over total. With check_num_ 3 and
                        // total_num_ 10 the cell shows "3/10", linking to FrmDeptNoticeIF.detail
                        // with tb_no_ set.
                        return String.format("<a href=\"%s\">%s/%s</a>", url.getUrl(), dataOut.getInt("check_num_"), dataOut.getInt("total_num_"));
                    }));
                }
                // 主题
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("主题"), "title_"));
                // 正文
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("正文"), "content_"));
                // 有效期至
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkCommonStyle.getCustomRowString(Lang.as("有效期至"), "validity_date_", () -> {
                    // A row with no validity_date_ value shows "长期有效" instead of a date.
                    String validityDate = dataOut.current().hasValue("validity_date_") ?
                            dataOut.getFastDate("validity_date_").getDate() : "长期有效";
                    return validityDate;
                }));
                // 发布时间
                if (!("0".equals(send))) {
                    VuiBlock1101 block6 = new VuiBlock1101(chunk);
                    block6.slot0(chunkStyle.getRowString(Lang.as("发布时间"), "send_time_"));
                }

            } else {
                // pc端雪花盒子
                // 通知单列表
                VuiGrid grid = new VuiGrid(jspPage.getContent());
                // The send "1" tab has an extra progress column, so it gets its own template id
                // and saved column layout.
                if ("1".equals(send)) {
                    grid.templateId(this.getClass().getSimpleName() + "execute_grid_send_1");
                } else {
                    grid.templateId(this.getClass().getSimpleName() + "execute_grid_send");
                }

                // The dataset is bound to the grid before any blocks are added to it.
                grid.dataSet(dataOut);
                SsrGridStyleDefault gridStyle = grid.defaultStyle();
                SsrGridStyleCommon commonStyle = new SsrGridStyleCommon();
                // 序号
                grid.addBlock(gridStyle.getIt());
                // 通知单号
                grid.addBlock(commonStyle.getTBNoNew(dataOut, Lang.as("通知单号"), "tb_no_", "status_", 6, () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmDeptNoticeIF.modify");
                    url.putParam("tbNo", dataOut.getString("tb_no_"));
                    return url.getUrl();
                }));
                // 通知日期
                grid.addBlock(gridStyle.getDate(Lang.as("通知日期"), "tb_date_"));
                // 主题
                grid.addBlock(gridStyle.getString(Lang.as("主题"), "title_", 8));
                // 正文
                grid.addBlock(gridStyle.getString(Lang.as("正文"), "content_", 10));
                // 有效期至
                grid.addBlock(commonStyle.getCustomString(Lang.as("有效期至"), "validity_date_", () -> {
                    // Same fallback as the phone view: an empty validity_date_ renders as "长期有效".
                    String validityDate = dataOut.current().hasValue("validity_date_") ?
                            dataOut.getFastDate("validity_date_").getDate() : "长期有效";
                    return validityDate;
                }, 3, "left"));
                // 发布时间
                if (!("0".equals(send))) {
                    // The column is added for every tab except "0", the pending tab.
                    grid.addBlock(gridStyle.getString(Lang.as("发布时间"), "send_time_", 5));
                }
                // 签收进度
                if ("1".equals(send)) {
                    // Right-aligned progress cell, identical in content to the phone version. For
                    // example 3/10 links to the detail page.
                    grid.addBlock(commonStyle.getCustomString(Lang.as("签收进度"), "progress", () -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmDeptNoticeIF.detail");
                        url.putParam("tb_no_", dataOut.getString("tb_no_"));
                        return String.format("<a href=\"%s\">%s/%s</a>", url.getUrl(), dataOut.getInt("check_num_"), dataOut.getInt("total_num_"));
                    }, 3, "right"));
                }
                // The saved grid config is loaded after all columns are added.
                grid.loadConfig(this);
            }

            // 当前url = 待发出时，显示增加单据按钮
            if ("0".equals(send)) {
                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("增加单据"), "FrmDeptNoticeIF.append");
            }
            // A message left by append is shown once. It is then blanked in the buffer so the next
            // visit to the list does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 增加单据
    public IPage append() {
        // Creates an empty document through the service. On failure the message goes into the list
        // page's buffer and the user is sent back to the list. On success the user is redirected
        // to modify with the new tb_no_ taken from the result head.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), "FrmDeptNoticeIF"})) {
            DataSet dataOut = SpringBean.get(SvrDeptNoticeIF.class).append(this, new DataRow());
            if (dataOut.isFail()) {
                // 报存错误信息到缓存
                buff.setValue("msg", dataOut.message());
                // 已失败信息跳转回Execute
                return new RedirectPage(this, "FrmDeptNoticeIF");
            }
            // The tbNo parameter is what modify reads to pick the document.
            return new RedirectPage(this, "FrmDeptNoticeIF.modify").put("tbNo", dataOut.head().getString("tb_no_"));
        }
    }

    // 回复
    public IPage reply() {
        // Uses the modify buffer key, so every error stored here appears on the modify page the
        // redirects lead to.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), "FrmDeptNoticeIF.modify"})) {
            String tbNo = getRequest().getParameter("tbNo");
            // A missing tbNo stops here before any service call. The redirect passes no tbNo.
            if (Utils.isEmpty(tbNo)) {
                buff.setValue("msg", Lang.as("通知单号为空！"));
                return new RedirectPage(this, "FrmDeptNoticeIF.modify");
            }
            // Loads the notice being answered, to take its title and sender.
            DataSet downloadOut = SpringBean.get(SvrDeptNoticeIF.class).download(this, DataRow.of("tb_no_", tbNo));
            if (downloadOut.isFail()) {
                buff.setValue("msg", downloadOut.message());
                return new RedirectPage(this, "FrmDeptNoticeIF.modify");
            }
            //标题："RE:"+标题
            String title = String.format("RE：%s", downloadOut.head().getString("title_"));
            //接收人员
            String receiveUsers = downloadOut.head().getString("send_user_");
            // Creates the reply prefilled from the original. Its title is "RE：" plus the original
            // title, so "价格调整" becomes "RE：价格调整". Its receiver list is the original's send_user_.
            // The appended title then carries that prefix for as long as the user keeps it.
            DataSet dataOut = SpringBean.get(SvrDeptNoticeIF.class).append(this, DataRow.of("title_", title, "receive_users_", receiveUsers));
            if (dataOut.isFail()) {
                // 报存错误信息到缓存
                buff.setValue("msg", dataOut.message());
                return new RedirectPage(this, "FrmDeptNoticeIF.modify");
            }
            // On success the user lands on the new reply's editor, not on the original notice.
            return new RedirectPage(this, "FrmDeptNoticeIF.modify").put("tbNo", dataOut.head().getString("tb_no_"));
        }
    }

    // 修改细单
    public IPage modify() {
        // Builds the document editor and viewer. A submitted status button is acted on first, the
        // document is then reloaded, and the page is laid out from the resulting status. 未生效 is
        // editable with labels. 已生效 adds sign-off details, reply and sign buttons. 已送签 adds
        // workflow controls. 已作废 has no actions.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu(this.getId(), this.getName());
        jspPage.addCssFile("css/doc/FrmDeptNoticeIF.css");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("生效后发送通知给接收部门下的人员和接收人员"));
        // target is both this page's buffer key and its redirect destination. The action endpoints
        // below store their messages under the matching ".modify" key.
        String target = this.getId() + ".modify";

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), target})) {
            // The document number comes through getValue with this page's buffer.
            String tbNo = jspPage.getValue(buff, "tbNo");
            DataSet dataOut = SpringBean.get(SvrDeptNoticeIF.class).download(this, DataRow.of("tb_no_", tbNo));
            // If the first download fails, the page shows only the error, and no buttons or fields
            // are built.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // 搜索表单
            UIFormHorizontal search = jspPage.createSearch(buff);
            // The id and CSS class identify this search form for the page's own CSS and scripts.
            search.setCssClass("modify");
            search.setId("modifySearch");
            search.setSearchTitle(Lang.as("单据内容"));
            // 保存
            ButtonField bt0 = new ButtonField(search.getButtons(), Lang.as("保存"), "status", "save");
            // Save is a plain button. saveTran posts the form through script to saveData, which
            // answers with JSON, instead of submitting the form to this method.
            bt0.setType("button").setOnclick(String.format("saveTran('%s.saveData',this)", getId()));
            // 发布
            ButtonField bt1 = new ButtonField(search.getButtons(), Lang.as("发布"), "status", String.valueOf(TBStatusEnum.已生效.ordinal()));
            // Publish submits the ordinal of 已生效 as the "status" value, which the branch below
            // passes to updateStatus.
            bt1.setOnclick("updateStatus()");
            // 作废
            ButtonField bt2 = new ButtonField(search.getButtons(), Lang.as("作废"), "status", String.valueOf(TBStatusEnum.已作废.ordinal()));
            // Void is also a plain button. cancelAlter handles it in script, with the ordinal of
            // 已作废 as its value.
            bt2.setType("button").setOnclick("cancelAlter(this)");
            // 撤销
            ButtonField bt3 = new ButtonField(search.getButtons(), Lang.as("撤销"), "status", String.valueOf(TBStatusEnum.已送签.ordinal()));
            // This button submits the ordinal of 已送签. That value is routed to updateFlowH_B
            // instead of updateStatus. The phone CSS class "revoke" applies to it.
            bt3.setOnclick("updateStatus()");
            bt3.setCSSClass_phone("revoke");
            //提交保存
            ButtonField submit = search.readAll();
            // readAll returns the clicked button, or null when the page was opened without a
            // button submit. Only a submit triggers a status change.
            if (submit != null) {
                // The button's data is one of the enum ordinals assigned above, so parsing it
                // gives the target status.
                int updateStatus = Integer.parseInt(submit.getData());
                if (updateStatus == TBStatusEnum.已送签.ordinal()) {
                    DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).updateFlowH_B(this, DataRow.of("tb_no_", tbNo));
                    // The callback runs only on failure. It formats the button's name and the
                    // service message, for example "单据作废失败，原因：…".
                    if (!svr.isFail(msg1 -> jspPage.setMessage(String.format(Lang.as("单据%s失败，原因：%s"), submit.getName(), msg1)))) {
                        jspPage.setMessage(String.format(Lang.as("单据%s成功！"), submit.getName()));
                    }
                } else {
                    DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).updateStatus(this, DataRow.of("status_", updateStatus, "tb_no_", tbNo));
                    if (!svr.isFail(msg1 -> jspPage.setMessage(String.format(Lang.as("单据%s失败，原因：%s"), submit.getName(), msg1)))) {
                        // When the service reports WorkFlow_ true, the document went to signing.
                        // The message is stored and the user is redirected back with tbNo, and the
                        // next load of this page displays and clears the message.
                        if (svr.head().getBoolean("WorkFlow_")) {
                            // 成功，跳转到结果提示
                            buff.setValue("msg", "单据送签成功！");
                            return new RedirectPage(this, target).put("tbNo", tbNo);
                        }
                        jspPage.setMessage(String.format("单据%s成功！", submit.getName()));
                    }
                }
            }
            //再次读取dataSet
            DataSet dataOut2 = SpringBean.get(SvrDeptNoticeIF.class).download(this, DataRow.of("tb_no_", tbNo));
            // The document is read again after any status change above, so the status and buttons
            // below reflect the new state. A failure only sets a message and rendering continues.
            if (dataOut2.isFail()) {
                jspPage.setMessage(dataOut2.message());
            }
            // head is used even when the second download failed. Its status_ drives the whole
            // layout below.
            DataRow head = dataOut2.head();
            // 单据状态
            TBStatusEnum status = head.getEnum("status_", TBStatusEnum.class);
            // 页面脚本
            jspPage.addScriptFile("js/modifyDocument-7.js");
            // The page script must load before the inline calls below use its functions.
            jspPage.addScriptFile("js/FrmDeptNoticeIF.js");
            // Passes the status ordinal and the user's auto-save interval in seconds to the page
            // script. hideRevoke also receives the status, quoted as a string.
            jspPage.addScriptCode(html -> {
                html.println("page_main(%s);", status.ordinal());
                html.println("initTran('%s');", TranAutoSave.getSecond(this));
                html.println("hideRevoke('%s');", status.ordinal());
            });
            // 签核备注
            jspPage.appendContent(html -> {
                // Hidden block for the sign-off remark. Its confirm button calls submitCheck with
                // this page's ".check" endpoint.
                html.println("<div id='checkRemarkHtml' style='display: none;'>");
                html.println("<div style='margin-top: 2em;'>");
                html.println("签核备注：<input id='checkRemark' name='checkRemark'");
                html.println("placeholder='在此输入签核备注' />");
                html.println("</div>");
                html.println("<div style='margin: 1.5em;'>");
                html.println("<p style='color:red;' id='checkMsg'></p>");
                html.println("<button onclick='submitCheck(\"%s.check\")'>确认</button>", getId());
                html.println("</div>");
                html.println("</div>");
            });
            // 签收意见
            jspPage.appendContent(html -> {
                // Hidden block for the receiver's advice. AdviceSubmit is given the "deleteBody"
                // form id, whose hidden advice, msgUid and detailUid fields are what updateReceive
                // reads.
                html.println("<div id='Advice' style='display: none;'>");
                html.println("<div style='margin-bottom: 1rem;'>");
                html.println("签收意见：<input style='width: 200px;' id='newAdvice' name='newAdvice' placeholder='请输入签收意见，可以为空'/>");
                html.println("</div>");
                html.println("<button onclick='AdviceSubmit(\"deleteBody\",\"%s.updateReceive\")'>确认</button>", getId());
                html.println("</div>");
            });
            // 有效期至dialog
            UIDialogForm dialogForm1 = new UIDialogForm(jspPage.getContent());
            // This dialog posts validityUid and validityDate to updateValidityDate. The
            // updateValidityDate script links in the sign-off detail supply the row UID_ and the
            // current date.
            dialogForm1.setAction(String.format("%s.updateValidityDate", this.getId()));
            dialogForm1.setId("updateValidityDate");
            new DateField(dialogForm1, Lang.as("有效期至"), "validityDate");
            dialogForm1.addHidden("validityUid", "");
            // 表单赋值
            head.setValue("receive_", head.getEnum("receive_", DeptNoticeHEntity.ReceiveEnum.class).name());
            // receive_ is first replaced by its enum name, so the form shows the name and not the
            // stored code. Only then are all head values copied into the form row.
            search.current().copyValues(head);
            // 单别
            new StringField(search, Lang.as("单别"), "TB_").setHidden(true);
            // Hidden document type field, fixed to the IF type name.
            search.current().setValue("TB_", TBType.IF.name());
            // 单据状态
            new StringField(search, Lang.as("单据状态"), "Status_").setHidden(true);
            // Hidden status field holding the enum, so the client side can read the current state.
            search.current().setValue("Status_", status);
            // 通知单号
            new StringField(search, Lang.as("通知单号"), "tb_no_").setReadonly_2(true);
            // 通知日期
            new DateField(search, Lang.as("通知日期"), "tb_date_").setDialog(DialogConfig.showDateDialog()).setPlaceholder("yyyy-MM-dd").setPattern("\\d{4}-\\d{2}-\\d{2}");
            // 模版名称
            new CodeNameField(search, Lang.as("模版名称"), "template_no_").setDialog("selectTemplate");
            // 发出部门
            new StringField(search, Lang.as("发出部门"), "send_dept_name_").setReadonly_2(true);
            // 发出人员
            new StringField(search, Lang.as("发出人员"), "send_user_name_").setReadonly_2(true);
            // 有效期至
            new DateField(search, Lang.as("有效期至"), "validity_date_").setDialog(DialogConfig.showDateDialog()).setPlaceholder("yyyy-MM-dd").setPattern("\\d{4}-\\d{2}-\\d{2}");
            // 发布时间
            new StringField(search, Lang.as("发布时间"), "send_time_").setReadonly_2(true);
            // 签收进度（已签数/总数）
            StringField fdProgress = new StringField(search, Lang.as("签收进度"), "progress");
            // Progress is display-only and is built from two head fields. check_num_ 2 and
            // total_num_ 5 render as "2/5".
            fdProgress.setReadonly_2(true);
            fdProgress.createText((record, html) -> {
                html.print(record.getInt("check_num_") + "/" + record.getInt("total_num_"));
            });
            //创建方式
            RadioField fdFinish = new RadioField(search, Lang.as("创建方式"), "create_type_", 0);
            // The radio options are every CreateTypeEnum value. The field is read-only, so it only
            // displays how the document was created.
            fdFinish.add(DeptNoticeHEntity.CreateTypeEnum.values());
            fdFinish.setReadonly_2(true);
            // 来源单号
            new StringField(search, Lang.as("来源单号"), "src_no_").setReadonly_2(true);
            // 接收部门
            new CodeNameField(search, Lang.as("接收部门"), "receive_depts_")
                    .setDialog(DialogConfig.showDepartmentListDialog());
            // 接收人员
            new CodeNameField(search, Lang.as("接收人员"), "receive_users_")
                    .setDialog(DialogConfig.showUserDialog(), new String[]{"请选择接收人员", "1"});
            // 主题
            new StringField(search, Lang.as("主题"), "title_");
            // 正文
            new TextAreaField(search, Lang.as("正文"), "content_").setRows(5);
            // 单据状态划分内容区
            if (status == TBStatusEnum.未生效) {
                // 标题区域
                header.setPageTitle(Lang.as("修改"));
                // An unsaved (未生效) document keeps save, publish and void. Only the revoke button
                // is dropped.
                search.getButtons().remove(bt3);
            } else {
                // Any other status removes the editing buttons. A voided document loses revoke as
                // well, so it ends up with no status buttons at all.
                header.setPageTitle(Lang.as("内容"));
                // 底部按钮
                search.getButtons().remove(bt0);
                search.getButtons().remove(bt1);
                search.getButtons().remove(bt2);
                if (status == TBStatusEnum.已作废) {
                    search.getButtons().remove(bt3);
                }
            }
            // 单据处于未生效时，添加标签选择项
            if (status == TBStatusEnum.未生效) {
                // Label categories are offered only while editing. Each link calls selectLabel
                // with the document number and the LabelEnum ordinal, for example the 客户 ordinal,
                // to add a line of that kind.
                UIGroupBox levels = new UIGroupBox(jspPage.getContent());
                levels.setId("category");
                UrlMenu url1 = new UrlMenu(levels);
                url1.setName(DeptNoticeBEntity.LabelEnum.客户.name());
                url1.setUrl(String.format("javascript:selectLabel(\"%s\",\"%s\")", tbNo, DeptNoticeBEntity.LabelEnum.客户.ordinal()));
                url1.setCssStyle("padding-right:1.5em;");

                UrlMenu url2 = new UrlMenu(levels);
                url2.setName(DeptNoticeBEntity.LabelEnum.供应商.name());
                url2.setUrl(String.format("javascript:selectLabel(\"%s\",\"%s\")", tbNo, DeptNoticeBEntity.LabelEnum.供应商.ordinal()));
                url2.setCssStyle("padding-right:1.5em;");

                UrlMenu url3 = new UrlMenu(levels);
                url3.setName(DeptNoticeBEntity.LabelEnum.商品.name());
                url3.setUrl(String.format("javascript:selectLabel(\"%s\",\"%s\")", tbNo, DeptNoticeBEntity.LabelEnum.商品.ordinal()));
                url3.setCssStyle("padding-right:1.5em;");

                UrlMenu url4 = new UrlMenu(levels);
                url4.setName(DeptNoticeBEntity.LabelEnum.订单.name());
                url4.setUrl(String.format("javascript:selectLabel(\"%s\",\"%s\")", tbNo, DeptNoticeBEntity.LabelEnum.订单.ordinal()));
                url4.setCssStyle("padding-right:1.5em;");
            }
            // 查找是否有文件url
            MyOss myOss = new MyOss(this);
            // Attachments are fetched up front because their presence decides the border style of
            // the label area below.
            DataSet fileData = myOss.getFileLinkList(tbNo, true);
            /*标签dataGrid*/
            // 灰色边框显示
            UIForm acForm;
            // The label area gets a plain form only when there are no files and the document is
            // not effective. Otherwise it sits inside a grey "tbList" group box.
            if (fileData.eof() && status != TBStatusEnum.已生效) {
                acForm = new UIForm(jspPage.getContent());
            } else {
                UIGroupBox box = new UIGroupBox(jspPage.getContent());
                box.setCssClass("tbList");
                acForm = new UIForm(box);
            }
            // This single form carries the hidden fields shared by line deletion, advice
            // submission and workflow sign-off. Page scripts fill in the fields each action needs
            // before posting.
            acForm.setId("deleteBody");
            acForm.setAction(this.getId() + ".deleteBody");
            acForm.addHidden("isAgree", "");
            acForm.addHidden("flowRemark", "");
            acForm.addHidden("flowIt", "");
            acForm.addHidden("flowTBNo", "");
            acForm.addHidden("advice", "");
            //消息msgUid
            String msgUid = dataOut2.head().getString("msg_uid_");
            // msg_uid_ and detail_uid_ identify the current user's pending receipt. They feed the
            // hidden fields, the sign button condition and updateReceive's choice of path.
            String detailUid = dataOut2.head().getString("detail_uid_");
            acForm.addHidden("msgUid", msgUid);
            acForm.addHidden("detailUid", detailUid);

            // Because && binds tighter than ||, this reduces to "not effective, or has label
            // rows". An effective document with no label lines shows no label list, and every
            // other status always shows one.
            if (status != TBStatusEnum.已生效 || !dataOut2.eof() && status == TBStatusEnum.已生效) {
                if (this.getClient().isPhone()) {
                    // 手机端雪花盒子
                    // 标签明细
                    VuiChunk chunk = new VuiChunk(acForm);
                    // The chunk shows the reloaded lines in dataOut2.
                    chunk.dataSet(dataOut2);
                    chunk.strict(false);
                    SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();

                    // 详细列表内容
                    VuiBlock3101 block1 = new VuiBlock3101(chunk);
                    block1.slot0(chunkStyle.getIt());
                    block1.slot1(chunkStyle.getString(Lang.as(""), "label_key_"));
                    // The delete link for the row being rendered passes that row's it_ to
                    // deleteAlter together with this page's deleteBody endpoint.
                    block1.slot2(chunkStyle.getOpera(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite(String.format("javascript:deleteAlter(\"%s.deleteBody\",%s,\"\")", this.getId(), dataOut2.getInt("it_")));
                        return url.getUrl();
                    }).text(Lang.as("删除")));
                    // 标签名
                    VuiBlock2101 block2 = new VuiBlock2101(chunk);
                    block2.slot0(chunkStyle.getRowString(Lang.as("标签名"), "label_name_"));
                    // 标签说明
                    block2.slot1(chunkStyle.getRowString(Lang.as("标签说明"), "label_value_"));
                } else {
                    // On PC the label lines use a classic DataGrid inside acForm.
                    DataGrid grid = new DataGrid(acForm).setPrimaryKey("It_");
                    grid.setDataSet(dataOut2).setId("grid");
                    // 序
                    new StringField(grid, Lang.as("序"), "it_", 2).setAlign("center");
                    // 标签名
                    new StringField(grid, Lang.as("标签名"), "label_name_", 2);
                    // 标签值
                    new StringField(grid, Lang.as("标签值"), "label_key_", 3);
                    // 标签说明
                    new StringField(grid, Lang.as("标签说明"), "label_value_", 15);
                    // On PC the delete column exists only while the document is still 未生效.
                    if (status == TBStatusEnum.未生效) {
                        // 操作
                        OperaField fdDelete = new OperaField(grid);
                        fdDelete.setField("fdDelete").setValue(Lang.as("删除")).setShortName("");
                        // Each row's URL runs deleteAlter with that record's it_, which the script
                        // posts to deleteBody as "it".
                        fdDelete.createUrl((record, url) -> {
                            String site = "javascript:deleteAlter('" + this.getId() + ".deleteBody',%s,'')";
                            url.setSite(String.format(site, record.getInt("it_")));
                        });
                    }
                }
            }
            // 单据处于已生效时，查看签收明细
            if (status == TBStatusEnum.已生效) {
                // 签收明细dataSet
                DataSet dataOut3 = SpringBean.get(SvrDeptNoticeIF.class).detail(this, DataRow.of("tb_no_", tbNo));
                // Sign-off details are loaded only for effective documents. A failure only sets a
                // message, and the grid is still built from the result.
                if (dataOut3.isFail()) {
                    jspPage.setMessage(dataOut3.message());
                }
                UILabel lb1 = new UILabel(jspPage.getContent());
                lb1.setText(Lang.as("签收明细"));
                if (this.getClient().isPhone()) {
                    // The phone and PC detail views render the same fields.
                    detailGridPhone(jspPage, dataOut3);
                } else {
                    detailGrid(jspPage, dataOut3);
                }
            }
            //附档uploadFile
            UIFilesList filesList = new UIFilesList(jspPage.getContent(), "FrmDeptNoticeIF.upload", new UrlRecord().setSite("FrmDeptNoticeIF.uploadFile").putParam("tbNo", tbNo).putParam("status", String.valueOf(status.ordinal())).getUrl());
            // The upload form carries tbNo and the status ordinal, as do its upload and download
            // URLs, so the attachment pages can identify the document and its state.
            filesList.setFormId("FrmDeptNoticeIF");
            filesList.addHidden("tbNo", tbNo);
            filesList.addHidden("status", String.valueOf(status.ordinal()));
            filesList.setDataSet(fileData);
            filesList.getDonwloadUrl().putParam("tbNo", tbNo).putParam("status", String.valueOf(status.ordinal()));
            // 底部导航栏
            UIFooter footer = jspPage.getFooter();
            // 生效
            if (status == TBStatusEnum.已生效) {
                // Reply is offered only on effective documents. It passes tbNo to reply, which
                // creates the answering notice.
                footer.addButton(Lang.as("回复"), String.format("FrmDeptNoticeIF.reply?tbNo=%s", tbNo));
                // The sign button appears only when one of the two receipt ids is present, which
                // is the same precondition updateReceive checks.
                if (Utils.isNotEmpty(msgUid) || Utils.isNotEmpty(detailUid)) {
                    footer.addButton(Lang.as("签收"), "javascript:Advice()");
                }
            }
            // 其它功能栏
            UISheetUrl section = new UISheetUrl(toolbar);

            // 来源单据
            if (Utils.isNotEmpty(dataOut2.head().getString("src_url_"))) {
                // A source document link appears only when src_url_ is filled.
                section.addUrl().setName(Lang.as("查看来源单据")).setSite(dataOut2.head().getString("src_url_"));
            }
            // flowIt from the request selects the workflow step. check sends it back on failed
            // attempts so the controls can be rebuilt.
            String flowIt = getRequest().getParameter("flowIt");
            if (status == TBStatusEnum.已送签) {
                section.addUrl().setName(Lang.as("查看签核记录")).setSite(String.format("javascript:showFlowRecordIF('%s')", tbNo));
                jspPage.addCssFile("css/FrmMyWorkFlow.css");
                jspPage.addScriptFile("js/jSignature/jSignature.min.js");

                // For documents awaiting sign-off, the workflow buttons go into the footer and
                // into acForm, and they post to this page's check endpoint.
                WorkflowConfig.addWorkflowButton(this, tbNo, flowIt, footer, acForm, this.getId() + ".check");
            }
            if (status != TBStatusEnum.已作废) {
                // Every status except voided gets the attachments link, with a badge count and the
                // status ordinal.
                section.addUrl(NumBadgeItem.get(jspPage, Lang.as("夹带附档"), "FrmDeptNoticeIF.uploadFile", tbNo)).putParam("status", String.valueOf(status.ordinal()));
            }
            // 页面出错信息
            String msg = jspPage.getValue(buff, "msg");
            // A message stored by a redirecting endpoint is shown once, then cleared in the
            // buffer.
            if (!(Utils.isEmpty(msg))) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * PC rendering of sign-off details. Each row shows the receiver, their receipt state and their
     * validity date. Only the current user's own row lets the validity date be edited.
     */
    private void detailGrid(UICustomPage jspPage, DataSet dataOut2) {
        // 灰色边框显示
        UIGroupBox box = new UIGroupBox(jspPage.getContent());
        box.setCssClass("detailList");
        DataGrid grid = new DataGrid(box);
        grid.setDataSet(dataOut2);
        // 序
        new ItField(grid);
        // 签收类型
        new RadioField(grid, Lang.as("签收类型"), "receive_type_", 2).add(NoticeDetailEntity.ReceiveTypeEnum.values());
        // 接收部门
        new StringField(grid, Lang.as("接收部门"), "receive_dept_name_", 4);
        // 接收人员
        StringField fdReceiveUser = new StringField(grid, Lang.as("接收人员"), "receive_user_name_", 3);
        // Receiver names link to UserInfo with that row's user code.
        fdReceiveUser.createUrl((record, url) -> {
            url.setSite("UserInfo");
            url.putParam("code", record.getString("receive_user_"));
        });
        // 签收状态
        StringField fdReceive = new StringField(grid, Lang.as("签收状态"), "receive_", 6);
        fdReceive.createText((record, html) -> {
            // A pending row shows interval_time_ in brackets after the state name. Any other state
            // shows its receive_time_, for example "已签收（签收时间：…）".
            NoticeDetailEntity.ReceiveDetailEnum receive = record.getEnum("receive_", NoticeDetailEntity.ReceiveDetailEnum.class);
            if (receive == NoticeDetailEntity.ReceiveDetailEnum.待签收) {
                html.print(String.format("%s（%s）", receive.name(), record.getString("interval_time_")));
            } else {
                html.print(String.format("%s（签收时间：%s）", receive.name(), record.getDatetime("receive_time_")));
            }
        });
        // 签收意见
        new StringField(grid, Lang.as("签收意见"), "advice_", 10);
        // 有效期至
        StringField fdValidity = new StringField(grid, Lang.as("有效期至"), "validity_date_", 3);
        fdValidity.createText((record, html) -> {
            // An empty validity date shows as "长期有效".
            String validityDate = record.hasValue("validity_date_") ?
                    record.getFastDate("validity_date_").getDate() : "长期有效";
            // Only the row belonging to the logged-in user gets a link, which opens the validity
            // dialog with that row's UID_ and current date. All other rows show plain text.
            if (record.getString("receive_user_").equals(getUserCode())) {
                html.print(String.format("<a href=\"javascript:updateValidityDate(%s,'%s')\">%s</a>", record.getInt("UID_"), validityDate, validityDate));
            } else {
                html.print(validityDate);
            }
        });

    }

    /**
     * Phone rendering of the same sign-off detail fields. Its lambdas read dataOut2's current row
     * as each chunk is rendered.
     */
    private void detailGridPhone(UICustomPage jspPage, DataSet dataOut2) {
        // 签收明细
        VuiChunk chunk = new VuiChunk(jspPage.getContent());
        chunk.dataSet(dataOut2);
        chunk.strict(false);
        SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
        SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
        // 接收人员
        VuiBlock2101 block1 = new VuiBlock2101(chunk);
        block1.slot0(chunkStyle.getIt());
        // The name links to UserInfo for the row being rendered.
        block1.slot1(chunkStyle.getString(Lang.as(""), "receive_user_name_").url(() -> {
            UrlRecord url = new UrlRecord();
            url.setSite("UserInfo");
            url.putParam("code", dataOut2.getString("receive_user_"));
            return url.getUrl();
        }));
        // 签收类型
        VuiBlock2101 block2 = new VuiBlock2101(chunk);
        // The numeric receive_type_ is shown as a label taken from ReceiveTypeEnum's values.
        block2.slot0(chunkStyle.getRowNumber(Lang.as("签收类型"), "receive_type_").toList(NoticeDetailEntity.ReceiveTypeEnum.values()));
        // 接收部门
        block2.slot1(chunkStyle.getRowString(Lang.as("接收部门"), "receive_dept_name_"));

        // 签收状态
        VuiBlock1101 block3 = new VuiBlock1101(chunk);
        block3.slot0(chunkCommonStyle.getCustomRowString(Lang.as("签收状态"), "receive_", () -> {
            // Same rule as the PC grid: pending rows show interval_time_, and all others show
            // receive_time_.
            NoticeDetailEntity.ReceiveDetailEnum receive = dataOut2.getEnum("receive_", NoticeDetailEntity.ReceiveDetailEnum.class);
            if (receive == NoticeDetailEntity.ReceiveDetailEnum.待签收) {
                return String.format("%s（%s）", receive.name(), dataOut2.getString("interval_time_"));
            } else {
                return String.format("%s（签收时间：%s）", receive.name(), dataOut2.getDatetime("receive_time_"));
            }
        }));
        // 签收意见
        VuiBlock1101 block4 = new VuiBlock1101(chunk);
        block4.slot0(chunkStyle.getRowString(Lang.as("签收意见"), "advice_"));
        // 有效期至
        VuiBlock1101 block5 = new VuiBlock1101(chunk);
        block5.slot0(chunkCommonStyle.getCustomRowString(Lang.as("有效期至"), "validity_date_", () -> {
            String validityDate = dataOut2.current().hasValue("validity_date_") ?
                    dataOut2.getFastDate("validity_date_").getDate() : "长期有效";
            // The editable link appears only on the current user's own row, as in the PC grid.
            if (dataOut2.getString("receive_user_").equals(getUserCode())) {
                return String.format("<a href=\"javascript:updateValidityDate(%s,'%s')\">%s</a>", dataOut2.getInt("UID_"), validityDate, validityDate);
            } else {
                return validityDate;
            }
        }));
    }

    // 接收人员签收
    public IPage updateReceive() {
        // Records the current user's receipt. A message id takes priority and is acknowledged
        // through the ApiMessages service. Otherwise the detail id goes to receiveUpdate. The
        // outcome is reported through the modify buffer, and the redirect passes no tbNo.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), "FrmDeptNoticeIF.modify"})) {
            String msgUid = getRequest().getParameter("msgUid");
            String detailUid = getRequest().getParameter("detailUid");
            String advice = getRequest().getParameter("advice");
            // At least one id is required. They come from the hidden fields filled in modify.
            if (Utils.isEmpty(msgUid) && Utils.isEmpty(detailUid)) {
                buff.setValue("msg", Lang.as("消息UID为空！"));
                return new RedirectPage(this, "FrmDeptNoticeIF.modify");
            }
            // When both ids are present, only msgUid is used and detailUid is ignored.
            if (Utils.isNotEmpty(msgUid)) {
                // The advice text travels with the acknowledgement and may be empty.
                DataSet svr = CspServer.target(ApiMessages.class).acknowledge(this, DataRow.of("uid", msgUid, "advice_", advice));
                if (svr.isFail()) {
                    buff.setValue("msg", svr.message());
                    return new RedirectPage(this, "FrmDeptNoticeIF.modify");
                }
            } else {
                DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).receiveUpdate(this, DataRow.of("detail_uid_", detailUid, "advice_", advice));
                if (svr.isFail()) {
                    buff.setValue("msg", svr.message());
                    return new RedirectPage(this, "FrmDeptNoticeIF.modify");
                }
            }
            // Reached only when the chosen path succeeded.
            buff.setValue("msg", "签收完成");
            return new RedirectPage(this, "FrmDeptNoticeIF.modify");
        }
    }

    // 修改有效期至
    public IPage updateValidityDate() {
        // Changes one sign-off detail row's validity date. The hidden validityUid field names the
        // row.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), "FrmDeptNoticeIF.modify"})) {
            String validityUid = getRequest().getParameter("validityUid");
            String validityDate = getRequest().getParameter("validityDate");
            // Without a row UID nothing is sent to the service.
            if (Utils.isEmpty(validityUid)) {
                buff.setValue("msg", Lang.as("明细UID为空！"));
                return new RedirectPage(this, "FrmDeptNoticeIF.modify");
            }
            // validityDate is passed exactly as submitted.
            DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).updateValidityDate(this, DataRow.of("UID_", validityUid, "validity_date_", validityDate));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                // The result message is stored in both branches, and both redirect to the editor.
                buff.setValue("msg", "修改有效期至完成");
            }
            return new RedirectPage(this, "FrmDeptNoticeIF.modify");
        }
    }

    // 保存单头
    public IPage saveData() throws IOException {
        // 初始化jsonPage
        JsonPage jsonPage = new JsonPage(this);
        // data数据
        ResultMessage rm = new ResultMessage();
        // rm is attached before it is filled in, and the later changes to it are what the JSON
        // answer contains.
        jsonPage.setData(rm);
        // 获取参数中的数据
        String val = getRequest().getParameter("data");
        // The "data" parameter is JSON for a dataset whose head holds the edited header fields.
        DataSet dataSet = new DataSet().setJson(val);
        // The buffer is closed in the finally block, which does the same job as
        // try-with-resources.
        MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), this.getId() + ".modify"});
        try {
            // The document number is taken from the modify page's buffer, not from the request.
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                rm.setMessage(Lang.as("单号不能为空"));
                return jsonPage;
            }
            // Loading first and then copying the submitted head over it keeps the stored fields
            // that the client did not send. For example, a payload with only title_ changes the
            // title and leaves every other field as stored.
            DataSet dataOut = SpringBean.get(SvrDeptNoticeIF.class).download(this, DataRow.of("tb_no_", tbNo));
            if (dataOut.isFail(msg -> rm.setMessage(msg))) {
                return jsonPage;
            }
            dataOut.head().copyValues(dataSet.head());
            // 保存数据
            DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).save(this, dataOut);
            if (svr.isFail(msg -> rm.setMessage(msg))) {
                return jsonPage;
            }
            // The "reload" data value, together with result true, marks success for the script
            // that posted the form.
            rm.setData("reload");
            rm.setResult(true);
            rm.setMessage(Lang.as("保存成功！"));
            return jsonPage;
        } finally {
            // Runs on every return path, including the early ones.
            buff.close();
        }
    }

    // 删除表体
    public IPage deleteBody() {
        // JSON endpoint that removes one label line. The line is chosen by the "it" parameter, and
        // the document comes from the modify buffer.
        JsonPage jsonPage = new JsonPage(this);
        ResultMessage rm = new ResultMessage();
        jsonPage.setData(rm);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), this.getId() + ".modify"})) {
            String tbNo = buff.getString("tbNo");
            if (Utils.isEmpty(tbNo)) {
                rm.setMessage(Lang.as("单号不能为空"));
                return jsonPage;
            }
            // it is passed as received. Any checking is left to the service.
            String it = getRequest().getParameter("it");
            DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).deleteBody(this, DataRow.of("it_", it, "tb_no_", tbNo));
            // Success sets result true. Failure returns the service message with result left
            // false.
            if (svr.isFail()) {
                rm.setMessage(svr.message());
            } else {
                rm.setResult(true);
                rm.setMessage(Lang.as("删除成功！"));
            }
            return jsonPage;
        }

    }

    // 签核
    public IPage check() {
        // Handles approve or reject for a workflow step. It builds a one-row dataset with the
        // document, step and decision, then calls SvrMyWorkFlow.check. Every failure returns to
        // the editor with tbNo and flowIt so the user can retry.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), this.getId() + ".modify"})) {
            String remark = getRequest().getParameter("flowRemark");
            String isAgree = getRequest().getParameter("isAgree");
            String tbNo = getRequest().getParameter("flowTBNo");
            String it = getRequest().getParameter("flowIt");
            String url = this.getId() + ".modify";
            // "0" means reject, and a reject must carry a remark.
            if ("0".equals(isAgree) && Utils.isEmpty(remark)) {
                buff.setValue("msg", Lang.as("请输入拒签备注！"));
                return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
            }
            DataSet dataIn = new DataSet();
            // append creates the single body row that takes TBNo_ and It_. The decision, remark
            // and type go on the head.
            dataIn.append();
            dataIn.setValue("TBNo_", tbNo);
            dataIn.setValue("It_", it);
            // IsAgree_ is false only for "0". TB_ is the first two characters of the number, so
            // "IF0001" gives "IF". A number shorter than two characters makes substring throw.
            DataRow headIn = dataIn.head().setValue("IsAgree_", !("0".equals(isAgree))).setValue("CheckRemark_", remark).setValue("TB_", tbNo.substring(0, 2));
            // 启用签核宝，传递签核宝相关的参数
            if (EnableWorkFlowSign.isOn(this)) {
                // These signature parameters are read and checked only when the signing option is
                // on.
                String expirationTime = getRequest().getParameter("expirationTime");
                String isReuse = getRequest().getParameter("isReuse");
                String sign = getRequest().getParameter("Signature_");
                String choose = getRequest().getParameter("choose");
                // Reusing a signature needs a number of days in expirationTime.
                if ("true".equals(isReuse) && Utils.isEmpty(expirationTime)) {
                    buff.setValue("msg", Lang.as("勾选重复使用签名，使用天数不能为空！"));
                    return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
                }
                // 同意时才需要签名
                if ("1".equals(isAgree) && Utils.isEmpty(sign)) {
                    // A signature is required only for "1" (approve). A reject passes this check
                    // without one.
                    buff.setValue("msg", Lang.as("签名不允许为空！"));
                    return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
                }
                // The signature values are copied to the head unchanged for the workflow service.
                headIn.setValue("expiration_time_", expirationTime);
                headIn.setValue("isReuse", isReuse);
                headIn.setValue("sign_", sign);
                headIn.setValue("choose", choose);
            }
            // The workflow service carries out the approval or rejection.
            DataSet svr = SpringBean.get(SvrMyWorkFlow.class).check(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                // On failure flowIt is kept, so the same step's controls show again.
                return new RedirectPage(this, url).put("tbNo", tbNo).put("flowIt", it);
            }
            buff.setValue("msg", Lang.as("签核处理完成！"));
            // On success flowIt is dropped. The editor then shows the document without a step
            // selected.
            return new RedirectPage(this, url).put("tbNo", tbNo);
        }
    }

    // 查看签核记录
    public IPage showFlowRecord() {
        // Standalone page listing a document's sign-off record. The page header is hidden by
        // script.
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmTranBC_updateFinish.css");
        jspPage.addScriptCode(html -> html.print("$('header').hide();"));
        // Takes the number from the "TBNo" parameter, which the showFlowRecordIF script link is
        // expected to send.
        String tbNo = getRequest().getParameter("TBNo");
        if (Utils.isEmpty(tbNo)) {
            jspPage.setMessage(Lang.as("调用错误，必须传入询价单号！"));
            return jspPage;
        }
        // 签核主表的dataSet
        DataSet svr = SpringBean.get(SvrMyWorkFlow.class).download(this, DataRow.of("TBNo_", tbNo));
        if (svr.isFail()) {
            jspPage.setMessage(svr.message());
            return jspPage;
        }
        DataRow cdsTranH = svr.head();
        // A head with no fields means the workflow service found no sign-off record for this
        // number.
        if (cdsTranH.size() == 0) {
            jspPage.setMessage(Lang.as("暂无签核记录"));
            return jspPage;
        }
        // 签核信息
        UISheetLine section = new UISheetLine(jspPage.getContent());
        section.setCaption(Lang.as("签核信息"));
        // 通知单号
        UIComponent line1 = new UIComponent(section);
        // The number, subject and remark from the head are HTML-escaped before being placed in
        // text.
        new UIText(line1).setText(String.format(Lang.as("通知单号：%s"), escapeHtml(tbNo)));
        // 签核主题
        UIComponent line2 = new UIComponent(section);
        new UIText(line2).setText(String.format("%s", escapeHtml(cdsTranH.getString("Subject_"))));
        // 流程备注说明
        UIComponent line3 = new UIComponent(section);
        new UIText(line3).setText(String.format(Lang.as("备注：%s"), escapeHtml(cdsTranH.getString("Remark_"))));
        // 签核记录
        UIComponent line4 = new UIComponent(section);
        new UIText(line4).setText("<hr>" + Lang.as("签核记录："));
        // The record text from the head's Remark field is written between two horizontal rules.
        new UIText(line4).setText(cdsTranH.getString("Remark"));
        new UIText(line4).setText("<hr>");
        return jspPage;
    }

    // 签收明细
    public IPage detail() {
        // Read-only sign-off detail page for one notice. It shows a header summary and lists every
        // receiver with their receipt state, on phone or PC.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("签收明细"));
        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查看未签收的人员"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{this.getUserCode(), "FrmDeptNoticeIF.detail"})) {
            // The notice number comes through getValue with this page's own buffer key.
            String tbNo = jspPage.getValue(buff, "tb_no_");

            String lastUrl = getRequest().getParameter("lastUrl");
            // When a lastUrl parameter is present, the header gets a link back to the notice's
            // editor.
            if (Utils.isNotEmpty(lastUrl)) {
                header.addLeftMenu(String.format("FrmDeptNoticeIF.modify?tbNo=%s", tbNo), Lang.as("修改通知单"));
            }

            // A missing number stops the page before any service call.
            if (Utils.isEmpty(tbNo)) {
                jspPage.setMessage(Lang.as("通知单号不允许为空，请重新进入！"));
                return jspPage;
            }
            DataSet svr = SpringBean.get(SvrDeptNoticeIF.class).download(this, DataRow.of("tb_no_", tbNo));
            // A failed download only sets a message. The header fields below are still read from
            // its head.
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
            }
            // 搜索表单
            DataRow current = new DataRow();
            // The form row carries the number, title and publish time. These are shown read-only
            // and the row is passed to the detail service.
            current.setValue("tb_no_", tbNo);
            current.setValue("title_", svr.head().getString("title_"));
            current.setValue("send_time_", svr.head().getString("send_time_"));
            // 搜索雪花盒子
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            search.templateId(this.getClass().getSimpleName() + "_detail");
            // PC gets its own template id, so phone and PC keep separate layouts.
            if (!this.isPhone()) {
                search.templateId(this.getClass().getSimpleName() + "_detail_pc");
            }
            SsrFormStyleDefault style = search.defaultStyle();
            // 通知单号
            search.addBlock(style.getString(Lang.as("通知单号"), "tb_no_").readonly(true));
            // 主题
            search.addBlock(style.getString(Lang.as("主题"), "title_").readonly(true));
            // 发布时间
            search.addBlock(style.getString(Lang.as("发布时间"), "send_time_").readonly(true));
            // The config is loaded and the request read only after all blocks are added, as on the
            // list page.
            search.loadConfig(this);
            search.strict(false);
            search.readAll(this.getRequest(), "submit");
            // 服务层
            DataSet dataOut = SpringBean.get(SvrDeptNoticeIF.class).detail(this, current);
            // A failure still leaves the list rendered from whatever was returned.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }
            if (this.getClient().isPhone()) {
                // 手机端雪花盒子
                // 签收明细
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                // 接收人员
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString(Lang.as(""), "receive_user_name_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("receive_user_"));
                    return url.getUrl();
                }));
                // 签收类型
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(chunkStyle.getRowNumber(Lang.as("签收类型"), "receive_type_").toList(NoticeDetailEntity.ReceiveTypeEnum.values()));
                // 接收部门
                block2.slot1(chunkStyle.getRowString(Lang.as("接收部门"), "receive_dept_name_"));

                // 签收状态
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkCommonStyle.getCustomRowString(Lang.as("签收状态"), "receive_", () -> {
                    // Pending rows show interval_time_, and every other state shows receive_time_.
                    NoticeDetailEntity.ReceiveDetailEnum receive = dataOut.getEnum("receive_", NoticeDetailEntity.ReceiveDetailEnum.class);
                    if (receive == NoticeDetailEntity.ReceiveDetailEnum.待签收) {
                        return String.format("%s（%s）", receive.name(), dataOut.getString("interval_time_"));
                    } else {
                        return String.format("%s（签收时间：%s）", receive.name(), dataOut.getDatetime("receive_time_"));
                    }
                }));
                // 签收意见
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("签收意见"), "advice_"));
                // 有效期至
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkCommonStyle.getCustomRowString(Lang.as("有效期至"), "validity_date_", () -> {
                    String validityDate = dataOut.current().hasValue("validity_date_") ?
                            dataOut.getFastDate("validity_date_").getDate() : "长期有效";
                    return validityDate;
                }));
            } else {
                // pc端雪花盒子
                // 签收明细
                VuiGrid grid = new VuiGrid(jspPage.getContent());
                // Saved PC grid layout for this page.
                grid.templateId(this.getClass().getSimpleName() + "detail_grid");
                grid.dataSet(dataOut);
                SsrGridStyleDefault gridStyle = grid.defaultStyle();
                SsrGridStyleCommon commonStyle = new SsrGridStyleCommon();

                // 序号
                grid.addBlock(gridStyle.getIt());
                // 签收类型
                grid.addBlock(gridStyle.getNumber(Lang.as("签收类型"), "receive_type_", 2).toList(NoticeDetailEntity.ReceiveTypeEnum.values()));
                // 接收部门
                grid.addBlock(gridStyle.getString(Lang.as("接收部门"), "receive_dept_name_", 4));
                // 接收人员
                grid.addBlock(gridStyle.getString(Lang.as("接收人员"), "receive_user_name_", 3).url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("receive_user_"));
                    return url.getUrl();
                }));
                // 签收状态
                grid.addBlock(commonStyle.getCustomString(Lang.as("签收状态"), "receive_", () -> {
                    // Same state text rule as the phone view.
                    NoticeDetailEntity.ReceiveDetailEnum receive = dataOut.getEnum("receive_", NoticeDetailEntity.ReceiveDetailEnum.class);
                    if (receive == NoticeDetailEntity.ReceiveDetailEnum.待签收) {
                        return String.format("%s（%s）", receive.name(), dataOut.getString("interval_time_"));
                    } else {
                        return String.format("%s（签收时间：%s）", receive.name(), dataOut.getDatetime("receive_time_"));
                    }
                }, 6, "left"));
                // 签收意见
                grid.addBlock(gridStyle.getString(Lang.as("签收意见"), "advice_", 10));
                // 有效期至
                grid.addBlock(commonStyle.getCustomString(Lang.as("有效期至"), "validity_date_", () -> {
                    String validityDate = dataOut.current().hasValue("validity_date_") ?
                            dataOut.getFastDate("validity_date_").getDate() : "长期有效";
                    return validityDate;
                }, 3, "left"));
                // Config is loaded after all columns exist.
                grid.loadConfig(this);
            }
        }
        return jspPage;
    }

    // 夹带附档-开始
    public IPage uploadFile() throws Exception {
        // Hands the attachment page to FrmUploadAnnex. It adds a breadcrumb back to the editor and
        // uses this form's id so the files stay tied to it.
        FrmUploadAnnex build = Application.getBean(this, FrmUploadAnnex.class);
        build.addMenuPath("FrmDeptNoticeIF.modify", Lang.as("修改部门通知单"));
        build.setFormId("FrmDeptNoticeIF");
        return build.execute();
    }

    // 上传
    public IPage upload() throws IOException, FileUploadException {
        // Upload is handled entirely by FrmUploadAnnex under this form id.
        FrmUploadAnnex build = Application.getBean(this, FrmUploadAnnex.class);
        build.setFormId("FrmDeptNoticeIF");
        return build.upload();
    }

    // 删除
    public IPage deleteFile() {
        // Deletion is likewise handled by FrmUploadAnnex under this form id.
        FrmUploadAnnex build = Application.getBean(this, FrmUploadAnnex.class);
        build.setFormId("FrmDeptNoticeIF");
        return build.deleteFile();
    }

    /**
     * Passes the call mark straight to the parent's default handler.
     */
    public String _call(String mark) throws Exception {
        return super.callDefault(mark);
    }

    /**
     * Replaces &, <, >, double quote and single quote with HTML entities, and returns null for
     * null. For example, "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The starting capacity is the input length. The builder grows on its own when entities
        // lengthen the text.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }

}
