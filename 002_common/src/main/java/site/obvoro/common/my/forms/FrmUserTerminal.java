/*
 * Serves the web pages for a user's terminals: a searchable terminal list leads to each terminal's
 * software list, then to a software's configuration entries, which can be edited one at a time,
 * and to a sharing page where the owner adds or removes share users. Every page loads its rows
 * from the ApiUserTerminal remote service through CspServer and renders them as mobile blocks or a
 * desktop grid, depending on isPhone. Keys such as ownerUser, terminalId and softCode are read
 * with page.getValue against a per-user MemoryBuffer named after each page. After a save the pages
 * redirect without parameters, so the follow-up request depends on that buffer. A one-shot "msg"
 * entry carries success or error text across the redirect and is cleared once shown, and edit and
 * share controls appear only when the signed-in user code equals ownerUser.
 */
package site.obvoro.common.my.forms;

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
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiUserTerminal;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form in the "my" module under the basic-settings menu group; the Permission
 * annotation limits every entry point here to holders of the account-update right.
 */
@Webform(module = "my", name = "我的终端管理", group = MenuGroupEnum.基本设置)
@Permission("base.account.update")
@Component
@Scope("prototype")
public class FrmUserTerminal extends CustomForm {

    /**
     * Used only by share() to turn the signed-in user code into the user id that
     * CspServer.getListLivingUsers expects.
     */
    @Autowired
    private UserList userList;
    /**
     * Used only by share() to build each account option's label from the account number and its
     * short name.
     */
    @Autowired
    private OurInfoList ourList;

    /**
     * Entry page: a search form over the current user's terminals followed by the matching rows.
     * Each row links to installList, and on desktop a row shared by another owner also links to
     * sharedTerminal.
     */
    @Override
    public IPage execute() {
        UICustomPage page = new UICustomPage(this);
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("1、每个软件版本独立管理互不干扰"));
        section1.addLine(Lang.as("2、用户读取软件版本生成配置文件"));

