/*
 * Lists file change records with search filters and lets the user mark chosen pending records as
 * audited. execute reads the search filters from the request into a DataRow and passes them to
 * SvrFileAuditRecord.search. It renders the result as a chunk list on phones or a grid otherwise,
 * adding selection checkboxes and an audit button only for the pending filter. auditDetail takes
 * the posted checkbox values and remark, sends them to SvrFileAuditRecord.auditDetail and
 * redirects back. The two methods share only a per-user MemoryBuffer entry named msg, which
 * auditDetail writes and execute shows once and then clears.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.SsrGridStyleDefault;
import cn.cerc.ui.ssr.grid.VuiGrid;
import cn.cerc.ui.vcl.UIForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.doc.entity.FileAuditRecordEntity;
import site.obvoro.common.doc.services.SvrFileAuditRecord;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "doc", name = "文件审记管理", group = MenuGroupEnum.日常操作)
@Permission("admin")
@Component
@Scope("prototype")
public class FrmFileAuditRecord extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查看文件变动记录，并进行审计"));

        // The buffer is keyed by user code and this class's simple name, so auditDetail opens the
        // same buffer and the msg it stores is found here; try-with-resources closes it when the
        // page is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmFileAuditRecord.class.getSimpleName())) {
            jspPage.addScriptFile("js/FrmFileChangeApply.js");
            jspPage.addScriptCode(html -> html.print("trCheck();"));

            // A hidden block with the remark input and a confirm button that calls
            // FileAuditSubmit(), a script function not defined in this class.
            jspPage.appendContent(html -> {
                html.println("<div id='FileAudit' style='display: none;'>");
                html.println("<div style='margin-bottom: 1rem;'>");
                html.println("审计意见：<input style='width: 200px;' id='newRemark' name='newRemark' placeholder='请输入审计意见，可以为空'/>");
                html.println("</div>");
                html.println("<button onclick='FileAuditSubmit()'>确认</button>");
                html.println("</div>");
            });

            // Defaults set before the request is read: audit_ "0" makes a first visit show pending
            // records, and maxRecord starts at 500; readAll later overwrites both with any
            // submitted values.
            DataRow current = new DataRow();

            current.setValue("audit_", "0");
            current.setValue("maxRecord", 500);
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // The second templateId call replaces the first, so only phones keep the plain search
            // template.
            if (!isPhone()) {
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            SsrFormStyleDefault style = search.defaultStyle();
            // LinkedHashMap keeps insertion order, so the choices appear as pending, audited, all;
            // the empty key means no audit filter, which later turns on the status column.
            Map<String, String> auditMap = new LinkedHashMap<>();
            auditMap.put("0", "待审计");
            auditMap.put("1", "已审计");
            auditMap.put("", "全部");
            if (this.getClient().isPhone()) {
                search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                        style.getString(Lang.as("审计状态"), "audit_").toMap(auditMap)
                ));
            } else {
                search.addBlock(new SsrFormStyleExtends().getTabs("audit_")).toMap(auditMap);
            }

            search.addBlock(style.getDateRange(Lang.as("使用时间"), "create_from_", "create_to_").placeholder("yyyy-MM-dd").pattern("\\d{4}-\\d{2}-\\d{2}"));
            search.addBlock(style.getString(Lang.as("文件夹"), "folder_name_"));
            search.addBlock(style.getString(Lang.as("文件"), "file_name_"));
            // The record type choices come from RecordTypeEnum, and the same list decodes
            // record_type_ in both result layouts below.
            search.addBlock(style.getNumber(Lang.as("记录类型"), "record_type_").toList(FileAuditRecordEntity.RecordTypeEnum.values())).option("_addAll", "true");
            search.addBlock(style.getString(Lang.as("使用人"), "create_user_"));
            search.addBlock(style.getNumber(Lang.as("载入笔数"), "maxRecord"));

            // Saved config is loaded before readAll fills current from the request, and the search
            // must follow readAll so the service sees the submitted filters.
            search.loadConfig(this);
            search.strict(false);
            search.readAll(this.getRequest(), "submit");

            var svr = SpringBean.get(SvrFileAuditRecord.class);
            DataSet dataOut = svr.search(this, current);
            // A failed search only sets the page message; rendering still goes on with whatever
            // dataOut holds.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }

            // form2 posts the checkbox selections and the hidden remark field to auditDetail.
            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form2");
            form.setAction("FrmFileAuditRecord.auditDetail");
            form.addHidden("remark", "");

            // The audit filter picks the columns: "0" adds a checkbox and leaves out the remark,
            // "1" adds the remark, and empty adds both the status and the remark.
            String audit = current.getString("audit_");

            if (this.getClient().isPhone()) {
                var chunk = new VuiChunk(form);
                chunk.dataSet(dataOut);
                chunk.strict(false);

                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                if ("0".equals(audit)) {
                    // The supplier reads dataOut's current record, so each checkbox carries the
                    // UID_ of the row being rendered, and that UID is what auditDetail receives.
                    block1.slot0(chunkStyle.getCheckboxIt("checkBoxName", () -> dataOut.getString("UID_")));
                } else {
                    block1.slot0(chunkStyle.getIt());
                }
                block1.slot1(chunkStyle.getRowString(Lang.as("文件夹"), "folder_name_"));

                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("文件柜"), "file_cabinet_name_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("文件"), "file_name_"));

                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowNumber(Lang.as("记录类型"), "record_type_").toList(FileAuditRecordEntity.RecordTypeEnum.values()));
                block4.slot1(chunkStyle.getRowString(Lang.as("使用人"), "create_user_name_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("create_user_"));
                    return url.getUrl();
                }));

                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("使用时间"), "create_time_"));

                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("内容"), "content_"));

                // Status text comes from the boolean audit_ field, because with no filter both
                // pending and audited rows are listed.
                if (Utils.isEmpty(audit)) {
                    VuiBlock1101 block7 = new VuiBlock1101(chunk);
                    block7.slot0(chunkCommonStyle.getCustomRowString(Lang.as("审计状态"), "audit_", () -> dataOut.getBoolean("audit_") ? "已审计" : "待审计"));
                }

                if (!"0".equals(audit)) {
                    VuiBlock1101 block8 = new VuiBlock1101(chunk);
                    block8.slot0(chunkStyle.getRowString(Lang.as("审计意见"), "remark_"));
               }
            } else {
                var grid = new VuiGrid(form);
                // Each filter state gets its own grid template id, matching its own column set.
                if ("0".equals(audit)) {
                    grid.templateId(this.getClass().getSimpleName() + "execute_grid_audit_0");
                } else if ("1".equals(audit)) {
                    grid.templateId(this.getClass().getSimpleName() + "execute_grid_audit_1");
                } else {
                    grid.templateId(this.getClass().getSimpleName() + "execute_grid_audit");
                }
                grid.dataSet(dataOut);

                final SsrGridStyleDefault gridStyle = grid.defaultStyle();
                SsrGridStyleCommon gridCommonStyle = new SsrGridStyleCommon();

                if ("0".equals(audit)) {
                    // Raw checkbox HTML named checkBoxName; its UID_ value is escaped because it
                    // goes into a quoted attribute, and every checked box posts one value to
                    // auditDetail.
                    grid.addBlock(gridCommonStyle.getCustomString(Lang.as("选择"), "checkBoxName",
                            () -> String.format("<input type=\"checkbox\" id=\"checkBoxName\" name=\"checkBoxName\" value=\"%s\" />", escapeHtml(dataOut.getString("UID_"))), 2));
                }

                grid.addBlock(gridStyle.getIt());

                // Cabinet and folder share one column, e.g. cabinet "A" and folder "Docs" show as
                // "A / Docs", each part escaped.
                grid.addBlock(gridCommonStyle.getCustomString(Lang.as("文件夹"), "folder_name_",
                        () -> String.format("%s / %s", escapeHtml(dataOut.getString("file_cabinet_name_")), escapeHtml(dataOut.getString("folder_name_"))), 8, "left"));

                grid.addBlock(gridStyle.getString(Lang.as("文件"), "file_name_", 8));
                grid.addBlock(gridStyle.getNumber(Lang.as("记录类型"), "record_type_", 2).toList(FileAuditRecordEntity.RecordTypeEnum.values()).align(AlginEnum.center));

                // Shows the user name as a link to UserInfo with the user code as parameter, then
                // a full-width space, then the creation time; the URL and both texts are escaped.
                grid.addBlock(gridCommonStyle.getCustomString(Lang.as("使用时间"), "create_time_",
                        () -> {
                            UrlRecord url = new UrlRecord();
                            url.setSite("UserInfo");
                            url.putParam("code", dataOut.getString("create_user_"));
                            String format = String.format("<a href='%s'>%s</a>", escapeHtml(url.getUrl()), escapeHtml(dataOut.getString("create_user_name_")));
                            return String.format("%s\u3000%s", format, escapeHtml(dataOut.getString("create_time_")));
                        }, 8));

                grid.addBlock(gridStyle.getString(Lang.as("内容"), "content_", 10));

                if (Utils.isEmpty(audit)) {
                    grid.addBlock(gridCommonStyle.getCustomString(Lang.as("审计状态"), "audit_",
                            () -> dataOut.getBoolean("audit_") ? "已审计" : "待审计", 2));
                }

                if (!"0".equals(audit)) {
                    grid.addBlock(gridStyle.getString(Lang.as("审计意见"), "remark_", 10));
                }

                // Column config is loaded only for the grid layout, after all its blocks are
                // added.
                grid.loadConfig(this);
            }

            // The audit button appears only for the pending filter, the only case where checkboxes
            // exist to select.
            if ("0".equals(current.getString("audit_"))) {
                UIFooter footer = jspPage.getFooter();
                footer.addButton(Lang.as("审计"), "javascript:FileAudit();");
            }

            // Shows a message left by auditDetail, then blanks it so it is not shown again on the
            // next load.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Handles the form2 post: sends the selected record UIDs with one shared remark to the
     * service, then redirects to the list.
     */
    public IPage auditDetail() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmFileAuditRecord.class.getSimpleName())) {
            String[] items = this.getRequest().getParameterValues("checkBoxName");
            String remark = this.getRequest().getParameter("remark");

            // With nothing checked the service is not called; the user is sent back with a prompt
            // to select records.
            if (Utils.isEmpty(items)) {
                buff.setValue("msg", Lang.as("请先选择要审计的记录"));
                return new RedirectPage(this, "FrmFileAuditRecord");
            }

            // The remark goes in the head once for the whole batch, and each selected UID becomes
            // one row; repeated UIDs are appended as they come.
            DataSet dataSet = new DataSet();
            dataSet.head().setValue("remark_", remark);

            for (String item : items) {
                dataSet.append();
                dataSet.setValue("UID_", item);
            }

            var svr = SpringBean.get(SvrFileAuditRecord.class);
            DataSet svr1 = svr.auditDetail(this, dataSet);
            // Either result is stored as msg rather than returned, so the redirected list page can
            // show it.
            if (svr1.isFail()) {
                buff.setValue("msg", svr1.message());
            } else {
                buff.setValue("msg", Lang.as("审计成功！"));
            }

            // Redirecting to the list runs execute again, which shows and clears the stored
            // message.
            return new RedirectPage(this, "FrmFileAuditRecord");
        }
    }

    /**
     * Passes the function id to the default dispatch in the parent form.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * This escapes the five HTML-significant characters so that data can go into element text or
     * quoted attributes. For example, a<b"c becomes a&lt;b&quot;c. Null is returned as null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        // Sized to the input length; the builder grows when characters expand into entities.
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }
}
