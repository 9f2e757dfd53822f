/*
 * Renders a set of linked admin pages for the terminals in an account and the software on each
 * one, all backed by remote calls to ApiUserTerminal. The pages chain through links: the terminal
 * search in execute leads to installList, then to configList for one software code, then to
 * modifyConfig for one parameter, and configList's footer leads to shareList, share and unshare.
 * Each page gets its keys through page.getValue together with a MemoryBuffer named by the user
 * code and a page name. A write puts a result into that buffer's "msg" entry and redirects, and
 * the next render shows the message once and then clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIUrl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.menus.entity.TerminalMqttLogsEntity;
import site.obvoro.common.menus.entity.UserTerminalSoftEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiUserTerminal;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form in the "it" module behind the base.account.manage permission; prototype
 * scope gives a fresh bean each time the container hands one out, and the only fields are the two
 * injected caches.
 */
@Webform(module = "it", name = "企业终端管理", group = MenuGroupEnum.日常操作)
@Permission("base.account.manage")
@Component
@Scope("prototype")
public class FrmBookTerminal extends CustomForm {
    /**
     * Maps a user code to its corp number for the owner check in installList and configList, and
     * to a user id when share() builds its corp list.
     */
    @Autowired
    private UserList userList;
    /**
     * Supplies the short corp name used in the labels of the corp options in share().
     */
    @Autowired
    private OurInfoList ourList;

