/*
 * Serves a web form for searching three kinds of logs: user operation logs, document change logs
 * and menu execution logs. Results show as a paged grid on desktop or as scrolling blocks on
 * phones. Each page method builds a UICustomPage and ties a VuiForm to a per-user MemoryBuffer
 * named after that method, so search criteria carry over between requests. It seeds default filter
 * values, then lets loadConfig and readAll replace them before running the query. Operation and
 * menu logs come from ApiUserLogs through CspServer, while document change logs come from a local
 * TradeServices call. The desktop operation-log page also builds an export link that the export
 * method serves.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceExport;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.user.AllowViewAllUserLogs;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.ui.FlipMutiPage;
import site.obvoro.common.my.forms.ui.ScrollMutiPage;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.csp.api.ApiUserLogs;
import site.obvoro.csp.api.CspServer;

/**
 * Registers the page under the "my" module in the management-report menu group and requires the
 * base.account.update permission. Prototype scope makes Spring create a new instance on each
 * retrieval.
 */
@Webform(module = "my", name = "查看操作日志", group = MenuGroupEnum.管理报表)
@Permission("base.account.update")
@Component
@Scope("prototype")
public class TSchViewUserLogs extends CustomForm {

    @Override
    public IPage execute() throws UserNotFindException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("查看操作日志"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        // 更改标题下方的文字
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查询用户的操作日志"));
        section1.addLine(Lang.as("等级代表的是日志被保存的月数"));

        UserList userList = SpringBean.get(UserList.class);
        // The buffer name "TSchViewUserLogs" is also used by execute_phone, so both methods read
        // and write the same stored values for this user. try-with-resources closes the buffer
        // when the page has been built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TSchViewUserLogs")) {
            // 一进入页面的默认查询条件
            jspPage.addScriptCode((html) -> {
                html.print("clearNearHidden();");
                html.print("trCheck();");
            });

            // These two values are read straight from the request before readAll runs, so a link
            // can preset them. A present Type_ also widens the default date range.
            String type = getRequest().getParameter("Type_");
            String userCode = getRequest().getParameter("userCode");

            // 查询用户的操作日志输入表单创建
            VuiForm search = new VuiForm(jspPage.getContent());
            search.action("TSchViewUserLogs").buffer(buff).dataRow(new DataRow()).strict(false);
            var style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("SearchText_")
                    .maxRecord("MaxRecord_").autofocus(true)
            );
            // Holds the ordinal of ViewDisplay.选择显示. The level, type and account blocks below are
            // all added with this display mode.
            var display = ViewDisplay.选择显示.ordinal();
            search.templateId(getClass().getSimpleName() + "_execute_search_pc");
            // 日期
            search.addBlock(style.getDateRange(Lang.as("日期"), "DateFrom_", "DateTo_")
                    .placeholder("yyyy-MM-dd")
                    .pattern("\\d{4}-\\d{2}-\\d{2}")
            ).fixed(search);

            // Example: opened with Type_ in the request, DateFrom_ starts seven days before today.
            // Without it, both DateFrom_ and DateTo_ are today.
            if (!Utils.isEmpty(type)) {
                search.dataRow().setValue("DateFrom_", new FastDate().inc(Datetime.DateType.Day, -7));
            } else {
                search.dataRow().setValue("DateFrom_", new FastDate());
            }
            search.dataRow().setValue("DateTo_", new FastDate());
            // The empty key means all levels, so the level filter is left blank. Per the help text
            // above, 1, 3, 12 and 36 are the months a log is kept.
            search.addBlock(style.getString(Lang.as("日志等级"), "Level_")
                    .toMap("", Lang.as("所有等级"))
                    .toMap("1", "1").toMap("3", "3").toMap("12", "12").toMap("36", "36"))
                    .display(display);

            // 日志类型
            search.addBlock(style.getString(Lang.as("日志类型"), "Type_").toMap(HistoryType.getOptions(this))).display(display);
            // The preset type is only written when the request carried one. Otherwise Type_ stays
            // unset until readAll.
            if (!Utils.isEmpty(type)) {
                search.dataRow().setValue("Type_", type);
            }

