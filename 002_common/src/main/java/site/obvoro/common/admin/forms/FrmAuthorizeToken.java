/*
 * Manages the remote-access tokens of the current corporation, all stored behind the service
 * reached through CspServer.target(ApiOurInfo.class). execute lists the tokens. append creates a
 * token and then redirects to modify for the new one. modify loads one token by its Token_ value
 * and saves the edited fields. delete removes a token and redirects back to the list. Each action
 * passes the token as the "token" request parameter. delete hands its result text to execute
 * through a per-user MemoryBuffer keyed to this form's name, and execute shows that text once and
 * then clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.CspServer;

/**
 * Prototype scope gives each request its own form instance, so values read through getRequest
 * belong to that request alone.
 */
@SuppressWarnings("unused")
@Webform(module = "it", name = "接入授权管理", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
public class FrmAuthorizeToken extends CustomForm {

    /**
     * Builds the token list. On phones each token becomes a card of blocks, and elsewhere it
     * becomes a grid row. Both layouts link to modify and delete with the token's Token_ as the
     * token parameter.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        // toolbar
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheet = new UISheetHelp(toolbar);
        sheet.addLine(Lang.as("在此设置远程访问系统的授权Token"));
        // footer
        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("增加"), "FrmAuthorizeToken.append");
        // data buffer
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAuthorizeToken")) {
            // Only CorpNo_ is sent here and no Token_ filter is given, unlike in modify, where the
            // same download call is narrowed by Token_.
            var dataOut = CspServer.target(ApiOurInfo.class).downloadERPToken(this, DataRow.of("CorpNo_", getCorpNo()).toDataSet());
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);

                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();
                VuiBlock310101 block = new VuiBlock310101(chunk);
                block.slot0(chunkStyle.getIt());

                {
                    block.slot1(chunkStyle.getString(Lang.as("授权帐号"), "UserCode_").hideTitle(true));
                }

                {
                    // The opera slot is rendered by a supplier that builds a delete link and a
                    // content link into one div. Each link carries Token_, read from dataOut at
                    // the time the supplier runs.
                    block.slot2(chunkCommonStyle.getCustomString("", "opera", () -> {
                        UIDiv div = new UIDiv(null);

                        UIUrl deleteUrl = new UIUrl(div);
                        deleteUrl.setCssStyle("margin-right: 1rem;");
                        deleteUrl.setText(Lang.as("删除"));
                        deleteUrl.setSite("FrmAuthorizeToken.delete").putParam("token", dataOut.getString("Token_"));
                        UIUrl modifyUrl = new UIUrl(div);
                        modifyUrl.setText(Lang.as("内容"));
                        modifyUrl.setSite("FrmAuthorizeToken.modify").putParam("token", dataOut.getString("Token_"));
                        return div.toString();
                    }));
                }
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("授权姓名"), "UserName_"));
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("本机识别码"), "MachineCode_"));
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("权限设置"), "Permissions_"));
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("备注"), "Remark_"));
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("计算机名"), "Computer_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                var userCodeCol = new StringField(grid, Lang.as("授权帐号"), "UserCode_", 4);
                userCodeCol.setShortName("");
                new StringField(grid, Lang.as("授权姓名"), "UserName_", 4);
                new StringField(grid, Lang.as("计算机名"), "Computer_", 8);
                new StringField(grid, Lang.as("本机识别码"), "MachineCode_", 8);
                new StringField(grid, Lang.as("权限设置"), "Permissions_", 5);
                new StringField(grid, Lang.as("备注"), "Remark_", 8);

                // Two operation columns follow. The first links to modify, and the second,
                // labelled with the delete text, links to delete. Both read Token_ from the row
                // being rendered (ds), not from a fixed record.
                OperaField modifyOpera = new OperaField(grid);
                modifyOpera.setField("opera1").setShortName("").createUrl((ds, url) -> {
                    url.setSite("FrmAuthorizeToken.modify");
                    url.putParam("token", ds.getString("Token_"));
                });
                OperaField deleteOpera = new OperaField(grid);
                deleteOpera.setField("opera2").setShortName("").setValue(Lang.as("删除")).createUrl((ds, url) -> {
                    url.setSite("FrmAuthorizeToken.delete");
                    url.putParam("token", ds.getString("Token_"));
                });
            }

            // The stored message is cleared right after it is shown, so a later visit to the list
            // does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * Shows an empty token form and, when the request carries a non-empty opera parameter,
     * validates and saves it instead. On success the user is redirected to modify for the token
     * the service returns, so the new token is first seen there.
     */
    public IPage append() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        // header
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("增加"));
        // toolbar
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheet = new UISheetHelp(toolbar);
        // The lines below list the permission codes a user may enter in Permissions_. modify
        // repeats the same list.
        sheet.addLine(Lang.as("新增远程访问系统的授权Token，权限设置有以下选项："));
        sheet.addLine(Lang.as("钓友汇、铁科商城使用："));
        sheet.addLine("mall.b2c");
        sheet.addLine(Lang.as("商城微信小程序使用："));
        sheet.addLine("mall.b2b");
        sheet.addLine(Lang.as("系统远程打印服务使用："));
        sheet.addLine("printer.set");
        sheet.addLine("printer.out");
        sheet.addLine(Lang.as("Erp_WorkFlow使用："));
        sheet.addLine("erp.workflow");
        sheet.addLine(Lang.as("ERP同步使用："));
        sheet.addLine("erp.sync");

        // body
        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmAuthorizeToken.append");
        // footer
        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));

        new StringField(form, Lang.as("授权帐号"), "UserCode_").setPlaceholder(Lang.as("授权帐号不允许为空！")).setShowStar(true);
        // Prefills the account field with the current user's code, so a first display already
        // offers a value for the one required field that has a default.
        form.current().setValue("UserCode_", getUserCode());

        new StringField(form, Lang.as("计算机名"), "Computer_")
                .setPlaceholder(Lang.as("计算机名不允许为空！")).setShowStar(true);
        new StringField(form, Lang.as("本机识别码"), "MachineCode_")
                .setPlaceholder(Lang.as("本机识别码不允许为空！")).setShowStar(true);
        new StringField(form, Lang.as("权限设置"), "Permissions_")
                .setPlaceholder(Lang.as("权限设置不允许为空！")).setShowStar(true);
        new StringField(form, Lang.as("备注"), "Remark_");

        form.readAll();
        // save
        String submit = getRequest().getParameter("opera");
        // The presence of opera separates a submit from a first display: both null and empty mean
        // display only.
        if (submit != null && !"".equals(submit)) {
            // Required fields are checked in form order, and the first empty one stops the save
            // with its own message. The service is therefore called only when all four values are
            // present. Remark_ is optional and is sent as received, possibly null.
            String userCode = getRequest().getParameter("UserCode_");
            if (Utils.isEmpty(userCode)) {
                jspPage.setMessage(Lang.as("授权帐号不允许为空！"));
                return jspPage;
            }
            String computer = getRequest().getParameter("Computer_");
            if (Utils.isEmpty(computer)) {
                jspPage.setMessage(Lang.as("计算机名不允许为空！"));
                return jspPage;
            }
            String machineCode = getRequest().getParameter("MachineCode_");
            if (Utils.isEmpty(machineCode)) {
                jspPage.setMessage(Lang.as("本机识别码不允许为空！"));
                return jspPage;
            }
            String permissions = getRequest().getParameter("Permissions_");
            if (Utils.isEmpty(permissions)) {
                jspPage.setMessage(Lang.as("权限设置不允许为空！"));
                return jspPage;
            }
            var headIn = new DataRow();
            // CorpNo_ comes from the session rather than the request, so a token is always created
            // under the current corporation.
            headIn.setValue("CorpNo_", getCorpNo());
            headIn.setValue("UserCode_", userCode);
            headIn.setValue("Computer_", computer);
            headIn.setValue("MachineCode_", machineCode);
            headIn.setValue("Permissions_", permissions);
            headIn.setValue("Remark_", getRequest().getParameter("Remark_"));
            var dataOut = CspServer.target(ApiOurInfo.class).appendERPToken(this, headIn.toDataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }
            // The new Token_ is read from the service's head row and handed to modify through the
            // redirect's token parameter.
            String token = dataOut.head().getString("Token_");
            return new RedirectPage(this, FrmAuthorizeToken.class.getSimpleName() + ".modify").put("token", token);
        }
        return jspPage;
    }

    /**
     * Loads one token of the current corporation and shows it for editing, with account, token and
     * machine code read-only. A submit sends Token_ together with only Permissions_, Computer_,
     * CallBackToken_ and Remark_, so this method never changes the other fields.
     */
    public IPage modify() throws DataValidateException, DataQueryException {
        UICustomPage jspPage = new UICustomPage(this);
        // header
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("修改"));
        // toolbar
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheet = new UISheetHelp(toolbar);
        sheet.addLine(Lang.as("修改远程访问系统的授权相关信息，权限设置有以下选项："));
        sheet.addLine(Lang.as("钓友汇、铁科商城使用："));
        sheet.addLine("mall.b2c");
        sheet.addLine(Lang.as("商城微信小程序使用："));
        sheet.addLine("mall.b2b");
        sheet.addLine(Lang.as("系统远程打印服务使用："));
        sheet.addLine("printer.set");
        sheet.addLine("printer.out");
        sheet.addLine(Lang.as("Erp_WorkFlow使用："));
        sheet.addLine("erp.workflow");
        sheet.addLine(Lang.as("ERP同步使用："));
        sheet.addLine("erp.sync");
        // body
        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmAuthorizeToken.modify");
        // The token is read from the request on every call. If the service returns no row for it
        // (eof), the not-found message is shown and no form fields are built.
        String token = getRequest().getParameter("token");
        var dataOut = CspServer.target(ApiOurInfo.class).downloadERPToken(this,
                DataRow.of("CorpNo_", getCorpNo(), "Token_", token).toDataSet());
        if (dataOut.eof()) {
            jspPage.setMessage(String.format(Lang.as("token %s 不存在！"), token));
            return jspPage;
        }
        // The loaded row becomes the form record, so the fields below display the stored values.
        form.setRecord(dataOut.current());
        // footer
        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));

        new StringField(form, Lang.as("授权帐号"), "UserCode_").setReadonly_2(true).setShowStar(true);
        new StringField(form, Lang.as("授权Token"), "token").setReadonly_2(true);
        // The token field is filled from the request value because it is shown under the name
        // "token", not as a column of the loaded row.
        form.current().setValue("token", token);
        new StringField(form, Lang.as("本机识别码"), "MachineCode_").setReadonly_2(true);
        new StringField(form, Lang.as("计算机名"), "Computer_").setRequired(true).setShowStar(true);
        new StringField(form, Lang.as("权限设置"), "Permissions_").setRequired(true).setShowStar(true);
        new StringField(form, Lang.as("回调Token"), "CallBackToken_");
        new StringField(form, Lang.as("备注"), "Remark_");
        form.readAll();
        // save
        String submit = getRequest().getParameter("opera");
        if (submit != null && !"".equals(submit)) {
            var headIn = new DataRow();
            headIn.setValue("Token_", token);
            headIn.setValue("Permissions_", getRequest().getParameter("Permissions_"));
            headIn.setValue("Computer_", getRequest().getParameter("Computer_"));
            headIn.setValue("CallBackToken_", getRequest().getParameter("CallBackToken_"));
            headIn.setValue("Remark_", getRequest().getParameter("Remark_"));
            var modifyOut = CspServer.target(ApiOurInfo.class).modifyERPToken(this, headIn.toDataSet());
            // On failure the service's message is shown. On success the same page is returned with
            // a confirmation instead of a redirect, so the form stays open.
            if (modifyOut.isFail()) {
                jspPage.setMessage(modifyOut.message());
                return jspPage;
            }
            jspPage.setMessage(Lang.as("保存成功！"));
        }
        return jspPage;
    }

    /**
     * Deletes the token named in the request and always redirects to the list, whether or not the
     * deletion succeeded. Because the redirect starts a new request, the success or failure text
     * is kept in the shared buffer for execute to display.
     */
    public IPage delete() throws DataValidateException, DataQueryException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAuthorizeToken")) {

            String token = getRequest().getParameter("token");
            var svr = CspServer.target(ApiOurInfo.class).deleteERPToken(this, token);
            if (svr.isFail())
                buff.setValue("msg", svr.message());
            else
                buff.setValue("msg", String.format(Lang.as("token %s 已删除！"), token));
            return new RedirectPage(this, FrmAuthorizeToken.class.getSimpleName());
        }
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
