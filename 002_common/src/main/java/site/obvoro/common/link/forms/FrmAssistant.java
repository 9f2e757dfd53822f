/*
 * Drives the page flow for linking the current account with a cooperating supplier account through
 * the CSP link services. execute is the entry point: it asks the service for the link status of a
 * supplier code, then redirects to showConnect, which shows an existing link card and can enable
 * or disable it, or to showUnunited, which searches for accounts to apply to. createApply,
 * cancelApply and updateFinal call the service, store a result message in the per-user memory
 * buffer of the page they lead back to, and redirect to execute so the status is looked up again.
 * showConnect and showUnunited show that message once and then clear it.
 */
package site.obvoro.common.link.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.core.RemoteHandle;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiApplyLink;
import site.obvoro.csp.api.ApiLinkCard2;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form under the TLink module and guarded by the sell.base.manage permission;
 * prototype scope makes the Spring context hand out a new instance on each lookup.
 */
@LastModified(name = "张明", date = "2023-09-05")
@Webform(module = "TLink", name = "互联申请管理", group = MenuGroupEnum.日常操作)
@Permission("sell.base.manage")
@Component
@Scope("prototype")
public class FrmAssistant extends CustomForm {

    /**
     * Used only by showUnunited, to read the industry code of the current corporation.
     */
    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        // Values come through jspPage.getValue with this per-user buffer keyed FrmAssistant, so
        // the redirects back here, which carry no parameters, work from whatever that call yields
        // for this buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmAssistant")) {
            String mobile = jspPage.getValue(buff, "mobile");
            String code = jspPage.getValue(buff, "code");
            String shortName = jspPage.getValue(buff, "shortName");
            // An empty mobile number sends the user back to the supplier edit page, with the
            // message stored in the TWebSup buffer for that page to show; no status lookup is
            // made.
            if ("".equals(mobile)) {
                try (MemoryBuffer supBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "TWebSup")) {
                    supBuff.setValue("msg", Lang.as("协力供应商的手机号码不允许为空！"));
                    return new RedirectPage(this, "TFrmSupInfo.modify");
                }
            }
            // The status query is keyed only by the supplier code; a failed call stays on a bare
            // page showing the service message.
            DataSet svr = CspServer.target(ApiApplyLink.class).getStatusFromCusToSup(this, DataRow.of("SupCode_", code));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            DataRow headOut = svr.head();
            UrlRecord url = new UrlRecord();
            // ExistLink is passed on as the text true or false, and showUnunited reads it with
            // Boolean.parseBoolean.
            if (headOut.getBoolean("ExistLink")) {
                url.putParam("ExistLink", "true");
            } else {
                url.putParam("ExistLink", "false");
            }
            // A non-empty DownCusCode_ routes to showConnect with the card number from the same
            // head row. An empty one routes to showUnunited, which needs the code, mobile and
            // short name to fill its hidden and read-only fields.
            if (!"".equals(headOut.getString("DownCusCode_"))) {
                url.setSite("FrmAssistant.showConnect");
                url.putParam("cardNo", headOut.getString("CardNo_"));
            } else {
                url.setSite("FrmAssistant.showUnunited");
                url.putParam("code", code);
                url.putParam("mobile", mobile);
                url.putParam("shortName", shortName);
            }
            return new RedirectPage(this, url.getUrl());
        }
    }

    public IPage showConnect() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", Lang.as("供应商资料维护"));
        header.addLeftMenu("TFrmSupInfo.modify", Lang.as("修改供应商资料"));
        header.setPageTitle(Lang.as("互联管理"));
        // This buffer key is the one updateFinal writes its result message into.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmAssistant.showConnect")) {
            String cardNo = jspPage.getValue(buff, "cardNo");
            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            DataSet dataOut = CspServer.target(ApiLinkCard2.class).Download(this, DataRow.of("CardNo_", cardNo));
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }
            // The call succeeded but returned no rows, so there is no card to show.
            if (dataOut.eof()) {
                jspPage.setMessage(String.format(Lang.as("未找到此互联卡 %s 的相关信息！"), cardNo));
                return jspPage;
            }
            UIFooter footer = jspPage.getFooter();
            // The button offers the opposite of the current state: a card with Final_ true gets a
            // link with final=false, and the reverse.
            if (dataOut.getBoolean("Final_")) {
                footer.addButton(Lang.as("停用互联卡"), String.format("FrmAssistant.updateFinal?cardNo=%s&final=false", cardNo));
            } else {
                footer.addButton(Lang.as("启用互联卡"), String.format("FrmAssistant.updateFinal?cardNo=%s&final=true", cardNo));
            }
            search.setRecord(dataOut.current());
            StringField col1 = new StringField(search, Lang.as("互联卡号"), "CardNo_");
            col1.setReadonly(true);

            StringField colSup = new StringField(search, Lang.as("上游帐套"), "SupCode_");
            colSup.setReadonly(true);

            StringField colName = new StringField(search, Lang.as("上游简称"), "UpSupName_");
            colName.setReadonly(true);

            StringField colup = new StringField(search, Lang.as("客户类型"), "CusUPLevel_");
            colup.setReadonly(true);
            // Levels below 3 show as an enterprise user and 3 or above as a member user; for
            // example CusUPLevel_ 2 shows enterprise, 3 shows member.
            colup.createText(((dataRow, html) -> {
                int cusUPLevel = dataRow.getInt("CusUPLevel_");
                html.println(cusUPLevel < 3 ? Lang.as("企业用户") : Lang.as("会员用户"));
            }));

            StringField col9 = new StringField(search, Lang.as("互联状态"), "Final_");
            // Final_ true shows linked. Final_ false shows stopped when UpSupCode_ is filled, and
            // application pending when it is empty.
            col9.createText((dataRow, html) -> {
                if (!dataRow.getBoolean("Final_")) {
                    if (!"".equals(dataRow.getString("UpSupCode_"))) {
                        html.print(Lang.as("停用"));
                    } else {
                        html.print(Lang.as("互联申请中"));
                    }
                } else {
                    html.print(Lang.as("已互联"));
                }
            });
            col9.setReadonly(true);

            search.readAll();
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("显示已连接协力供应商信息"));

            // The message is cleared after it is shown, so a reload of this page does not repeat
            // it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage showUnunited() throws DataException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", Lang.as("供应商资料维护"));
        header.addLeftMenu("TFrmSupInfo.modify", Lang.as("修改供应商资料"));
        header.setPageTitle(Lang.as("互联管理"));
        UIFooter footer = jspPage.getFooter();
        // This buffer key is the one createApply and cancelApply write their result messages into.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmAssistant.showUnunited")) {
            String code = jspPage.getValue(buff, "code");
            String mobile = jspPage.getValue(buff, "mobile");
            String shortName = jspPage.getValue(buff, "shortName");
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmAssistant.showUnunited");
            StringField col0 = new StringField(search, Lang.as("协力商代码"), "SupCode_");
            col0.setHidden(true);
            StringField col10 = new StringField(search, Lang.as("电话号码"), "Mobile_");
            col10.setHidden(true);

            StringField col1 = new StringField(search, Lang.as("协力商简称"), "SupName_");
            col1.setReadonly(true);
            StringField colStatus = new StringField(search, Lang.as("互联状态"), "StatusName_");
            colStatus.setReadonly(true);

            // The row is filled from the buffered values so the hidden SupCode_ and Mobile_ travel
            // with each search submission and reach searchLinkSup.
            search.current().setValue("SupName_", shortName);
            search.current().setValue("StatusName_", Lang.as("未互联"));
            search.current().setValue("SupCode_", code);
            search.current().setValue("Mobile_", mobile);
            // When a link already exists the call only fetches the button area, adding no
            // corporation number field and no query button, so the search runs on the supplier
            // code and mobile alone.
            if (Boolean.parseBoolean(jspPage.getValue(buff, "ExistLink"))) {
                search.getButtons();
            } else {
                String industryCode = ourInfoList.getIndustryCode(this.getCorpNo());
                // For the industry code YJ003 the button for creating a popular-edition account is
                // left off; every other code gets it, pointing at TFrmSupInfo.createCorpNo with
                // the supplier code.
                if (!"YJ003".equals(industryCode)) {
                    footer.addButton(Lang.as("建立普及版"), String.format("TFrmSupInfo.createCorpNo?code=%s", code));
                }
                StringField fdCorpNo = new StringField(search, Lang.as("企业编号"), "CorpNo_");
                fdCorpNo.setAutofocus(true);
                new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            }
            // readAll loads the submitted values into the current row, which is then sent as-is to
            // searchLinkSup as the search criteria.
            search.readAll();
            DataSet dataOut = CspServer.target(ApiApplyLink.class).searchLinkSup(this, search.current());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }
            DataGrid grid = new DataGrid(jspPage.getContent());

            grid.setDataSet(dataOut);
            grid.setId("grid");
            ItField it = new ItField(grid);
            AbstractField col2 = new StringField(grid, Lang.as("企业编号"), "CorpNo_", 4);
            AbstractField col3 = new StringField(grid, Lang.as("企业简称"), "ShortName_", 6).setShortName("");
            AbstractField col4 = new StringField(grid, Lang.as("互联状态"), "final", 4);
            // A row with a card number shows linked when Final_ is true and application pending
            // otherwise; a row without a card number shows not applied.
            col4.createText(((dataRow, html) -> {
                if (!"".equals(dataRow.getString("CardNo_"))) {
                    if (dataRow.getBoolean("Final_")) {
                        html.print(Lang.as("已互联"));
                    } else {
                        html.print(Lang.as("互联申请中"));
                    }
                } else {
                    html.print(Lang.as("未申请互联"));
                }
            }));
            AbstractField col6 = new StringField(grid, Lang.as("互联卡号"), "CardNo_", 4);
            col6.createUrl(((dataRow, url) -> {
                url.setSite("TFrmVineLinkEnroll.detail");
                url.putParam("cardNo", dataRow.getString("CardNo_"));
            }));
            OperaField opera = new OperaField(grid);
            opera.setShortName("");
            // The single operation field is relabelled for each row while its link is built.
            // Pending cards get a cancel link, linked cards get an empty label, and rows with no
            // card get an apply link.
            opera.createUrl(((dataRow, url) -> {
                if (!"".equals(dataRow.getString("CardNo_"))) {
                    if (!dataRow.getBoolean("Final_")) {
                        url.setSite("FrmAssistant.cancelApply");
                        url.putParam("cardNo", dataRow.getString("CardNo_"));
                        opera.setValue(Lang.as("取消申请"));
                    } else {
                        opera.setValue("");
                    }
                } else {
                    url.setSite("FrmAssistant.createApply");
                    url.putParam("corpNo", dataRow.getString("CorpNo_"));
                    // The supplier code comes from the search row, not the grid row, because the
                    // grid rows describe the candidate accounts.
                    url.putParam("supCode", search.current().getString("SupCode_"));
                    opera.setValue(Lang.as("互联申请"));
                }
            }));
            // On phones the grid is laid out as two lines per record: index, short name and
            // operation, then corporation number and status as a table.
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(it, col3, opera);
                grid.addLine().addItem(col2, col4).setTable(true);
            }
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("申请与其他协力商互联"));
            section1.addLine(Lang.as("建立普及版功能是直接建立普及版帐套并且和当前协力商进行互联"));

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    public IPage createApply() {
        // The message goes into the showUnunited buffer, so it shows on that page after execute
        // routes back there.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmAssistant.showUnunited")) {
            String corpNo = getRequest().getParameter("corpNo");
            String supCode = getRequest().getParameter("supCode");
            DataSet svr = CspServer.target(ApiApplyLink.class)
                    .createApplyToSup(this, DataRow.of("CorpNo_", corpNo, "SupCode_", supCode));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                // The agreement is sent through a RemoteHandle for the target corporation, using
                // the card number returned by createApplyToSup, so a successful call completes the
                // link at once.
                DataSet agreeSvr = CspServer.target(ApiApplyLink.class).agreeApplySup(new RemoteHandle(this, corpNo),
                        DataRow.of("CardNo_", svr.head().getString("CardNo_")));
                // Only a failed agreement sets the waiting-for-approval message; a successful one
                // leaves no message.
                if (agreeSvr.isFail()) {
                    buff.setValue("msg", Lang.as("互联申请已发送，等待对方同意！"));
                }
            }
            // Redirecting to execute re-reads the link status, which decides whether the user
            // lands on showConnect or showUnunited.
            return new RedirectPage(this, "FrmAssistant");
        }
    }

    public IPage cancelApply() {
        // The result is stored for showUnunited to show, as in createApply.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmAssistant.showUnunited")) {
            String cardNo = getRequest().getParameter("cardNo");
            DataSet svr = CspServer.target(ApiApplyLink.class).cancelApplyToSup(this, DataRow.of("CardNo_", cardNo));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("互联申请已取消！"));
            }
            return new RedirectPage(this, "FrmAssistant");
        }
    }

    public IPage updateFinal() {
        // The result is stored in the showConnect buffer, the page execute routes to while the
        // card exists.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmAssistant.showConnect")) {
            String cardNo = getRequest().getParameter("cardNo");
            String finalStatus = getRequest().getParameter("final");
            DataSet svr = CspServer.target(ApiApplyLink.class)
                    .updateFinal(this, DataRow.of("CardNo_", cardNo, "Final_", finalStatus));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                // The message is chosen with Boolean.parseBoolean, so only true in any letter case
                // gives the enabled text; any other value, or a missing parameter, gives the
                // disabled text.
                buff.setValue("msg", Boolean.parseBoolean(finalStatus) ? Lang.as("互联已启用") : Lang.as("互联已停用！"));
            }
            return new RedirectPage(this, "FrmAssistant");
        }
    }

    /**
     * Dispatch by function id is handed to the base form's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
