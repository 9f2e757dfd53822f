/*
 * Builds two report pages: a summary of user logins and a login detail page for one user. The
 * summary page, execute, fills a search form backed by a per-user memory buffer. The form holds a
 * user, a device type, and login and logout date ranges. It sends the form's row to a remote
 * ApiCurrentUser service and lists the results, as scrolling chunks on phones and as a paged grid
 * otherwise. Each result row links to detail with its user code, its device and whichever date
 * bounds are set. The detail page queries a second service call and renders the rows the same two
 * ways. Both pages show a "msg" value from their buffer once and then blank it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Submenu;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.ui.FlipMutiPage;
import site.obvoro.common.my.forms.ui.ScrollMutiPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiCurrentUser;
import site.obvoro.csp.api.CspServer;

/**
 * 用户登录汇总
 */
@Webform(module = "it", name = "用户登录汇总", group = MenuGroupEnum.管理报表)
@Submenu(order = 10, parent = "TFrmSCMAccount", subname = "登录汇总")
@Permission("other.system.logs")
@Component
@Scope("prototype")
public class FrmUserLoginSearch extends CustomForm {

    /**
     * Renders the summary page. When the service reports failure it returns early with that
     * message and no result list.
     */
    @Override
    public IPage execute() throws DataValidateException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("用户登录汇总"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        // These help lines describe the same device codes used as keys in deviceMap below, so a
        // code added to one list needs adding to the other for the help to stay accurate.
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("设备类型说明："));
        section.addLine(Lang.as("pc-电脑浏览器"));
        section.addLine(Lang.as("phone-手机浏览器"));
        section.addLine(Lang.as("iphone-苹果"));
        section.addLine(Lang.as("android-安卓"));
        section.addLine(Lang.as("kanban-看板"));
        section.addLine(Lang.as("weixin-微信"));
        section.addLine(Lang.as("pad-平板"));
        section.addLine(Lang.as("ee-客户端专用浏览器"));

        UISheetUrl urlSection = new UISheetUrl(toolbar);
        // Adds a toolbar link to the TSchLoginCount form, opened in a new browser tab.
        urlSection.addUrl().setName(Lang.as("用户登录统计")).setSite("TSchLoginCount").setTarget("_blank");
        // try-with-resources closes the buffer on every exit, including the early return after a
        // failed service call. Its key combines the buffer type, the current user code and this
        // form's name, so each user gets a separate buffer for this form.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserLoginSearch")) {

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            // This row holds the current search values. The link builders below read it again when
            // they add date bounds to each detail URL.
            DataRow searchCurrent = new DataRow();
            search.dataRow(searchCurrent);
            search.strict(false);

            SsrFormStyleDefault searchStyle = search.defaultStyle();

            search.addBlock(searchStyle.getSearchTextButton().field("SearchText_"));

            // Phones keep the filter blocks hidden by default with the plain template; other
            // clients get selectable display and a separate "_pc" template id. Every filter block
            // below is given this same display value.
            int display = ViewDisplay.默认隐藏.ordinal();

            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            search.addBlock(searchStyle.getCodeName(Lang.as("用户"), "Account_", DialogConfig.showUserDialog())
                    .placeholder(Lang.as("请点击获取用户"))).display(display);

            // LinkedHashMap keeps insertion order, so the dropdown lists the empty "all types"
            // entry first and then the codes in the order written here.
            Map<String, String> deviceMap = new LinkedHashMap<>();
            deviceMap.put("", Lang.as("全部类型"));
            deviceMap.put("pc", Lang.as("pc-电脑浏览器"));
            deviceMap.put("phone", Lang.as("phone-手机浏览器"));
            deviceMap.put("iphone", Lang.as("iphone-苹果"));
            deviceMap.put("android", Lang.as("android-安卓"));
            deviceMap.put("kanban", Lang.as("kanban-看板"));
            deviceMap.put("weixin", Lang.as("weixin-微信"));
            deviceMap.put("pad", Lang.as("pad-平板"));
            deviceMap.put("ee", Lang.as("ee-客户端专用浏览器"));

