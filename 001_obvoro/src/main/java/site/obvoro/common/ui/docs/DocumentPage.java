/*
 * Builds a form's document page. It derives a menu code from the form, queries the admin service
 * for that code's documents, and renders a table of contents in the toolbar with one content panel
 * per document. Test-report rows get a separate toolbar sheet instead. Super users also see status
 * prefixes, a manage link, an add link and, when documents exist, a modify button. A per-user
 * buffer keyed by the menu code supplies a one-time message.
 */
package site.obvoro.common.ui.docs;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIA;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.UIText;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.doc.entity.DocMenuEntity;
import site.obvoro.common.ui.SupplierForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;

public class DocumentPage {

    /**
     * Returns early with the service message when the remote query fails. Otherwise it returns the
     * page, carrying the buffered message if one exists.
     */
    public static IPage document(AbstractForm form) {
        UICustomPage page = new UICustomPage(form);
        page.addCssFile("css/FrmJournalism_append.css");
        page.addCssFile("css/DocumentPage.css");
        page.addScriptFile("js/DocumentPage.js");
        // 页面头部
        UIHeader header = page.getHeader();
        // 页面头部：左部按钮
        header.addLeftMenu(form.getId(), form.getName());
        // 页面头部：头：标题上的名称
        header.setPageTitle("文档");
        // 禁用帮助
        page.disableHelp();
        // 根据要显示的表单名称得出存放文档内容的表单名称
        String menuCode = form.getClass().getSimpleName();
        // A SupplierForm supplies its own form id instead of the class simple name. A class FrmX
        // gives menu code "FrmX" and formCode "FrmX.document".
        if (form instanceof SupplierForm) {
            menuCode = ((SupplierForm) form).getFormId();
        }
        // formCode keys the per-user buffer opened below, which try-with-resources closes on every
        // return, the early failure return included. Users not found in UserList count as
        // non-super users.
        String formCode = menuCode + ".document";
        // 用户表单缓存，用于读取提示消息
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), formCode)) {
            // 是否为超级用户
            boolean isSuperUser = UserList.build().get(form.getUserCode()).map(UserInfoEntity::getSuperUser_).orElse(false);
            // 访问后台取得文档列表
            ServiceSign svr = AdminServices.ApiDocMenu.query.callRemote(new CenterToken(form),
                    DataRow.of("code_", menuCode, "SuperUser_", isSuperUser));
            if (svr.isFail())
                return page.setMessage(svr.dataOut().message());
            DataSet dataOut = svr.dataOut();
            String adminLink = "";
            if (isSuperUser) {
                // 管理当前表单的文档
                String url = new UrlRecord().setSite("FrmDocMenu").putParam("searchText", menuCode)
                        .putParam("name", form.getName()).putParam("status_", "all").getUrl();
                // The link is rendered to an HTML string and embedded in the catalogue caption.
                adminLink = new UIA(page).setText("管理").setTarget("_blank").setHref(url).setCssStyle("color: black").toString();
            }
            UIToolbar toolBar = page.getToolBar(form);
            UISheetUrl sheetUrl = new UISheetUrl(toolBar);
            sheetUrl.setCssClass("catalogue");
            sheetUrl.setCaption(String.format("目录<div class='contents'>%s</div>", adminLink));

            // 页面跳转时的默认值
            if (!dataOut.eof()) {
                // 参数未传或不在列表中时默认第一条
                String firstIt = dataOut.getString("it_");
                // The it and corpNo parameters are kept only if some row holds that value, each
                // checked against all rows separately; otherwise the current row's value is used.
                // For example, if it=7 matches a row but corpNo matches none, the page calls
                // switchPanel with the current row's corp number and '7'.
                String itTemp = Optional.ofNullable(form.getRequest().getParameter("it")).orElse(firstIt);
                String it = dataOut.records().stream().anyMatch(item -> itTemp.equals(item.getString("it_"))) ? itTemp : firstIt;
                String firstCorp = dataOut.getString("corp_no_");
                String corpTemp = Optional.ofNullable(form.getRequest().getParameter("corpNo")).orElse(firstCorp);
                String corpNo = dataOut.records().stream().anyMatch(item -> corpTemp.equals(item.getString("corp_no_"))) ? corpTemp : firstCorp;
                page.addScriptCode(html -> {
                    html.print("switchPanel('%s', '%s');", corpNo, it);
                });
            }

            // 管理员且有文档才显示修改按钮
            int documentCount = 0;
            List<String> editList = new ArrayList<>();
            List<DataRow> records = dataOut.records();
            // documentCount counts only regular documents, so a list holding only test reports
            // still gets the placeholder entry and message.
            for (int i = 0; i < records.size(); i++) {
                DataRow row = records.get(i);
                // 单据状态
                Enum<DocMenuEntity.DocMenuStatus> status = row.getEnum("status_", DocMenuEntity.DocMenuStatus.class);
                // 是否全局可见
                boolean publicDoc = row.getBoolean("public_");
                String docCorpNo = row.getString("corp_no_");
                // Test reports get neither a catalogue entry nor a content panel. Each adds its
                // own sheet, and the first full-width colon in its content becomes a heading
                // break.
                if (row.getBoolean("is_test_report_")){
                    UISheetUrl testReportSheetUrl = new UISheetUrl(toolBar);
                    testReportSheetUrl.setCssClass("testReport");
                    testReportSheetUrl.setCaption("测试报告");
                    testReportSheetUrl.addUrl().setName(String.format("所属帐套：%s", "示例测试平台"));
                    testReportSheetUrl.addUrl().setName(String.format("更新人：%s",row.getString("update_user_name_")));
                    testReportSheetUrl.addUrl().setName("更新时间：");
                    testReportSheetUrl.addUrl().setName(row.getString("update_time_"));
                    testReportSheetUrl.addUrl().setName(row.getString("content_").replaceFirst("：", "：</h2><h2>"));
                } else{
                    documentCount++;
                    // 文档ID
                    String curIt = row.getString("it_");
                    // Super users see each document's status in brackets. Other users see a
                    // public-document mark only on public rows.
                    String prefix = isSuperUser ? String.format("【%s】", status) : String.format("%s", publicDoc ? "【公开文档】" : "");
                    // The entry id and the panel id use the same corp/it pair: corp C1 with it 5
                    // gives list-C1-5 and content-C1-5.
                    sheetUrl.addUrl()
                            .setSite("javascript:switchPanel('%s', '%s');", docCorpNo, curIt)
                            .setName(String.format("%s%s", prefix, row.getString("title_")))
                            .setId(String.format("list-%s-%s", docCorpNo, curIt));
                    UIDiv contentDiv = new UIDiv(page.getContent());
                    contentDiv.setCssClass("docContent");
                    contentDiv.setId(String.format("content-%s-%s", docCorpNo, curIt));
                    new UIText(contentDiv).setText(String.format("<h1>%s</h1>", row.getString("title_")));
                    UIDiv updateDiv = new UIDiv(contentDiv).setCssClass("updateDiv");
                    new UISpan(updateDiv).setText(String.format("更新时间：%s", row.getString("update_time_")));
                    new UISpan(updateDiv).setText(String.format("所属帐套：%s", row.getString("corp_no_")));
                    new UISpan(updateDiv).setText(String.format("更新人：%s", row.getString("update_user_name_")));
                    // Content is stored as Markdown and converted to HTML before being placed in
                    // the panel.
                    MarkdownDoc doc = new MarkdownDoc();
                    // 将md信息转换为Html
                    new UIText(contentDiv).setText(doc.mdToHtml(row.getString("content_")));
                }
            }
            // 无文档提示
            if (documentCount == 0) {
                // The message names the form and falls back to the menu code when the form has no
                // name.
                sheetUrl.addUrl().setSite("javascript:;").setName("（暂无文档）");
                page.setMessage(String.format("%s 文档内容待编辑", Optional.ofNullable(form.getName()).orElse(menuCode)));
            }
            //必须是管理员登陆才显示增加，修改
            if (isSuperUser) {
                //修改
                if (documentCount != 0) {
                    // 增加文档管理修改按钮
                    UIFooter footer = page.getFooter();
                    // The modify button needs at least one regular document. The add link below is
                    // shown to super users even when the list is empty.
                    footer.addButton("修改", String.format("javascript:docMenuModify('%s');", menuCode));
                }
                //增加
                sheetUrl.addUrl()
                        .setName("增加")
                        .setSite("FrmDocMenu.append").setTarget("_blank")
                        .putParam("code", menuCode);
            }
            if (editList.size() > 0) {
                page.addScriptCode(html -> html.print(
                        "let arr = $('input[type=checkbox]').parent();\n" +
                                "Array.from(arr).forEach(item=>{$(item).css('flex-direction', 'row').css('align-items', 'center')});"));
            }
            // 检测是否有消息
            String msg = buff.getString("msg");
            // A buffered message replaces any set above. It is cleared before being returned, so
            // it appears only once.
            if (Utils.isEmpty(msg))
                return page;
            else {
                buff.setValue("msg", "");
                return page.setMessage(msg);
            }
        }
    }
}
