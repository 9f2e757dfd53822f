/*
 * Serves the warning-report pages: today's results, the report settings list, granting users and
 * plants per report, result history and result detail. Each page calls local admin services and
 * then renders either a phone chunk layout or a desktop grid. Pages pass state through per-user
 * MemoryBuffers named after a page. A message is written into the target page's buffer before a
 * RedirectPage, shown once there, then blanked. The grant flow runs modify, then selectUser, then
 * appendPermission: modify stores WarnhCode_, selectUser stores the chosen user codes, and
 * appendPermission combines both with the chosen plants. modify, selectUser, appendPermission,
 * modifyPermission and deletePermission send non-super users away, while getData and detail let
 * them in only when checkAuthorize returns result true.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.sign.AdminServices;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * ERP预警报表
 */
@Webform(module = "my", name = "预警报表", group = MenuGroupEnum.选购菜单)
@Permission("base.account.update")
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2021-01-05")
public class FrmERPWarnData extends CustomForm {

    /**
     * Supplies the admin badge image URL through ADMIN(), which selectUser places next to super
     * users' names in both the phone and the desktop layout.
     */
    @Autowired
    private ImageConfig imageConfig;

    /**
     * Main page: lists the warning results for the report date, which is fixed to today. It also
     * shows any message that another page left in the shared "FrmERPWarnData" buffer.
     */
    @Override
    public IPage execute() throws Exception {
        setName(Lang.as("预警报表"));
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmERPWarnData.css");
        // The PC stylesheet is added only for non-phone clients, on top of the common one.
        if (!getClient().isPhone()) {
            jspPage.addCssFile("css/FrmERPWarnData_pc.css");
        }
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("预警报表"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("预警报表"));

        // Only super users get the link to the settings list; the settings pages themselves expose
        // editing links to super users only.
        if (isSuperUser()) {
            UISheetUrl section2 = new UISheetUrl(toolbar);
            section2.addUrl().setSite("FrmERPWarnData.settingReport").setName(Lang.as("预警报表设置"));
        }

        // 创建缓存池
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
            // The form is bound to the page-wide buffer, so its fields (including PlantCode_) are
            // kept there; getData later reads PlantCode_ back from the same buffer name.
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            // On phones the plant filter starts hidden and the mobile template is used; on other
            // clients it is selectable and the template id gains the _pc suffix.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // The search box also carries the MaxRecord_ field that caps how many rows the warning
            // service returns.
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true).maxRecord("MaxRecord_"));
            search.addBlock(style.getString(Lang.as("报表日期"), "AppDate_From").readonly(true));
            // The report date field is read-only and set to today's date before readAll, so the
            // list always shows the current day.
            search.dataRow().setValue("AppDate_From", new Datetime().toFastDate().toString());

            // Plants are looked up with Status_ 1. A failure stops rendering and shows the service
            // message on the page.
            ServiceSign plantSvr = AdminServices.SvrPlantManage.search.callLocal(this,
                    DataRow.of("Status_", 1));
            if (plantSvr.isFail()) {
                jspPage.setMessage(plantSvr.dataOut().message());
                return jspPage;
            }
            DataSet plantData = plantSvr.dataOut();
            // PlantCode_ is seeded from the plant data set's current record before the loop walks
            // it, so a preselected plant exists when no request value overrides it.
            search.dataRow().setValue("PlantCode_", plantData.getString("PlantCode_"));
            // A LinkedHashMap keeps the drop-down options in the order the plant service returned
            // them.
            Map<String, String> plantMap = new LinkedHashMap<>();
            while (plantData.fetch()) {
                plantMap.put(plantData.getString("PlantCode_"), plantData.getString("PlantName_"));
            }
            search.addBlock(style.getString(Lang.as("工厂"), "PlantCode_").toMap(plantMap)).display(display);

            // 500 is written before loadConfig and readAll, so a value in the request or
            // configuration can replace it.
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            String searchText = search.dataRow().getString("SearchText_");
            String plantCode = search.dataRow().getString("PlantCode_");
            String dateFrom = search.dataRow().getString("AppDate_From");
            // From and To are the same date, so the search covers exactly one day.
            String dateTo = dateFrom;
            // A blank MaxRecord_ falls back to 500; otherwise its integer value is used, e.g.
            // "200" gives 200.
            int maxRecord = Utils.isEmpty(search.dataRow().getString("MaxRecord_")) ? 500 : search.dataRow().getInt("MaxRecord_");

            // Search criteria for the warning-data service. CorpNo_ comes from the session and
            // Status_ is fixed at 1.
            DataRow headIn = new DataRow();
            headIn.setValue("MaxRecord_", maxRecord);
            headIn.setValue("SearchText_", searchText);
            headIn.setValue("PlantCode_", plantCode);
            headIn.setValue("Status_", 1);
            headIn.setValue("CorpNo_", getCorpNo());
            headIn.setValue("AppDate_From", dateFrom);
            headIn.setValue("AppDate_To", dateTo);
            ServiceSign warnSvr = AdminServices.SvrERPWarnData.search.callLocal(this, headIn);
            if (warnSvr.isFail()) {
                jspPage.setMessage(warnSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = warnSvr.dataOut();

            // An empty result shows the no-data placeholder instead of an empty list.
            if (dataOut.eof()) {
                new UINoData(jspPage.getContent());
            } else {
                UIUl ul = new UIUl(jspPage.getContent());
                ul.setCssClass("warnList");
                // Each result row becomes an icon plus a link to detail, carrying the row's UID_
                // as the uid parameter.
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

            // Shows a message left by a redirecting page once, then blanks it so a reload does not
            // show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    //预警报表列表
    public IPage settingReport() throws Exception {
        // Lists the report definitions returned for the current corporation. Only super users get
        // a per-row link into modify.
        setName(Lang.as("预警报表"));
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", Lang.as("预警报表"));
        header.setPageTitle(Lang.as("预警报表设置"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("预警报表设置"));

        // Shares the "FrmERPWarnData" buffer name with the main page, so messages parked there by
        // other pages can also surface here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.settingReport").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_settingReport_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_"));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // The whole search row, including SearchText_, is passed to getByCorpNo as the query.
            ServiceSign svr = AdminServices.SvrERPWarnb.getByCorpNo.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            // Phone clients get a chunk layout with one card per report; other clients get a grid
            // with the same three fields.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString(Lang.as("编号"), "Code_").hideTitle(true));
                // The edit link is added only for super users. It is built from the row currently
                // being rendered, so its code matches that card.
                if (isSuperUser()) {
                    block1.slot2(chunkStyle.getOpera(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("FrmERPWarnData.modify");
                        url.putParam("code", dataOut.getString("Code_"));
                        return url.getUrl();
                    }));
                }
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("报表名称"), "Name_"));
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("执行间隔(天)"), "ExecuteInterval_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, Lang.as("编号"), "Code_", 4);
                new StringField(grid, Lang.as("报表名称"), "Name_", 4);
                new StringField(grid, Lang.as("执行间隔(天)"), "ExecuteInterval_", 4);
                OperaField opera = null;
                // Desktop equivalent of the phone edit link: an operation column that links each
                // row's Code_ to modify, added only for super users.
                if (isSuperUser()) {
                    opera = new OperaField(grid);
                    opera.setShortName("");
                    opera.createUrl((record, urlRecord) -> {
                        urlRecord.setSite("FrmERPWarnData.modify");
                        urlRecord.putParam("code", record.getString("Code_"));
                    });
                }
            }

            // Same one-time message display as the main page.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    //权限设置
    public IPage modify() throws UserNotFindException, ServiceExecuteException {
        // Shows one report's header read-only and lists the users already granted on it, with a
        // footer button that starts the grant flow. Only super users may open it.
        setName(Lang.as("预警结果"));

        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", Lang.as("预警报表"));
        header.addLeftMenu("FrmERPWarnData.settingReport", Lang.as("预警报表设置"));
        header.setPageTitle(Lang.as("修改"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改"));

        // Non-super users are sent back to the main page, with the refusal message parked in that
        // page's buffer for it to display.
        if (!isSuperUser()) {
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
                buff.setValue("msg", Lang.as("你无权修改"));
                return new RedirectPage(this, "FrmERPWarnData");
            }
        }

        // 创建缓存池
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.modify")) {
            // The report code is resolved through this page's buffer; without it nothing can be
            // loaded, so the page stops with a message.
            String code = jspPage.getValue(buff, "code");
            if (Utils.isEmpty(code)) {
                jspPage.setMessage(Lang.as("编号不允许为空！"));
                return jspPage;
            }

            // download returns the report header in head() and one row per granted user, each with
            // UserName, UserCode_ and PlantCodes.
            ServiceSign svr = AdminServices.SvrERPWarnb.download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            // Stores WarnhCode_ so appendPermission can put it into the grant request;
            // appendPermission reads it from this buffer, so this page must have run first.
            buff.setValue("WarnhCode_", dataOut.head().getString("WarnhCode_"));

            VuiForm search = new VuiForm(jspPage.getContent());
            search.setId("modify");
            // The form is bound directly to the downloaded header row, and every block below is
            // read-only, so it only displays the report.
            search.buffer(buff).action("FrmERPWarnData.modify").dataRow(dataOut.head()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_modify_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("编号"), "Code_").readonly(true)));
            search.addBlock(style.getString(Lang.as("报表名称"), "Name_").readonly(true));
            search.addBlock(style.getNumber(Lang.as("执行间隔(天)"), "ExecuteInterval_").placeholder(Lang.as("只能输入整数，最小为1")).readonly(true));
            search.addBlock(style.getString(Lang.as("使用状态"), "Enabled_").toMap("1", Lang.as("启用")).toMap("0", Lang.as("停用")).readonly(true));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // Each granted user gets a link to modifyPermission carrying both the report code and
            // that user's UserCode_.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowString(Lang.as("用户名称"), "UserName"));
                block1.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmERPWarnData.modifyPermission");
                    url.putParam("code", dataOut.getString("Code_"));
                    url.putParam("userCode", dataOut.getString("UserCode_"));
                    return url.getUrl();
                }));
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("工厂代码"), "PlantCodes"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, Lang.as("用户名称"), "UserName", 3);
                new StringField(grid, Lang.as("工厂代码"), "PlantCodes", 7);
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                opera.createUrl((record, urlRecord) -> {
                    urlRecord.setSite("FrmERPWarnData.modifyPermission");
                    urlRecord.putParam("code", record.getString("Code_"));
                    urlRecord.putParam("userCode", record.getString("UserCode_"));
                });
            }

            // The "grant users" button starts the grant flow by opening selectUser with this
            // report's code.
            UIFooter footer = jspPage.getFooter();
            UrlRecord url = new UrlRecord();
            url.setSite("FrmERPWarnData.selectUser");
            url.putParam("code", code);
            footer.addButton(Lang.as("授权用户"), url.getUrl());

            // Shows messages such as the success notice that appendPermission parks here before
            // redirecting back.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    //选择用户信息
    public IPage selectUser() throws WorkingException, UserNotFindException, ServiceExecuteException {
        // First step of the grant flow: lists enabled users with checkboxes and stores the ticked
        // user codes for appendPermission.
        setName(Lang.as("授权用户"));
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", Lang.as("预警报表"));
        header.addLeftMenu("FrmERPWarnData.settingReport", Lang.as("预警报表设置"));
        header.addLeftMenu("FrmERPWarnData.modify", Lang.as("修改"));
        header.setPageTitle(Lang.as("选择用户"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("将报表授权给用户"));

        // 创建缓存池
        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.modify");
             MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.selectUser");
             MemoryBuffer append = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.appendPermission")) {

            // The refusal message goes into the modify buffer because the redirect target is
            // modify.
            if (!isSuperUser()) {
                modifyBuff.setValue("msg", Lang.as("你无权修改"));
                return new RedirectPage(this, "FrmERPWarnData.modify");
            }

            //全选、全不选checkbox
            jspPage.addScriptCode(html -> html.print("trCheck();"));

            //获取报表编码
            String code = jspPage.getValue(buff, "code");
            // The report code is resolved through this page's buffer. An empty code stops the page
            // before any user lookup.
            if (Utils.isEmpty(code)) {
                jspPage.setMessage(Lang.as("编号不允许为空！"));
                return jspPage;
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.selectUser").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_selectUser_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true));
            search.addBlock(style.getString(Lang.as("部门代码"), "DeptCode_").dialog(DialogConfig.showDepartmentDialog()));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            //按查询条件获取启用的用户信息
            DataRow headIn = new DataRow();
            // Copies all search fields (SearchText_, DeptCode_) and then forces Enabled_ true, so
            // only enabled users are listed.
            headIn.copyValues(search.dataRow());
            headIn.setValue("Enabled_", true);

            // The user list comes from the CSP user API rather than a local service. Its DataSet
            // reports failure itself, without a ServiceSign.
            DataSet dataOut = CspServer.target(ApiUserInfo.class).userList(this, headIn.toDataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // The list is placed inside this form so the ticked userCode checkboxes are posted
            // together when the footer button submits it.
            UIForm form1 = new UIForm(jspPage.getContent());
            form1.setId("from1");
            form1.setAction("FrmERPWarnData.selectUser");

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form1);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                // The checkbox value is the user's Code_, matching the name "userCode" that the
                // append branch reads back.
                block1.slot0(chunkStyle.getCheckboxIt("userCode", () -> dataOut.getString("Code_")));
                block1.slot1(chunkCommonStyle.getCustomString("", "Name_", () -> {
                    String name = dataOut.getString("Name_");
                    // Super users get an admin badge image appended after their name.
                    if (dataOut.getBoolean("SuperUser_")) {
                        name = String.format("%s<img src='%s' title='%s' style='margin-top: -0.25rem;' />", name, imageConfig.ADMIN(), Lang.as("系统管理员"));
                    }
                    return name;
                }));
                VuiBlock2201 block2 = new VuiBlock2201(chunk);
                block2.slot0(chunkStyle.getString(Lang.as("部门"), "DeptName_"));
                block2.slot1(chunkStyle.getString(Lang.as("用户角色"), "RoleName"));
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("ERP帐号"), "ERPAccount_"));
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("QQ号码"), "QQ_"));
            } else {
                DataGrid grid = jspPage.createGrid(form1, dataOut);
                /*操作列*/
                AbstractField select = new CustomField(grid, Lang.as("选择"), 2).setAlign("center").setShortName("");
                // A desktop checkbox column posts the same "userCode" values as the phone layout.
                select.setField("select");
                select.createText((dataRow, html) ->
                        html.print("<input type=\"checkbox\" name=\"userCode\" value=\"%s\"/>", dataRow.getString("Code_")));
                /*显示---序*/
                new ItField(grid);
                StringField col1 = new StringField(grid, Lang.as("部门"), "DeptName_", 3);
                new StringField(grid, Lang.as("用户帐号"), "Code_", 6).setAlign("center");
                StringField col2 = new StringField(grid, Lang.as("用户名称"), "Name_", 7);
                col2.setShortName("");
                // The name is HTML-escaped before printing because it is written as raw markup
                // next to the badge image.
                col2.createText((dataSet, html) -> {
                    html.print("%s", escapeHtml(dataSet.getString("Name_")));
                    if (dataSet.getBoolean("SuperUser_")) {
                        html.print("<img src=\"%s\" width=\"23\" height=\"23\" title=\"%s\" style=\"vertical-align:middle\">", imageConfig.ADMIN(), Lang.as("系统管理员"));
                    }
                });
                new StringField(grid, Lang.as("用户角色"), "RoleName", 6);
                new StringField(grid, Lang.as("ERP帐号"), "ERPAccount_", 5);
                new StringField(grid, Lang.as("QQ号码"), "QQ_", 5);
                // The department column's width is set to 0 after it is created.
                col1.setWidth(0);
            }

            UIFooter footer = jspPage.getFooter();
            // The footer button calls submitForm with this form's id and "append"; the branch
            // below acts when the request parameter opera equals "append".
            footer.addButton(Lang.as("下一步"), String.format("javascript:submitForm('%s','%s')", form1.getId(), "append"));
            String submit = getRequest().getParameter("opera");
            // With no checkbox ticked, getParameterValues returns null, so the page stays and asks
            // for a selection.
            if ("append".equals(submit)) {
                String[] userCodes = getRequest().getParameterValues("userCode");
                if (userCodes == null || userCodes.length == 0) {
                    jspPage.setMessage(Lang.as("请选择要授权的用户"));
                    return jspPage;
                }
                //将多个用户编号存储进搜索缓存池，并跳转到授权界面(选择工厂)
                buff.setValue("userCodes", String.join(",", userCodes));
                // Codes are joined with commas, e.g. U1 and U2 become "U1,U2"; appendPermission
                // splits them back on ",".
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

    //工厂选择
    public IPage appendPermission() {
        // Second step of the grant flow: lists plants with checkboxes and sends one grant row for
        // every chosen user and plant pair. It then returns to modify with a success message.
        setName(Lang.as("授权用户"));
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", Lang.as("预警报表"));
        header.addLeftMenu("FrmERPWarnData.settingReport", Lang.as("预警报表设置"));
        header.addLeftMenu("FrmERPWarnData.modify", Lang.as("修改"));
        header.setPageTitle(Lang.as("授权工厂"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("将报表授权给用户"));

        // 创建缓存池
        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.modify");
             MemoryBuffer selectUser = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.selectUser");
             MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.appendPermission")) {
            // As in selectUser, the refusal is parked in the modify buffer before redirecting to
            // modify.
            if (!isSuperUser()) {
                modifyBuff.setValue("msg", Lang.as("你无权修改"));
                return new RedirectPage(this, "FrmERPWarnData.modify");
            }

            //全选、全不选checkbox
            jspPage.addScriptCode(html -> html.print("trCheck();"));

            //获取报表编码(因为modify界面跳转需要向上查询，所以获取modify缓存池的编号)
            String code = jspPage.getValue(modifyBuff, "code");
            // An empty code here means modify has not supplied one, so no plants are listed.
            if (Utils.isEmpty(code)) {
                jspPage.setMessage(Lang.as("编号不允许为空！"));
                return jspPage;
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.appendPermission").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_appendPermission_search");
            search.addBlock(style.getSearchTextButton().field("SearchText_"));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            //按查询条件获取启用的工厂
            DataRow headIn = new DataRow();
            headIn.copyValues(search.dataRow());
            // Search fields are copied as entered, and Status_ is then fixed at 1 for the plant
            // lookup.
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

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(form1);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock2101 block1 = new VuiBlock2101(chunk);
                // Plant checkboxes post their PlantCode_ under the name "plantCodes", read back in
                // the append branch.
                block1.slot0(chunkStyle.getCheckboxIt("plantCodes", () -> dataOut.getString("PlantCode_")));
                block1.slot1(chunkStyle.getString(Lang.as("工厂名称"), "PlantName_").hideTitle(true));
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("工厂代码"), "PlantCode_"));
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkStyle.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                DataGrid grid = jspPage.createGrid(form1, dataOut);
                /*操作列*/
                AbstractField select = new CustomField(grid, Lang.as("选择"), 2).setAlign("center").setShortName("");
                select.setField("select");
                select.createText((dataRow, html) ->
                        html.print("<input type=\"checkbox\" name=\"plantCodes\" value=\"%s\"/>", dataRow.getString("PlantCode_")));
                /*显示---序*/
                new ItField(grid);
                new StringField(grid, Lang.as("工厂代码"), "PlantCode_", 4);
                new StringField(grid, Lang.as("工厂名称"), "PlantName_", 6);
                new StringField(grid, Lang.as("备注"), "Remark_", 8);
            }

            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("添加"), String.format("javascript:submitForm('%s','%s')", form1.getId(), "append"));
            String submit = getRequest().getParameter("opera");
            // Runs only when the footer button posted opera=append; a plain search just re-renders
            // the list.
            if ("append".equals(submit)) {
                //获取模块传值过来的用户信息(selectUser)
                String userCodesText = selectUser.getString("userCodes");
                // The user codes come from the selectUser buffer, not from this request; "U1,U2"
                // becomes [U1, U2], and an empty value becomes an empty array.
                String[] userCodes = Utils.isEmpty(userCodesText) ? new String[0] : userCodesText.split(",");
                String[] plantCodes = getRequest().getParameterValues("plantCodes");
                // An empty array here means selectUser stored no users, so the grant is refused.
                if (userCodes == null || userCodes.length == 0) {
                    jspPage.setMessage(Lang.as("请选择要授权的用户"));
                    return jspPage;
                }
                // No ticked plant means getParameterValues returned null or nothing, so the grant
                // is refused.
                if (plantCodes == null || plantCodes.length == 0) {
                    jspPage.setMessage(Lang.as("请选择要授权的工厂"));
                    return jspPage;
                }
                //封装授权数据,并发送后面权限授权服务
                DataSet dataIn = new DataSet();
                // The head carries the report Code_ and the WarnhCode_ that modify stored in its
                // buffer.
                dataIn.head().setValue("Code_", code);
                dataIn.head().setValue("WarnhCode_", modifyBuff.getString("WarnhCode_"));
                // One row per user and plant pair, e.g. 2 users and 3 plants give 6 rows, each
                // holding Code_, UserCode_ and PlantCode_.
                for (String userCode : userCodes) {
                    for (String plantCode : plantCodes) {
                        dataIn.append();
                        dataIn.setValue("Code_", code);
                        dataIn.setValue("UserCode_", userCode);
                        dataIn.setValue("PlantCode_", plantCode);
                    }
                }
                // On failure the page stays put with the service message, and the chosen users
                // remain in the selectUser buffer.
                ServiceSign authorizeSvr = AdminServices.SvrERPWarnb.appendAuthorize.callLocal(this, dataIn);
                if (authorizeSvr.isFail()) {
                    jspPage.setMessage(authorizeSvr.dataOut().message());
                    return jspPage;
                }
                // The success message is written into modify's buffer, so modify shows it once
                // after the redirect.
                try (MemoryBuffer modify = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.modify")) {
                    modify.setValue("msg", Lang.as("授权成功！"));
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

    //权限编辑
    public IPage modifyPermission() throws UserNotFindException, ServiceExecuteException {
        // Shows one user's granted plants on a report, each with a delete link. It returns to
        // modify once the user has no plants left.
        setName(Lang.as("预警结果"));
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", Lang.as("预警报表"));
        header.addLeftMenu("FrmERPWarnData.settingReport", Lang.as("预警报表设置"));
        header.addLeftMenu("FrmERPWarnData.modify", Lang.as("修改"));
        header.setPageTitle(Lang.as("编辑权限"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("编辑权限"));

        // Non-super users go back to the main page with the refusal parked in its buffer.
        if (!isSuperUser()) {
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
                buff.setValue("msg", Lang.as("你无权修改"));
                return new RedirectPage(this, "FrmERPWarnData");
            }
        }

        // 创建缓存池
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.modifyPermission")) {
            // Both the report code and the user code are resolved through this page's buffer,
            // which deletePermission also relies on when it redirects back here.
            String code = jspPage.getValue(buff, "code");
            String userCode = jspPage.getValue(buff, "userCode");
            if (Utils.isEmpty(code)) {
                jspPage.setMessage(Lang.as("编号不允许为空！"));
                return jspPage;
            }
            if (Utils.isEmpty(userCode)) {
                jspPage.setMessage(Lang.as("用户代码不允许为空！"));
                return jspPage;
            }

            //转到报表信息
            ServiceSign svr = AdminServices.SvrERPWarnb.download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.setId("modify");
            // The report header is shown read-only. This form's action points at modify, so
            // submitting it leads back there.
            search.buffer(buff).action("FrmERPWarnData.modify").dataRow(svr.dataOut().head()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_modifyPermission_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    style.getString(Lang.as("编号"), "Code_").readonly(true)));
            search.addBlock(style.getString(Lang.as("报表名称"), "Name_").readonly(true));
            search.addBlock(style.getNumber(Lang.as("执行间隔(天)"), "ExecuteInterval_").placeholder(Lang.as("只能输入整数，最小为1")).readonly(true));
            search.addBlock(style.getString(Lang.as("使用状态"), "Enabled_").toMap("1", Lang.as("启用")).toMap("0", Lang.as("停用")).readonly(true));
            // A blank Enabled_ is shown as "1" so the status drop-down has a selected option.
            if (Utils.isEmpty(search.dataRow().getString("Enabled_"))) {
                search.dataRow().setValue("Enabled_", "1");
            }
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            //转到权限信息
            ServiceSign permissionSvr = AdminServices.SvrERPWarnb.downloadPermission.callLocal(this, DataRow.of("Code_", code, "UserCode_", userCode));
            // downloadPermission returns one row per granted plant for this report and user pair.
            if (permissionSvr.isFail()) {
                jspPage.setMessage(permissionSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = permissionSvr.dataOut();

            //当用户权限全部被删除后，退出跳转到modify.
            if (dataOut.eof()) {
                // Once deletions leave no rows, there is nothing to edit, so the user is sent back
                // to modify.
                return new RedirectPage(this, "FrmERPWarnData.modify");
            }

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString(Lang.as("用户名称"), "UserName").hideTitle(true));
                // Each delete link carries code, userCode and plantCode, the three keys
                // deletePermission passes to deleteAuthorize.
                block1.slot2(chunkStyle.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmERPWarnData.deletePermission");
                    url.putParam("code", dataOut.getString("Code_"));
                    url.putParam("userCode", dataOut.getString("UserCode_"));
                    url.putParam("plantCode", dataOut.getString("PlantCode_"));
                    return url.getUrl();
                }));
                VuiBlock2201 block2 = new VuiBlock2201(chunk);
                block2.slot0(chunkStyle.getString(Lang.as("工厂代码"), "PlantCode_"));
                block2.slot1(chunkStyle.getString(Lang.as("工厂名称"), "PlantName_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, Lang.as("用户名称"), "UserName", 3);
                new StringField(grid, Lang.as("工厂代码"), "PlantCode_", 7);
                new StringField(grid, Lang.as("工厂名称"), "PlantName_", 7);
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                // Desktop equivalent of the phone delete link, labelled with the delete text.
                opera.setValue(Lang.as("删除"));
                opera.createUrl((record, urlRecord) -> {
                    urlRecord.setSite("FrmERPWarnData.deletePermission");
                    urlRecord.putParam("code", record.getString("Code_"));
                    urlRecord.putParam("userCode", record.getString("UserCode_"));
                    urlRecord.putParam("plantCode", record.getString("PlantCode_"));
                });
            }

            // Shows the result message that deletePermission parks in this page's buffer.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    //删除授权
    public IPage deletePermission() {
        // Removes one user and plant grant named by the request parameters, then returns to
        // modifyPermission. It renders nothing itself.
        if (!isSuperUser()) {
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
                buff.setValue("msg", Lang.as("你无权修改"));
                return new RedirectPage(this, "FrmERPWarnData");
            }
        }
        // 创建缓存池
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.modifyPermission")) {
            // Values come straight from the request; no buffer lookup is involved.
            String code = getRequest().getParameter("code");
            String userCode = getRequest().getParameter("userCode");
            String plantCode = getRequest().getParameter("plantCode");

            DataRow headIn = new DataRow();
            headIn.setValue("Code_", code);
            headIn.setValue("UserCode_", userCode);
            headIn.setValue("PlantCode_", plantCode);

            // Success or failure is not shown here: either message is parked in modifyPermission's
            // buffer for display after the redirect.
            ServiceSign svr = AdminServices.SvrERPWarnb.deleteAuthorize.callLocal(this, headIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                buff.setValue("msg", Lang.as("操作成功"));
            }

            // modifyPermission then resolves code and userCode through its own buffer and
            // redirects to modify if this was the last plant.
            return new RedirectPage(this, "FrmERPWarnData.modifyPermission");
        }
    }

    //历史报表
    public IPage getData() throws Exception {
        // History list for one report code (warnbCode), filterable by text and date range. The
        // plant is fixed to the one last held by the main page.
        setName(Lang.as("历史报表"));
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", Lang.as("预警报表"));
        header.setPageTitle(Lang.as("历史报表"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("显示历史报表"));

        // 创建缓存池
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.getData");
             MemoryBuffer searchBuff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
            //获取从前面界面(预警报表授权的编号)
            String warnbCode = jspPage.getValue(buff, "warnbCode");
            // Reads the plant that the main page's search form last held in its buffer, so history
            // follows the main page's plant choice.
            String oldPlantCode = jspPage.getValue(searchBuff, "PlantCode_");

            // Non-super users need checkAuthorize to return result true for this report and user;
            // otherwise they go to the main page with a refusal message.
            if (!isSuperUser()) {
                ServiceSign svr = AdminServices.SvrERPWarnb.checkAuthorize.callLocal(this,
                        DataRow.of("Code_", warnbCode, "UserCode_", getUserCode()));
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }
                // A failed call stops with its message, while a successful call with result false
                // redirects.
                boolean result = svr.dataOut().head().getBoolean("result");
                if (!result) {
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
                        buff1.setValue("msg", Lang.as("你无权查看"));
                        return new RedirectPage(this, "FrmERPWarnData");
                    }
                }
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("FrmERPWarnData.getData").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault style = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_getData_search");
            ServiceSign plantSvr = AdminServices.SvrPlantManage.search.callLocal(this,
                    DataRow.of("Status_", 1));
            if (plantSvr.isFail()) {
                jspPage.setMessage(plantSvr.dataOut().message());
                return jspPage;
            }
            DataSet plantData = plantSvr.dataOut();
            Map<String, String> plantMap = new LinkedHashMap<>();
            // The "" key labelled "all" is inserted first, so an empty PlantCode_ still maps to a
            // visible option.
            plantMap.put("", Lang.as("所有"));
            while (plantData.fetch()) {
                plantMap.put(plantData.getString("PlantCode_"), plantData.getString("PlantName_"));
            }
            search.addBlock(style.getSearchTextButton().field("SearchText_").maxRecord("MaxRecord_"));
            // The plant field is read-only here, and the value seeded below comes from the main
            // page's buffer.
            search.addBlock(style.getString(Lang.as("工厂"), "PlantCode_").toMap(plantMap).readonly(true));
            search.dataRow().setValue("PlantCode_", oldPlantCode);
            // Dates are entered as yyyy-MM-dd; the pattern requires four digits, then two, then
            // two, separated by hyphens.
            search.addBlock(style.getDateRange(Lang.as("日期范围"), "AppDate_From", "AppDate_To").placeholder("yyyy-MM-dd").pattern("\\d{4}-\\d{2}-\\d{2}"));
            search.dataRow().setValue("MaxRecord_", 500);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            String searchText = search.dataRow().getString("SearchText_");
            String plantCode = search.dataRow().getString("PlantCode_");
            String dateFrom = search.dataRow().getString("AppDate_From");
            String dateTo = search.dataRow().getString("AppDate_To");
            // Same fallback as the main page: a blank MaxRecord_ means 500.
            int maxRecord = Utils.isEmpty(search.dataRow().getString("MaxRecord_")) ? 500 : search.dataRow().getInt("MaxRecord_");

            DataRow headIn = new DataRow();
            headIn.setValue("MaxRecord_", maxRecord);
            headIn.setValue("WarnbCode_", warnbCode);
            headIn.setValue("SearchText_", searchText);
            headIn.setValue("PlantCode_", plantCode);
            headIn.setValue("Status_", 1);
            headIn.setValue("CorpNo_", getCorpNo());
            // A blank date is left out of the request, so that side of the range stays open.
            if (!"".equals(dateFrom)) {
                headIn.setValue("AppDate_From", dateFrom);
            }
            if (!"".equals(dateTo)) {
                headIn.setValue("AppDate_To", dateTo);
            }
            ServiceSign warnSvr = AdminServices.SvrERPWarnData.search.callLocal(this, headIn);
            if (warnSvr.isFail()) {
                jspPage.setMessage(warnSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = warnSvr.dataOut();

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getString(Lang.as("报表名称"), "Name_").hideTitle(true));
                block1.slot2(chunkCommonStyle.getCustomString("", "opera", () -> {
                    // Only rows whose Status_ is 1 get a detail link; other rows render an empty
                    // string.
                    if (dataOut.getInt("Status_") == 1) {
                        UIUrl url = new UIUrl(null);
                        url.setText(Lang.as("明细"));
                        url.setSite("FrmERPWarnData.detail");
                        url.putParam("uid", dataOut.getString("UID_"));
                        return url.toString();
                    } else {
                        return "";
                    }
                }));
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(chunkStyle.getRowString(Lang.as("报表时间"), "AppDate_"));
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(chunkCommonStyle.getCustomRowString(Lang.as("工厂"), "PlantCode_", () -> {
                    String key = dataOut.getString("PlantCode_");
                    // Shows the plant as name followed by code, using the map built from the plant
                    // service.
                    return String.format("%s（%s）", plantMap.get(key), key);
                }));
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(chunkStyle.getRowString(Lang.as("消息"), "Message_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                new StringField(grid, Lang.as("报表名称"), "Name_", 4);
                new DateField(grid, Lang.as("报表时间"), "AppDate_", 4);
                StringField col2 = new StringField(grid, Lang.as("工厂"), "PlantCode_", 6);
                col2.createText((dataSet, textHtml) -> {
                    String key = dataSet.getString("PlantCode_");
                    textHtml.print("%s（%s）", plantMap.get(key), key);
                });
                new StringField(grid, Lang.as("消息"), "Message_", 8);
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                opera.setValue(Lang.as("查看明细"));
                opera.createText((dataSet, textHtml) -> {
                    // Desktop equivalent: the detail link is printed only when Status_ is 1.
                    if (dataSet.getInt("Status_") == 1) {
                        UrlRecord url = new UrlRecord();
                        url.setName(Lang.as("查看明细"));
                        url.setSite("FrmERPWarnData.detail");
                        url.putParam("uid", dataSet.getString("UID_"));
                        textHtml.print("<a href='%s'>%s</a>", url.getUrl(), url.getName());
                    }
                });
            }
        }

        return jspPage;
    }

    //预警报表结果
    public IPage detail() throws ServiceExecuteException {
        // Shows one warning result: its date and name in a header form, and its stored rows as a
        // grid whose columns come from the report's field mapping.
        setName(Lang.as("预警结果"));

        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnData", Lang.as("预警报表"));
        header.setPageTitle(Lang.as("内容"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("显示预警结果详情"));

        // 创建缓存池
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData.detail")) {
            // The result id is resolved through this page's buffer under "uid", the parameter the
            // main and history pages put on their links.
            String uid = jspPage.getValue(buff, "uid");

            // getData returns the result record in head(), including WarnbCode_, PlantCode_,
            // AppDate_, Name_ and the Data_ JSON.
            ServiceSign svr = AdminServices.SvrERPWarnData.getData.callLocal(this, DataRow.of("UID_", uid, "CoroNo_", getCorpNo()));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataRow record = svr.dataOut().head();

            // Non-super users are checked against both the report and this record's plant, a
            // narrower check than getData's report-and-user check.
            if (!isSuperUser()) {
                String warnbCode = record.getString("WarnbCode_");
                String plantCode = record.getString("PlantCode_");

                DataRow checkHeadIn = new DataRow();
                checkHeadIn.setValue("Code_", warnbCode);
                checkHeadIn.setValue("UserCode_", getUserCode());
                checkHeadIn.setValue("PlantCode_", plantCode);
                ServiceSign svr2 = AdminServices.SvrERPWarnb.checkAuthorize.callLocal(this, checkHeadIn);
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.dataOut().message());
                    return jspPage;
                }
                boolean result = svr2.dataOut().head().getBoolean("result");

                if (!result) {
                    try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnData")) {
                        buff1.setValue("msg", Lang.as("你无权查看"));
                        return new RedirectPage(this, "FrmERPWarnData");
                    }
                }
            }

            // The read-only header form is placed in the document header, above the grid.
            UIFormHorizontal search = new UIFormHorizontal(jspPage.getDocument().getHeader());
            search.setRecord(record);
            // Date_ is derived from AppDate_ as a date-only value so the header shows no time
            // part.
            search.current().setValue("Date_", record.getFastDate("AppDate_"));
            new StringField(search, Lang.as("报表日期"), "Date_").setReadonly_2(true);
            new StringField(search, Lang.as("报表名称"), "Name_").setReadonly_2(true);

            // The result rows are stored as JSON text in Data_ and are parsed into a DataSet for
            // the grid.
            DataSet data = new DataSet().setJson(record.getString("Data_"));

            // Adds a toolbar link to this report's history, passing WarnbCode_ as warnbCode for
            // getData.
            UISheetUrl section2 = new UISheetUrl(toolbar);
            section2.addUrl().setSite("FrmERPWarnData.getData").setName(Lang.as("历史报表"))
                    .putParam("warnbCode", record.getString("WarnbCode_"));

            //获取字段对照
            ServiceSign contrastSvr = AdminServices.SvrERPWarnData.getFieldContrast.callLocal(this, DataRow.of("WarnbCode_", record.getString("WarnbCode_")));
            if (contrastSvr.isFail()) {
                jspPage.setMessage(contrastSvr.dataOut().message());
                return jspPage;
            }
            // FieldContrast_ is a list of "field=title" pairs separated by ASCII or full-width
            // commas.
            String fieldContrasts = contrastSvr.dataOut().head().getString("FieldContrast_");
            // Splits on either comma, e.g. "A=Name,B=Qty，C" gives ["A=Name", "B=Qty", "C"].
            String[] fieldContrastArr = fieldContrasts.split("[,，]");

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), data);
            ItField it = new ItField(grid);

            List<StringField> list = new ArrayList<>();
            for (int i = 0; i < fieldContrastArr.length; i++) {
                // The part before "=" is the data field and the part after is the column title.
                // Entries without "=", such as "C", are skipped, and extra "=" parts are ignored.
                String[] fieldArr = fieldContrastArr[i].split("=");
                if (fieldArr.length < 2)
                    continue;
                StringField col = new StringField(grid, fieldArr[1], fieldArr[0], 4);
                list.add(col);
            }

            // On phones the first mapped column shares a line with the sequence number, and each
            // later column gets its own table-style line.
            if (getClient().isPhone()) {
                for (int i = 0; i < list.size(); i++) {
                    StringField col = list.get(i);
                    if (i == 0) {
                        grid.addLine().addItem(it, col);
                    } else {
                        grid.addLine().addItem(col).setTable(true);
                    }
                }
            }
        }

        return jspPage;
    }

    /**
     * Returns "" for null; otherwise replaces the five HTML-sensitive characters, e.g. a<b&"c"
     * becomes a&lt;b&amp;&quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        // "&" is replaced first so the entities added for the other characters are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Forwards the function id unchanged to the base class's callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
