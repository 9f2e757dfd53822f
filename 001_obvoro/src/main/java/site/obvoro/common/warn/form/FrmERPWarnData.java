/*
 * Serves the web pages for warning (预警) reports. These are the main list of one day's results, a
 * history view, a detail view, and super-user screens to view report definitions and to grant or
 * remove per-user, per-plant viewing rights. Each page builds a UICustomPage, reads search values
 * through a VuiForm backed by a per-user MemoryBuffer, and calls AdminServices. It then renders a
 * VuiChunk layout on phones and a DataGrid otherwise. Pages hand state to each other through named
 * buffers: a "msg" entry written before a RedirectPage is shown once by the target page, and
 * modify and selectUser leave the code, WarnhCode_ and chosen users that appendPermission reads.
 * The grant flow runs settingReport, modify, selectUser, appendPermission and back to modify, with
 * modifyPermission and deletePermission for removing grants.
 */
package site.obvoro.common.warn.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.CustomField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIUl;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.UINoData;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.common.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.ui.style.SsrFormStyleExtends;

/**
 * Registered as a web form under module "my" and requires permission "base.account.update".
 * Prototype scope gives each request its own instance, so no state is kept in fields; anything
 * that must survive a request lives in MemoryBuffer entries keyed by the user code and a page
 * name.
 */
@Webform(module = "my", name = "预警报表", group = MenuGroupEnum.选购菜单)
@Permission("base.account.update")
@Component
@Scope("prototype")
@LastModified(name = "王小明", date = "2021-01-05")
public class FrmERPWarnData extends CustomForm {
    /**
     * Main page: shows the warning results of one day for one plant as a list of links to detail.
     * Its search values live in the buffer named "FrmERPWarnData", which getData also reads for
     * the last chosen plant and which other pages use to pass a "msg" shown at the end of this
     * method.
     */
    @Override
    public IPage execute() throws Exception {
        setName("预警报表");
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmERPWarnData.css");
        // Phone clients get only the base stylesheet; other clients add the PC stylesheet on top
        // of it.
        if (!this.getClient().isPhone()) {
            jspPage.addCssFile("css/FrmERPWarnData_pc.css");
        }
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("预警报表");
        UIToolbar toolbar = jspPage.getToolBar(this); // 生成顶菜单

        // 帮助
        UISheetHelp section1 = new UISheetHelp(toolbar); // 帮助
        section1.addLine("预警报表");
        // 管理员显示报表设置按钮
        if (this.isSuperUser()) {
            UISheetUrl section2 = new UISheetUrl(toolbar); // 相关链接
            section2.addUrl()
                    .setSite("FrmERPWarnData.settingReport")
                    .setName("预警报表设置");
        }
        // Try-with-resources closes the buffer when the request ends, after the form has stored
        // the submitted search values and after any pending message has been cleared.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
            // 搜索栏
            VuiForm search = new VuiForm(jspPage.getContent());
            // The form stores its values in this buffer, which is where getData later finds the
            // plant the user last chose here.
            search.buffer(buff).action("FrmERPWarnData").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            // Plant selector visibility: hidden by default on phones and selectable on other
            // clients, where a separate template id is also used.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!this.isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true).maxRecord("MaxRecord_"));
            // The report date is read-only and preset to today's date before readAll, so today is
            // what the page queries unless a value is read in over it.
            search.addBlock(style.getString("报表日期", "AppDate_From").readonly(true));
            search.dataRow().setValue("AppDate_From", new Datetime().toFastDate().toString());
            // Active plants (Status_ = 1) feed both the default plant and the selector options; a
            // failed call stops rendering and shows the service message.
            ServiceSign plantSvr = AdminServices.SvrPlantManage.search.callLocal(this, DataRow.of("Status_", 1));
            if (plantSvr.isFail()) {
                jspPage.setMessage(plantSvr.dataOut().message());
                return jspPage;
            }
            DataSet plantData = plantSvr.dataOut();
            // The default plant is set from the DataSet's current record before the loop walks the
            // rows, and before readAll, so a submitted or remembered plant takes precedence over
            // it.
            search.dataRow().setValue("PlantCode_", plantData.getString("PlantCode_"));
            // LinkedHashMap keeps the plants in the order the service returned them, which is the
            // order the dropdown shows.
            Map<String, String> plantMap = new LinkedHashMap<>();
            while (plantData.fetch()) {
                plantMap.put(plantData.getString("PlantCode_"), plantData.getString("PlantName_"));
            }
            search.addBlock(style.getString("工厂", "PlantCode_").toMap(plantMap)).display(display);
            // 500 is the default row limit; it is set before readAll so a MaxRecord_ entered by
            // the user overrides it.
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            // loadConfig and readAll come after every block and default has been added, so the
            // values read below reflect both the defaults and the user's input.
            search.readAll(this.getRequest(), "submit");
            String searchText = search.dataRow().getString("SearchText_");
            String plantCode = search.dataRow().getString("PlantCode_");
            String dateFrom = search.dataRow().getString("AppDate_From");
            // From and To are the same value, so the service is asked for exactly one day: a From
            // of today gives a To of today.
            String dateTo = dateFrom;
            // An empty MaxRecord_ falls back to 500 instead of letting getInt read an empty value.
            int maxRecord = Utils.isEmpty(search.dataRow().getString("MaxRecord_")) ? 500 : search.dataRow().getInt("MaxRecord_");

            DataRow warnHeadIn = new DataRow();
            warnHeadIn.setValue("MaxRecord_", maxRecord);
            warnHeadIn.setValue("SearchText_", searchText);
            warnHeadIn.setValue("PlantCode_", plantCode);
            // Status_ 1 and the corporation number limit the results to active entries of the
            // current company.
            warnHeadIn.setValue("Status_", 1);
            warnHeadIn.setValue("CorpNo_", this.getCorpNo());
            warnHeadIn.setValue("AppDate_From", dateFrom);
            warnHeadIn.setValue("AppDate_To", dateTo);
            // Any service failure ends the page with its message; no partial list is drawn.
            ServiceSign warnSvr = AdminServices.SvrERPWarnData.search.callLocal(this, warnHeadIn);
            if (warnSvr.isFail()) {
                jspPage.setMessage(warnSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = warnSvr.dataOut();
            // eof on a fresh result means no rows came back, so a no-data placeholder replaces the
            // list.
            if (dataOut.eof()) {
                new UINoData(jspPage.getContent());
            } else {
                UIUl ul = new UIUl(jspPage.getContent());
                ul.setCssClass("warnList");
                // Each result becomes one list item with a fixed icon and a link carrying the
                // row's UID_, which detail reads as "uid".
                while (dataOut.fetch()) {
                    UIDiv div = new UIDiv(ul);
                    UIImage image = new UIImage(div);
                    image.setSrc("menu/FrmProduceCount.png");
                    UIUrl url = new UIUrl(div);
                    url.setSite("FrmERPWarnData.detail");
                    url.setText(dataOut.getString("Name_"));
                    url.putParam("uid", dataOut.getString("UID_"));
                }

            }
            // Shows a one-time message. Redirects write "msg" into this same buffer: modify,
            // modifyPermission and deletePermission do so for users who are not super users, and
            // getData and detail do so when viewing is refused. The message is shown once and then
            // blanked so a reload does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 报表设置页面
    public IPage settingReport() throws Exception {
        setName("预警报表");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", "预警报表");
        header.setPageTitle("预警报表设置");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("预警报表设置");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.settingReport").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_settingReport_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_"));
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");
            // The whole search row is the service input, so every field the form read, here
            // SearchText_, reaches the service.
            ServiceSign svr = AdminServices.SvrERPWarnb.getByCorpNo.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            // Phone layout: one chunk per row with index, code and an optional edit link, then
            // lines for name and execution interval; the grid branch shows the same columns.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                // slot 1 it 编号
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString2("编号", "Code_").hideTitle(true));
                // 修改按钮
                if (this.isSuperUser()) {
                    // The lambda reads dataOut's current record when the chunk draws each row, so
                    // every link carries the Code_ of its own row.
                    block1.slot2(chunkStyle.getOpera(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmERPWarnData.modify");
                        url.putParam("code", dataOut.getString("Code_"));
                        return url.getUrl();
                    }));
                }

