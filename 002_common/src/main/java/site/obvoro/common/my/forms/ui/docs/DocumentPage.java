/*
 * Builds the documentation page for a form. It works out the form's menu code, queries the remote
 * document-menu service for that code, and renders a catalogue in the toolbar plus one content
 * panel per document; the page script switchPanel is called to select a panel. Super users also
 * get status prefixes, a manage link, and add and modify actions. Catalogue entry ids and content
 * div ids share the corp and it values so the script can pair them. A message stored in the user's
 * form buffer is shown once and then cleared.
 */
package site.obvoro.common.my.forms.ui.docs;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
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

import site.obvoro.common.admin.config.LangGroupConfig;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.menus.entity.DocMenuEntity;
import site.obvoro.common.ui.SupplierForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiDocMenu;
import site.obvoro.csp.api.CspServer;

public class DocumentPage {

    public static IPage document(AbstractForm form) {
        UICustomPage page = new UICustomPage(form);
        page.addCssFile("css/FrmJournalism_append.css");
        page.addCssFile("css/DocumentPage.css");
        page.addScriptFile("js/DocumentPage.js");
        UIHeader header = page.getHeader();
        header.addLeftMenu(form.getId(), form.getName());
        header.setPageTitle(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.1", "文档"));
        page.disableHelp();
        // 是供应商场景使用，编码取formId
        String menuCode = form.getClass().getSimpleName();
        if (form instanceof SupplierForm) {
            SupplierForm supplierForm = (SupplierForm) form;
            menuCode = supplierForm.getFormId();
        }
        String formCode = menuCode + ".document";
        UserList userList = SpringBean.get(UserList.class);
        // The buffer is scoped by user code and formCode, and try-with-resources closes it on
        // every return below, including the early return when the query fails.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, form.getUserCode(), formCode)) {
            // A user missing from the cache, or one without the flag, is treated as a normal user.
            boolean isSuperUser = userList.get(form.getUserCode()).map(UserInfoEntity::getSuperUser_).orElse(false);
            // The query is filtered by menuCode and carries the super-user flag. A failed result
            // ends the build and returns the page with only the service message.
            DataSet dataOut = CspServer.target(ApiDocMenu.class)
                    .query(form, DataRow.of(
                            "code_", menuCode,
                            "SuperUser_", isSuperUser
                    ));
            if (dataOut.isFail()) {
                return page.setMessage(dataOut.message());
            }

            // Stays empty for normal users, so the catalogue caption then has an empty contents
            // div after the title.
            String manageLink = "";
            if (isSuperUser) {
                // Management link for this menu code with all statuses, opened in a new tab.
                String url = new UrlRecord()
                        .setSite("FrmDocMenu")
                        .putParam("searchText", menuCode)
                        .putParam("name", form.getName())
                        .putParam("status_", "all")
                        .getUrl();
                manageLink = new UIA(page).setText(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.2", "管理")).setTarget("_blank").setHref(url).setCssStyle("color: black").toString();
            }

            UIToolbar toolBar = page.getToolBar(form);
            UISheetUrl sheetUrl = new UISheetUrl(toolBar);
            sheetUrl.setCssClass("catalogue");
            sheetUrl.setCaption(String.format("%s<div class='contents'>%s</div>", Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.14", "目录"), manageLink));

            // Chooses the panel to open. The it and corpNo request parameters are used only when
            // some returned row has that value; otherwise the current row's values are used. For
            // example, it=7 with rows whose it_ values are 3 and 5 falls back to the current row's
            // it_. Each parameter is checked on its own against all rows.
            if (!dataOut.eof()) {
                String firstIt = dataOut.getString("it_");
                String itTemp = Optional.ofNullable(form.getRequest().getParameter("it")).orElse(firstIt);
                String it = dataOut.records().stream().anyMatch(row -> itTemp.equals(row.getString("it_"))) ? itTemp : firstIt;
                String firstCorp = dataOut.getString("corp_no_");
                String corpTemp = Optional.ofNullable(form.getRequest().getParameter("corpNo")).orElse(firstCorp);
                String corpNo = dataOut.records().stream().anyMatch(row -> corpTemp.equals(row.getString("corp_no_"))) ? corpTemp : firstCorp;
                page.addScriptCode(html -> html.print("switchPanel('%s', '%s');", corpNo, it));
            }

            int documentCount = 0;
            List<String> editList = new ArrayList<>();
            List<DataRow> records = dataOut.records();
            for (int i = 0; i < records.size(); i++) {
                DataRow row = records.get(i);
                Enum<DocMenuEntity.DocMenuStatus> status = row.getEnum("status_", DocMenuEntity.DocMenuStatus.class);
                boolean publicDoc = row.getBoolean("public_");
                String docCorpNo = row.getString("corp_no_");
                // Test report rows go into a separate sheet and are not counted. A menu that has
                // only test reports therefore still gets the empty-state entry below.
                if (row.getBoolean("is_test_report_")) {
                    UISheetUrl testReportSheetUrl = new UISheetUrl(toolBar);
                    testReportSheetUrl.setCssClass("testReport");
                    testReportSheetUrl.setCaption(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.3", "测试报告"));
                    testReportSheetUrl.addUrl().setName(String.format(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.4", "所属帐套：%s"), Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.5", "聚安测试平台")));
                    testReportSheetUrl.addUrl().setName(String.format(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.6", "更新人：%s"), row.getString("update_user_name_")));
                    testReportSheetUrl.addUrl().setName(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.7", "更新时间："));
                    testReportSheetUrl.addUrl().setName(row.getString("update_time_"));
                    // Splits the content at its first full-width colon into two h2 elements by
                    // closing and reopening the tag there.
                    testReportSheetUrl.addUrl().setName(row.getString("content_").replaceFirst("：", "：</h2><h2>"));
                } else {
                    documentCount++;
                    String curIt = row.getString("it_");
                    // 普通用户新增公开标识
                    // 管理员新增文档状态显示
                    String prefix = isSuperUser ?
                            String.format("【%s】", status) :
                            String.format("%s",
                                    publicDoc ? Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.8", "【公开文档】") : "");
                    // The list id here and the content id below must use the same docCorpNo and
                    // curIt, so that switchPanel can match a catalogue entry to its panel.
                    sheetUrl.addUrl()
                            .setSite("javascript:switchPanel('%s', '%s');", docCorpNo, curIt)
                            .setName(String.format("%s%s", prefix, escapeHtml(row.getString("title_"))))
                            .setId(String.format("list-%s-%s", docCorpNo, curIt));
                    UIDiv contentDiv = new UIDiv(page.getContent());
                    contentDiv.setCssClass("docContent");
                    contentDiv.setId(String.format("content-%s-%s", docCorpNo, curIt));
                    // The title is escaped because UIText is given raw HTML, such as this h1
                    // wrapper. The content goes through MarkdownDoc instead.
                    new UIText(contentDiv).setText(String.format("<h1>%s</h1>", escapeHtml(row.getString("title_"))));
                    UIDiv updateDiv = new UIDiv(contentDiv).setCssClass("updateDiv");
                    new UISpan(updateDiv).setText(String.format(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.9", "更新时间：%s"), row.getString("update_time_")));
                    new UISpan(updateDiv).setText(String.format(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.4", "所属帐套：%s"), row.getString("corp_no_")));
                    new UISpan(updateDiv).setText(String.format(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.6", "更新人：%s"), row.getString("update_user_name_")));
                    MarkdownDoc doc = new MarkdownDoc();
                    new UIText(contentDiv).setText(doc.mdToHtml(row.getString("content_")));
                }
            }

            // With no regular documents, the page shows a placeholder entry whose javascript:;
            // target does nothing. It also shows a message naming the menu by its localized name,
            // or by menuCode when that lookup returns null.
            if (documentCount == 0) {
                sheetUrl.addUrl()
                        .setSite("javascript:;")
                        .setName(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.10", "（暂无文档）"));
                page.setMessage(String.format(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.11", "%s 文档内容待编辑"), Optional.ofNullable(Lang.get(SpringBean.get(LangGroupConfig.class).menus, menuCode, form.getName())).orElse(menuCode)));
            }

            if (isSuperUser) {
                // Modify is offered only when at least one document exists. The add link is shown
                // to every super user and opens in a new tab carrying the menu code.
                if (documentCount != 0) {
                    UIFooter footer = page.getFooter();
                    footer.addButton(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.12", "修改"),
                            String.format("javascript:docMenuModify('%s');", menuCode)
                    );
                }
                sheetUrl.addUrl()
                        .setName(Lang.get("obvoro.info", DocumentPage.class.getSimpleName() + ".document.13", "增加"))
                        .setSite("FrmDocMenu.append")
                        .setTarget("_blank")
                        .putParam("code", menuCode);
            }

            if (editList.size() > 0) {
                page.addScriptCode(html -> html.print("let arr = $('input[type=checkbox]').parent();\n" +
                        "Array.from(arr).forEach(item=>{$(item).css('flex-direction', 'row').css('align-items', 'center')});"));
            }

            // A missing or empty msg leaves the page as built, including any empty-state message.
            // A non-empty msg is set as the page message.
            String msg = buff.getString("msg");
            if (Utils.isEmpty(msg))
                return page;

            // 清除已处理过的消息，防止重复显示
            buff.setValue("msg", "");

            return page.setMessage(msg);
        }
    }

    /**
     * Replaces the five HTML-special characters with entities in a single pass, so an existing
     * ampersand is escaped only once: a<b&c becomes a&lt;b&amp;c. A null input returns null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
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
