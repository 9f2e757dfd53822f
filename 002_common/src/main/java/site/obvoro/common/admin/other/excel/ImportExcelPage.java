/*
 * Collects the description of a sheet import and renders it as one page. The caller sets the menu
 * and function codes and adds help lines, links and columns in sheet order, then calls show. show
 * puts the lines and links on the toolbar and writes two tables into the content: the columns with
 * their letters, and the files imported under the menu code as listed by SvrImportFile.listFile.
 * The owner form also serves as the handle for that service call.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

/**
 * The import page of a form that imports sheets (IimportExcel): its help lines and links, the columns its sheet
 * carries (field and title, in sheet order A, B, ...) and the files already imported under its menu
 * (SvrImportFile.listFile). The menu and function name the import (t_import_file.menu_code_). Written from its
 * caller FrmWorkReportMine; nothing else in the tree holds it.
 */
public class ImportExcelPage {
    private final IForm owner;
    private String menuCode;
    private String funcCode;
    private final List<String> lines = new ArrayList<>();
    private final List<UrlRecord> urls = new ArrayList<>();
    /**
     * Insertion order decides the sheet letters. Adding a field a second time replaces its title
     * but keeps its first position.
     */
    private final Map<String, String> columns = new LinkedHashMap<>();

    public ImportExcelPage(IForm owner) {
        this.owner = owner;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    /**
     * The record is returned empty and kept by reference, so whatever the caller sets on it before
     * show appears in the toolbar.
     */
    public UrlRecord addUrl() {
        UrlRecord url = new UrlRecord();
        urls.add(url);
        return url;
    }

    public void addColumn(String field, String title) {
        columns.put(field, title);
    }

    public IPage show() {
        UICustomPage page = new UICustomPage(owner);
        page.getHeader().setPageTitle(Lang.as("导入资料"));
        UIToolbar toolbar = page.getToolBar(owner);
        UISheetHelp help = new UISheetHelp(toolbar);
        lines.forEach(help::addLine);
        UISheetUrl sheetUrl = new UISheetUrl(toolbar);
        urls.forEach(sheetUrl::addUrl);

        StringBuilder html = new StringBuilder();
        html.append(String.format("<div class=\"importExcel\" data-menu=\"%s\" data-func=\"%s\">", Utils.safeString(menuCode),
                Utils.safeString(funcCode)));
        html.append(String.format("<table class=\"dbgrid\"><tr><th>%s</th><th>%s</th><th>%s</th></tr>", Lang.as("栏位"),
                Lang.as("代码"), Lang.as("名称")));
        int col = 0;
        for (var item : columns.entrySet()) {
            // colHead holds 26 letters. The first column gets A and the 26th gets Z; from the 27th
            // column on, the letter cell is left empty.
            String column = col < AbstractImportForm.colHead.length ? AbstractImportForm.colHead[col] : "";
            html.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>", column, item.getKey(), item.getValue()));
            col++;
        }
        html.append("</table>");

        // 已导入的文件
        Datetime now = new Datetime();
        // The cast requires the owner to also be an IHandle. DateFrom_ is taken at day start after
        // moving the current time back one month, and DateTo_ at day end.
        DataSet files = new ServiceSign("SvrImportFile.listFile").callLocal((IHandle) owner, DataRow.of("menuCode", menuCode,
                "DateFrom_", now.inc(Datetime.DateType.Month, -1).toDayStart(), "DateTo_", now.toDayEnd())).dataOut();
        html.append(String.format("<table class=\"dbgrid\"><tr><th>%s</th><th>%s</th><th>%s</th></tr>", Lang.as("文件名"),
                Lang.as("导入笔数"), Lang.as("上传时间")));
        for (DataRow row : files) {
            // Only the file name is escaped; the row count is read as an int and the upload time
            // as its stored text.
            html.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td></tr>", escapeHtml(row.getString("file_name_")),
                    row.getInt("import_total_row_"), row.getString("create_time_")));
        }
        html.append("</table></div>");
        new UIText(page.getContent()).setText(html.toString());
        return page;
    }

    /**
     * Replaces & first so that the entities added by the later steps are not escaped again. For
     * example, a<b&c becomes a&lt;b&amp;c, and null becomes an empty string.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