                // slot 2
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString2("报表名称", "Name_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString2("执行间隔(天)", "ExecuteInterval_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, "编号", "Code_", 4);
                new StringField(grid, "报表名称", "Name_", 4);
                new StringField(grid, "执行间隔(天)", "ExecuteInterval_", 4);
                // Without super-user rights no operation column is added, so regular users can
                // view the definitions but cannot reach modify from here.
                OperaField opera1 = null;
                if (this.isSuperUser()) {
                    opera1 = new OperaField(grid);
                    opera1.setShortName("");
                    opera1.createUrl((record, url) -> {
                        url.setSite("FrmERPWarnData.modify");
                        url.putParam("code", record.getString("Code_"));
                    });
                }
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 修改
    public IPage modify() throws UserNotFindException, ServiceExecuteException {
        this.setName("预警结果");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", "预警报表");
        header.addLeftMenu("FrmERPWarnData.settingReport", "预警报表设置");
        header.setPageTitle("修改");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("修改");

        // The rights check runs before any buffer read or service call; a refusal writes its
        // message to the main page's buffer and redirects there.
        if (!this.isSuperUser()) {
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
                buff.setValue("msg", "你无权修改");
                return new RedirectPage(this, "FrmERPWarnData");
            }
        }

        // The page's own buffer, separate from the main page's buffer used for refusals.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.modify")) {
            // The code is read through this page's buffer. appendPermission reads "code" from the
            // same buffer and redirects back here without parameters, so the value has to outlive
            // the request that first brought it.
            String code = jspPage.getValue(buff, "code");
            if (Utils.isEmpty(code)) {
                jspPage.setMessage("编号不允许为空！");
                return jspPage;
            }

