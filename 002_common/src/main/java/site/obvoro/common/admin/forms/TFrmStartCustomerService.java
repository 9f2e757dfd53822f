/*
 * Runs the admin page that gives support staff temporary access to this company's system. execute
 * only draws a landing page whose cards link to chooseCustomer, enable and the log search form.
 * chooseCustomer lists the available support staff, and each row's link calls startCusService,
 * which registers a random password and redirects back. enable shows the current support account,
 * and its toolbar link calls disable, which also redirects back. Each action and its redirect
 * target share a per-user MemoryBuffer slot named "msg", so a result message written before the
 * redirect is shown once by the page it lands on.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIText;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetCard;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiCustomerService;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "启用客服支援", group = MenuGroupEnum.其它工具)
@Permission("base.account.manage")
@Component
@Scope("prototype")
public class TFrmStartCustomerService extends CustomForm {
    /**
     * Builds a static landing page with no service calls; each card's link is a route string made
     * of the form name and a method name.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        header.setPageTitle(Lang.as("启动客服支援"));

        jspPage.addCssFile("css/sheetCard.css");
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("启动客服支援"));
        UISheetCard section1 = new UISheetCard(jspPage.getDocument().getContent());
        section1.setCaption(Lang.as("启用客服支援"));
        section1.getUrl().setName(Lang.as("选择")).setUrl("TFrmStartCustomerService.chooseCustomer");
        // The account name described here is built in startCusService as the company number
        // followed by "SS".
        new UIText(section1).setText(Lang.as("说明：开启后会生成一个帐号'帐套+SS'和临时密码,提供给选择的客服人员，客服就可进入系统进行支援。"));
        UISheetCard section2 = new UISheetCard(jspPage.getDocument().getContent());
        section2.setCaption(Lang.as("当前支援的客服"));
        section2.getUrl().setName(Lang.as("查看或关闭")).setUrl( "TFrmStartCustomerService.enable");
        new UIText(section2).setText(Lang.as("说明：如果对客服人员的操作有疑问，可根据提供的QQ,电话进行咨询；" + "关闭后，生成的帐号会停止使用，禁止进入系统。"));

        UISheetCard section3 = new UISheetCard(jspPage.getDocument().getContent());
        section3.setCaption(Lang.as("客服的操作日志"));
        section3.getUrl().setName(Lang.as("查看")).setUrl("TSchViewUserLogs");
        new UIText(section3).setText(Lang.as("说明：支援的客服在系统中的操作在此会有操作日志的记录。"));
        return jspPage;
    }

    public IPage chooseCustomer() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        header.addLeftMenu("TFrmStartCustomerService", Lang.as("启用客服支援"));
        header.setPageTitle(Lang.as("选择并启用客服支援"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("选择并启用客服支援"));

        // Uses the same buffer key as startCusService, so the message written there before its
        // redirect is read back below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmStartCustomerService")) {
            // An empty DataRow passes no filter, so the service decides which staff are listed.
            DataSet ds = CspServer.target(ApiCustomerService.class).search(this, new DataRow());
            // Returns before reading the buffer, so any pending message stays stored until a later
            // successful load.
            if (ds.isFail()) {
                jspPage.setMessage(ds.message());
                return jspPage;
            }
            // An empty result still builds the grid, which just shows the message with no rows.
            if (ds.eof()) {
                jspPage.setMessage(Lang.as("当前没有可以进行支援的客服！"));
            }
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), ds);
            new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("客户帐号"), "Code_", 4);
            StringField col2 = new StringField(grid, Lang.as("客户昵称"), "Name_", 6);
            StringField col3 = new StringField(grid, Lang.as("QQ号码"), "Email_", 6);
            StringField col4 = new StringField(grid, Lang.as("联系电话"), "Tel_", 6);
            OperaField col5 = new OperaField(grid);
            col5.setShortName("");
            col5.setValue(Lang.as("选择"));
            // Each row's link carries that row's MachineCode_ and Code_ as the request parameters
            // machineCode and code, which startCusService reads.
            col5.createUrl((record, url) -> {
                url.setSite("TFrmStartCustomerService.startCusService");
                url.putParam("machineCode", record.getString("MachineCode_"));
                url.putParam("code", record.getString("Code_"));
            });
            // On phones the grid is split into two lines per record: account, name and the select
            // link, then QQ and phone as a small table. Other clients keep the plain column
            // layout.
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(col1, col2, col5);
                grid.addLine().addItem(col3, col4).setTable(true);
            }
            // Shows the stored message once and then blanks it, so a page refresh does not repeat
            // it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Handles a row's select link. It writes no page of its own and always redirects to
     * chooseCustomer with a result message in the buffer.
     */
    public IPage startCusService() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmStartCustomerService")) {
            // The 6-character password goes to the service and into the message below. That
            // message is the only place the user sees it.
            String password = Utils.getStrRandom(6);
            String machineCode = getRequest().getParameter("machineCode");
            String code = getRequest().getParameter("code");
            DataRow headIn = new DataRow();
            headIn.setValue("Code_", code);
            headIn.setValue("MachineCode_", machineCode);
            headIn.setValue("Password_", password);
            DataSet svr = CspServer.target(ApiCustomerService.class).StartCusService(this, headIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, "TFrmStartCustomerService.chooseCustomer");
            }
            // The text holds an HTML line break. Example: company number 123456 gives the account
            // 123456SS.
            String msg = Lang.as("客服支援启用成功，请将下面的帐号密码提供给相关客服人员进行支援：") + "<br/>";
            msg += Lang.as("客服帐号：") + getCorpNo() + "SS";
            msg += Lang.as("，临时密码：") + password;
            buff.setValue("msg", msg);
            return new RedirectPage(this, "TFrmStartCustomerService.chooseCustomer");
        }
    }

    /**
     * Despite its name, this shows the current support account read-only and offers the link to
     * switch it off.
     */
    public IPage enable() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIToolbar toolbar = jspPage.getToolBar(this);
        header.addLeftMenu("TFrmStartCustomerService", Lang.as("启用客服支援"));
        header.setPageTitle(Lang.as("查看或关闭客服支援"));
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("查看或关闭客服支援"));

        // Uses a separate buffer key from chooseCustomer, shared only with disable.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmStartCustomerService.enable")) {
            DataSet ds = CspServer.target(ApiCustomerService.class).SearchCurrentCusService(this, new DataRow());
            if (ds.isFail()) {
                jspPage.setMessage(ds.message());
                return jspPage;
            }

            UIFormVertical form = jspPage.createForm();
            form.setAction( "TFrmStartCustomerService.enable");
            form.setId("enable");
            // The form is bound to the service's current record, and every field is read-only, so
            // the page only displays data.
            form.setRecord(ds.current());
            new StringField(form, Lang.as("系统帐号"), "Code_").setReadonly(true);
            new StringField(form, Lang.as("用户名称"), "Name_").setReadonly(true);
            new StringField(form, Lang.as("QQ号码"), "QQ_").setReadonly(true);
            new StringField(form, Lang.as("联系电话"), "Mobile_").setReadonly(true);
            new BooleanField(form, Lang.as("帐号启用"), "Enabled_").setReadonly(true);
            form.readAll();

            // The only way to stop support from here is this toolbar link to disable.
            UISheetUrl sheetUrl = new UISheetUrl(toolbar);
            UrlRecord url = sheetUrl.addUrl();
            url.setName(Lang.as("停用客服支援帐号"));
            url.setSite("TFrmStartCustomerService.disable");

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * Sends a stop request with no parameters and stores either the service error or a success
     * text, then always redirects to enable, which shows that message once.
     */
    public IPage disable() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "TFrmStartCustomerService.enable")) {
            DataSet svr = CspServer.target(ApiCustomerService.class).StopCusService(this, new DataRow());
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("客服支援已经关闭"));
            }
        }

        // The redirect is built after the try block, so the buffer has already been closed with
        // the message written.
        return new RedirectPage(this, "TFrmStartCustomerService.enable");
    }

    /**
     * Delegates dispatch by function id to the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
