/*
 * Lets the signed-in user manage remote-print authorization tokens and choose a default machine
 * and printer. All token reads and writes go through ApiMyPrinterInfo, and user options go through
 * ApiUserOption. The append, modify and default-printer pages post back to their own action. A
 * non-empty "opera" request parameter marks a save; without it the page is only shown. deleteToken
 * stores its result message in a per-user MemoryBuffer under the key
 * "FrmMyPrinterInfo.authorizeToken" and redirects to the list. execute opens the same buffer,
 * shows that message once and then blanks it.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.user.RemoteMacinePrinter;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiMyPrinterInfo;
import site.obvoro.csp.api.ApiSendPrint;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

@Webform(module = "my", name = "设置我的打印机", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class FrmMyPrinterInfo extends CustomForm {

    /**
     * Builds the token list page: a help line, a link to the default-printer page, an add button,
     * and a grid of the user's tokens with edit, delete and copy actions per row.
     */
    @Override
    public IPage execute() throws Exception {

        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("设置我的打印机"));

        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("在此设置我的远程打印机以及授权Token"));

        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl().setSite("FrmMyPrinterInfo.setDefaultMachinePrinter")
                .setName(Lang.as("设置默认打印设备"));

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("增加"), "FrmMyPrinterInfo.appendToken");
        jspPage.addScriptFile("js/clipboard.min.js");

        // The buffer uses the same type, user code and key as deleteToken, so a message written
        // there before the redirect is readable here; try-with-resources closes it when the page
        // is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmMyPrinterInfo.authorizeToken")) {
            // An empty filter row is passed, unlike modifyToken, which filters by Token_.
            DataSet dataOut = CspServer.target(ApiMyPrinterInfo.class).download(this, DataRow.of());
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);

            StringField col1 = new StringField(grid, Lang.as("计算机名"), "Computer_", 8);
            col1.setShortName("");
            StringField col2 = new StringField(grid, Lang.as("本机识别码"), "MachineCode_", 8);
            StringField col3 = new StringField(grid, Lang.as("权限设置"), "Permissions_", 5);
            StringField col4 = new StringField(grid, Lang.as("备注"), "Remark_", 8);

            OperaField opera1 = new OperaField(grid);
            // Each row's edit link carries that row's Token_ as the "token" parameter, which
            // modifyToken uses to reload the record.
            opera1.setField("opera1").setShortName("").createUrl((ds, url) -> {
                url.setSite("FrmMyPrinterInfo.modifyToken");
                url.putParam("token", ds.getString("Token_"));
            });

            OperaField opera2 = new OperaField(grid);
            opera2.setField("opera2").setShortName("").setValue(Lang.as("删除")).createUrl((ds, url) -> {
                url.setSite("FrmMyPrinterInfo.deleteToken");
                url.putParam("token", ds.getString("Token_"));
            });

            // The copy link calls a page script with the user code, the token and a fixed suffix
            // joined by colons; for user "u01" and token "abc" the text starts "u01:abc:".
            OperaField opera3 = new OperaField(grid);
            opera3.setField("opera3").setShortName("").setValue(Lang.as("复制"))
                    .createUrl((ds, url) -> url.setSite("javascript:copyText('%s:%s:ditengprintservice')",
                            this.getUserCode(),
                            ds.getString("Token_")));

            // On phones each record is laid out as four lines: index, computer name and the three
            // actions first, then machine code, permissions and remark each on a line of their
            // own.
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera1, opera2, opera3);
                grid.addLine().addItem(col2);
                grid.addLine().addItem(col3);
                grid.addLine().addItem(col4);
            }

            // The message is cleared after it is shown so a reload of the list does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Shows a form with the user code (read-only) and a remark; on save, asks the server to create
     * a new token and returns to the list.
     */
    public IPage appendToken() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmMyPrinterInfo", Lang.as("设置我的打印机"));
        header.setPageTitle(Lang.as("增加"));

        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("新增远程访问系统的授权Token"));

        UIFormVertical form1 = jspPage.createForm();
        form1.setAction("FrmMyPrinterInfo.appendToken");

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form1.getId()));

        new StringField(form1, Lang.as("授权帐号"), "UserCode_")
                .setPlaceholder(Lang.as("授权帐号不允许为空！"))
                .setShowStar(true)
                .setReadonly_2(true);
        // The displayed user code is prefilled from the session; the saved value is also taken
        // from the session, not from the posted field.
        form1.current().setValue("UserCode_", this.getUserCode());
        new StringField(form1, Lang.as("备注"), "Remark_");

        form1.readAll();

        String submit = this.getRequest().getParameter("opera");
        if (submit != null && !"".equals(submit)) {
            DataRow headIn = new DataRow();
            headIn.setValue("UserCode_", this.getUserCode());
            headIn.setValue("Remark_", this.getRequest().getParameter("Remark_"));
            // On failure the form stays open with the server's message; on success the browser is
            // sent back to the token list.
            DataSet svr = CspServer.target(ApiMyPrinterInfo.class).append(this, headIn.toDataSet());
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            return new RedirectPage(this, "FrmMyPrinterInfo");
        }

        return jspPage;
    }

    /**
     * Loads one token by the "token" request parameter, shows its fields read-only except the
     * remark, and on save sends only the token and new remark.
     */
    public IPage modifyToken() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmMyPrinterInfo", Lang.as("设置我的打印机"));
        header.setPageTitle(Lang.as("修改"));

        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改远程访问系统的授权相关信息"));

        UIFormVertical form1 = jspPage.createForm();
        form1.setAction("FrmMyPrinterInfo.modifyToken");

        String token = this.getRequest().getParameter("token");
        DataSet dataOut = CspServer.target(ApiMyPrinterInfo.class)
                .download(this, DataRow.of("Token_", token));
        // An unknown token ends the page here with a message, before any form fields are added, so
        // nothing editable is shown.
        if (dataOut.eof()) {
            jspPage.setMessage(String.format(Lang.as("token %s 不存在！"), token));
            return jspPage;
        }
        // The record is attached before the fields are declared so each field shows the stored
        // value of its column.
        form1.setRecord(dataOut.current());

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form1.getId()));

        new StringField(form1, Lang.as("授权帐号"), "UserCode_").setReadonly_2(true).setShowStar(true);
        new StringField(form1, Lang.as("授权Token"), "Token_").setReadonly_2(true);
        new StringField(form1, Lang.as("本机识别码"), "MachineCode_").setReadonly_2(true);
        new StringField(form1, Lang.as("计算机名"), "Computer_").setRequired(true).setShowStar(true)
                .setReadonly_2(true);
        new StringField(form1, Lang.as("权限设置"), "Permissions_").setRequired(true).setShowStar(true)
                .setReadonly_2(true);
        new StringField(form1, Lang.as("备注"), "Remark_");

        form1.readAll();

        String submit = this.getRequest().getParameter("opera");
        if (submit != null && !"".equals(submit)) {
            // Only Token_ and Remark_ are sent; the read-only fields are not part of the update.
            DataRow headIn = new DataRow();
            headIn.setValue("Token_", token);
            headIn.setValue("Remark_", this.getRequest().getParameter("Remark_"));
            DataSet svr = CspServer.target(ApiMyPrinterInfo.class).modify(this, headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            } else
                jspPage.setMessage(Lang.as("保存成功！"));
        }

        return jspPage;
    }

    /**
     * Deletes the token named by the "token" parameter and always redirects to the list, leaving
     * either the server's error or a confirmation in the shared buffer for execute to show.
     */
    public IPage deleteToken() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmMyPrinterInfo.authorizeToken")) {

            String token = this.getRequest().getParameter("token");

            DataSet svr = CspServer.target(ApiMyPrinterInfo.class).delete(this, DataRow.of("Token_", token));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else
                buff.setValue("msg", String.format(Lang.as("token %s 已删除！"), token));

            return new RedirectPage(this, "FrmMyPrinterInfo");
        }
    }

    /**
     * Lets the user pick one machine-and-printer pair as a user option; the option's key and title
     * come from the RemoteMacinePrinter bean.
     */
    public IPage setDefaultMachinePrinter() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmMyPrinterInfo", Lang.as("设置我的打印机"));
        header.setPageTitle(Lang.as("设置"));

        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("设置默认打印设备及打印机"));

        jspPage.addCssFile("css/TFrmVineOptions.css");

        RemoteMacinePrinter rmp = Application.getBean(RemoteMacinePrinter.class);
        // Reads only this option's current value for the user, to preselect it in the form.
        DataSet ds = CspServer.target(ApiUserOption.class)
                .DownloadOptions(this, DataRow.of("UserCode_", this.getUserCode(), "Code_", rmp.getKey()).toDataSet());
        if (ds.isFail()) {
            return jspPage.setMessage(ds.message());
        }

        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmMyPrinterInfo.setDefaultMachinePrinter");
        form.setId("modify");

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        // Each row of machine data becomes one choice in the option field.
        DataSet dataSet = CspServer.target(ApiSendPrint.class).getMachineData(this, null);
        OptionField fdField = new OptionField(form, rmp.getTitle(), rmp.getKey());
        // option key is "machine code`printer name"
        while (dataSet.fetch()) {
            // For machine code "M1", machine name "Office" and printer "P1", the key is "M1`P1"
            // and the label is "Office \ P1".
            fdField.put(dataSet.getString("MachineCode_") + "`" + dataSet.getString("PrintName_"),
                    dataSet.getString("MachineName_") + " \\ " + dataSet.getString("PrintName_"));
        }
        // With no saved option the field is left without a preselected value.
        if (!ds.eof()) {
            form.current().setValue(fdField.getField(), ds.getString("Value_"));
        }

        String submit = this.getRequest().getParameter("opera");
        if (submit != null && !"".equals(submit)) {
            // The submitted choice is read from the request parameter named by the option key.
            String value = this.getRequest().getParameter(rmp.getKey());
            // All of the user's options are reloaded and copied into ds3, so the save call
            // receives the other options with their current values alongside the changed one.
            DataSet ds1 = CspServer.target(ApiUserOption.class)
                    .DownloadOptions(this, DataRow.of("UserCode_", this.getUserCode()).toDataSet());
            if (ds1.isFail()) {
                jspPage.setMessage(ds1.message());
                return jspPage;
            }
            DataSet ds3 = new DataSet();
            ds3.head().setValue("UserCode", this.getUserCode());

            while (ds1.fetch()) {
                ds3.append();
                ds3.copyRecord(ds1.current());
            }

            // locate leaves the cursor on the existing row when found; otherwise a new row is
            // added, so the setValue below writes into whichever row is current.
            if (!ds3.locate("Code_", rmp.getKey())) {
                ds3.append();
                ds3.setValue("Code_", rmp.getKey());
            }
            ds3.setValue("Value_", value);
            DataSet svr3 = CspServer.target(ApiUserOption.class).SaveUserOptions(this, ds3);
            if (svr3.isFail()) {
                jspPage.setMessage(svr3.message());
                return jspPage;
            }
            jspPage.setMessage(Lang.as("设置该参数成功！"));
        }
        return jspPage;
    }

    /**
     * Dispatches the requested function code through the base form's default handling.
     */
    @Override
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