            // The account picker and its default are added only when the AllowViewAllUserLogs
            // option is on. When it is off, this form sets no AppUser_ value.
            boolean showLogs = AllowViewAllUserLogs.isOn(this);
            if (showLogs) {
                search.addBlock(style.getCodeName(Lang.as("操作帐号"), "AppUser_", DialogConfig.showUserDialog())
                        .placeholder(Lang.as("请点击获取操作帐号"))
                ).display(display);

                // A userCode request parameter takes priority. Without one, the account defaults
                // to the current user.
                if (!Utils.isEmpty(userCode)) {
                    search.dataRow().setValue("AppUser_", userCode);

                } else {
                    search.dataRow().setValue("AppUser_", getUserCode());
                }
                // AppUser__name gets the display name for the same code chosen above, looked up
                // through UserList.
                search.dataRow().setValue("AppUser__name", userList.getName(!Utils.isEmpty(userCode) ? userCode : getUserCode()));
            }

            // Set before loadConfig and readAll, so a saved or submitted MaxRecord_ replaces 500.
            // Setting it after them would overwrite the user's choice.
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit", "search");

            // The final criteria become a one-row DataSet. The same object is passed to
            // ServiceExport below, so the export key reflects the query shown on screen.
            DataSet dataIn = search.dataRow().toDataSet();
            DataSet dataOut = CspServer.target(ApiUserLogs.class).Search(this, dataIn);
            // On failure the page returns with only the message. No grid, export link or extra
            // links are added.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            //查询结果显示
            DataGrid grid = new DataGrid(jspPage.getContent()).setDataSet(dataOut);
            // FlipMutiPage splits the result rows into pages for the grid.
            grid.setPage(new FlipMutiPage());
            new ItField(grid);
            new UserField(grid, Lang.as("帐号"), "AppUser_", "AppName_");
            new StringField(grid, Lang.as("时间"), "AppDate_", 10).setAlign("center");
            new StringField(grid, Lang.as("等级"), "Level_", 3).setAlign("center");
            new StringField(grid, Lang.as("内容"), "Log_", 40);

            // The export link targets TSchViewUserLogs.export and carries the service name and the
            // exportKey built from dataIn.
            UISheetExportUrl section2 = new UISheetExportUrl(toolbar);
            UrlRecord url = section2.addUrl();
            url.setName(Lang.as("导出文件"));
            url.setSite("TSchViewUserLogs.export");
            url.putParam("service", "SvrUserLogs.Search");
            ServiceExport service = new ServiceExport(this, dataIn);
            String exportKey = service.getExportKey();
            url.putParam("exportKey", exportKey);

            // Toolbar links to the two other searches in this class: document change logs and menu
            // execution logs.
            UISheetUrl section3 = new UISheetUrl(toolbar);
            UrlRecord url2 = section3.addUrl();
            url2.setName(Lang.as("单据变更日志")).setSite("TSchViewUserLogs.searchTBChangeLog");
            section3.addUrl().setName(Lang.as("菜单执行日志")).setSite("TSchViewUserLogs.searchMenuLogs");

            // A message stored under "msg" in the buffer is shown once and then cleared. Example:
            // a stored "done" shows on this render, and the next render finds "" and shows
            // nothing.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Builds the Excel export through ExportExcelQueue. It adds the ordinal of Original.CSP as the
     * "original" head value and passes this form's name and export address.
     */
    public IPage export() throws WorkingException {
        return new ExportExcelQueue(this)
                .headIn("original", Original.CSP.ordinal())
                .export("TSchViewUserLogs", "TSchViewUserLogs.export");
    }

