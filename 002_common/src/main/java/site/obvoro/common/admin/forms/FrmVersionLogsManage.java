/*
 * Admin pages that list, add, edit and delete system version log entries through
 * ApiSoftwareUpdateManage on the CSP server. execute shows a search form with a text filter and a
 * language filter, plus a grid with delete and modify links. append and modify render a vertical
 * form and call the service only when the request has a non-empty opera parameter. delete runs
 * straight from the grid link. The list page keeps a per-user MemoryBuffer keyed
 * "FrmVersionLogsManage". The three actions write a "msg" into that buffer before redirecting, and
 * execute shows it once and then clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiSoftwareUpdateManage;
import site.obvoro.csp.api.CspServer;

/**
 * 系统版本日志管理
 */
@Component
@Scope("prototype")
public class FrmVersionLogsManage extends CustomForm {

    /**
     * Builds a new LinkedHashMap on each call, so options appear in insertion order. The empty
     * key, labelled "all", comes first so the search can run unfiltered. The same map feeds the
     * option lists and the grid's language labels.
     */
    public Map<String, String> langeuageMap() {
        Map<String, String> langeuageMap = new LinkedHashMap<>();
        langeuageMap.put("", Lang.as("全部"));
        langeuageMap.put("cn", Lang.as("简体中文"));
        langeuageMap.put("en", Lang.as("英语"));
        langeuageMap.put("tw", Lang.as("繁体中文(台湾)"));
        langeuageMap.put("sg", Lang.as("繁体中文(香港)"));
        return langeuageMap;
    }

    @Override
    public IPage execute() throws Exception {
        setName(Lang.as("系统版本日志管理"));
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmClientManage", Lang.as("客户端管理"));
        header.setPageTitle(Lang.as("系统版本日志管理"));

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("增加"), "FrmVersionLogsManage.append");