    /**
     * Builds a search form, passes the values it read to ApiUserTerminal.search, and lists the
     * result as blocks on a phone or as a grid elsewhere; any message left in the buffer by an
     * earlier write is shown at the end.
     */
    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);

        UIToolbar toolbar = page.getToolBar(this);

        // These help lines are built before the buffer opens, so they appear even when the search
        // call fails.
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("1、每个软件版本独立管理互不干扰"));
        section1.addLine(Lang.as("2、用户读取软件版本生成配置文件"));

        // Try-with-resources closes the buffer on every exit, including the early return after a
        // failed search.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmBookTerminal")) {

            // The search form is tied to the same buffer, so its values are read together with the
            // "msg" entry further down.
            UIFormHorizontal search = page.createSearch(buff);
            search.setCssClass("search");
            search.setId("search");
            search.setSearchTitle(Lang.as("查询条件"));
            // Ties the page's waiting indicator to the search form through the id set just above.
            page.setSearchWaitingId(search.getId());

            // Filters by the user the terminal is shared with; the dialog helps pick a user code.
            new CodeNameField(search, Lang.as("使用人员"), "share_user_") //
                    .setDialog(DialogConfig.showsalesmanDialog());
            // The default is the ordinal of 使用中 written as a string, so a first visit with no
            // submitted filter starts on that state.
            new OptionField(search, Lang.as("使用状态"), "used_") //
                    .copyValues(UsedEnum.values()) //
                    .setDefaultValue(String.valueOf(UsedEnum.使用中.ordinal()));
            new StringField(search, Lang.as("电脑名称"), "computer_");
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            // Loads the submitted values into search.current(); that row, turned into a DataSet,
            // is the whole filter sent to the API.
            search.readAll();

            // 获取查询参数
            DataRow headIn = search.current();

            // 获取数据
            DataSet dataSet = CspServer.target(ApiUserTerminal.class).search(this, headIn.toDataSet());

            // A failed search leaves only the message and the search form; no list is built.
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            // The phone layout shows three rows per record: index, computer name and a link; owner
            // and share user; operating system.
            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();

                // 第1行显示条件
                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(blockStyle.getIt());
                block1.slot1(blockStyle.getRowString(Lang.as("电脑名称"), "computer_").hideTitle(true));
                // The lambda takes no row argument and reads the shared dataSet cursor, so the
                // link carries owner_user_ and terminal_id_ of whichever record is current when it
                // runs.
                block1.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmBookTerminal.installList");
                    url.putParam("ownerUser", dataSet.getString("owner_user_"));
                    url.putParam("terminalId", dataSet.getString("terminal_id_"));
                    return url.getUrl();
                }).text("内容"));

                // 第2行显示条件
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("主控用户"), "owner_name_"));
                block2.slot1(blockStyle.getRowString(Lang.as("分享用户"), "share_name_"));

                // 第3行显示条件
                new VuiBlock1101(chunk)
                        .slot0(blockStyle.getRowString(Lang.as("操作系统"), "operating_system_"));
            } else {

                // Desktop grid; the number after each title is the column width passed to the
                // field.
                DataGrid grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                // Prints name and code as "name (code）" with a full-width closing bracket, both
                // escaped; for example name "A&B" and code "u1" print "A&amp;B (u1）".
                new StringField(grid, Lang.as("主控用户"), "owner_name_", 8) //
                        .createText((dataRow, html) -> {
                            String ownerName = dataRow.getString("owner_name_");
                            String ownerUser = dataRow.getString("owner_user_");
                            html.print(String.format("%s (%s）", escapeHtml(ownerName), escapeHtml(ownerUser)));
                        });
                new StringField(grid, Lang.as("电脑名称"), "computer_", 4);
                new StringField(grid, Lang.as("操作系统"), "operating_system_", 12);
                // The share column becomes a link only when the share user differs from the owner;
                // a row where the two codes match is plain text.
                new StringField(grid, Lang.as("分享用户"), "share_name_", 8) //
                        .createText((dataRow, html) -> {
                            String shareName = dataRow.getString("share_name_");
                            String shareUser = dataRow.getString("share_user_");

                            String ownerUser = dataRow.getString("owner_user_");
                            if (ownerUser.equals(shareUser)) {
                                // 不可点击用户，因为是自己
                                html.print(String.format("%s (%s）", escapeHtml(shareName), escapeHtml(shareUser)));
                            } else {
                                // 用户可以点击进入分享管理
                                UrlRecord url = new UrlRecord();
                                // The link opens sharedTerminal for that share user and terminal,
                                // where that user's shares can be cancelled.
                                url.setSite("FrmBookTerminal.sharedTerminal");
                                url.putParam("shareUser", dataRow.getString("share_user_"));
                                url.putParam("terminalId", dataRow.getString("terminal_id_"));

                                html.print(String.format("<a href='%s'>%s (%s）</a>", url.getUrl(), escapeHtml(shareName),
                                        escapeHtml(shareUser)));
                            }
                        });
                // Shows the raw used_ value as one of the UsedEnum choices.
                new RadioField(grid, Lang.as("使用状态"), "used_", 3) //
                        .add(UsedEnum.values()) //
                        .setAlign("center");
                // Colours the running state: 掉线了 in red, 在线中 in green, any other state as its
                // plain name.
                new StringField(grid, Lang.as("运行状态"), "status_", 3) //
                        .createText((dataRow, html) -> {
                            UserTerminalSoftEntity.RunningEnum status = dataRow.getEnum("status_", UserTerminalSoftEntity.RunningEnum.class);
                            if (UserTerminalSoftEntity.RunningEnum.掉线了 == status) {
                                html.print("<font color='red'>%s</font>", status.name());
                            } else if (UserTerminalSoftEntity.RunningEnum.在线中 == status) {
                                html.print("<font color='green'>%s</font>", status.name());
                            } else {
                                html.print(status.name());
                            }
                        }) //
                        .setAlign("center");
                new StringField(grid, Lang.as("备注"), "remark_", 12);

                // Each row links to installList with the owner code and terminal id that page
                // requires.
                new OperaField(grid).createUrl((record, url) -> {
                    url.setSite("FrmBookTerminal.installList");
                    url.putParam("ownerUser", record.getString("owner_user_"));
                    url.putParam("terminalId", record.getString("terminal_id_"));
                });
            }

            // The message is read and then reset to an empty string, so it shows on one render
            // only.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    // 列出 Terminal 下企业看到的 Soft
    public IPage installList() {
        // Lists the software on one terminal and, for a user in the same corp as the owner, allows
        // the used state and remark to be changed; a "modify" submit writes through the API and
        // redirects back here.
        UICustomPage page = new UICustomPage(this);

        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("用户软件列表"));

        UIToolbar toolbar = page.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("维护用户终端的软件列表"));

        // This buffer name is shared with nothing else in this class, so only this page's own
        // writes fill its "msg" entry.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmBookTerminal.installList")) {

            // Both keys are required; when either is missing the page returns with only an error
            // message.
            String ownerUser = page.getValue(buff, "ownerUser");
            if (Utils.isEmpty(ownerUser)) {
                return page.setMessage(Lang.as("ownerUser 不允许为空"));
            }

            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            // 使用api获取数据
            DataSet dataSet = CspServer
                    .target(ApiUserTerminal.class)
                    .installList(this, DataRow.of( //
                            "owner_user_", ownerUser, //
                            "terminal_id_", terminalId) //
                            .toDataSet());
            // On failure the page stops before the form and grid are built.
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            // The head row of the result, not a record, supplies the owner name and code shown in
            // the help lines.
            DataRow head = dataSet.head();
            section1.addLine(Lang.as("主控用户 %s"), head.getString("owner_name_"));
            section1.addLine(Lang.as("用户代码 %s"), head.getString("owner_user_"));

            // 选取后修改
            UIFormVertical form = page.createForm();
            form.setAction("FrmBookTerminal.installList");
            // The form starts from the head values; readAll below then overlays whatever was
            // submitted.
            form.current().copyValues(dataSet.head());

            // Owner here means the current session's corp number equals the corp of ownerUser; the
            // same test gates editing in configList.
            boolean isOwner = getCorpNo().equals(userList.getCorpNo(ownerUser));

            // Computer name and operating system are shown but never editable.
            new StringField(form, Lang.as("电脑名称"), "computer_", 4).setReadonly_2(true);
            new StringField(form, Lang.as("操作系统"), "operating_system_", 12).setReadonly_2(true);

            // 是否可修改
            new OptionField(form, Lang.as("使用状态"), "used_")
                    .copyValues(UsedEnum.values())
                    .setReadonly_2(!isOwner);
            // Like the used state above, the remark is read-only unless the owner check passes.
            new StringField(form, Lang.as("备注"), "remark_") //
                    .setReadonly_2(!isOwner);
            // Reads the submitted values into form.current(); the modify branch below sends that
            // row.
            form.readAll();

            // Only the owner sees the save button; it submits the form with opera set to "modify".
            if (isOwner) {
                // 修改用户备注，使用状态
                UIFooter footer = page.getFooter();
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            }

            // The opera request parameter picks the write branch; any other value, or none, just
            // renders.
            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                DataRow headIn = form.current();
                // The keys come from the page values, not from the form, so the API always gets
                // the terminal this page was opened for.
                headIn.setValue("owner_user_", ownerUser);
                headIn.setValue("terminal_id_", terminalId);
                DataSet dataOut = CspServer.target(ApiUserTerminal.class).modifyTerminal(this, headIn.toDataSet());

                if (dataOut.isFail()) {
                    buff.setValue("msg", dataOut.message());
                } else {
                    buff.setValue("msg", Lang.as("修改成功"));
                }
                // The redirect carries no parameters; the reloaded page reads ownerUser and
                // terminalId again through page.getValue and shows the stored result message.
                return new RedirectPage(this, "FrmBookTerminal.installList");
            }

            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();

                // 第1行显示条件
                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(blockStyle.getIt());
                block1.slot1(blockStyle.getRowString(Lang.as("电脑名称"), "computer_").hideTitle(true));
                // Like the terminal link in execute, this reads soft_code_ from the dataSet
                // cursor, while owner and terminal are the page's own values.
                block1.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmBookTerminal.configList");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", dataSet.getString("soft_code_"));
                    return url.getUrl();
                }).text("内容"));

                // 第2行显示条件
                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("软件"), "soft_name_"));
                // On the phone used_ is shown as a raw value; the desktop grid renders it as a
                // check mark.
                block2.slot1(blockStyle.getRowString(Lang.as("启用"), "used_"));
            } else {
                DataGrid grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("电脑名称"), "computer_", 6);
                new StringField(grid, Lang.as("运行状态"), "status_", 3) //
                        .createText((dataRow, html) -> {
                            UserTerminalSoftEntity.RunningEnum status = dataRow.getEnum("status_", UserTerminalSoftEntity.RunningEnum.class);
                            if (UserTerminalSoftEntity.RunningEnum.掉线了 == status) {
                                html.print("<font color='red'>%s</font>", status.name());
                            } else if (UserTerminalSoftEntity.RunningEnum.在线中 == status) {
                                html.print("<font color='green'>%s</font>", status.name());
                            } else {
                                html.print(status.name());
                            }
                        }) //
                        .setAlign("center");
                new StringField(grid, Lang.as("软件名称"), "soft_name_", 10);
                // The heartbeat time shows when the terminal software last reported.
                new DateTimeField(grid, Lang.as("最后心跳"), "heartbeat_time_");
                // Stored as a double so that the current-version column can compare the two
                // numerically.
                new DoubleField(grid, Lang.as("最新版本"), "latest_version_", 4);
                new DoubleField(grid, Lang.as("当前版本"), "current_version_", 4) //
                        .createText((dataRow, html) -> {
                            // The versions are read as double, so fractional parts are kept when
                            // comparing. For example, 1.5 against 1.2 differs and is shown in red.
                            double latest = dataRow.getDouble("latest_version_");
                            double current = dataRow.getDouble("current_version_");
                            if (latest != current) {
                                html.print("<font color='red'>%s</font>", current);
                            } else {
                                html.print("%s", current);
                            }
                        });
                // A true used_ prints a check mark and false prints nothing.
                new BooleanField(grid, Lang.as("启用"), "used_", 3).setTrueText("✔").setFalseText("");

                // Each row opens configList for its own software code on this terminal.
                new OperaField(grid).createUrl((record, url) -> {
                    url.setSite("FrmBookTerminal.configList");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", record.getString("soft_code_"));
                });
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    // 通过 softCode 列出用户终端的参数配置信息
    public IPage configList() {
        // Shows the parameter list of one software on one terminal, a used switch and a share
        // button for the owner, and, outside the phone layout, the history of messages sent to the
        // terminal.
        UICustomPage page = new UICustomPage(this);

        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmBookTerminal.installList", Lang.as("用户软件列表"));
        header.setPageTitle(Lang.as("用户参数配置"));

        // All three keys below must be present; the page reads them through this buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmBookTerminal.configList()")) {

            String ownerUser = page.getValue(buff, "ownerUser");
            if (Utils.isEmpty(ownerUser)) {
                return page.setMessage(Lang.as("ownerUser 不允许为空"));
            }

            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            // softCode picks the software; a missing value ends the page with an error message.
            String softCode = page.getValue(buff, "softCode");
            if (Utils.isEmpty(softCode)) {
                return page.setMessage(Lang.as("softCode 不允许为空"));
            }

            UIToolbar toolbar = page.getToolBar(this);

            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("用户终端软件配置与分享"));
            // Only the printer software gets these extra help lines, with sample printers and
            // parameter values.
            if ("printer".equals(softCode)) {
                section1.addLine("<b>示例1</b>：Deli DL-720C （参数值=1，使用）");
                section1.addLine("<b>示例2</b>：EPSONB7BBAF （L3150 Series)（参数值=2，使用并共享）");
                section1.addLine("<b>示例3</b>：Microsoft Print to PDF（参数值=0，停用）");
                section1.addLine("<b>注意</b>：如果没有看到打印机列表，请检查电脑是否成功连接打印机，并重启【地藤终端服务】或联系客服协助");
            }
            // 使用api获取产品软件的参数配置
            DataRow headIn = new DataRow();
            headIn.setValue("owner_user_", ownerUser);
            headIn.setValue("terminal_id_", terminalId);
            headIn.setValue("soft_code_", softCode);
            DataSet dataSet = CspServer
                    .target(ApiUserTerminal.class)
                    .configList(this, headIn.toDataSet());
            // A failure here ends the page before any form, button or grid is added.
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            // 按照文件、组、键值排序
            dataSet.setSort("file_", "group_", "key_");

            // The version code is taken once from the head and then passed in every row's edit
            // link, so all edits target the version the head reports.
            DataRow dataRow = dataSet.head();
            // 软件版本
            String versionCode = dataRow.getString("version_code_");

            // 选取后修改
            UIFormVertical form = page.createForm();
            form.setAction("FrmBookTerminal.configList");
            form.current().copyValues(dataSet.head());

            // Same corp test as installList; it decides whether the used switch, save button and
            // share button appear.
            boolean isOwner = getCorpNo().equals(userList.getCorpNo(ownerUser));
            new StringField(form, Lang.as("软件名称"), "soft_name_").setReadonly_2(true);
            new StringField(form, Lang.as("软件版本"), "version_code_").setReadonly_2(true);
            // The used switch exists only for the owner, so other users see only the name and
            // version.
            if (isOwner) {
                new BooleanField(form, Lang.as("启用"), "used_");
            }
            form.readAll();

            // Save submits with opera "modify"; Share opens shareList with the three keys that
            // page requires.
            if (isOwner) {
                // 启用/禁用 配置
                UIFooter footer = page.getFooter();
                footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

                UrlRecord url1 = UrlRecord
                        .builder("FrmBookTerminal.shareList")
                        .put("ownerUser", ownerUser)
                        .put("terminalId", terminalId)
                        .put("softCode", softCode)
                        .build();
                footer.addButton(Lang.as("分享"), url1.getUrl());
            }

            String submit = getRequest().getParameter("opera");
            // Writes the used state for this software on this terminal, with the keys taken from
            // the page values.
            if ("modify".equals(submit)) {
                DataRow headIn2 = form.current();
                headIn2.setValue("owner_user_", ownerUser);
                headIn2.setValue("terminal_id_", terminalId);
                headIn2.setValue("soft_code_", softCode);

                // The form holds a boolean, while the API is given a UsedEnum ordinal: checked
                // becomes 使用中 and unchecked becomes 未使用.
                if (headIn2.getBoolean("used_")) {
                    headIn2.setValue("used_", UsedEnum.使用中.ordinal());
                } else {
                    headIn2.setValue("used_", UsedEnum.未使用.ordinal());
                }

                DataSet dataOut = CspServer.target(ApiUserTerminal.class).updateUserSoft(this, headIn2.toDataSet());

                // Unlike installList, a failed save is shown on this render without a redirect;
                // only success stores a message and redirects.
                if (dataOut.isFail()) {
                    page.setMessage(dataOut.message());
                    return page;
                }
                buff.setValue("msg", "保存成功");
                return new RedirectPage(this, "FrmBookTerminal.configList");
            }


            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();

                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(blockStyle.getIt());
                block1.slot1(blockStyle.getRowString(Lang.as("参数描述"), "name_"));

                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("参数值"), "value_"));
            } else {
                // Rows follow the file, group and key order set above.
                DataGrid grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("参数描述"), "name_", 8);
                new StringField(grid, Lang.as("参数值"), "value_", 16);


                // Every row link carries all seven keys that modifyConfig requires, so that page
                // can address one parameter exactly.
                new OperaField(grid).setValue("内容").createText((record, html) -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmBookTerminal.modifyConfig");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("versionCode", versionCode);
                    url.putParam("file", record.getString("file_"));
                    url.putParam("group", record.getString("group_"));
                    url.putParam("key", record.getString("key_"));
                    html.print("<a href='%s'>%s</a>", url.getUrl(), "内容");
                });

                // 显示历史修改内容
                headIn = new DataRow();
                // The history is fetched only in the desktop layout; the phone layout never calls
                // userSoftHistory.
                headIn.setValue("owner_user_", ownerUser);
                headIn.setValue("terminal_id_", terminalId);
                headIn.setValue("soft_code_", softCode);
                DataSet dataHistory = CspServer
                        .target(ApiUserTerminal.class)
                        .userSoftHistory(this, headIn.toDataSet());
                // A failed history call returns the page with the message, after the parameter
                // grid has already been added.
                if (dataHistory.isFail()) {
                    page.setMessage(dataHistory.message());
                    return page;
                }

                // 增加标题
                new UIDiv(page.getContent()) //
                        .setText(Lang.as("修改历史"));

                // This grid is created directly on the content instead of through page.createGrid,
                // and it gets the history DataSet.
                DataGrid grid2 = new DataGrid(page.getContent());
                grid2.setDataSet(dataHistory);
                new ItField(grid2).setName(Lang.as("序"));
                // Each history row shows the command, its payload, when it was sent and answered,
                // its status and the response.
                new StringField(grid2, Lang.as("触发指令"), "command_", 3);
                new StringField(grid2, Lang.as("下发内容"), "payload_", 18);
                new StringField(grid2, Lang.as("下发时间"), "create_time_", 5) //
                        .setAlign("center");
                new StringField(grid2, Lang.as("响应时间"), "return_time_", 5) //
                        .setAlign("center");
                // The message status is shown as one of the TerminalMqttLogsEntity.LogStatusEnum
                // choices.
                new RadioField(grid2, Lang.as("消息状态"), "status_", 3) //
                        .add(TerminalMqttLogsEntity.LogStatusEnum.values()) //
                        .setAlign("center");
                new StringField(grid2, Lang.as("执行结果"), "response_", 8);
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    // 修改用户终端软件的单个参数配置
    public IPage modifyConfig() {
        // Edits one parameter value named by seven keys; the save posts the form with the keys
        // added back in and redirects here with the result message.
        UICustomPage page = new UICustomPage(this);

        UIHeader header = page.header();
        header.addLeftMenu("FrmBookTerminal.configList", Lang.as("用户参数配置"));
        header.setPageTitle(Lang.as("修改参数配置"));

        UIToolbar toolbar = page.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("1、每个软件版本独立管理互不干扰"));
        section1.addLine(Lang.as("2、用户读取软件版本生成配置文件"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmBookTerminal.modifyConfig")) {

            String ownerUser = page.getValue(buff, "ownerUser");
            if (Utils.isEmpty(ownerUser)) {
                return page.setMessage(Lang.as("ownerUser 不允许为空"));
            }

            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            String softCode = page.getValue(buff, "softCode");
            if (Utils.isEmpty(softCode)) {
                return page.setMessage(Lang.as("softCode 不允许为空"));
            }

            // The version code is required along with file, group and key; configList's row links
            // supply all of them.
            String versionCode = page.getValue(buff, "versionCode");
            if (Utils.isEmpty(versionCode)) {
                return page.setMessage(Lang.as("versionCode 不允许为空"));
            }

            String file = page.getValue(buff, "file");
            if (Utils.isEmpty(file)) {
                return page.setMessage(Lang.as("file 不允许为空"));
            }

            String group = page.getValue(buff, "group");
            if (Utils.isEmpty(group)) {
                return page.setMessage(Lang.as("group 不允许为空"));
            }

            String key = page.getValue(buff, "key");
            if (Utils.isEmpty(key)) {
                return page.setMessage(Lang.as("key 不允许为空"));
            }

            // 使用api获取数据
            DataRow headIn = new DataRow();
            headIn.setValue("owner_user_", ownerUser);
            headIn.setValue("terminal_id_", terminalId);
            headIn.setValue("soft_code_", softCode);
            headIn.setValue("version_code_", versionCode);
            headIn.setValue("file_", file);
            headIn.setValue("group_", group);
            headIn.setValue("key_", key);
            DataSet dataSet = CspServer
                    .target(ApiUserTerminal.class)
                    .downloadConfig(this, headIn.toDataSet());
            // On failure no form is built and the page shows only the message.
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            // 选取后修改
            UIFormVertical form = page.createForm();
            form.setAction("FrmBookTerminal.modifyConfig");
            // This page seeds the form from the current record, not from the head as installList
            // and configList do.
            form.current().copyValues(dataSet.current());
            new StringField(form, Lang.as("软件"), "soft_name_").setReadonly_2(true);
            new StringField(form, Lang.as("版本"), "version_code_").setReadonly_2(true);
            new StringField(form, Lang.as("参数描述"), "name_").setReadonly_2(true);
            // Only the value is editable; software, version and description are shown for context.
            new StringField(form, Lang.as("参数值"), "value_").setAutofocus(true);
            form.readAll();

            UIFooter footer = page.getFooter();
            // The save button is added with no owner check, unlike installList and configList.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                // The seven keys are set on the submitted row so the API gets the same address the
                // page was opened with.
                DataRow headIn2 = form.current();
                headIn2.setValue("owner_user_", ownerUser);
                headIn2.setValue("terminal_id_", terminalId);
                headIn2.setValue("soft_code_", softCode);
                headIn2.setValue("version_code_", versionCode);
                headIn2.setValue("file_", file);
                headIn2.setValue("group_", group);
                headIn2.setValue("key_", key);

                DataSet dataOut = CspServer.target(ApiUserTerminal.class).modifyConfig(this, headIn2.toDataSet());

                if (dataOut.isFail()) {
                    buff.setValue("msg", dataOut.message());
                } else {
                    buff.setValue("msg", Lang.as("修改成功"));
                }
                // Both outcomes redirect; the message stored above shows after the reload.
                return new RedirectPage(this, "FrmBookTerminal.modifyConfig");
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    // 列出终端软件的分享用户
    public IPage shareList() {
        // Lists the users a terminal's software is shared with, with a cancel link on each row
        // except the current user's own, and an add button that opens share().
        UICustomPage page = new UICustomPage(this);

        UIHeader header = page.getHeader();
        header.addLeftMenu("FrmBookTerminal.configList", Lang.as("用户参数配置"));
        header.setPageTitle(Lang.as("终端分享管理"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmBookTerminal.shareList")) {
            String ownerUser = page.getValue(buff, "ownerUser");
            if (Utils.isEmpty(ownerUser)) {
                return page.setMessage(Lang.as("ownerUser 不允许为空"));
            }

            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            String softCode = page.getValue(buff, "softCode");
            if (Utils.isEmpty(softCode)) {
                return page.setMessage(Lang.as("softCode 不允许为空"));
            }

            // The three keys go to the API as the head of a one-row DataSet.
            DataSet dataSet = CspServer
                    .target(ApiUserTerminal.class)
                    .shareList(this, DataRow.of(
                            "owner_user_", ownerUser,
                            "terminal_id_", terminalId,
                            "soft_code_", softCode)
                            .toDataSet());
            // A failure returns before the toolbar help or the grid is built.
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            UIToolbar toolbar = page.getToolBar(this);

            UISheetHelp section1 = new UISheetHelp(toolbar);
            // The head supplies owner, computer and software names for the help lines.
            DataRow head = dataSet.head();
            section1.addLine(Lang.as("主控用户 %s"), head.getString("owner_name_"));
            section1.addLine(Lang.as("用户代码 %s"), head.getString("owner_user_"));
            section1.addLine(Lang.as("电脑名称 %s"), head.getString("computer_"));
            section1.addLine(Lang.as("软件名称 %s"), head.getString("soft_name_"));

            UIFooter footer = page.getFooter();
            // The add button carries no parameters; share() opens its buffer under this page's
            // buffer name, so both pages read ownerUser, terminalId and softCode through the same
            // buffer.
            footer.addButton(Lang.as("增加"), "FrmBookTerminal.share");

            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();

                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(blockStyle.getIt());
                block1.slot1(blockStyle.getRowString(Lang.as("用户名称"), "share_name_"));
                // The cell text is built by the lambda; on the current user's own row it is empty,
                // otherwise it is a cancel link to unshare.
                block1.slot2(chunkStyle.getCustomHideTitle("操作", "", () -> {
                    // user_code，是否为主控人
                    boolean isMaster = getUserCode().equals(dataSet.getString("share_user_"));
                    if (isMaster) {
                        return "";
                    }

                    String shareUser = dataSet.getString("share_user_");

                    // 执行取消动作
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmBookTerminal.unshare");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("shareUser", shareUser);

                    // A parentless div renders only the link, and its string form is what the slot
                    // shows.
                    UIDiv div = new UIDiv(null);
                    UIUrl uiUrl = new UIUrl(div);
                    uiUrl.setSite(url.getUrl());
                    uiUrl.setText("取消");
                    return div.toString();
                }));
                // Sets the widths of the three slots in block1 relative to each other.
                block1.ratio(1, 16, 2);

                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("帐套名称"), "corp_name_"));
                block2.slot1(blockStyle.getRowString(Lang.as("帐套代码"), "share_corp_"));
            } else {
                // Desktop grid; the corp and user columns repeat what the phone blocks show.
                DataGrid grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("帐套名称"), "corp_name_", 10);
                new StringField(grid, Lang.as("帐套代码"), "share_corp_", 6);
                new StringField(grid, Lang.as("用户名称"), "share_name_", 10) //
                        .createText((dataRow, html) -> {
                            String shareName = dataRow.getString("share_name_");

                            // user_code，是否为主控人
                            boolean isMaster = getUserCode().equals(dataRow.getString("share_user_"));
                            if (isMaster) {
                                html.print("%s（主控）", escapeHtml(shareName));
                            } else {
                                html.print(escapeHtml(shareName));
                            }

                        });
                new StringField(grid, Lang.as("用户代码"), "share_user_", 6);

                // No returnUrl is passed, so unshare falls back to shareList after cancelling.
                new OperaField(grid).createText((record, html) -> {
                    // user_code，是否为主控人
                    boolean isMaster = getUserCode().equals(record.getString("share_user_"));
                    if (isMaster) {
                        html.print("");
                        return;
                    }

                    String shareUser = record.getString("share_user_");

                    // 执行取消动作
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmBookTerminal.unshare");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("shareUser", shareUser);

                    html.print("<a href='%s'>%s</a>", url.getUrl(), "取消");
                });
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }


    // shareUser 查看被分享的终端列表，包括所有分享
    public IPage sharedTerminal() {
        // Lists what has been shared with one user on one terminal; each row whose owner is not
        // the current user gets a cancel link that comes back here.
        UICustomPage page = new UICustomPage(this);

        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("终端分享列表"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmBookTerminal.sharedTerminal")) {

            // 被分享的 user_code
            String shareUser = page.getValue(buff, "shareUser");
            if (Utils.isEmpty(shareUser)) {
                return page.setMessage(Lang.as("shareUser 不允许为空"));
            }

            // 准备分享列表的 terminalId
            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            // 使用api获取数据
            DataSet dataSet = CspServer.target(ApiUserTerminal.class)
                    .sharedTerminal(this, DataRow.of(
                            "share_user_", shareUser,
                            "terminal_id_", terminalId)
                            .toDataSet());
            // Returns with the message before any toolbar lines or list are built.
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            UIToolbar toolbar = page.getToolBar(this);

            // Uses the toolbar's own help section instead of creating a new one as the other pages
            // do.
            UISheetHelp section1 = toolbar.getSheetHelp();
            DataRow headOut = dataSet.head();
            section1.addLine(Lang.as("被分享用户 %s"), headOut.getString("share_name_"));
            section1.addLine(Lang.as("用户代码 %s"), headOut.getString("share_user_"));

            if (isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();

                VuiBlock3101 block1 = new VuiBlock3101(chunk);
                block1.slot0(blockStyle.getIt());
                block1.slot1(blockStyle.getRowString(Lang.as("主控用户"), "owner_name_").hideTitle(true));
                block1.slot2(chunkStyle.getCustomHideTitle("操作", "", () -> {
                    // user_code，是否为主控人
                    boolean isMaster = getUserCode().equals(dataSet.getString("owner_user_"));
                    if (isMaster) {
                        return "";
                    }

                    // Software and owner come from the current record, while terminal and share
                    // user are this page's values.
                    String softCode = dataSet.getString("soft_code_");
                    String ownerUser = dataSet.getString("owner_user_");

                    // 执行取消动作
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmBookTerminal.unshare");
                    // returnUrl makes unshare redirect here and write its message into this page's
                    // buffer.
                    url.putParam("returnUrl", "FrmBookTerminal.sharedTerminal");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("shareUser", shareUser);

                    UIDiv div = new UIDiv(null);
                    UIUrl uiUrl = new UIUrl(div);
                    uiUrl.setSite(url.getUrl());
                    uiUrl.setText("取消");
                    return div.toString();
                }));
                block1.ratio(1, 16, 2);

                VuiBlock2101 block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("帐套名称"), "corp_name_"));
                block2.slot1(blockStyle.getRowString(Lang.as("帐套代码"), "owner_corp_"));
            } else {
                // Desktop grid with computer, software, owner corp and owner user for each shared
                // record.
                DataGrid grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("电脑名称"), "computer_", 6);
                new StringField(grid, Lang.as("软件名称"), "soft_name_", 6);
                new StringField(grid, Lang.as("帐套名称"), "corp_name_", 10);
                new StringField(grid, Lang.as("帐套代码"), "owner_corp_", 6);
                new StringField(grid, Lang.as("主控用户"), "owner_name_", 10) //
                        .createText((dataRow, html) -> {
                            String shareName = dataRow.getString("owner_name_");

                            // user_code，是否为主控人
                            boolean isMaster = getUserCode().equals(dataRow.getString("owner_user_"));
                            if (isMaster) {
                                html.print("%s（主控）", escapeHtml(shareName));
                            } else {
                                html.print(escapeHtml(shareName));
                            }

                        });
                new StringField(grid, Lang.as("用户代码"), "owner_user_", 6);

                // Same rule as the phone slot: no link on the current user's own terminals,
                // otherwise a cancel link that returns here.
                new OperaField(grid).createText((record, html) -> {
                    // user_code，是否为主控人
                    boolean isMaster = getUserCode().equals(record.getString("owner_user_"));
                    if (isMaster) {
                        html.print("");
                        return;
                    }

                    String softCode = record.getString("soft_code_");
                    String ownerUser = record.getString("owner_user_");

                    // 执行取消动作
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmBookTerminal.unshare");
                    url.putParam("returnUrl", "FrmBookTerminal.sharedTerminal");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("shareUser", shareUser);

                    html.print("<a href='%s'>%s</a>", url.getUrl(), "取消");
                });
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Adds a share: offers the corps returned by getListLivingUsers, asks for a user code, and on
     * "append" posts both with the three keys to ApiUserTerminal.share.
     */
    public IPage share() {
        UICustomPage page = new UICustomPage(this);

        UIHeader header = page.header();
        header.addLeftMenu("FrmBookTerminal.shareList", Lang.as("终端分享管理"));
        header.setPageTitle(Lang.as("增加分享用户"));

        UIToolbar toolbar = page.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("1、可以分享给集团帐套下的用户"));

        // Opens the buffer under the shareList name, so the keys come through that page's buffer
        // and the success message set below shows there after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmBookTerminal.shareList")) {
            String ownerUser = page.getValue(buff, "ownerUser");
            if (Utils.isEmpty(ownerUser)) {
                return page.setMessage(Lang.as("ownerUser 不允许为空"));
            }

            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            String softCode = page.getValue(buff, "softCode");
            if (Utils.isEmpty(softCode)) {
                return page.setMessage(Lang.as("softCode 不允许为空"));
            }

            // Looks up the owner's user id; the corp list below is fetched for that id, not for
            // the current user.
            String userId = userList.getUserId(ownerUser);

            // 获取用户帐套列表
            DataSet dataSet = CspServer.getListLivingUsers(this, userId);

            // 可使用的帐套
            Map<String, String> items = new LinkedHashMap<>();
            // first() resets the cursor and fetch() moves it forward, so the loop visits every
            // returned row once.
            for (dataSet.first(); dataSet.fetch(); ) {
                String corpNo = dataSet.getString("CorpNo_");
                // Values are corp numbers and labels are "number-short name"; a repeated corp
                // number keeps its first place in the LinkedHashMap, with the later label.
                items.put(corpNo, String.format("%s-%s", corpNo, ourList.getShortName(corpNo)));
            }

            // 选取后修改
            UIFormVertical form = page.createForm();
            form.setAction("FrmBookTerminal.share");
            new OptionField(form, Lang.as("帐套"), "corp_no_")
                    .copyValues(items);
            // The share user is typed in by hand and required; the help line says users under the
            // group's corps can be chosen.
            new StringField(form, Lang.as("用户"), "share_user_")
                    .setPlaceholder("请输入要分享的用户代码")
                    .setRequired(true)
                    .setShowStar(true);
            form.readAll();

            // 提交按钮
            UIFooter footer = page.getFooter();
            // The save button submits with opera "append", which the branch below checks.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));

            String submit = getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                // The submitted row holds corp_no_ and share_user_; the three keys are then added
                // from the page values.
                DataRow headIn = form.current();
                headIn.setValue("owner_user_", ownerUser);
                headIn.setValue("terminal_id_", terminalId);
                headIn.setValue("soft_code_", softCode);

                // 这里手动输入分享人员
                DataSet dataOut = CspServer.target(ApiUserTerminal.class).share(this, headIn.toDataSet());

                // A failure is shown on this page with no redirect; success stores the message and
                // goes to shareList.
                if (dataOut.isFail()) {
                    return page.setMessage(dataOut.message());
                }
                buff.setValue("msg", Lang.as("分享成功"));
                return new RedirectPage(this, "FrmBookTerminal.shareList");
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    // 取消分享用户
    public IPage unshare() {
        // Removes one share named by request parameters and always answers with a redirect, to
        // shareList unless a valid returnUrl names another form.
        String returnUrl = getRequest().getParameter("returnUrl");
        // Only a relative form name is accepted as returnUrl; an empty, rooted or absolute value
        // falls back to shareList.
        if (Utils.isEmpty(returnUrl) || !isRelativeForm(returnUrl)) {
            returnUrl = "FrmBookTerminal.shareList";
        }

        // The buffer is named by the return form, so the message lands in the buffer the next page
        // reads; for example returnUrl "FrmBookTerminal.sharedTerminal" matches that page's buffer
        // name.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), returnUrl)) {
            // The keys are read straight from the request, not through page.getValue, since this
            // method builds no page.
            String shareUser = getRequest().getParameter("shareUser");
            if (Utils.isEmpty(shareUser)) {
                buff.setValue("msg", Lang.as("shareUser 不允许为空"));
                return new RedirectPage(this, returnUrl);
            }

            // 准备分享列表的 terminalId
            String terminalId = getRequest().getParameter("terminalId");
            if (Utils.isEmpty(terminalId)) {
                buff.setValue("msg", Lang.as("terminalId 不允许为空"));
                return new RedirectPage(this, returnUrl);
            }

            // 准备分享列表的 softCode
            String softCode = getRequest().getParameter("softCode");
            if (Utils.isEmpty(softCode)) {
                buff.setValue("msg", Lang.as("softCode 不允许为空"));
                return new RedirectPage(this, returnUrl);
            }

            // The API gets share user, terminal and software code; the ownerUser parameter in the
            // cancel links is not part of this call.
            DataSet dataSet = CspServer.target(ApiUserTerminal.class).unshare(this,
                    DataRow.of(
                                    "share_user_", shareUser, //
                                    "terminal_id_", terminalId, //
                                    "soft_code_", softCode) //
                            .toDataSet());
            if (dataSet.isFail()) {
                buff.setValue("msg", dataSet.message());
                return new RedirectPage(this, returnUrl);
            }
            // The success message is stored before the buffer closes at the end of the try block.
            buff.setValue("msg", Lang.as("已取消分享"));
        }
        // Reached after a successful cancel; every error path has already returned its own
        // redirect.
        return new RedirectPage(this, returnUrl);
    }

    /**
     * Hands the function id to the inherited default dispatcher unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Accepts only a relative reference such as a form name: a leading "/" or "\" is refused
     * before parsing, then any scheme or authority is refused.
     */
    private static boolean isRelativeForm(String url) {
        if (url.startsWith("/") || url.startsWith("\\"))
            return false;
        try {
            URI uri = new URI(url);
            return uri.getScheme() == null && uri.getAuthority() == null;
        } catch (URISyntaxException e) {
            // A value that cannot be parsed as a URI counts as not relative, so the caller falls
            // back to shareList.
            return false;
        }
    }

    /**
     * Null becomes an empty string. "&" is replaced first so the entities added afterwards are not
     * escaped again: "<" gives "&lt;", not "&amp;lt;".
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        // Each replace scans the whole string, so a quote and an apostrophe in the same text are
        // both converted; for example a'b"c becomes a&#39;b&quot;c.
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

}