            search.addBlock(searchStyle.getString(Lang.as("设备类型"), "Device_")
                    .toMap(deviceMap)).display(display);

            search.addBlock(
                    searchStyle.getDateRange(Lang.as("登录时间"), "loginDateFrom_", "loginDateTo_"))
                    .display(display);
            // The default login range runs from six days before today through today, seven days
            // inclusive. For example, on day 10 of a month the range is day 4 to day 10.
            search.dataRow().setValue("loginDateFrom_", new FastDate().inc(Datetime.DateType.Day, -6));
            search.dataRow().setValue("loginDateTo_", new FastDate());

            search.addBlock(searchStyle.getDateRange(Lang.as("退出时间"), "logoutDateFrom_",
                    "logoutDateTo_")).display(display);
            // Logout bounds get the same seven-day default. Both defaults are set before
            // loadConfig and readAll run, so those later calls can replace them.
            search.dataRow().setValue("logoutDateFrom_", new FastDate().inc(Datetime.DateType.Day, -6));
            search.dataRow().setValue("logoutDateTo_", new FastDate());

            search.loadConfig(this);
            // readAll runs after every block and default is in place, so the row sent to the
            // service reflects the request as read by the form.
            search.readAll(this.getRequest(), "submit", "search");

            ApiCurrentUser api = CspServer.target(ApiCurrentUser.class);
            // The whole search row becomes a one-row DataSet that serves as the service input.
            DataSet dataOut = api.userLoginSearchv2(this, search.dataRow().toDataSet());

            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // Phone layout: chunks with scroll paging of 50 rows per page instead of the grid.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                ScrollMutiPage muti = new ScrollMutiPage();
                muti.setPageSize(50);
                chunk.setPage(muti);

                chunk.dataSet(dataOut);
                chunk.strict(false);

                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();