            // download returns the definition in its head and the per-user grant rows as records,
            // so one call serves both the form and the list.
            ServiceSign downloadSvr = AdminServices.SvrERPWarnb.download.callLocal(this, DataRow.of("Code_", code));
            if (downloadSvr.isFail()) {
                jspPage.setMessage(downloadSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = downloadSvr.dataOut();

            // appendPermission reads WarnhCode_ from this buffer to fill the head of its service
            // input.
            buff.setValue("WarnhCode_", dataOut.head().getString("WarnhCode_"));
            //生成搜索框
            VuiForm search = new VuiForm(jspPage.getContent());
            search.setId("modify");
            // The form is bound to the downloaded head row, so its read-only fields display the
            // stored definition.
            search.buffer(buff).action("FrmERPWarnData.modify").dataRow(dataOut.head()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_modify_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString("编号", "Code_").readonly(true)));
            search.addBlock(style.getString("报表名称", "Name_").readonly(true));
            search.addBlock(style.getNumber("执行间隔(天)", "ExecuteInterval_").placeholder("只能输入整数，最小为1").readonly(true));
            // Enabled_ values "1" and "0" map to the labels enabled (启用) and disabled (停用).
            search.addBlock(style.getString("使用状态", "Enabled_").toMap("1", "启用").toMap("0", "停用").readonly(true));
            //搜索框初始本地化
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");


            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                // slot 1 it 编号
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowString2("用户名称", "UserName"));
                // Each grant row links to modifyPermission with both the report code and the user
                // code, which that page needs to load one user's plants.
                block1.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url1 = new UrlRecord();
                    url1.setSite("FrmERPWarnData.modifyPermission");
                    url1.putParam("code", dataOut.getString("Code_"));
                    url1.putParam("userCode", dataOut.getString("UserCode_"));
                    return url1.getUrl();
                }));

                // slot 2
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString2("工厂代码", "PlantCodes"));
            } else {
                // The grid branch shows the same user name, plant codes and edit link as the phone
                // branch.
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, "用户名称", "UserName", 3);
                new StringField(grid, "工厂代码", "PlantCodes", 7);
                OperaField opera1 = new OperaField(grid);
                opera1.setShortName("");
                opera1.createUrl((record, url) -> {
                    url.setSite("FrmERPWarnData.modifyPermission");
                    url.putParam("code", record.getString("Code_"));
                    url.putParam("userCode", record.getString("UserCode_"));
                });
            }

            UIFooter footer = jspPage.getFooter();
            // The footer button passes the report code to selectUser as "code", which starts the
            // grant flow.
            UrlRecord url = new UrlRecord();
            url.setSite("FrmERPWarnData.selectUser");
            url.putParam("code", code);
            footer.addButton("授权用户", url.getUrl());

            String msg = jspPage.getValue(buff, "msg");
            // Shows and clears the message left by appendPermission after a successful grant, or
            // by selectUser when access was refused.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 报表授权页面
    public IPage selectUser() throws WorkingException, UserNotFindException, ServiceExecuteException {
        this.setName("授权用户");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", "预警报表");
        header.addLeftMenu("FrmERPWarnData.settingReport", "预警报表设置");
        header.addLeftMenu("FrmERPWarnData.modify", "修改");
        header.setPageTitle("选择用户");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("将报表授权给用户");

        // modifyBuff receives a refusal message; buff holds this page's search values, the report
        // code and, after a submit, the chosen user codes.
        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.modify");
             MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.selectUser");
             MemoryBuffer append = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.appendPermission")) {
            // The rights check sits inside the try so the refusal message can be written to
            // modify's buffer, which modify shows on the redirect.
            if (!this.isSuperUser()) {
                modifyBuff.setValue("msg", "你无权修改");
                return new RedirectPage(this, "FrmERPWarnData.modify");
            }
            jspPage.addScriptCode((html -> {
                html.print("trCheck();");
            }));

            // The code arrives as a request parameter from modify's footer link. Reading it
            // through the buffer keeps it available when the search or the "下一步" submit posts back
            // here, since form "from1" has no field for it.
            String code = jspPage.getValue(buff, "code");
            if (Utils.isEmpty(code)) {
                jspPage.setMessage("编号不允许为空！");
                return jspPage;
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.selectUser").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_selectUser_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true));
            search.addBlock(style.getString("部门代码", "DeptCode_").dialog(new String[]{
                    DialogConfig.showDepartmentDialog()
            }));

            //搜索框初始本地化
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");
            DataRow headIn = new DataRow();
            // The search row is copied so the service input can gain Enabled_ = true without
            // changing the form's own row.
            headIn.copyValues(search.dataRow());
            headIn.setValue("Enabled_", true);
            // A remote call with a CenterToken: the user list comes from the central service
            // rather than from this application's local services.
            ServiceSign svr = AdminServices.TAppUserInfo.userList.callRemote(new CenterToken(this), headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            // The footer's submitForm call targets form id "from1", and the checkboxes must sit
            // inside this form to be posted.
            UIForm form1 = new UIForm(jspPage.getContent());
            form1.setId("from1");
            form1.setAction("FrmERPWarnData.selectUser");

            DataSet dataOut = svr.dataOut();
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form1);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();

                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                // The checkbox value is the user's Code_, posted under the name userCode, the same
                // name the grid's checkbox uses, so both layouts feed
                // getParameterValues("userCode").
                block1.slot0(chunkStyle.getCheckboxIt("userCode", () -> {
                    return dataOut.getString("Code_");
                }));
                // Super users get an admin icon appended after their name.
                block1.slot1(chunkCommonStyle.getCustomString("", "Name_", () -> {
                    String name = dataOut.getString("Name_");
                    if (dataOut.getBoolean("SuperUser_")) {
                        name = String.format("%s<img src='%s' title='系统管理员' style='margin-top: -0.25rem;' />", name, ImageConfig.ADMIN());
                    }
                    return name;
                }));

                VuiBlock2201 block2 = new VuiBlock2201(chunk);
                block2.slot0(chunkStyle.getString2("部门", "DeptName_"));
                block2.slot1(chunkStyle.getString2("用户角色", "RoleName"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString2("ERP帐号", "ERPAccount_"));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString2("QQ号码", "QQ_"));
            } else {
                DataGrid grid = jspPage.createGrid(form1, dataOut);
                AbstractField select = new CustomField(grid, "选择", 2).setAlign("center").setShortName("");
                select.setField("select");
                select.createText((record, html) -> {
                    html.print("<input type=\"checkbox\" name=\"userCode\" value=\"%s\"/>", record.getString("Code_"));
                });
                new ItField(grid);
                StringField col1 = new StringField(grid, "部门", "DeptName_", 3);
                new StringField(grid, "用户帐号", "Code_", 6).setAlign("center");
                StringField col2 = new StringField(grid, "用户名称", "Name_", 7);
                col2.setShortName("");
                col2.createText((record, html) -> {
                    // The name is HTML-escaped because it is printed as raw markup; the admin icon
                    // follows it for super users.
                    html.print("%s", escapeHtml(record.getString("Name_")));
                    if (record.getBoolean("SuperUser_"))
                        html.print("<img src=\"%s\" width=\"23\" height=\"23\" title=\"系统管理员\" style=\"vertical-align:middle\">", ImageConfig.ADMIN());
                });
                new StringField(grid, "用户角色", "RoleName", 6);
                new StringField(grid, "ERP帐号", "ERPAccount_", 5);
                new StringField(grid, "QQ号码", "QQ_", 5);
                col1.setWidth(0);
            }

            UIFooter footer = jspPage.getFooter();
            // The footer button submits form "from1" with the operation "append", which is handled
            // further down in this same method.
            footer.addButton("下一步", String.format("javascript:submitForm('%s','append')", form1.getId()));

            // opera = "append" marks the footer submit; every other request, such as the first
            // load or a search, just renders the list.
            String submit = this.getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                String[] userCodes = this.getRequest().getParameterValues("userCode");
                // getParameterValues returns null when no box was checked, so both null and an
                // empty array mean nothing was selected.
                if (userCodes == null || userCodes.length == 0) {
                    jspPage.setMessage("请选择要授权的用户");
                    return jspPage;
                }
                // For example, checking u01 and u02 stores "u01,u02", which appendPermission
                // splits back on the comma.
                buff.setValue("userCodes", String.join(",", userCodes));
                return new RedirectPage(this, "FrmERPWarnData.appendPermission");
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 选择工厂
    public IPage appendPermission() {
        this.setName("授权用户");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", "预警报表");
        header.addLeftMenu("FrmERPWarnData.settingReport", "预警报表设置");
        header.addLeftMenu("FrmERPWarnData.modify", "修改");
        header.setPageTitle("授权工厂");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("将报表授权给用户");

        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.modify");
             MemoryBuffer selectUser = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.selectUser");
             MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.appendPermission")) {
            jspPage.addScriptCode((html -> {
                html.print("trCheck();");
            }));

            // The code is read from modify's buffer, not from this page's request, because
            // selectUser redirects here without parameters.
            String code = jspPage.getValue(modifyBuff, "code");
            if (Utils.isEmpty(code)) {
                jspPage.setMessage("编号不允许为空！");
                return jspPage;
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.appendPermission").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_appendPermission_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_"));
            //搜索框初始本地化
            search.loadConfig(this);
            // Search text narrows the plant list; the copied row gets Status_ = 1 so only active
            // plants are listed.
            search.readAll(this.getRequest(), "submit");

            DataRow headIn = new DataRow();
            headIn.copyValues(search.dataRow());
            headIn.setValue("Status_", 1);
            ServiceSign svr = AdminServices.SvrPlantManage.search.callLocal(this, headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            UIForm form1 = new UIForm(jspPage.getContent());
            form1.setId("from1");
            form1.setAction("FrmERPWarnData.appendPermission");

            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form1);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();

                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                // The checkbox value is PlantCode_ under the name plantCodes, matching the grid
                // branch, so either layout posts the same parameter.
                block1.slot0(chunkStyle.getCheckboxIt("plantCodes", () -> {
                    return dataOut.getString("PlantCode_");
                }));
                block1.slot1(chunkStyle.getString2("工厂名称", "PlantName_").hideTitle(true));

                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString2("工厂代码", "PlantCode_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString2("备注", "Remark_"));
            } else {
                DataGrid grid = jspPage.createGrid(form1, dataOut);
                AbstractField select = new CustomField(grid, "选择", 2).setAlign("center").setShortName("");
                select.setField("select");
                select.createText((record, html) -> {
                    html.print("<input type=\"checkbox\" name=\"plantCodes\" value=\"%s\"/>", record.getString("PlantCode_"));
                });
                new ItField(grid);
                new StringField(grid, "工厂代码", "PlantCode_", 4);
                new StringField(grid, "工厂名称", "PlantName_", 6);
                new StringField(grid, "备注", "Remark_", 8);
            }

            UIFooter footer = jspPage.getFooter();
            footer.addButton("添加", String.format("javascript:submitForm('%s','append')", form1.getId()));

            String submit = this.getRequest().getParameter("opera");
            if ("append".equals(submit)) {
                String userCodesText = selectUser.getString("userCodes");
                // An empty or missing buffered string gives an empty array instead of split's
                // one-element [""], so the check below catches it.
                String[] userCodes = Utils.isEmpty(userCodesText) ? new String[0] : userCodesText.split(",");
                String[] plantCodes = this.getRequest().getParameterValues("plantCodes");
                if (userCodes == null || userCodes.length == 0) {
                    jspPage.setMessage("请选择要授权的用户");
                    return jspPage;
                }
                if (plantCodes == null || plantCodes.length == 0) {
                    jspPage.setMessage("请选择要授权的工厂");
                    return jspPage;
                }

                // Builds the cross product of users and plants: 2 users and 3 plants give 6 rows
                // (u01/P01, u01/P02, u01/P03, u02/P01, ...), each carrying Code_. The head carries
                // the report code and modify's WarnhCode_.
                DataSet dataIn = new DataSet();
                dataIn.head().setValue("Code_", code);
                dataIn.head().setValue("WarnhCode_", modifyBuff.getString("WarnhCode_"));
                for (String userCode : userCodes) {
                    for (String plantCode : plantCodes) {
                        dataIn.append();
                        dataIn.setValue("Code_", code);
                        dataIn.setValue("UserCode_", userCode);
                        dataIn.setValue("PlantCode_", plantCode);
                    }
                }

                // On failure the page stays here and shows the service message instead of
                // redirecting.
                ServiceSign appendSvr = AdminServices.SvrERPWarnb.appendAuthorize.callLocal(this, dataIn);
                if (appendSvr.isFail()) {
                    jspPage.setMessage(appendSvr.dataOut().message());
                    return jspPage;
                }
                // A fresh buffer on modify's key carries the success message, which modify shows
                // and clears after the redirect.
                try (MemoryBuffer modifyMsgBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.modify")) {
                    modifyMsgBuff.setValue("msg", "授权成功！");
                }
                return new RedirectPage(this, "FrmERPWarnData.modify");
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 授权管理页面
    public IPage modifyPermission() throws UserNotFindException, ServiceExecuteException {
        this.setName("预警结果");
        // 创建页面
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", "预警报表");
        header.addLeftMenu("FrmERPWarnData.settingReport", "预警报表设置");
        header.addLeftMenu("FrmERPWarnData.modify", "修改");
        header.setPageTitle("编辑权限");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("编辑权限");
        // 判断是否为管理员
        if (!this.isSuperUser()) {
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
                buff.setValue("msg", "你无权修改");
                return new RedirectPage(this, "FrmERPWarnData");
            }
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.modifyPermission")) {
            String code = jspPage.getValue(buff, "code");
            String userCode = jspPage.getValue(buff, "userCode");
            if (Utils.isEmpty(code)) {
                jspPage.setMessage("编号不允许为空！");
                return jspPage;
            }
            if (Utils.isEmpty(userCode)) {
                jspPage.setMessage("用户代码不允许为空！");
                return jspPage;
            }

            ServiceSign downloadSvr = AdminServices.SvrERPWarnb.download.callLocal(this, DataRow.of("Code_", code));
            if (downloadSvr.isFail()) {
                jspPage.setMessage(downloadSvr.dataOut().message());
                return jspPage;
            }
            //生成搜索框
            VuiForm search = new VuiForm(jspPage.getContent());
            search.setId("modify");
            search.buffer(buff).action("FrmERPWarnData.modify").dataRow(downloadSvr.dataOut().head()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_modifyPermission_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(style.getString("编号", "Code_").readonly(true)));
            search.addBlock(style.getString("报表名称", "Name_").readonly(true));
            search.addBlock(style.getNumber("执行间隔(天)", "ExecuteInterval_").placeholder("只能输入整数，最小为1").readonly(true));
            search.addBlock(style.getString("使用状态", "Enabled_").toMap("1", "启用").toMap("0", "停用").readonly(true));
            // An empty Enabled_ is shown as enabled ("1").
            if (Utils.isEmpty(search.dataRow().getString("Enabled_"))) {
                search.dataRow().setValue("Enabled_", "1");
            }
            //搜索框初始本地化
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");

            // Grants are loaded for the report and user together. When none remain, for example
            // after the last plant was deleted, the page returns to modify instead of showing an
            // empty list.
            ServiceSign permissionSvr = AdminServices.SvrERPWarnb.downloadPermission.callLocal(this, DataRow.of("Code_", code, "UserCode_", userCode));
            if (permissionSvr.isFail()) {
                jspPage.setMessage(permissionSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = permissionSvr.dataOut();
            if (dataOut.eof()) {
                return new RedirectPage(this, "FrmERPWarnData.modify");
            }
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                // slot 1 it 编号
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString2("用户名称", "UserName").hideTitle(true));
                // Each delete link carries code, userCode and plantCode, which together identify
                // one grant.
                block1.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmERPWarnData.deletePermission");
                    url.putParam("code", dataOut.getString("Code_"));
                    url.putParam("userCode", dataOut.getString("UserCode_"));
                    url.putParam("plantCode", dataOut.getString("PlantCode_"));
                    return url.getUrl();
                }));

                // slot 2
                VuiBlock2201 block2 = new VuiBlock2201(chunk);
                block2.slot0(chunkStyle.getString2("工厂代码", "PlantCode_"));
                block2.slot1(chunkStyle.getString2("工厂名称", "PlantName_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, "用户名称", "UserName", 3);
                new StringField(grid, "工厂代码", "PlantCode_", 7);
                new StringField(grid, "工厂名称", "PlantName_", 7);
                OperaField opera1 = new OperaField(grid);
                opera1.setShortName("");
                opera1.setValue("删除");
                opera1.createUrl((record, url) -> {
                    url.setSite("FrmERPWarnData.deletePermission");
                    url.putParam("code", record.getString("Code_"));
                    url.putParam("userCode", record.getString("UserCode_"));
                    url.putParam("plantCode", record.getString("PlantCode_"));
                });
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
     * Removes one grant identified by the code, userCode and plantCode request parameters. The
     * outcome is written as "msg" into modifyPermission's buffer, and the method redirects there
     * on both success and failure so the message appears above the list.
     */
    public IPage deletePermission() {
        boolean superUser;
        // isSuperUser can throw; any exception here counts as not being a super user, since this
        // method declares no checked exceptions.
        try {
            superUser = this.isSuperUser();
        } catch (Exception e) {
            superUser = false;
        }
        if (!superUser) {
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
                buff.setValue("msg", "你无权修改");
                return new RedirectPage(this, "FrmERPWarnData");
            }
        }
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.modifyPermission")) {
            // The parameters are read straight from the request rather than through a buffer,
            // because the delete links built in modifyPermission carry all three.
            String code = this.getRequest().getParameter("code");
            String userCode = this.getRequest().getParameter("userCode");
            String plantCode = this.getRequest().getParameter("plantCode");

            DataRow headIn = new DataRow();
            headIn.setValue("Code_", code);
            headIn.setValue("UserCode_", userCode);
            headIn.setValue("PlantCode_", plantCode);
            ServiceSign deleteSvr = AdminServices.SvrERPWarnb.deleteAuthorize.callLocal(this, headIn);
            if (deleteSvr.isFail()) {
                buff.setValue("msg", deleteSvr.dataOut().message());
            } else {
                buff.setValue("msg", "操作成功");
            }
            // modifyPermission reads code and userCode from its buffer, so the redirect reopens
            // the same user's list.
            return new RedirectPage(this, "FrmERPWarnData.modifyPermission");
        }
    }

    /**
     * History page for one report. warnbCode, passed by detail's history link, is kept in this
     * page's buffer, and the plant is preset to the one last chosen on the main page. The user can
     * add a date range and search text. A user who is not a super user needs a true checkAuthorize
     * result for the report.
     */
    public IPage getData() throws Exception {
        this.setName("历史报表");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", "预警报表");
        header.setPageTitle("历史报表");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("显示历史报表");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.getData");
             MemoryBuffer searchBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
            String warnbCode = jspPage.getValue(buff, "warnbCode");
            // The plant comes from the main page's buffer, where its search form kept the user's
            // last choice, so the history opens on the same plant.
            String oldPlantCode = jspPage.getValue(searchBuff, "PlantCode_");

            // 判断用户的查看权限，判断不是管理员并且不在授权用户列表内
            if (!this.isSuperUser()) {
                // Only the report code and user code are sent here; detail also sends the result's
                // plant code.
                ServiceSign svr = AdminServices.SvrERPWarnb.checkAuthorize.callLocal(this,
                        DataRow.of("Code_", warnbCode, "UserCode_", this.getUserCode()));
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }
                // A false result sends the user back to the main page with a refusal message in
                // its buffer.
                boolean result = svr.dataOut().head().getBoolean("result");
                if (!result) {
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
                        buff1.setValue("msg", "你无权查看");
                        return new RedirectPage(this, "FrmERPWarnData");
                    }
                }
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.getData").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_getData_search");

            ServiceSign plantSvr = AdminServices.SvrPlantManage.search.callLocal(this, DataRow.of("Status_", 1));
            if (plantSvr.isFail()) {
                jspPage.setMessage(plantSvr.dataOut().message());
                return jspPage;
            }
            DataSet plantData = plantSvr.dataOut();
            Map<String, String> plantMap = new LinkedHashMap<>();
            // An empty key labeled 所有 (all) goes first, so an empty PlantCode_ appears as "all" in
            // the selector.
            plantMap.put("", "所有");
            while (plantData.fetch()) {
                plantMap.put(plantData.getString("PlantCode_"), plantData.getString("PlantName_"));
            }

            search.addBlock(style.getSearchTextButton().field("SearchText_").maxRecord("MaxRecord_"));
            search.addBlock(style.getString("工厂", "PlantCode_").toMap(plantMap).readonly(true));
            search.dataRow().setValue("PlantCode_", oldPlantCode);
            // The date range accepts only yyyy-MM-dd input: four, two and two digits.
            search.addBlock(style.getDateRange("日期范围", "AppDate_From", "AppDate_To").
                    placeholder("yyyy-MM-dd").patten("\\d{4}-\\d{2}-\\d{2}"));
      
            search.dataRow().setValue("MaxRecord_", 500);
            //搜索框初始本地化
            search.loadConfig(this);
            search.readAll(this.getRequest(), "submit");

            String searchText = search.dataRow().getString("SearchText_");
            String plantCode = search.dataRow().getString("PlantCode_");
            String dateFrom = search.dataRow().getString("AppDate_From");
            String dateTo = search.dataRow().getString("AppDate_To");
            // An empty MaxRecord_ falls back to 500, the same default the form was given above.
            int maxRecord = Utils.isEmpty(search.dataRow().getString("MaxRecord_")) ? 500 : search.dataRow().getInt("MaxRecord_");
            DataRow warnHeadIn = new DataRow();
            warnHeadIn.setValue("MaxRecord_", maxRecord);
            warnHeadIn.setValue("WarnbCode_", warnbCode);
            warnHeadIn.setValue("SearchText_", searchText);
            warnHeadIn.setValue("PlantCode_", plantCode);
            warnHeadIn.setValue("Status_", 1);
            warnHeadIn.setValue("CorpNo_", this.getCorpNo());
            // Empty dates are left out of the service input rather than sent as empty strings, so
            // only the bounds the user filled in are passed.
            if (!"".equals(dateFrom)) {
                warnHeadIn.setValue("AppDate_From", dateFrom);
            }
            if (!"".equals(dateTo)) {
                warnHeadIn.setValue("AppDate_To", dateTo);
            }
            ServiceSign warnSvr = AdminServices.SvrERPWarnData.search.callLocal(this, warnHeadIn);
            if (warnSvr.isFail()) {
                jspPage.setMessage(warnSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = warnSvr.dataOut();
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();

                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString2("报表名称", "Name_").hideTitle(true));
                block1.slot2(chunkCommonStyle.getCustomString("", "opera", () -> {
                    // Only rows with Status_ 1 get a detail link, and other rows leave the slot
                    // empty; the grid branch below applies the same rule.
                    if (dataOut.getInt("Status_") == 1) {
                        UIUrl url = new UIUrl(null);
                        url.setText("明细");
                        url.setSite("FrmERPWarnData.detail");
                        url.putParam("uid", dataOut.getString("UID_"));
                        return url.toString();
                    }
                    return "";
                }));

                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString2("报表时间", "AppDate_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkCommonStyle.getCustomRowString("工厂", "PlantCode_", () -> {
                    String key = dataOut.getString("PlantCode_");
                    // Example: with plantMap holding P01 mapped to 一厂, a row with P01 renders
                    // "一厂（P01）", with full-width parentheses.
                    return String.format("%s（%s）", plantMap.get(key), key);
                }));

                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString2("消息", "Message_"));
            } else {
                // The grid shows name, date, plant and message, plus a detail link built per row
                // from UID_.
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, "报表名称", "Name_", 4);
                new DateField(grid, "报表时间", "AppDate_", 4);
                StringField col2 = new StringField(grid, "工厂", "PlantCode_", 6);
                col2.createText((record, html) -> {
                    String key = record.getString("PlantCode_");
                    html.print("%s（%s）", plantMap.get(key), key);
                });
                new StringField(grid, "消息", "Message_", 8);
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                opera.setValue("查看明细");
                opera.createText((record, html) -> {
                    if (record.getInt("Status_") == 1) {
                        UrlRecord url1 = new UrlRecord();
                        url1.setName("查看明细");
                        url1.setSite("FrmERPWarnData.detail");
                        url1.putParam("uid", record.getString("UID_"));
                        html.print("<a href='%s'>%s</a>", url1.getUrl(), url1.getName());
                    }
                });
            }
        }
        return jspPage;
    }

    // 预警结果内容页面
    public IPage detail() throws ServiceExecuteException {
        setName("预警结果");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", "预警报表");
        header.setPageTitle("内容");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("显示预警结果详情");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData.detail")) {
            String uid = jspPage.getValue(buff, "uid");
            ServiceSign dataSvr = AdminServices.SvrERPWarnData.getData.callLocal(this, DataRow.of("UID_", uid, "CoroNo_", this.getCorpNo()));
            if (dataSvr.isFail()) {
                jspPage.setMessage(dataSvr.dataOut().message());
                return jspPage;
            }
            DataRow record = dataSvr.dataOut().head();

            // 判断用户的查看权限，判断不是管理员并且不在授权用户列表内
            if (!this.isSuperUser()) {
                String warnbCode = record.getString("WarnbCode_");
                String plantCode = record.getString("PlantCode_");
                DataRow checkHeadIn = new DataRow();
                checkHeadIn.setValue("Code_", warnbCode);
                checkHeadIn.setValue("UserCode_", this.getUserCode());
                checkHeadIn.setValue("PlantCode_", plantCode);
                ServiceSign authSvr = AdminServices.SvrERPWarnb.checkAuthorize.callLocal(this, checkHeadIn);
                if (authSvr.isFail()) {
                    jspPage.setMessage(authSvr.dataOut().message());
                    return jspPage;
                }
                boolean result = authSvr.dataOut().head().getBoolean("result");
                if (!result) {
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnData")) {
                        buff1.setValue("msg", "你无权查看");
                        return new RedirectPage(this, "FrmERPWarnData");
                    }
                }
            }


            UIFormHorizontal search = new UIFormHorizontal(jspPage.getDocument().getHeader());
            search.setRecord(record);
            // Date_ holds only the date part of AppDate_ for the read-only header field.
            search.current().setValue("Date_", record.getFastDate("AppDate_"));
            new StringField(search, "报表日期", "Date_").setReadonly(true);
            new StringField(search, "报表名称", "Name_").setReadonly(true);
            // Data_ holds the result rows as JSON, and they become the grid's DataSet.
            DataSet data = new DataSet().setJson(record.getString("Data_"));

            UISheetUrl section2 = new UISheetUrl(toolbar);
            section2.addUrl().setSite("FrmERPWarnData.getData").setName("历史报表").putParam("warnbCode", record.getString("WarnbCode_"));

            // The mapping is fetched by report code, so each report defines its own columns over
            // its Data_ rows.
            ServiceSign contrastSvr = AdminServices.SvrERPWarnData.getFieldContrast.callLocal(this, DataRow.of("WarnbCode_", record.getString("WarnbCode_")));
            if (contrastSvr.isFail()) {
                jspPage.setMessage(contrastSvr.dataOut().message());
                return jspPage;
            }
            String fieldContrasts = contrastSvr.dataOut().head().getString("FieldContrast_");
            // The mapping is a list of field=title pairs separated by ASCII or full-width commas.
            // For example, "Code_=编号，Qty_=数量,Note" gives column Code_ titled 编号 and column Qty_
            // titled 数量. "Note" has no "=" and is skipped. Columns are created in the mapping's
            // order.
            String[] fieldContrastArr = fieldContrasts.split("[,，]");
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), data);
            ItField it = new ItField(grid);
            List<StringField> list = new ArrayList<>();
            for (int i = 0; i < fieldContrastArr.length; i++) {
                String[] fieldArr = fieldContrastArr[i].split("=");
                if (fieldArr.length < 2)
                    continue;
                // fieldArr[0] is the data field and fieldArr[1] the column title; anything after a
                // second "=" is ignored.
                StringField col = new StringField(grid, fieldArr[1], fieldArr[0], 4);
                list.add(col);
            }
            // On phones each column gets its own line: the first line pairs the index with the
            // first column, and later lines show one column each in table form.
            if (getClient().isPhone()) {
                for (int i = 0; i < list.size(); i++) {
                    StringField col = list.get(i);
                    if (i == 0) {
                        grid.addLine().addItem(new AbstractField[]{
                                it, col
                        });
                    } else {
                        grid.addLine().addItem(new AbstractField[]{col}).setTable(true);
                    }
                }
            }
        }
        return jspPage;
    }

    /**
     * Replaces "&" first so the entities added by the later replacements are not escaped again;
     * for example, "<a&b>" becomes "&lt;a&amp;b&gt;". A null input gives "".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Dispatches a function id to the base class's default handler.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