        // Buffer keyed by the user code and this page's name; it keeps the search form's values
        // and the one-shot "msg" text between requests, and the finally block closes it on every
        // exit path.
        var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserTerminal");
        try {
            UIFormHorizontal search = page.createSearch(buff);
            search.setCssClass("search");
            search.setId("search");
            search.setSearchTitle(Lang.as("查询条件"));
            page.setSearchWaitingId(search.getId());
            // Defaults the status filter to the ordinal of UsedEnum.使用中, so a first visit with no
            // submitted values lists only terminals in use.
            new OptionField(search, Lang.as("使用状态"), "used_").copyValues(UsedEnum.values())
                    .setDefaultValue(String.valueOf(UsedEnum.使用中.ordinal()));
            new StringField(search, Lang.as("电脑名称"), "computer_");
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // readAll must run after all search fields exist, so that search.current() below holds
            // the submitted or buffered values for each field.
            search.readAll();

            DataRow headIn = search.current();
            // Forces share_user_ to the signed-in user, so the service search is scoped to
            // terminals visible to this user no matter what the form submitted.
            headIn.setValue("share_user_", this.getUserCode());
            DataSet dataSet = CspServer.target(ApiUserTerminal.class).search(this, headIn.toDataSet());
            // On a service failure only the error text is shown; no list is built.
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            if (isPhone()) {
                // 手机版
                VuiChunk chunk = new VuiChunk(page.getContent());
                // strict(false) lets the chunk render even when the service rows do not carry
                // every column that the blocks name.
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();

                // 第一行
                VuiBlock3101 block = new VuiBlock3101(chunk);
                block.slot0(blockStyle.getIt());
                block.slot1(blockStyle.getRowString(Lang.as("电脑名称"), "computer_").hideTitle(true));
                // The operation link reads owner_user_ and terminal_id_ from the dataSet's current
                // record rather than from a row argument, so it depends on being evaluated while
                // the chunk is positioned on each row.
                block.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmUserTerminal.installList");
                    url.putParam("ownerUser", dataSet.getString("owner_user_"));
                    url.putParam("terminalId", dataSet.getString("terminal_id_"));
                    return url.getUrl();
                }).text("内容"));

                // 第二行
                var block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("主控用户"), "owner_name_"));
                block2.slot1(blockStyle.getRowString(Lang.as("分享用户"), "share_name_"));

                // 第三行
                var block3 = new VuiBlock1101(chunk);
                block3.slot0(blockStyle.getRowString(Lang.as("操作系统"), "operating_system_"));
            } else {
                // 电脑版
                var grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                // Shows the owner as "name (code)" so two owners with the same display name can
                // still be told apart.
                new StringField(grid, Lang.as("主控用户"), "owner_name_", 6).createText((dataRow, html) -> {
                    String ownerName = dataRow.getString("owner_name_");
                    String ownerUser = dataRow.getString("owner_user_");
                    html.print(String.format("%s (%s）", ownerName, ownerUser));
                });
                new StringField(grid, Lang.as("分享用户"), "share_name_", 6).createText((dataRow, html) -> {
                    String shareName = dataRow.getString("share_name_");
                    String shareUser = dataRow.getString("share_user_");
                    String ownerUser = dataRow.getString("owner_user_");
                    // When the owner and the share user are the same user, the cell is plain text;
                    // otherwise it links to sharedTerminal with that share user and terminal,
                    // where the terminals shared to them are listed.
                    if (ownerUser.equals(shareUser)) {
                        html.print(String.format("%s (%s）", shareName, shareUser));
                    } else {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmUserTerminal.sharedTerminal");
                        url.putParam("shareUser", dataRow.getString("share_user_"));
                        url.putParam("terminalId", dataRow.getString("terminal_id_"));
                        html.print(String.format("<a href='%s'>%s (%s）</a>", url.getUrl(), shareName, shareUser));
                    }
                });
                new StringField(grid, Lang.as("电脑名称"), "computer_", 4);
                new StringField(grid, Lang.as("操作系统"), "operating_system_", 10);
                new StringField(grid, Lang.as("设备编码"), "machine_code_", 6);
                // Colours the running status: red for 掉线了, green for 在线中, and plain text for any
                // other enum value.
                new StringField(grid, Lang.as("运行状态"), "status_", 3).createText((dataRow, html) -> {
                    UserTerminalSoftEntity.RunningEnum status = dataRow.getEnum("status_",
                            UserTerminalSoftEntity.RunningEnum.class);
                    if (UserTerminalSoftEntity.RunningEnum.掉线了 == status) {
                        html.print("<font color='red'>%s</font>", status.name());
                    } else if (UserTerminalSoftEntity.RunningEnum.在线中 == status) {
                        html.print("<font color='green'>%s</font>", status.name());
                    } else {
                        html.print(status.name());
                    }
                }).setAlign("center");

                // The desktop row action opens installList for that row's owner and terminal, the
                // same target as the mobile "内容" link.
                new OperaField(grid).createUrl((dataRow, url) -> {
                    url.setSite("FrmUserTerminal.installList");
                    url.putParam("ownerUser", dataRow.getString("owner_user_"));
                    url.putParam("terminalId", dataRow.getString("terminal_id_"));
                });
            }

            // Flash-message step: text left in the buffer by an earlier redirect is shown once and
            // then blanked, so a later refresh does not repeat it.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Software list for one terminal, with a small header form. The owner can change the
     * terminal's status and remark, then submit with opera=modify, which saves through
     * modifyTerminal and redirects back here.
     */
    @SuppressWarnings("resource")
    public IPage installList() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("用户软件列表"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("维护用户终端的软件列表"));
        var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserTerminal.installList");

        try {
            // ownerUser and terminalId come from the request or this page's buffer; the
            // parameterless redirect after a save relies on the buffer to supply them again.
            String ownerUser = page.getValue(buff, "ownerUser");
            if (Utils.isEmpty(ownerUser)) {
                return page.setMessage(Lang.as("ownerUser 不允许为空"));
            }
            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            // The result's head carries the terminal-level fields (owner, computer, status,
            // remark) that fill the help lines and the form, while its body rows are the installed
            // software.
            DataSet dataSet = CspServer.target(ApiUserTerminal.class).installList(this, DataRow
                    .of("owner_user_", ownerUser, "terminal_id_", terminalId).toDataSet());
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }
            DataRow head = dataSet.head();
            section1.addLine(Lang.as("主控用户 %s"), head.getString("owner_name_"));
            section1.addLine(Lang.as("用户代码 %s"), head.getString("owner_user_"));

            var form = page.createForm();
            form.setAction("FrmUserTerminal.installList");
            // The form starts from the service head values; readAll below then overlays whatever
            // the request or buffer supplies.
            form.current().copyValues(dataSet.head());

            // Ownership is an exact string match between the signed-in user code and ownerUser; a
            // share user gets read-only fields and no save button.
            boolean isOwner = getUserCode().equals(ownerUser);
            new StringField(form, Lang.as("电脑名称"), "computer_", 4).setReadonly_2(true);
            new StringField(form, Lang.as("操作系统"), "operating_system_", 12).setReadonly_2(true);
            new OptionField(form, Lang.as("使用状态"), "used_").copyValues(UsedEnum.values())
                    .setReadonly_2(!isOwner);
            new StringField(form, Lang.as("备注"), "remark_").setReadonly_2(!isOwner);
            form.readAll();

            if (isOwner) {
                var footer = page.getFooter();
                // The save button submits the form with opera=modify, which is the value the
                // branch below tests for.
                footer.addButton(Lang.as("保存"),
                        String.format("javascript:submitForm('%s','modify')", form.getId()));
            }

            // The modify branch runs after readAll, so form.current() already holds the submitted
            // status and remark when it is sent.
            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                DataRow headIn = form.current();
                // The owner and terminal keys are re-applied from the validated values so the
                // update targets exactly the terminal this page loaded.
                headIn.setValue("owner_user_", ownerUser);
                headIn.setValue("terminal_id_", terminalId);
                DataSet dataOut = CspServer.target(ApiUserTerminal.class).modifyTerminal(this, headIn.toDataSet());
                if (dataOut.isFail()) {
                    // Success or failure text is stored in the buffer rather than shown directly,
                    // because the redirect below discards this page and the next request shows it
                    // through the flash step.
                    buff.setValue("msg", dataOut.message());
                } else {
                    buff.setValue("msg", Lang.as("修改成功"));
                }
                return new RedirectPage(this, "FrmUserTerminal.installList");
            }

            if (isPhone()) {
                // 手机版
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();

                // 第一行
                VuiBlock3101 block = new VuiBlock3101(chunk);
                block.slot0(blockStyle.getIt());
                block.slot1(blockStyle.getRowString(Lang.as("电脑名称"), "computer_").hideTitle(true));
                // Mobile link to configList carries ownerUser and terminalId from the validated
                // request values and softCode from the dataSet's current record.
                block.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmUserTerminal.configList");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", dataSet.getString("soft_code_"));
                    return url.getUrl();
                }).text("内容"));

                // 第二行
                var block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("软件"), "soft_name_"));
                block2.slot1(blockStyle.getRowString(Lang.as("启用"), "used_"));
            } else {
                // 电脑版
                var grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("电脑名称"), "computer_", 6);
                new StringField(grid, Lang.as("运行状态"), "status_", 3).createText((dataRow, html) -> {
                    UserTerminalSoftEntity.RunningEnum status = dataRow.getEnum("status_",
                            UserTerminalSoftEntity.RunningEnum.class);
                    if (UserTerminalSoftEntity.RunningEnum.掉线了 == status) {
                        html.print("<font color='red'>%s</font>", status.name());
                    } else if (UserTerminalSoftEntity.RunningEnum.在线中 == status) {
                        html.print("<font color='green'>%s</font>", status.name());
                    } else {
                        html.print(status.name());
                    }
                }).setAlign("center");
                new StringField(grid, Lang.as("软件名称"), "soft_name_", 10);
                new DateTimeField(grid, Lang.as("最后心跳"), "heartbeat_time_");
                new DoubleField(grid, Lang.as("最新版本"), "latest_version_", 4);
                // Marks the current version in red whenever it differs from latest_version_; for
                // example 1.2 against 1.3 shows red, and equal values print plainly.
                new DoubleField(grid, Lang.as("当前版本"), "current_version_", 4).createText((dataRow, html) -> {
                    double latest_version_ = dataRow.getDouble("latest_version_");
                    double current_version_ = dataRow.getDouble("current_version_");
                    if (latest_version_ != current_version_) {
                        html.print("<font color='red'>%s</font>", current_version_);
                    } else {
                        html.print("%s", current_version_);
                    }
                });
                // The enabled column shows a tick for true and leaves the cell blank for false.
                new BooleanField(grid, Lang.as("启用"), "used_", 3).setTrueText("✔").setFalseText("");
                new OperaField(grid).createUrl((dataRow, url) -> {
                    url.setSite("FrmUserTerminal.configList");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", dataRow.getString("soft_code_"));
                });
            }

            // Shows and clears the text stored by the modify branch above before the redirect, or
            // by unshare-style flows that target this buffer.
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Configuration page for one software on one terminal: an owner-editable enabled switch, a
     * share button, the parameter list, and on desktop the history of commands sent for it. Each
     * parameter links to modifyConfig, and a save here posts opera=modify to updateUserSoft.
     */
    @SuppressWarnings("resource")
    public IPage configList() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("用户参数配置"));
        var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserTerminal.configList");

        try {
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

            // The back link passes only terminalId; installList takes ownerUser from its own
            // buffer, which holds a value only if that page was visited before.
            header.addLeftMenu("FrmUserTerminal.installList?terminalId=" + terminalId, Lang.as("用户软件列表"));
            UIToolbar toolbar = page.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("用户终端软件配置与分享"));

            // Extra help for softCode "printer" only: example printer names with their parameter
            // values, where 0 disables, 1 uses and 2 uses and shares, plus a note on what to check
            // when no printers appear.
            if ("printer".equals(softCode)) {
                section1.addLine("<b>示例1</b>：Deli DL-720C （参数值=1，使用）");
                section1.addLine("<b>示例2</b>：EPSONB7BBAF （L3150 Series)（参数值=2，使用并共享）");
                section1.addLine("<b>示例3</b>：Microsoft Print to PDF（参数值=0，停用）");
                section1.addLine("<b>注意</b>：如果没有看到打印机列表，请检查电脑是否成功连接打印机，并重启【地藤终端服务】或联系客服协助");
            }

            DataRow headIn = new DataRow();
            headIn.setValue("owner_user_", ownerUser);
            headIn.setValue("terminal_id_", terminalId);
            headIn.setValue("soft_code_", softCode);

            DataSet dataSet = CspServer.target(ApiUserTerminal.class).configList(this, headIn.toDataSet());
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }
            // Sorting by file, group and key keeps the entries of one file and group together in
            // the list; head() is then read only for the header fields.
            dataSet.setSort("file_", "group_", "key_");
            DataRow dataRow = dataSet.head();

            // Captured once from the head row and put into every modifyConfig link, which needs
            // versionCode along with file, group and key to address a single entry.
            String versionCode = dataRow.getString("version_code_");

            var form = page.createForm();
            form.setAction("FrmUserTerminal.configList");
            form.current().copyValues(dataRow);
            boolean isOwner = getUserCode().equals(ownerUser);
            new StringField(form, Lang.as("软件名称"), "soft_name_").setReadonly_2(true);
            new StringField(form, Lang.as("软件版本"), "version_code_").setReadonly_2(true);
            // Only the owner gets the enabled checkbox. Without that field, a share user's form
            // carries no used_ value and the page offers no save button.
            if (isOwner) {
                new BooleanField(form, Lang.as("启用"), "used_");
            }
            form.readAll();

            if (isOwner) {
                var footer = page.getFooter();
                footer.addButton(Lang.as("保存"),
                        String.format("javascript:submitForm('%s','modify')", form.getId()));

                // The share button is a plain link carrying ownerUser, terminalId and softCode.
                // shareList stores these in its buffer, and share() later reads them from there.
                String shareList = UrlRecord
                        .builder("FrmUserTerminal.shareList").put("ownerUser", ownerUser)
                        .put("terminalId", terminalId).put("softCode", softCode).build().getUrl();
                footer.addButton(Lang.as("分享"), shareList);
            }

            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                DataRow headIn2 = form.current();
                headIn2.setValue("owner_user_", ownerUser);
                headIn2.setValue("terminal_id_", terminalId);
                headIn2.setValue("soft_code_", softCode);
                // The checkbox value is turned into the UsedEnum ordinal before sending: checked
                // becomes 使用中 and unchecked becomes 未使用.
                if (headIn2.getBoolean("used_")) {
                    headIn2.setValue("used_", UsedEnum.使用中.ordinal());
                } else {
                    headIn2.setValue("used_", UsedEnum.未使用.ordinal());
                }

                DataSet dataOut = CspServer.target(ApiUserTerminal.class).updateUserSoft(this, headIn2.toDataSet());
                // Unlike installList, a failed save is shown right away on this same request
                // instead of being carried through the buffer and a redirect.
                if (dataOut.isFail()) {
                    page.setMessage(dataOut.message());
                    return page;
                }

                buff.setValue("msg", "保存成功");
                // After a successful save the parameterless redirect reloads this page, whose keys
                // are then read back from the buffer.
                return new RedirectPage(this, "FrmUserTerminal.configList");
            }

            if (isPhone()) {
                // 手机版
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();

                // 第一行
                VuiBlock3101 block = new VuiBlock3101(chunk);
                block.slot0(blockStyle.getIt());
                block.slot1(blockStyle.getRowString(Lang.as("参数描述"), "name_"));
                // The mobile edit link reads file, group and key from the dataSet's current
                // record, so it depends on being evaluated per row as the chunk renders.
                block.slot2(blockStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmUserTerminal.modifyConfig");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("versionCode", versionCode);
                    url.putParam("file", dataSet.getString("file_"));
                    url.putParam("group", dataSet.getString("group_"));
                    url.putParam("key", dataSet.getString("key_"));
                    return url.getUrl();
                }).text("内容"));

                // 第二行
                var block2 = new VuiBlock1101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("参数值"), "value_"));
            } else {
                // 电脑版
                new UIDiv(page.getContent()).setText(Lang.as("参数列表"));

                var grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("参数描述"), "name_", 8);
                new StringField(grid, Lang.as("参数值"), "value_", 16);
                // The action column builds its own anchor so that every parameter identifying the
                // entry is included, with the shared page-level keys taken from the validated
                // values.
                new OperaField(grid).setValue("内容").createText((row, html) -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmUserTerminal.modifyConfig");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("versionCode", versionCode);
                    url.putParam("file", row.getString("file_"));
                    url.putParam("group", row.getString("group_"));
                    url.putParam("key", row.getString("key_"));
                    html.print("<a href='%s'>%s</a>", url.getUrl(), "内容");
                });

                // 历史下发指令
                DataRow headIn2 = new DataRow();
                headIn2.setValue("owner_user_", ownerUser);
                headIn2.setValue("terminal_id_", terminalId);
                headIn2.setValue("soft_code_", softCode);
                DataSet dataHistory = CspServer.target(ApiUserTerminal.class).userSoftHistory(this,
                        headIn2.toDataSet());
                if (dataHistory.isFail()) {
                    page.setMessage(dataHistory.message());
                    return page;
                }

                new UIDiv(page.getContent()).setText(Lang.as("修改历史"));
                DataGrid grid2 = new DataGrid(page.getContent());
                grid2.setDataSet(dataHistory);
                new ItField(grid2).setName(Lang.as("序"));
                new StringField(grid2, Lang.as("触发指令"), "command_", 3);
                new StringField(grid2, Lang.as("下发内容"), "payload_", 18);
                new StringField(grid2, Lang.as("下发时间"), "create_time_", 5).setAlign("center");
                new StringField(grid2, Lang.as("响应时间"), "return_time_", 5).setAlign("center");
                // The radio field maps the stored status_ value to
                // TerminalMqttLogsEntity.LogStatusEnum labels for display.
                new RadioField(grid2, Lang.as("消息状态"), "status_", 3)
                        .add(TerminalMqttLogsEntity.LogStatusEnum.values()).setAlign("center");
                new StringField(grid2, Lang.as("执行结果"), "response_", 8);
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Edits one configuration entry, identified by owner, terminal, software, version, file, group
     * and key. The stored value is loaded with downloadConfig and written back with modifyConfig
     * on opera=modify, then the page redirects to itself.
     */
    @SuppressWarnings("resource")
    public IPage modifyConfig() {
        var page = new UICustomPage(this);
        UIHeader header = page.header();
        // The back link carries no parameters; configList falls back on its own buffer for its
        // keys.
        header.addLeftMenu("FrmUserTerminal.configList", Lang.as("用户参数配置"));
        header.setPageTitle(Lang.as("修改参数配置"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("1、每个软件版本独立管理互不干扰"));
        section1.addLine(Lang.as("2、用户读取软件版本生成配置文件"));

        var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserTerminal.modifyConfig");
        try {
            // All seven keys are read through this page's buffer, which also lets the
            // parameterless redirect after a save reload the same entry.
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
            String versionCode = page.getValue(buff, "versionCode");
            if (Utils.isEmpty(versionCode)) {
                return page.setMessage(Lang.as("versionCode 不允许为空"));
            }
            String file = page.getValue(buff, "file");
            if (Utils.isEmpty(file)) {
                return page.setMessage(Lang.as("file 不允许为空"));
            }
            String group = page.getValue(buff, "group");
            if (Utils.isEmpty(file)) {
                return page.setMessage(Lang.as("group 不允许为空"));
            }
            String key = page.getValue(buff, "key");
            if (Utils.isEmpty(key)) {
                return page.setMessage(Lang.as("key 不允许为空"));
            }

            DataRow headIn = new DataRow();
            headIn.setValue("owner_user_", ownerUser);
            headIn.setValue("terminal_id_", terminalId);
            headIn.setValue("soft_code_", softCode);
            headIn.setValue("version_code_", versionCode);
            headIn.setValue("file_", file);
            headIn.setValue("group_", group);
            headIn.setValue("key_", key);

            // Loads the single entry; its current record supplies the read-only software, version
            // and description plus the editable value.
            DataSet dataSet = CspServer.target(ApiUserTerminal.class).downloadConfig(this, headIn.toDataSet());
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            var form = page.createForm();
            form.setAction("FrmUserTerminal.modifyConfig");
            // Copies from dataSet.current() rather than head(), so the form is filled from the
            // entry row itself.
            form.current().copyValues(dataSet.current());

            new StringField(form, Lang.as("软件"), "soft_name_").setReadonly_2(true);
            new StringField(form, Lang.as("版本"), "version_code_").setReadonly_2(true);
            new StringField(form, Lang.as("参数描述"), "name_").setReadonly_2(true);
            // Only value_ is editable and it receives the focus; the other fields are for display.
            new StringField(form, Lang.as("参数值"), "value_").setAutofocus(true);
            form.readAll();

            var footer = page.getFooter();
            footer.addButton(Lang.as("保存"),
                    String.format("javascript:submitForm('%s','modify')", form.getId()));

            String submit = getRequest().getParameter("opera");
            if ("modify".equals(submit)) {
                // The submitted row is re-keyed with all seven identifying values, so the update
                // addresses the loaded entry whatever else the form posted.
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
                // Both outcomes redirect and leave their text in the buffer, so the reloaded page
                // shows either the error or the success message once.
                return new RedirectPage(this, "FrmUserTerminal.modifyConfig");
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Lists the users and accounts that a software on a terminal is shared with. The footer links
     * to share() to add one, and each row except the signed-in user's own links to unshare to
     * remove it.
     */
    @SuppressWarnings("resource")
    public IPage shareList() {
        var page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("终端分享管理"));

        var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserTerminal.shareList");
        try {
            // Reading the keys through this buffer also stores them there, which share() relies on
            // since it opens this page's buffer rather than its own.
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
            // The back link passes only terminalId; configList must find ownerUser and softCode in
            // its own buffer.
            header.addLeftMenu("FrmUserTerminal.configList?terminalId=" + terminalId, Lang.as("用户参数配置"));

            DataSet dataSet = CspServer.target(ApiUserTerminal.class).shareList(this,
                    DataRow.of("owner_user_", ownerUser, "terminal_id_", terminalId, "soft_code_", softCode)
                            .toDataSet());
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            UIToolbar toolbar = page.getToolBar(this);
            var section1 = toolbar.getSheetHelp();
            DataRow head = dataSet.head();
            section1.addLine(Lang.as("主控用户 %s"), head.getString("owner_name_"));
            section1.addLine(Lang.as("用户代码 %s"), head.getString("owner_user_"));
            section1.addLine(Lang.as("电脑名称 %s"), head.getString("computer_"));
            section1.addLine(Lang.as("软件名称 %s"), head.getString("soft_name_"));

            var footer = page.getFooter();
            // The add button carries no parameters; share() picks up ownerUser, terminalId and
            // softCode from this page's buffer.
            footer.addButton(Lang.as("增加"), "FrmUserTerminal.share");

            if (isPhone()) {
                // 手机版
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();

                // 第一行
                VuiBlock3101 block = new VuiBlock3101(chunk);
                block.slot0(blockStyle.getIt());
                block.slot1(blockStyle.getRowString(Lang.as("用户名称"), "share_name_").hideTitle(true));
                // Builds the cancel link as HTML from the current record. The row whose share user
                // is the signed-in user gets an empty cell, so the user cannot remove themselves.
                block.slot2(chunkStyle.getCustomHideTitle("操作", "", () -> {
                    boolean isMaster = getUserCode().equals(dataSet.getString("share_user_"));
                    if (isMaster) {
                        return "";
                    }

                    String shareUser = dataSet.getString("share_user_");
                    var url = new UrlRecord();
                    url.setSite("FrmUserTerminal.unshare");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    // No returnUrl is set here, so unshare falls back to redirecting to shareList
                    // and stores its message in that buffer.
                    url.putParam("shareUser", shareUser);

                    var div = new UIDiv(null);
                    var uiUrl = new UIUrl(div);
                    uiUrl.setSite(url.getUrl());
                    uiUrl.setText("取消");
                    return div.toString();
                }));
                block.ratio(1, 16, 2);

                // 第二行
                var block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("帐套名称"), "corp_name_"));
                block2.slot1(blockStyle.getRowString(Lang.as("帐套代码"), "share_corp_"));
            } else {
                // 电脑版
                var grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("帐套名称"), "corp_name_", 10);
                new StringField(grid, Lang.as("帐套代码"), "share_corp_", 6);
                // The signed-in user's own row is labelled as 主控 and the other rows show the plain
                // name.
                new StringField(grid, Lang.as("用户名称"), "share_name_", 10).createText((dataRow, html) -> {
                    String shareName = dataRow.getString("share_name_");
                    boolean isMaster = getUserCode().equals(dataRow.getString("share_user_"));
                    if (isMaster) {
                        html.print("%s（主控）", shareName);
                    } else {
                        html.print(shareName);
                    }
                });
                new StringField(grid, Lang.as("用户代码"), "share_user_", 6);
                // The desktop action mirrors the mobile one: blank for the signed-in user's row, a
                // cancel link to unshare for every other row.
                new OperaField(grid).createText((dataRow, html) -> {
                    boolean isMaster = getUserCode().equals(dataRow.getString("share_user_"));
                    if (isMaster) {
                        html.print("");
                        return;
                    }

                    String shareUser = dataRow.getString("share_user_");
                    var url = new UrlRecord();
                    url.setSite("FrmUserTerminal.unshare");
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
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Shows the terminals and software that one share user has received, reached from the terminal
     * list. Each row not owned by the signed-in user offers a cancel link, which returns here
     * through unshare's returnUrl.
     */
    @SuppressWarnings("resource")
    public IPage sharedTerminal() {
        var page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("终端分享列表"));

        var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserTerminal.sharedTerminal");
        try {
            String shareUser = page.getValue(buff, "shareUser");
            if (Utils.isEmpty(shareUser)) {
                return page.setMessage(Lang.as("shareUser 不允许为空"));
            }
            String terminalId = page.getValue(buff, "terminalId");
            if (Utils.isEmpty(terminalId)) {
                return page.setMessage(Lang.as("terminalId 不允许为空"));
            }

            // Filters by the share user and terminal taken from the request or buffer; the head
            // row supplies that user's name and code for the help lines.
            DataSet dataSet = CspServer.target(ApiUserTerminal.class).sharedTerminal(this,
                    DataRow.of("share_user_", shareUser, "terminal_id_", terminalId).toDataSet());
            if (dataSet.isFail()) {
                page.setMessage(dataSet.message());
                return page;
            }

            UIToolbar toolbar = page.getToolBar(this);
            var section1 = toolbar.getSheetHelp();
            DataRow head = dataSet.head();
            section1.addLine(Lang.as("被分享用户 %s"), head.getString("share_name_"));
            section1.addLine(Lang.as("用户代码 %s"), head.getString("share_user_"));

            if (isPhone()) {
                // 手机版
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataSet).strict(false);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();

                // 第一行
                VuiBlock3101 block = new VuiBlock3101(chunk);
                block.slot0(blockStyle.getIt());
                block.slot1(blockStyle.getRowString(Lang.as("主控用户"), "owner_name_").hideTitle(true));
                block.slot2(chunkStyle.getCustomHideTitle("操作", "", () -> {
                    boolean isMaster = getUserCode().equals(dataSet.getString("owner_user_"));
                    if (isMaster) {
                        return "";
                    }
                    // softCode and ownerUser come from the current row, since rows on this page
                    // can differ in software and owner, while terminalId and shareUser are the
                    // page-level values.
                    String softCode = dataSet.getString("soft_code_");
                    String ownerUser = dataSet.getString("owner_user_");

                    var url = new UrlRecord();
                    url.setSite("FrmUserTerminal.unshare");
                    // Passing returnUrl makes unshare redirect back here and write its message
                    // into this page's buffer instead of shareList's.
                    url.putParam("returnUrl", "FrmUserTerminal.sharedTerminal");
                    url.putParam("ownerUser", ownerUser);
                    url.putParam("terminalId", terminalId);
                    url.putParam("softCode", softCode);
                    url.putParam("shareUser", shareUser);

                    var div = new UIDiv(null);
                    var uiUrl = new UIUrl(div);
                    uiUrl.setSite(url.getUrl());
                    uiUrl.setText("取消");
                    return div.toString();
                }));
                block.ratio(1, 16, 2);

                // 第二行
                var block2 = new VuiBlock2101(chunk);
                block2.slot0(blockStyle.getRowString(Lang.as("帐套名称"), "corp_name_"));
                block2.slot1(blockStyle.getRowString(Lang.as("帐套代码"), "owner_corp_"));
            } else {
                // 电脑版
                var grid = page.createGrid(page.getContent(), dataSet);
                new ItField(grid).setName(Lang.as("序"));
                new StringField(grid, Lang.as("电脑名称"), "computer_", 6);
                new StringField(grid, Lang.as("软件名称"), "soft_name_", 6);
                new StringField(grid, Lang.as("帐套名称"), "corp_name_", 10);
                new StringField(grid, Lang.as("帐套代码"), "owner_corp_", 6);
                new StringField(grid, Lang.as("主控用户"), "owner_name_", 10).createText((dataRow, html) -> {
                    String shareName = dataRow.getString("owner_name_");
                    // The variable is named shareName but holds the owner's name; a row is marked
                    // 主控 when its owner is the signed-in user.
                    boolean isMaster = getUserCode().equals(dataRow.getString("owner_user_"));
                    if (isMaster) {
                        html.print("%s（主控）", shareName);
                    } else {
                        html.print(shareName);
                    }
                });
                new StringField(grid, Lang.as("用户代码"), "owner_user_", 6);
                // Rows owned by the signed-in user get no cancel link; every other row sends its
                // own software and owner along with this page's share user and terminal.
                new OperaField(grid).createText((dataRow, html) -> {
                    boolean isMaster = getUserCode().equals(dataRow.getString("owner_user_"));
                    if (isMaster) {
                        html.print("");
                        return;
                    }

                    String softCode = dataRow.getString("soft_code_");
                    String ownerUser = dataRow.getString("owner_user_");

                    var url = new UrlRecord();
                    url.setSite("FrmUserTerminal.unshare");
                    url.putParam("returnUrl", "FrmUserTerminal.sharedTerminal");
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
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Adds a share user to a software on a terminal. It offers the accounts available to the
     * signed-in user plus a required user-code field, and on opera=append calls the service share
     * method, then redirects to shareList.
     */
    public IPage share() {
        var page = new UICustomPage(this);
        UIHeader header = page.header();
        header.addLeftMenu("FrmUserTerminal.shareList", Lang.as("终端分享管理"));
        header.setPageTitle(Lang.as("增加分享用户"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("1、可以分享给集团帐套下的用户"));

        @SuppressWarnings("resource")
        var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmUserTerminal.shareList");
        try {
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

            // The account list is built from the signed-in user's id, not from ownerUser, so the
            // options are the accounts this user can reach.
            String userId = userList.getUserId(this.getUserCode());
            DataSet dataSet = CspServer.getListLivingUsers(this, userId);
            // LinkedHashMap keeps the service's row order for the options; a repeated account
            // number keeps its first position, and its label is rewritten to the same value.
            Map<String, String> items = new LinkedHashMap<>();
            while (dataSet.fetch()) {
                String corpNo = dataSet.getString("CorpNo_");
                // Each option maps the account number to "number-short name"; for example account
                // 100 with short name A becomes the key 100 with the label "100-A".
                items.put(corpNo, corpNo + "-" + ourList.getShortName(corpNo));
            }

            var form = page.createForm();
            form.setAction("FrmUserTerminal.share");
            new OptionField(form, Lang.as("帐套"), "corp_no_").copyValues(items);
            new StringField(form, Lang.as("用户"), "share_user_").setPlaceholder("请输入要分享的用户代码")
                    .setRequired(true).setShowStar(true);
            form.readAll();

            var footer = page.getFooter();
            footer.addButton(Lang.as("保存"),
                    String.format("javascript:submitForm('%s','append')", form.getId()));

            String submit = this.getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                // The submitted account and share user stay in the row, and the owner, terminal
                // and software keys are added so the service knows what is being shared.
                DataRow headIn = form.current();
                headIn.setValue("owner_user_", ownerUser);
                headIn.setValue("terminal_id_", terminalId);
                headIn.setValue("soft_code_", softCode);
                DataSet dataOut = CspServer.target(ApiUserTerminal.class).share(this, headIn.toDataSet());
                // A failed share is shown on this page with the submitted values intact; only
                // success redirects.
                if (dataOut.isFail()) {
                    return page.setMessage(dataOut.message());
                }
                buff.setValue("msg", Lang.as("分享成功"));
                return new RedirectPage(this, "FrmUserTerminal.shareList");
            }

            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        } finally {
            buff.close();
        }
    }

    /**
     * Removes one share and redirects, never rendering a page of its own. The result text is left
     * in the target page's buffer so it shows there once.
     */
    public IPage unshare() {
        // returnUrl is reduced to exactly two targets: sharedTerminal when that value is sent, and
        // shareList for anything else, missing values included.
        String returnUrl = this.getRequest().getParameter("returnUrl");
        if (!"FrmUserTerminal.sharedTerminal".equals(returnUrl)) {
            returnUrl = "FrmUserTerminal.shareList";
        }

        // The buffer is keyed by the target page's name, so the message lands where the redirect
        // goes; try-with-resources closes it before any redirect is returned.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), returnUrl)) {
            String shareUser = this.getRequest().getParameter("shareUser");
            if (Utils.isEmpty(shareUser)) {
                buff.setValue("msg", Lang.as("shareUser 不允许为空"));
                return new RedirectPage(this, returnUrl);
            }
            String terminalId = this.getRequest().getParameter("terminalId");
            if (Utils.isEmpty(terminalId)) {
                buff.setValue("msg", Lang.as("terminalId 不允许为空"));
                return new RedirectPage(this, returnUrl);
            }
            String softCode = this.getRequest().getParameter("softCode");
            if (Utils.isEmpty(softCode)) {
                buff.setValue("msg", Lang.as("softCode 不允许为空"));
                return new RedirectPage(this, returnUrl);
            }

            // Only shareUser, terminalId and softCode are sent; ownerUser, although included in
            // the links, is not passed to the service call.
            DataSet dataSet = CspServer.target(ApiUserTerminal.class).unshare(this,
                    DataRow.of("share_user_", shareUser, "terminal_id_", terminalId, "soft_code_", softCode)
                            .toDataSet());
            if (dataSet.isFail()) {
                buff.setValue("msg", dataSet.message());
                return new RedirectPage(this, returnUrl);
            }
            buff.setValue("msg", Lang.as("已取消分享"));
        }
        // Reached only after a successful unshare; every failure path has already returned its own
        // redirect inside the try block.
        return new RedirectPage(this, returnUrl);
    }

    /**
     * Dispatches a function id to the inherited default handler, which chooses the page method to
     * run.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