                VuiBlock310101 nameBlock = new VuiBlock310101(chunk);
                nameBlock.slot0(blockStyle.getIt());
                nameBlock.slot1(blockStyle.getRowString(Lang.as("用户姓名"), "UserName_"));
                // The supplier reads dataOut's current record, so each rendered row gets a detail
                // link for its own Account_ and Device_. Date bounds are appended only when the
                // search row has a value for them.
                nameBlock.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmUserLoginSearch.detail").putParam("userCode", dataOut.getString("Account_"))
                            .putParam("device_", dataOut.getString("Device_"));
                    if (search.dataRow().hasValue("loginDateFrom_"))
                        url.putParam("loginDateFrom_", search.dataRow().getString("loginDateFrom_"));
                    if (search.dataRow().hasValue("loginDateTo_"))
                        url.putParam("loginDateTo_", search.dataRow().getString("loginDateTo_"));
                    if (search.dataRow().hasValue("logoutDateFrom_"))
                        url.putParam("logoutDateFrom_", search.dataRow().getString("logoutDateFrom_"));
                    if (search.dataRow().hasValue("logoutDateTo_"))
                        url.putParam("logoutDateTo_", search.dataRow().getString("logoutDateTo_"));
                    return url.getUrl();
                }));

                VuiBlock3201 detailBlock = new VuiBlock3201(chunk);
                detailBlock.slot0(blockStyle.getString(Lang.as("用户代码"), "Account_"));
                detailBlock.slot1(blockStyle.getString(Lang.as("登录次数"), "login_times_"));
                detailBlock.slot2(blockStyle.getString(Lang.as("设备"), "Device_"));

                VuiBlock1101 loginTimeBlock = new VuiBlock1101(chunk);
                loginTimeBlock.slot0(blockStyle.getRowString(Lang.as("最后登录"), "login_time_"));

                VuiBlock1101 secondBlock = new VuiBlock1101(chunk);
                // Formats login_second_ for the current record with the same duration breakdown as
                // the grid column below.
                secondBlock.slot0(chunkStyle.getCustomRowString(Lang.as("在线时长"), "login_second_", () -> {

                    // Splits seconds into days, hours, minutes and seconds. For 90061: day =
                    // 90061/3600/24 = 1, hour = (90061 % 86400)/3600 = 1, min = (90061 % 3600)/60
                    // = 1, sec = 1, giving "1 天 1 小时 1 分钟 1 秒". Zero days, hours or minutes are
                    // omitted but seconds always print. So 3600 gives "1 小时 0 秒" and 0 gives "0
                    // 秒".
                    int loginSecond = dataOut.getInt("login_second_");
                    int sec = loginSecond % 60;// 秒
                    int min = loginSecond % 3600 / 60;// 分钟
                    int hour = (loginSecond % (3600 * 24)) / 3600;// 小时
                    int day = (loginSecond / 3600) / 24;// 天数
                    StringBuilder builder = new StringBuilder();

                    if (day != 0) {
                        builder.append(String.format(Lang.as("%s 天 "), day));
                    }
                    if (hour != 0) {
                        builder.append(String.format(Lang.as("%s 小时 "), hour));
                    }
                    if (min != 0) {
                        builder.append(String.format(Lang.as("%s 分钟 "), min));
                    }
                    builder.append(String.format(Lang.as("%s 秒"), sec));
                    return builder.toString();
                }));

            } else {
                // Non-phone layout: a grid over the same result set with flip paging. The numbers
                // passed to each field are their width values.
                DataGrid grid = new DataGrid(jspPage.getContent()).setDataSet(dataOut);
                grid.setPage(new FlipMutiPage());
                new ItField(grid);
                new StringField(grid, Lang.as("用户代码"), "Account_", 3);
                new StringField(grid, Lang.as("用户姓名"), "UserName_", 3);
                new DoubleField(grid, Lang.as("登录次数"), "login_times_", 2);
                new StringField(grid, Lang.as("设备"), "Device_", 2);
                new DateTimeField(grid, Lang.as("最后登录"), "login_time_", 4);
                StringField secondCol = new StringField(grid, Lang.as("在线时长"), "login_second_", 6);
                // Renders the duration per grid record with the same arithmetic as the phone
                // supplier. 59 prints "59 秒" and 86400 prints "1 天 0 秒".
                secondCol.createText((record, html) -> {

                    int loginSecond = record.getInt("login_second_");
                    int sec = loginSecond % 60;// 秒
                    int min = loginSecond % 3600 / 60;// 分钟
                    int hour = (loginSecond % (3600 * 24)) / 3600;// 小时
                    int day = (loginSecond / 3600) / 24;// 天数
                    StringBuilder builder = new StringBuilder();

                    if (day != 0) {
                        builder.append(String.format(Lang.as("%s 天 "), day));
                    }
                    if (hour != 0) {
                        builder.append(String.format(Lang.as("%s 小时 "), hour));
                    }
                    if (min != 0) {
                        builder.append(String.format(Lang.as("%s 分钟 "), min));
                    }
                    builder.append(String.format(Lang.as("%s 秒"), sec));
                    html.print(builder.toString());
                });
                OperaField opera = new OperaField(grid);
                // The operation column has an empty short name. Its URL builder mirrors the phone
                // link: user code and device come from the grid record, and each date bound is
                // added only when the search row holds it. detail reads the dates back from these
                // request parameters.
                opera.setShortName("").createUrl((record, url) -> {
                    url.setSite("FrmUserLoginSearch.detail").putParam("userCode", record.getString("Account_"))
                            .putParam("device_", record.getString("Device_"));
                    if (search.dataRow().hasValue("loginDateFrom_"))
                        url.putParam("loginDateFrom_", search.dataRow().getString("loginDateFrom_"));
                    if (search.dataRow().hasValue("loginDateTo_"))
                        url.putParam("loginDateTo_", search.dataRow().getString("loginDateTo_"));
                    if (search.dataRow().hasValue("logoutDateFrom_"))
                        url.putParam("logoutDateFrom_", search.dataRow().getString("logoutDateFrom_"));
                    if (search.dataRow().hasValue("logoutDateTo_"))
                        url.putParam("logoutDateTo_", search.dataRow().getString("logoutDateTo_"));
                });
            }

            // 显示缓存中的消息
            String msg = jspPage.getValue(buff, "msg");
            // A buffered message is shown once and then overwritten with an empty string, so the
            // next load of the page does not repeat it.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Renders one user's login records for one device. It needs a userCode and a device_ value and
     * returns a page carrying only a message when either is empty.
     */
    public IPage detail() throws DataValidateException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmUserLoginSearch", Lang.as("用户登录汇总"));
        header.setPageTitle(Lang.as("用户登录查询详情"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("查询用户的登录明细，根据登录时间倒序排列"));

        // This buffer uses a key separate from the summary page's, so the two pages do not share
        // buffered values.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserLoginSearch.detail")) {
            // userCode and device_ are read through the page helper with this buffer. They arrive
            // from the summary page's links under these names.
            String userCode = jspPage.getValue(buff, "userCode");
            if (Utils.isEmpty(userCode)) {
                return jspPage.setMessage(Lang.as("用户代码不允许为空"));
            }

            String device = jspPage.getValue(buff, "device_");
            if (Utils.isEmpty(device)) {
                return jspPage.setMessage(Lang.as("设备类型不允许为空"));
            }

            // The date bounds come straight from the request. The summary links omit unset bounds,
            // and any bound missing from the request is passed on as whatever getParameter returns
            // for it.
            String loginDateFrom = this.getRequest().getParameter("loginDateFrom_");
            String loginDateTo = this.getRequest().getParameter("loginDateTo_");
            String logoutDateFrom = this.getRequest().getParameter("logoutDateFrom_");
            String logoutDateTo = this.getRequest().getParameter("logoutDateTo_");
            // DataRow.of takes alternating names and values. The user code goes out under
            // UserCode_, while the summary rows carry it as Account_.
            DataRow headIn = DataRow.of(
                    "UserCode_", userCode, "Device_", device, "loginDateFrom_", loginDateFrom, "loginDateTo_",
                    loginDateTo,
                    "logoutDateFrom_", logoutDateFrom, "logoutDateTo_", logoutDateTo);
            ApiCurrentUser api = CspServer.target(ApiCurrentUser.class);
            // The service failure message is returned directly on a page with no list.
            DataSet dataOut = api.userloginDetailv2(this, headIn.toDataSet());
            if (dataOut.isFail()) {
                return jspPage.setMessage(dataOut.message());
            }

            // Phone layout for the detail rows, again using scroll paging of 50 rows per page.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                ScrollMutiPage muti = new ScrollMutiPage();
                muti.setPageSize(50);
                chunk.setPage(muti);
                chunk.dataSet(dataOut).strict(false);

                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();

                VuiBlock2101 block = new VuiBlock2101(chunk);
                block.slot0(blockStyle.getIt());
                block.slot1(blockStyle.getRowString(Lang.as("用户"), "UserName_").hideTitle(true));

                VuiBlock3201 infoBlock = new VuiBlock3201(chunk);
                // The IP is shown as a link that opens a Baidu web search for that address in the
                // "blank_" window.
                infoBlock.slot0(blockStyle.getString(Lang.as("登录IP"), "clientIP_")
                        .url("blank_", () -> String.format("https://www.baidu.com/s?wd=%s",
                                dataOut.getString("clientIP_"))));
                infoBlock.slot1(blockStyle.getString(Lang.as("用户"), "UserName_"));
                // Status mapping: a missing is_online_ shows unknown, 1 shows online, and any
                // other value shows exited.
                infoBlock.slot2(chunkStyle.getCustomString(Lang.as("状态"), "is_online_",
                        () -> (dataOut.current().hasValue("is_online_")
                                ? (dataOut.getInt("is_online_") == 1 ? Lang.as("在线中") : Lang.as("已退出"))
                                : Lang.as("未知状态"))));

                new VuiBlock1101(chunk).slot0(blockStyle.getRowString(Lang.as("登录时间"), "LoginTime_"));
                new VuiBlock1101(chunk).slot0(blockStyle.getRowString(Lang.as("退出时间"), "LogoutTime_"));
                // Same duration breakdown as the summary page, read from time_. This format string
                // leaves a trailing space after the seconds.
                new VuiBlock1101(chunk)
                        .slot0(chunkStyle.getCustomRowString(Lang.as("在线时长"), "time_", () -> {
                            int loginSecond = dataOut.getInt("time_");
                            int sec = loginSecond % 60;// 秒
                            int min = loginSecond % 3600 / 60;// 分钟
                            int hour = (loginSecond % (3600 * 24)) / 3600;// 小时
                            int day = (loginSecond / 3600) / 24;// 天数
                            StringBuilder builder = new StringBuilder();

                            if (day != 0) {
                                builder.append(String.format(Lang.as("%s 天 "), day));
                            }
                            if (hour != 0) {
                                builder.append(String.format(Lang.as("%s 小时 "), hour));
                            }
                            if (min != 0) {
                                builder.append(String.format(Lang.as("%s 分钟 "), min));
                            }
                            builder.append(String.format(Lang.as("%s 秒 "), sec));
                            return builder.toString();
                        }));
                // Shows the LoginID_ value under the token label as a plain text row.
                new VuiBlock1101(chunk).slot0(blockStyle.getRowString(Lang.as("令牌"), "LoginID_"));

            } else {

                // Desktop grid for detail rows with flip paging; its column widths add up more
                // widely than the summary grid.
                DataGrid grid = new DataGrid(jspPage.getContent()).setDataSet(dataOut);
                grid.setPage(new FlipMutiPage());
                new ItField(grid);
                new StringField(grid, Lang.as("用户"), "UserName_", 4);
                new StringField(grid, Lang.as("设备"), "Device_", 4);
                new StringField(grid, Lang.as("登录IP"), "clientIP_", 4)
                        .createText((record, html) -> {
                            html.print("<a target=\"blank_\" href=\"https://www.baidu.com/s?wd=%s\">%s</a>\n",
                                    record.getString("clientIP_"), record.getString("clientIP_"));
                        });
                // Grid version of the status mapping, with the cell centred: a missing is_online_
                // shows unknown, 1 shows online, and any other value shows exited.
                new StringField(grid, Lang.as("状态"), "is_online_", 4)
                        .createText((record, html) ->
                        // 检查字段是否有值,0-已退出,1-在线中
                        html.println("%s",
                                (record.hasValue("is_online_")
                                        ? (record.getInt("is_online_") == 1 ? Lang.as("在线中")
                                                : Lang.as("已退出"))
                                        : Lang.as("未知状态")))).setAlign("center");
                new DateTimeField(grid, Lang.as("登录时间"), "LoginTime_", 8);
                new DateTimeField(grid, Lang.as("退出时间"), "LogoutTime_", 8);
                StringField secondCol = new StringField(grid, Lang.as("在线时长"), "time_", 8);
                // Per-record duration from time_, computed the same way. For example, 3725 seconds
                // gives "1 小时 2 分钟 5 秒 ".
                secondCol.createText((record, html) -> {

                    int loginSecond = record.getInt("time_");
                    int sec = loginSecond % 60;// 秒
                    int min = loginSecond % 3600 / 60;// 分钟
                    int hour = (loginSecond % (3600 * 24)) / 3600;// 小时
                    int day = (loginSecond / 3600) / 24;// 天数
                    StringBuilder builder = new StringBuilder();

                    if (day != 0) {
                        builder.append(String.format(Lang.as("%s 天 "), day));
                    }
                    if (hour != 0) {
                        builder.append(String.format(Lang.as("%s 小时 "), hour));
                    }
                    if (min != 0) {
                        builder.append(String.format(Lang.as("%s 分钟 "), min));
                    }
                    builder.append(String.format(Lang.as("%s 秒 "), sec));
                    html.print(builder.toString());
                });
                new StringField(grid, Lang.as("令牌"), "LoginID_", 8);
            }

            // 显示缓存中的消息
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Dispatches a function code by delegating to the parent form's default call handling and
     * returns its string result unchanged.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }

}
