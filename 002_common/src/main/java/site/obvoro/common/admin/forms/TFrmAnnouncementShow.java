/*
 * Serves two pages over the announcement service: execute lists published announcements and modify
 * shows one of them in full. execute sends a fixed query to ApiAnnouncementManage.search and
 * renders the rows as stacked card blocks for phone clients or as a grid otherwise, with each
 * title linking to modify and carrying the row's Code_ as the code parameter. modify passes that
 * code to download and renders the title, the publish date and a Markdown body converted to HTML.
 * Each page opens its own session-scoped MemoryBuffer and shows a pending msg value once, then
 * clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UISpan;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.AnnouncementState;
import site.obvoro.common.admin.other.Platform;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.docs.MarkdownDoc;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiAnnouncementManage;
import site.obvoro.csp.api.CspServer;

/**
 * The class annotations register the form as a prototype-scoped Spring bean, so the container
 * creates a new instance for each lookup. Opening it requires only the guest permission.
 */
@Description("公告展示页，所有帐套均可访问并查看公告详情")
@Webform(module = "it", name = "公告详情", group = MenuGroupEnum.日常操作)
@Permission("guest")
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2023-12-19")
public class TFrmAnnouncementShow extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("公告列表"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("公告列表"));

        // The buffer is keyed by the HTTP session id plus the form name, so the values stored here
        // belong to one browser session. Try-with-resources closes it on every exit, including the
        // early return after a failed query.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getRequest().getSession().getId(), "TFrmAnnouncementShow")) {
            // 查询区
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TFrmAnnouncementShow");

            StringField orderNo = new StringField(search, Lang.as("查询条件"), "SearchText_");
            orderNo.setPlaceholder(Lang.as("请输入搜索关键字"));
            orderNo.setAutofocus(true);
            new ButtonField(search.getButtons(), Lang.as("搜索"), "submit", "search");

            // Runs after every field has been added, so the values it reads cover the keyword
            // field defined above.
            search.readAll();

            // 查询已发布的系统公告
            var headIn = new DataRow();
            // The query is built from literals and the current time: a fixed CorpNo_, the
            // published state key, the current moment as PublishDate_, a cap of 10 rows in
            // MaxRecord_, and the system platform's ordinal as Platform_.
            headIn.setValue("CorpNo_", "000000");
            headIn.setValue("State_", AnnouncementState.已发布.getKey());
            headIn.setValue("PublishDate_", new Datetime());
            headIn.setValue("MaxRecord_", 10);
            headIn.setValue("Platform_", Platform.系统平台.ordinal());
            DataSet systemNotice = CspServer.target(ApiAnnouncementManage.class)
                    .search(this, headIn.toDataSet());

            // A failed service call ends the page here with the service message, so neither the
            // list nor the pending msg is rendered.
            if (systemNotice.isFail())
                return jspPage.setMessage(systemNotice.message());

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(systemNotice);
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();
                // 第一块ui
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                block1.slot0(style.getIt());
                block1.slot1(style.getRowString(Lang.as("标题"), "Title_")
                        .url("_blank", () -> {
                            UrlRecord url = new UrlRecord();
                            url.setSite("TFrmAnnouncementShow.modify").putParam("code", systemNotice.getString("Code_"));
                            return url.getUrl();
                        }));

                // 第二块ui
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(style.getRowString(Lang.as("发布时间"), "PublishDate_"));
                block2.slot1(style.getRowString(Lang.as("发布人"), "CreateUser_"));

                // 第三块ui
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(style.getRowString(Lang.as("最后更新时间"), "UpdateDate_"));

            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), systemNotice);

                new ItField(grid);
                // The column header gets the title label, while the cell text is filled for each
                // row from Title_ inside the URL callback.
                OperaField col1 = new OperaField(grid, Lang.as("预览"), 12);
                col1.setName(Lang.as("标题"));
                // For each record the callback points the link at modify in a new tab with that
                // row's Code_. For example, a row with Code_ A01 links to modify with code A01.
                col1.createUrl((record, url) -> {
                    url.setSite("TFrmAnnouncementShow.modify").putParam("code", record.getString("Code_"))
                            .setTarget("_blank");
                    col1.setValue(record.getString("Title_"));
                });
                new DateField(grid, Lang.as("发布时间"), "PublishDate_");
                new DateTimeField(grid, Lang.as("最后更新时间"), "UpdateDate_", 4);
                new StringField(grid, Lang.as("发布人"), "CreateUser_", 4);

            }

            // This is a one-shot message: a non-empty msg left in the buffer is shown, then
            // overwritten with an empty string so it does not appear again on the next load.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage modify() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmAnnouncementShow.css");
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmAnnouncementShow", Lang.as("公告列表"));
        header.setPageTitle(Lang.as("公告详情"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("公告详情"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getRequest().getSession().getId(), "TFrmAnnouncementShow.modify")) {

            // The code read here through the page and the buffer is the one the list links pass.
            // The download query pairs it with the same fixed CorpNo_ the list uses.
            String code = jspPage.getValue(buff, "code");
            DataSet svr = CspServer.target(ApiAnnouncementManage.class)
                    .download(this, DataRow.of("CorpNo_", "000000", "Code_", code).toDataSet());

            if (svr.isFail())
                return jspPage.setMessage(svr.message());

            // Only the head row of the download result is used; it supplies Title_, PublishDate_
            // and the Markdown source in Value_.
            DataRow record = svr.head();

            MarkdownDoc markdownDoc = new MarkdownDoc();
            // 标题
            UIDiv contentDiv = new UIDiv(jspPage.getContent()).setCssClass("announcement");
            UIDiv title = new UIDiv(contentDiv).setCssClass("title");
            new UISpan(title).setText(record.getString("Title_"));
            new UISpan(title).setText(record.getFastDate("PublishDate_").toString());

            // 主体信息
            UIDiv info = new UIDiv(contentDiv).setCssClass("info");
            UIDiv infoBox = new UIDiv(info);
            String content = record.getString("Value_");
            // Value_ is treated as Markdown, and the generated HTML is set as the div's text.
            infoBox.setText(markdownDoc.mdToHtml(content));

            // 展示消息
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Hands the requested function id to the base class's callDefault and returns its result
     * unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