    /**
     * Phone version of the operation-log search. Dates, search text and maximum record count are
     * read from the shared buffer, with today and 500 as fallbacks. The query runs only when the
     * request has a non-empty submit parameter. The query head is built from the values read from
     * the buffer at the start, and AppUser_ is always the current user's code.
     */
    public IPage execute_phone() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("查看操作日志"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TSchViewUserLogs")) {
            String dateFrom = jspPage.getValue(buff, "dateFrom");
            // An empty stored date becomes today and is written back, so the next request finds it
            // in the buffer.
            if ("".equals(dateFrom)) {
                dateFrom = new FastDate().getDate();
                buff.setValue("dateFrom", dateFrom);
            }
            String dateTo = jspPage.getValue(buff, "dateTo");
            if ("".equals(dateTo)) {
                dateTo = new FastDate().getDate();
                buff.setValue("dateTo", dateTo);
            }
            String searchText = jspPage.getValue(buff, "SearchText_");
            String maxRecord = jspPage.getValue(buff, "MaxRecord_");
            // The fallback of 500 is kept only in this local variable and is not written to the
            // buffer.
            if ("".equals(maxRecord)) {
                maxRecord = String.valueOf(500);
            }

            // 查询输入表单创建
            VuiForm search = new VuiForm(jspPage.getContent());
            search.action("TSchViewUserLogs");
            search.setId("form1");
            search.buffer(buff);
            search.strict(false);
            search.templateId(getClass().getSimpleName() + "_execute_search");

            DataRow row = new DataRow();
            row.setValue("dateFrom", dateFrom);
            row.setValue("dateTo", dateTo);
            row.setValue("MaxRecord_", maxRecord);
            search.dataRow(row);
            var style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("SearchText_")
                    .maxRecord("MaxRecord_").autofocus(true)
            );

            // 日期
            search.addBlock(style.getDateRange(Lang.as("日期"), "dateFrom", "dateTo")).fixed(search);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            String submit = getRequest().getParameter("submit");
            // With no submit value the page shows only the search form. A first visit therefore
            // does not query.
            if (submit == null || "".equals(submit)) {
                return jspPage;
            }

