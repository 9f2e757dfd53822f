/*
 * Lists, registers and edits the devices bound to production line accounts through one web form
 * with three entry points. execute searches through ApiProductionEquipment and shows a grid whose
 * rows link to modify by token. append validates a new entry, checks the account in UserList,
 * creates it with ApiOurInfo.appendERPToken and redirects to modify with the new token. modify
 * reloads the entry by token and saves changes with modifyERPToken. One-time messages pass between
 * the pages through per-user memory buffers: the list key carries the error from modify, and the
 * modify key carries the success note from append.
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
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiOurInfo;
import site.obvoro.csp.api.ApiProductionEquipment;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "生产线设备登记", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
public class FrmProductionEquipment extends CustomForm {

    /**
     * Used only by append, to confirm that the entered account exists and has the production line
     * account type before anything is written.
     */
    @Autowired
    private UserList userList;

    /**
     * Reads the search criteria from the request into a buffer so the list reopens with the same
     * filter, then renders the result grid and any pending message that modify left behind.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("生产线设备列表"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("操作说明"));
        section.addLine(Lang.as("查看生产线设备"));

        // Keyed by the user code and the form name, so each user keeps their own search text;
        // modify writes its missing-token error under this same key before redirecting back here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmProductionEquipment")) {
            VuiForm search = new VuiForm(page.getContent());
            search.buffer(buff);
            search.strict(false);
            search.action("FrmProductionEquipment");
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("search_text_").autofocus(true));
            // The phone template id is set first and replaced on other clients, so exactly one of
            // the two templates is in effect.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) { //pc端查询界面内容补充
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // 可以在这里放自定义的查询表单项
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            //后台服务：获得数据集
            DataSet searchSet = CspServer.target(ApiProductionEquipment.class).search(this, search.dataRow());

            //二、构造UI界面展现数据
            //字段
            DataGrid grid = page.createGrid(page.getContent(), searchSet);
            ItField itField = new ItField(grid);
            StringField userCodeField = new StringField(grid, Lang.as("生产线帐号"), "UserCode_", 3);
            StringField machineCodeField = new StringField(grid, Lang.as("设备码"), "MachineCode_", 8);
            StringField lineNameField = new StringField(grid, Lang.as("线别"), "LineName_", 3);
            StringField workstationField = new StringField(grid, Lang.as("工位"), "Workstation_", 3);
            StringField stepNameField = new StringField(grid, Lang.as("工序"), "StepName_", 2);
            StringField remarkField = new StringField(grid, Lang.as("备注"), "Remark_", 8);
            OperaField opera = new OperaField(grid);
            // The operation column links each row to modify and passes that row's Token_ as the
            // Token parameter that modify reads back.
            opera.setShortName("").setValue(Lang.as("内容"))
                    .createUrl((r, u) -> u.setSite("FrmProductionEquipment.modify")
                            .setText(Lang.as("内容")).putParam("Token", r.getString("Token_")));

            //2.2、底部按钮
            page.getFooter().addButton(Lang.as("增加"), "FrmProductionEquipment.append");

            //2.3、设置各终端显示样式
            if (getClient().isPhone()) {
                // Phone clients get the columns packed into five table lines, with the item number
                // beside the link on the first line; no lines are added for other clients.
                grid.addLine().addItem(itField, opera).setTable(true);
                grid.addLine().addItem(userCodeField, lineNameField).setTable(true);
                grid.addLine().addItem(workstationField, stepNameField).setTable(true);
                grid.addLine().addItem(machineCodeField).setTable(true);
                grid.addLine().addItem(remarkField).setTable(true);
            }


            // The message is cleared right after it is set on the page, so a note left by modify
            // appears only on the first load of the list.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return page;
    }

    /**
     * Shows an empty registration form on the first visit; when the form is posted it fills
     * server-side fields, checks the required fields and the account, and creates the entry.
     */
    public IPage append() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("生产线设备登记"));
        header.addLeftMenu("FrmProductionEquipment", Lang.as("生产线设备列表"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("操作说明"));
        section.addLine(Lang.as("生产线设备登记"));

        // The modify key is used here rather than the list key, because the success note written
        // below has to survive the redirect and be shown by modify.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(),
                "FrmProductionEquipment.modify")) {

            UIFormVertical form = page.createForm();
            new StringField(form, Lang.as("生产线帐号"), "UserCode_").setShowStar(true);
            new StringField(form, Lang.as("设备码"), "MachineCode_").setShowStar(true);
            var dfDeptName = new CodeNameField(form, Lang.as("线别"), "LineCode_");
            dfDeptName.setNameField("LineName_").setReadonly(true)
                    .setDialog(DialogConfig.showDepartmentDialog(), "", "16");
            dfDeptName.setPlaceholder(Lang.as("请选择线别"));
            dfDeptName.setShowStar(true);
            new StringField(form, Lang.as("工位"), "Workstation_").setShowStar(true);
            var workStep = new CodeNameField(form, Lang.as("工序"), "StepCode_");
            workStep.setNameField("StepName_").setReadonly(true)
                    .setDialog(DialogConfig.showStepDialog(), "true");
            workStep.setPlaceholder(Lang.as("请选择生产工序"));
            workStep.setShowStar(true);
            new StringField(form, Lang.as("备注"), "Remark_");

            String readAll = form.readAll();
            page.getFooter().addButton(Lang.as("保存"),
                    String.format("javascript:submitForm('%s')", form.getId()));
            // An empty readAll result means nothing was posted, so the blank form is returned
            // before any checks run.
            if (Utils.isEmpty(readAll)) {
                return page;
            }
            try {
                DataRow row = form.current();
                // Computer_ mirrors Workstation_, and the permission and corporation are set on
                // the server side, not taken from the form; they are set before validation, so
                // they are already in the row sent to the service.
                row.setValue("Computer_", row.getString("Workstation_"))
                        .setValue("Permissions_", "users")
                        .setValue("CorpNo_", getCorpNo());
                // Required fields are checked in display order and only the first missing one is
                // reported; with both MachineCode_ and StepCode_ blank, for example, the user sees
                // only the machine code message.
                if (!row.hasValue("UserCode_")) {
                    return page.setMessage("生产线帐号不允许为空");
                }
                if (!row.hasValue("MachineCode_")) {
                    return page.setMessage("设备码不允许为空");
                }
                if (!row.hasValue("LineCode_")) {
                    return page.setMessage("线别不允许为空");
                }
                if (!row.hasValue("Workstation_")) {
                    return page.setMessage("工位不允许为空");
                }
                if (!row.hasValue("StepCode_")) {
                    return page.setMessage("工序不允许为空");
                }
                // The account must exist in the cached user list and be of the production line
                // type, and any other type is refused here before the service is called.
                Optional<UserInfoEntity.Index_UserCode> userInfo = userList.get(row.getString("UserCode_"));
                if (userInfo.isEmpty()) {
                    return page.setMessage(String.format("未查询到 %s 的帐号信息", row.getString("UserCode_")));
                }
                if (userInfo.get().getAccountType_() != UserInfoEntity.AccountTypeEnum.生产线帐号) {
                    return page.setMessage(String.format("%s 该帐号不是生产线帐号，无法登记设备", row.getString("UserCode_")));
                }
                // The new entry's token comes back in the result head, and modify needs it to load
                // the entry after the redirect.
                DataSet dataSet = CspServer.target(ApiOurInfo.class).appendERPToken(this, row.toDataSet());
                if (dataSet.isFail()) {
                    return page.setMessage(dataSet.message());
                }
                buff.setValue("msg", Lang.as("增加成功"));
                return new RedirectPage(this, "FrmProductionEquipment.modify")
                        .put("Token", dataSet.head().getString("Token_"));
            } catch (Exception e) {
                // Any exception from the checks or the service is shown as the page message on
                // this same form page.
                return page.setMessage(e.getMessage());
            }
        }
    }

    /**
     * Loads one entry by token, offers a link that copies a scan login address for it, and saves
     * edits to the line, workstation, step and remark.
     */
    public IPage modify() {
        UICustomPage page = new UICustomPage(this);
        page.addScriptFile("js/clipboard.min.js");

        UIHeader header = page.getHeader();
        header.setPageTitle(Lang.as("生产线设备修改"));
        header.addLeftMenu("FrmProductionEquipment", Lang.as("生产线设备列表"));

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption(Lang.as("操作说明"));
        section.addLine(Lang.as("生产线设备修改"));

        // The list-key buffer supplies the token and receives the error if the token is missing,
        // while the modify-key buffer holds the success note that append left before redirecting
        // here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmProductionEquipment");
             MemoryBuffer formBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmProductionEquipment.modify")) {

            // The token is looked up through page.getValue with the list buffer; if it is empty,
            // the user goes back to the list, where execute shows the stored message once.
            String token = page.getValue(buff, "Token");
            if (Utils.isEmpty(token)) {
                buff.setValue("msg", "token不允许为空");
                return new RedirectPage(this, "FrmProductionEquipment");
            }

            DataSet dataSet;
            // If the download throws, only the message is shown and no form is built.
            try {
                dataSet = CspServer.target(ApiProductionEquipment.class)
                        .download(this, DataRow.of("Token_", token));
            } catch (Exception e) {
                page.setMessage(e.getMessage());
                return page;
            }
            // copyLoginText replaces the last path segment of the current address with the given
            // relative link before copying; a page at .../forms/FrmProductionEquipment.modify, for
            // example, copies .../forms/ followed by the link built below.
            page.addScriptFunction(html -> {
                html.print("function copyLoginText(text) {");
                html.print("let list = location.href.split('/');");
                html.print("text = list.slice(0, list.length - 1).join('/') + '/' + text;");
                html.print("copyText(text);");
                html.print("}");
            });
            UISheetUrl urlSection = new UISheetUrl(toolbar);
            // 创建url对象，并设置站点和参数
            UrlRecord copyUrl = new UrlRecord();
            // The link targets FrmMakeScan with the token as sid, so the copied address carries
            // this entry's token.
            copyUrl.setSite("FrmMakeScan").putParam("sid", token);
            urlSection.addUrl()
                    .setSite("javascript:copyLoginText('%s')", copyUrl.getUrl())
                    .setName(Lang.as("复制登录链接"));

            UIFormVertical form = page.createForm();
            form.setCssClass("modify");
            // The form starts from the downloaded record, so a visit without a post shows the
            // stored values.
            form.setRecord(dataSet.current());
            form.setAction("FrmProductionEquipment.modify");
            new StringField(form, Lang.as("生产线帐号"), "UserCode_").setReadonly_2(true).setShowStar(true);
            new StringField(form, Lang.as("Token"), "Token_").setReadonly_2(true).setShowStar(true);
            new StringField(form, Lang.as("设备码"), "MachineCode_").setReadonly_2(true).setShowStar(true);
            var dfDeptName = new CodeNameField(form, Lang.as("线别"), "LineCode_");
            dfDeptName.setNameField("LineName_").setReadonly(true)
                    .setDialog(DialogConfig.showDepartmentDialog(), "", "16");
            dfDeptName.setPlaceholder(Lang.as("请选择线别"));
            dfDeptName.setShowStar(true);
            new StringField(form, Lang.as("工位"), "Workstation_").setShowStar(true);
            var workStep = new CodeNameField(form, Lang.as("工序"), "StepCode_");
            workStep.setNameField("StepName_").setReadonly(true)
                    .setDialog(DialogConfig.showStepDialog(), "true");
            workStep.setPlaceholder(Lang.as("请选择生产工序"));
            workStep.setShowStar(true);
            new StringField(form, Lang.as("备注"), "Remark_");
            new StringField(form, Lang.as("登记时间"), "AppDate_").setReadonly_2(true);

            String readAll = form.readAll();
            page.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));
            if (!Utils.isEmpty(readAll)) {
                try {
                    DataRow row = form.current();
                    // Computer_ is refreshed from Workstation_ exactly as in append.
                    row.setValue("Computer_", row.getString("Workstation_"));
                    // Unlike append, the account is not checked again here; the remaining required
                    // fields are checked in the same order, and only the first missing one is
                    // reported.
                    if (!row.hasValue("MachineCode_")) {
                        return page.setMessage("设备码不允许为空");
                    }
                    if (!row.hasValue("LineCode_")) {
                        return page.setMessage("线别不允许为空");
                    }
                    if (!row.hasValue("Workstation_")) {
                        return page.setMessage("工位不允许为空");
                    }
                    if (!row.hasValue("StepCode_")) {
                        return page.setMessage("工序不允许为空");
                    }
                    // Both success and failure end as a message on this page, with the form still
                    // shown.
                    DataSet result = CspServer.target(ApiOurInfo.class).modifyERPToken(this, row.toDataSet());
                    if (result.isFail()) {
                        page.setMessage(result.message());
                    } else {
                        page.setMessage("保存成功");
                    }
                } catch (Exception e) {
                    page.setMessage(e.getMessage());
                }
            }
            // This runs after any save result, so the note from append is shown on the first load
            // after registration and then cleared.
            String msg = formBuff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                formBuff.setValue("msg", "");
            }
        }
        return page;
    }

    @Override
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