        // 加入帮助说明
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("系统版本日志管理"));

        // The buffer is keyed by user and form name. The search form is created over it, and the
        // same buffer carries the one-time "msg" written by the other actions.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmVersionLogsManage")) {
            // 查询部分数据源
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmVersionLogsManage");
            StringField fdSearchText = new StringField(search, Lang.as("查询条件"),
                    "SearchText_");
            fdSearchText.setAutofocus(true);

            OptionField fdDisable = new OptionField(search, Lang.as("语言"), "Language_");
            fdDisable.copyValues(langeuageMap());
            // The language filter is set to the current UI language id before readAll runs.
            search.current().setValue(fdDisable.getField(), Lang.id());

            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            search.readAll();

            ApiSoftwareUpdateManage api = CspServer.target(ApiSoftwareUpdateManage.class);
            // The search sends the whole current row of the search form, meaning SearchText_ and
            // Language_.
            var svr = api.search(this, search.current());
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            // 查询grid
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr);
            // 序号
            ItField it = new ItField(grid);

            AbstractField col1 = new StringField(grid, Lang.as("标题"), "Title_", 6);
            AbstractField col2 = new StringField(grid, Lang.as("描述"), "Description_", 12);

            StringField col3 = new StringField(grid, Lang.as("语言"), "Language_", 4);
            col3.setAlign("center");
            Map<String, String> langeuageMap = langeuageMap();
            // Known codes print their label from the map, so "en" prints the English label. Any
            // other value is printed as stored, so "jp" prints "jp" and an empty string prints
            // nothing.
            col3.createText((record, html) -> {
                String language = record.getString("Language_");
                switch (language) {
                    case "cn":
                        html.print(langeuageMap.get("cn"));
                        break;
                    case "en":
                        html.print(langeuageMap.get("en"));
                        break;
                    case "tw":
                        html.print(langeuageMap.get("tw"));
                        break;
                    case "sg":
                        html.print(langeuageMap.get("sg"));
                        break;
                    default:
                        html.print(language);

                }
            });

            AbstractField col4 = new DateField(grid, Lang.as("软件更新时间 "), "ReleaseDate_", 4);
            AbstractField col5 = new StringField(grid, Lang.as("创建时间 "), "AppDate_", 4);

            // The delete link carries the row's UID_ as uid and shows a confirmation hint before
            // going to FrmVersionLogsManage.delete.
            OperaField opera = new OperaField(grid);
            opera.setShortName("");
            opera.setValue(Lang.as("删除"));
            opera.createUrl((record, url) -> {
                url.setSite("FrmVersionLogsManage.delete");
                url.putParam("uid", record.getString("UID_"));
                url.setHintMsg(Lang.as("请注意：您正在执行删除操作，是否继续？"));
            });

            OperaField opera1 = new OperaField(grid);
            opera1.setShortName("");
            opera1.setValue(Lang.as("修改"));
            opera1.createUrl((record, url) -> {
                url.setSite("FrmVersionLogsManage.modify");
                url.putParam("uid", record.getString("UID_"));
            });

            // On phones the grid is laid out as lines. The first line holds the sequence number,
            // title and modify link, and every other column gets its own table line. The delete
            // column is not added to any of these lines.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
                grid.addLine().addItem(col5).setTable(true);
            }
            // The message is shown once and then cleared, so reloading the list does not repeat
            // it.
            String msg = buff.getString("msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage append() {
        setName(Lang.as("系统版本日志管理"));
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmClientManage", Lang.as("客户端管理"));
        header.addLeftMenu("FrmVersionLogsManage", Lang.as("系统版本日志管理"));
        header.setPageTitle(Lang.as("增加"));

        UIFooter footer = jspPage.getFooter();
        // Phone clients stop here with a "use the PC version" message. The footer was already
        // fetched but gets no save button.
        if (getClient().isPhone()) {
            jspPage.setMessage(Lang.as("请前往PC版处理"));
            return jspPage;
        }

        // 加入帮助说明
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("新增系统版本日志"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmVersionLogsManage.append")) {
            UIFormVertical form = new UIFormVertical(jspPage.getContent());

            form.setId("modify");
            new StringField(form, Lang.as("标题"), "Title_");
            OptionField languageOption = new OptionField(form, Lang.as("语言"), "Language_");
            languageOption.copyValues(langeuageMap());
            new DateField(form, Lang.as("更新日期"), "ReleaseDate_");
            new TextAreaField(form, Lang.as("描述"), "Description_").setPlaceholder(Lang.as("请输入描述"))
                    .setRows(15);

            form.readAll();

            // The save button only builds the client-side submit call. The server-side append
            // happens below, and only when the request carries a non-empty opera parameter.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));

            String opear = this.getRequest().getParameter("opera");
            // Without opera, as on the first visit, no service call is made and the empty form is
            // rendered.
            if (opear != null && !"".equals(opear)) {
                ApiSoftwareUpdateManage api = CspServer.target(ApiSoftwareUpdateManage.class);
                var svr = api.append(this, form.current());
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                    return jspPage;
                }

                // On success the message is written into the list page's buffer, the same key
                // execute reads, and the user is sent back to the list. There the message is shown
                // once.
                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                        "FrmVersionLogsManage")) {
                    buff1.setValue("msg", Lang.as("新增成功！"));
                    return new RedirectPage(this, "FrmVersionLogsManage");
                }
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    public IPage modify() {
        setName(Lang.as("系统版本日志管理"));
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmClientManage", Lang.as("客户端管理"));
        header.addLeftMenu("FrmVersionLogsManage", Lang.as("系统版本日志管理"));
        header.setPageTitle(Lang.as("修改"));
        UIFooter footer = jspPage.getFooter();

        if (getClient().isPhone()) {
            jspPage.setMessage(Lang.as("请前往PC版处理"));
            return jspPage;
        }

        // 加入帮助说明
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("修改系统版本日志"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmVersionLogsManage.modify")) {
            // The uid is read through this form's own buffer. An empty uid stops the edit with a
            // message before any service call.
            String uid = jspPage.getValue(buff, "uid");
            if ("".equals(uid)) {
                jspPage.setMessage(Lang.as("uid为空，无法修改"));
                return jspPage;
            }

            ApiSoftwareUpdateManage api = CspServer.target(ApiSoftwareUpdateManage.class);
            // The list search is reused with only UID_ set, and the current row of the result
            // becomes the form's record.
            var svr = api.search(this, DataRow.of("UID_", uid));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            DataRow head = svr.current();
            UIFormVertical form = new UIFormVertical(jspPage.getContent());

            form.setId("modify");
            // The form is bound to the fetched row before its fields are declared, so the fields
            // show the stored values.
            form.setRecord(head);

            new StringField(form, Lang.as("标题"), "Title_");
            OptionField languageOption = new OptionField(form, Lang.as("语言"), "Language_");
            languageOption.copyValues(langeuageMap());
            new DateField(form, Lang.as("更新日期"), "ReleaseDate_");
            new TextAreaField(form, Lang.as("描述"), "Description_").setPlaceholder(Lang.as("请输入描述"))
                    .setRows(15);

            form.readAll();

            footer.addButton(Lang.as("保存"), "javascript:submitForm('" + form.getId() + "','modify')");

            String opear = this.getRequest().getParameter("opera");
            if (opear != null && !"".equals(opear)) {
                // The save reuses the service proxy created above and sends the form's current
                // row.
                var svr2 = api.modify(this, form.current());
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }

                try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                        "FrmVersionLogsManage")) {
                    buff1.setValue("msg", Lang.as("修改成功！"));
                    return new RedirectPage(this, "FrmVersionLogsManage");
                }
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * The delete needs no page of its own. It sends the request's uid as-is, and a missing uid is
     * not checked here. It stores either the success text or the server's error in the list
     * buffer, then redirects to the list in both cases, which shows the message.
     */
    public IPage delete() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmVersionLogsManage")) {
            String uid = getRequest().getParameter("uid");
            String msg = Lang.as("删除成功！");
            ApiSoftwareUpdateManage api = CspServer.target(ApiSoftwareUpdateManage.class);
            var svr = api.delete(this, DataRow.of("UID_", uid));
            if (svr.isFail())
                msg = svr.message();

            buff.setValue("msg", msg);
            return new RedirectPage(this, "FrmVersionLogsManage");
        }
    }

    /**
     * Delegates to callDefault with the given function id, as FrmVerifyClient does.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