            DataRow headIn = new DataRow();
            headIn.setValue("DateFrom_", dateFrom);
            headIn.setValue("DateTo_", dateTo);
            headIn.setValue("SearchText_", searchText);
            headIn.setValue("MaxRecord_", maxRecord);
            headIn.setValue("AppUser_", getUserCode());
            DataSet dataOut = CspServer.target(ApiUserLogs.class).Search(this, headIn.toDataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            //查询结果显示
            VuiChunk chunk = new VuiChunk(jspPage.getContent());
            // ScrollMutiPage shows 50 rows per page in the phone layout.
            ScrollMutiPage muti = new ScrollMutiPage();
            muti.setPageSize(50);
            chunk.setPage(muti);
            chunk.dataSet(dataOut).strict(false);
            var style4 = chunk.defaultStyle();
            // The first block pairs the row number with the account name without a title. Time,
            // level and log text then get one row block each.
            VuiBlock2101 block11 = new VuiBlock2101(chunk);
            block11.slot0(style4.getIt());
            block11.slot1(style4.getString(Lang.as("帐号"), "AppName_").hideTitle(true));
            VuiBlock1101 block2 = new VuiBlock1101(chunk);
            block2.slot0(style4.getRowString(Lang.as("时间"), "AppDate_"));

            VuiBlock1101 block3 = new VuiBlock1101(chunk);
            block3.slot0(style4.getRowString(Lang.as("等级"), "Level_"));

            VuiBlock1101 block4 = new VuiBlock1101(chunk);
            block4.slot0(style4.getRowString(Lang.as("日志"), "Log_"));
        }
        return jspPage;
    }

    /**
     * Searches the logs of changes to document fields. It uses its own buffer name, defaults the
     * date range to today and the maximum record count to 500, and presets the account to the
     * current user when AllowViewAllUserLogs is on. The form row is passed directly to the local
     * SvrTBChangeLog.SearchTBChangeLog call. The client type then picks a phone block layout or a
     * desktop grid.
     */
    public IPage searchTBChangeLog() throws ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TSchViewUserLogs", Lang.as("查看操作日志"));
        header.setPageTitle(Lang.as("查看单据变更日志"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("查询用户变更单据单价、数量、交期等栏位的日志记录"));
        UserList userList = SpringBean.get(UserList.class);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TSchViewUserLogs.searchTBChangeLog")) {
            // 一进入页面的默认查询条件
            jspPage.addScriptCode((html) -> {
                html.print("clearNearHidden();");
                html.print("trCheck();");
            });

            VuiForm search = new VuiForm(jspPage.getContent());
            search.action("TSchViewUserLogs.searchTBChangeLog")
                    .buffer(buff)
                    .dataRow(new DataRow())
                    .strict(false);
            search.templateId(getClass().getSimpleName() + "_searchTBChangeLog_search");

            var formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_")
                    .autofocus(true)
                    .maxRecord("MaxRecord_")
            );
            // Set before readAll, so a submitted MaxRecord_ replaces 500.
            search.dataRow().setValue("MaxRecord_", 500);
            search.addBlock(formStyle.getDateRange(Lang.as("日期范围"), "DateFrom_", "DateTo_")
                    .placeholder("yyyy-MM-dd")
                    .pattern("\\d{4}-\\d{2}-\\d{2}"));
            search.dataRow().setValue("DateFrom_", new FastDate())
                    .setValue("DateTo_", new FastDate());

            boolean showLogs = AllowViewAllUserLogs.isOn(this);
            if (showLogs) {
                // The field is bound to both AppUser_ and AppName_. The defaults below are written
                // through codeField() and nameField(), so they follow whatever names this field
                // reports.
                var fdAppUser = formStyle.getCodeName(Lang.as("操作帐号"), "AppUser_", DialogConfig.showUserDialog())
                        .field("AppUser_,AppName_")
                        .placeholder(Lang.as("请点击获取操作帐号"));
                search.addBlock(fdAppUser);
                search.dataRow().setValue(fdAppUser.codeField(), getUserCode())
                        .setValue(fdAppUser.nameField(), userList.getName(getUserCode()));
            }

            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            // The form's DataRow is passed as-is to a local service call rather than through
            // CspServer. A failed call shows the message from its dataOut and skips the results.
            ServiceSign svr = TradeServices.SvrTBChangeLog.SearchTBChangeLog.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            // Phone clients get scrolling blocks with 50 rows per page. Other clients get the
            // paged grid below.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                ScrollMutiPage muti = new ScrollMutiPage();
                muti.setPageSize(50);
                chunk.setPage(muti);
                chunk.dataSet(dataOut).strict(false);
                var blockStyle = chunk.defaultStyle();
                var chunkStyle = new SsrChunkStyleCommon();
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getIt());
                // The document number is rendered by the TBLinkField helper, built from TBNo_ and
                // It_.
                block2.slot1(chunkStyle.getTBLinkField(Lang.as("单据编号"), "TBNo_", "It_").hideTitle());

                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(chunkStyle.getUserField(Lang.as("帐号"), "AppUser_", "AppName_").row());
                block11.slot1(blockStyle.getRowString(Lang.as("变更栏位"), "FieldName_"));

                VuiBlock2101 block12 = new VuiBlock2101(chunk);
                block12.slot0(blockStyle.getRowString(Lang.as("原值"), "OldValue_"));
                block12.slot1(blockStyle.getRowString(Lang.as("新值"), "NewValue_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(blockStyle.getRowString(Lang.as("时间"), "AppDate_"));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(blockStyle.getRowString(Lang.as("变更内容"), "Log_"));
            } else {
                DataGrid grid = new DataGrid(jspPage.getContent()).setDataSet(dataOut);
                grid.setPage(new FlipMutiPage());
                new ItField(grid);
                new UserField(grid, Lang.as("帐号"), "AppUser_", "AppName_");
                AbstractField edDate = new StringField(grid, Lang.as("时间"), "AppDate_", 7);
                edDate.setAlign("center");
                // The desktop grid builds the document-number column from TBNo_ and It_ with the
                // TBLinkField helper.
                new TBLinkField(grid, Lang.as("单据编号"), "TBNo_", "It_");
                new StringField(grid, Lang.as("变更栏位"), "FieldName_", 4);
                new StringField(grid, Lang.as("变更内容"), "Log_", 12);
                new StringField(grid, Lang.as("原值"), "OldValue_", 5);
                new StringField(grid, Lang.as("新值"), "NewValue_", 5);
            }
        }
        return jspPage;
    }

    /**
     * Lists menu execution details. The user filter UserCode_ is restored from this method's
     * buffer before the form is built. The default range is the last seven days. Unlike the other
     * searches, the row is sent to ApiUserLogs.searchUserMenuLogsDetail with no option check.
     */
    public IPage searchMenuLogs() {
        UICustomPage page = new UICustomPage(this);
        var header = page.getHeader();
        header.setPageTitle(Lang.as("用户执行菜单日志"));
        var toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("默认查询最近7天用户执行菜单的日志明细"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TSchViewUserLogs.searchMenuLogs")) {
            String userCode = page.getValue(buff, "UserCode_");
            var search = new VuiForm(page.getContent());
            search.action("TSchViewUserLogs.searchMenuLogs")
                    .buffer(buff)
                    .dataRow(new DataRow())
                    .strict(false);
            search.templateId(getClass().getSimpleName() + "_searchMenuLogs_search");
            var formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_").autofocus(true));
            search.addBlock(formStyle.getString(Lang.as("用户查询"), "UserCode_"));
            search.dataRow().setValue("UserCode_", userCode);
            // The stored user code is placed in both the form row and the buffer as the default
            // before readAll can replace it.
            search.buffer().setValue("UserCode_", userCode);

            search.addBlock(formStyle.getDateRange(Lang.as("日期范围"), "DateFrom_", "DateTo_")
                    .placeholder("yyyy-MM-dd").pattern("\\d{4}-\\d{2}-\\d{2}"));
            // Example: opened on day D with no request dates, DateFrom_ is D minus 7 as a date
            // string and DateTo_ is D. A submitted range overrides both in readAll.
            search.dataRow().setValue("DateFrom_", new FastDate().inc(Datetime.DateType.Day, -7).getDate())
                    .setValue("DateTo_", new FastDate());

            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            var dataOut = CspServer.target(ApiUserLogs.class).searchUserMenuLogsDetail(this, search.dataRow().toDataSet());
            if (dataOut.isFail()) {
                // setMessage returns the page, so a failed query returns it with only the message.
                return page.setMessage(dataOut.message());
            }

            // Same layout switch as the document change search: phone blocks of 50 rows, or a
            // paged grid.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                var muti = new ScrollMutiPage();
                muti.setPageSize(50);
                chunk.setPage(muti);
                chunk.dataSet(dataOut).strict(false);
                var blockStyle = chunk.defaultStyle();
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(blockStyle.getIt());
                block3.slot1(blockStyle.getRowString(Lang.as("执行时间"), "exec_date_").hideTitle(true));

                VuiBlock2101 block11 = new VuiBlock2101(chunk);
                block11.slot0(blockStyle.getRowString(Lang.as("执行人"), "exec_name_"));
                // times_ is shown as a number of milliseconds.
                block11.slot1(blockStyle.getRowNumber(Lang.as("执行时长(ms)"), "times_"));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(blockStyle.getRowString(Lang.as("执行记录"), "log_"));
            } else {
                DataGrid grid = new DataGrid(page.getContent()).setDataSet(dataOut);
                grid.setPage(new FlipMutiPage());
                new ItField(grid);
                // The execution time is rendered as a date-time field. The duration column below
                // uses a numeric field for times_.
                new DateTimeField(grid, Lang.as("执行时间"), "exec_date_", 6);
                var col2 = new StringField(grid, Lang.as("执行人"), "exec_name_", 4);
                col2.setAlign("center");
                var col3 = new StringField(grid, Lang.as("执行记录"), "log_", 8);
                col3.setAlign("left");
                new DoubleField(grid, Lang.as("执行时长(ms)"), "times_");
            }
        }
        return page;
    }

    /**
     * Passes funcId straight to the inherited callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
