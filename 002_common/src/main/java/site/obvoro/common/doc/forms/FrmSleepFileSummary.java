/*
 * Builds an admin report page listing files with no changes in about half a year, filtered by
 * folder and file name. A search form reads its filters from the request into a DataRow, with its
 * state kept in a memory buffer keyed by user and form. The filled row goes to
 * SvrSleepFileSummary.search. The result is drawn as stacked card blocks on phones or as a grid on
 * other clients. Last, any message left in the buffer is shown once. The bean is prototype-scoped,
 * so each request gets its own form instance.
 */
package site.obvoro.common.doc.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.IPage;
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

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.forms.ui.SsrGridStyleCommon;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.doc.services.SvrSleepFileSummary;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "doc", name = "睡眠文件统计", group = MenuGroupEnum.管理报表)
@Permission("admin")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FrmSleepFileSummary extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查看半年内没有变动的文件"));
        // The buffer key pairs the user code with the form name, so each user keeps their own
        // saved search values and pending message across requests; try-with-resources closes it
        // when the page is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, new String[]{getUserCode(), "FrmSleepFileSummary"})) {
            DataRow current = new DataRow();
            // 申明搜索条件区
            VuiForm search = new VuiForm(jspPage.getContent());
            search.dataRow(current);
            search.buffer(buff);
            search.action(getClass().getSimpleName());
            search.templateId(getClass().getSimpleName() + "_execute_search");
            // On non-phone clients this replaces the template id set on the line above.
            if (!isPhone()) {
                search.templateId(getClass().getSimpleName() + "_execute_search_pc");
            }
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("文件夹"), "folder_name_")));
            search.addBlock(style.getString(Lang.as("文件"), "file_name_"));
            // Runs after every block is added, so the loaded config applies to both search fields.
            search.loadConfig(this);
            search.strict(false);
            // Fills current from the request; it must come before the service call, which reads
            // its filters from current.
            search.readAll(getRequest(), "submit");
            //获取数据
            DataSet dataOut = SpringBean.get(SvrSleepFileSummary.class).search(this, current);
            // A failed search does not stop the page: the message is shown and the layout is still
            // built from whatever dataOut holds.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
            }
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getIt());
                // The lambda reads dataOut's current record each time it is called, so each card's
                // link uses that card's folder_no_ and folder_type_ only if the dataset cursor
                // sits on the row being drawn.
                block11.slot1(chunkStyle.getRowString(Lang.as("文件夹"), "folder_name_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileManage.manageFile");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    url.putParam("folder_type_", dataOut.getString("folder_type_"));
                    return url.getUrl();
                }));
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("文件柜"), "file_cabinet_name_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("文件"), "name_"));

                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(chunkStyle.getRowNumber(Lang.as("文件大小(MB)"), "size_"));
                block4.slot1(chunkStyle.getRowNumber(Lang.as("睡眠时间(天)"), "sleep_time_"));

                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(chunkStyle.getRowString(Lang.as("使用人"), "update_user_name_").url(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    return url.getUrl();
                }));
                VuiBlock1101 block6 = new VuiBlock1101(chunk);
                block6.slot0(chunkStyle.getRowString(Lang.as("最近使用"), "update_time_"));
            } else {
                VuiGrid grid = new VuiGrid(jspPage.getContent());
                grid.templateId(getClass().getSimpleName() + "execute_grid");
                grid.dataSet(dataOut);
                SsrGridStyleDefault style2 = grid.defaultStyle();
                SsrGridStyleCommon it = new SsrGridStyleCommon();
                // This first column is added with sum() before any data column.
                grid.addBlock(FinanceTools2.getIt().sum());
                // This cell returns raw HTML rather than plain text, so every value placed in it
                // goes through escapeHtml.
                grid.addBlock(it.getCustomString(Lang.as("文件夹名称"), "folder_name_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmEnterpriseFileManage.manageFile");
                    url.putParam("folder_no_", dataOut.getString("folder_no_"));
                    url.putParam("folder_type_", dataOut.getString("folder_type_"));
                    // The link text joins cabinet and folder; for cabinet "A" and folder "B" it
                    // reads "A \ B", because the Java literal "\\" is one backslash.
                    String format = String.format("<a href='%s' target=\"1\">%s \\ %s</a>", escapeHtml(url.getUrl()),
                            escapeHtml(dataOut.getString("file_cabinet_name_")), escapeHtml(dataOut.getString("folder_name_")));
                    return format;
                }, 6, "left"));
                grid.addBlock(style2.getString(Lang.as("文件"), "name_", 6));
                // The file size is shown to two decimals and marked with sum(), like the first
                // column.
                grid.addBlock(FinanceTools2.getNumber(Lang.as("文件大小(MB)"), "size_", 2).sum());
                grid.addBlock(style2.getNumber(Lang.as("睡眠时间(天)"), "sleep_time_", 3).align(AlginEnum.right));
                grid.addBlock(it.getCustomString(Lang.as("最近使用"), "update_time_", () -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("UserInfo");
                    url.putParam("code", dataOut.getString("update_user_"));
                    String format = String.format("<a href='%s'>%s</a>", escapeHtml(url.getUrl()),
                            escapeHtml(dataOut.getString("update_user_name_")));
                    // A full-width space separates the user link from the update time, and the
                    // time is escaped as well.
                    return String.format("%s　%s", format, escapeHtml(dataOut.getString("update_time_")));
                }, 8));
                grid.loadConfig(this);
            }
            String msg = jspPage.getValue(buff, "msg");
            // A message is shown only when it is non-empty, and it is then cleared in the buffer
            // so it appears on just one page load.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Hands the function id straight to the superclass's callDefault and returns its result
     * unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Returns null for null input instead of throwing. The single quote becomes &#39; because the
     * grid links use single-quoted href attributes, for example "a'b" gives "a&#39;b".
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return text;
        // The input length is only the starting capacity; the builder grows when a character
        // becomes a multi-character entity.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            // Every character outside the five listed is copied as is, so for "x<y" only '<' is
            // replaced, giving "x&lt;y".
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
