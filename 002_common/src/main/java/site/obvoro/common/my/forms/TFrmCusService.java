/*
 * Lets a user list, search, add, edit and delete customer-service staff records through
 * ApiCustomerService on the CSP server. execute() renders the searchable list as cards on a phone
 * client or as a grid otherwise. Each row links to modify(), append() redirects to modify() after
 * a save, and modify() carries a link to delete(). State passes between these steps through
 * per-user MemoryBuffers. One, named "TFrmCusService", holds a one-shot msg for the list. The
 * other, "TFrmCusService.modify", holds the current code, machineCode and a one-shot msg for the
 * edit page; append() fills it after a save and delete() blanks the key after a successful
 * removal.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.page.JspPageDialog;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiCustomerService;
import site.obvoro.csp.api.CspServer;

/**
 * 客服人员维护
 *
 */
@Webform(module = "my", name = "客服人员设置", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "李华", date = "2024-04-07")
public class TFrmCusService extends CustomForm {

    /**
     * Builds the list page and sends the search input to ApiCustomerService.search. A service
     * failure returns the page with only the service message, so a pending buffered msg is neither
     * shown nor cleared until a later successful visit.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();

        header.setPageTitle(Lang.as("客服人员维护"));

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("增加"), "TFrmCusService.append");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("点击内容链接可修改客服资料。"));

        // The buffer name is the class simple name, the same "TFrmCusService" that delete() writes
        // its outcome msg to, so that msg surfaces on this page; try-with-resources closes it on
        // every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), TFrmCusService.class.getSimpleName())) {
            jspPage.addScriptCode(html -> html.println("clearNearHidden();"));

            VuiForm search = new VuiForm(jspPage.getContent());
            search.action("TFrmCusService");
            search.buffer(buff);
            search.strict(false);
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.dataRow(new DataRow());
            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("SearchText").autofocus(true));
            search.loadConfig(this);
            // Whatever readAll collects into the form's dataRow is passed unchanged to search()
            // below as the criteria.
            search.readAll(getRequest(), "submit");

            // 调用服务接口进行搜索
            DataSet dataOut = CspServer.target(ApiCustomerService.class).search(this, search.dataRow());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            } else {

                if (getClient().isPhone()) {
                    // An empty result adds the no-data notice, but the chunk below is still built
                    // over the empty dataset.
                    if (dataOut.eof()) {
                        new UINoData(jspPage.getContent());
                    }

                    var chunk = new VuiChunk(jspPage.getContent());
                    chunk.dataSet(dataOut);
                    chunk.strict(false);
                    var chunkStyle = chunk.defaultStyle();

                    var block1 = new VuiBlock310101(chunk);
                    block1.slot0(chunkStyle.getIt());
                    block1.slot1(chunkStyle.getRowString(Lang.as("客服名称"), "Name_"));
                    // The supplier reads Code_ and MachineCode_ from dataOut's current record
                    // rather than a captured row, so each link carries the values of whatever row
                    // dataOut is on when the supplier runs.
                    block1.slot2(chunkStyle.getOpera(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("TFrmCusService.modify");
                        url.putParam("code", dataOut.getString("Code_"));
                        url.putParam("machineCode", dataOut.getString("MachineCode_"));
                        return url.getUrl();
                    }));

                    var block2 = new VuiBlock2101(chunk);
                    block2.slot0(chunkStyle.getRowString(Lang.as("客服帐号"), "Code_"));
                    // The Email_ column is the value shown under the QQ label, here and in the
                    // grid.
                    block2.slot1(chunkStyle.getRowString(Lang.as("客服QQ"), "Email_"));
                    var block3 = new VuiBlock1101(chunk);
                    block3.slot0(chunkStyle.getRowString(Lang.as("客服电话"), "Tel_"));

                    var block4 = new VuiBlock1101(chunk);
                    block4.slot0(chunkStyle.getRowString(Lang.as("机器码"), "MachineCode_"));

                } else {
                    // 创建表格
                    DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                    new ItField(grid);// 添加序号
                    new StringField(grid, Lang.as("客服帐号"), "Code_", 2);
                    new StringField(grid, Lang.as("客服名称"), "Name_", 4);
                    new StringField(grid, Lang.as("客服QQ"), "Email_", 4);
                    new StringField(grid, Lang.as("客服电话"), "Tel_", 4).setAlign("center");
                    new StringField(grid, Lang.as("机器码"), "MachineCode_", 4).setAlign("center");
                    OperaField opera = new OperaField(grid);
                    // createUrl hands each grid row in as record, so each row's link to modify
                    // carries that row's own Code_ and MachineCode_ as parameters.
                    opera.createUrl((record, url) -> {
                        url.setSite("TFrmCusService.modify");
                        url.putParam("code", record.getString("Code_"));
                        url.putParam("machineCode", record.getString("MachineCode_"));
                    });
                }
            }

            // One-shot message: a non-empty msg left in this buffer, for example by delete(), is
            // shown once and then blanked so a reload does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * Shows a blank entry form. When a submit arrives, it checks code, name and machine code in
     * that order and saves through ApiCustomerService.modify, as there is no separate insert call.
     * On success it redirects to modify() with the new key buffered. Each failed check returns the
     * form with a single message, so only the first missing field is reported.
     */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmCusService", Lang.as("客服人员维护"));
        header.setPageTitle(Lang.as("新增客服人员"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("请务实填写客服信息。"));

        UIFooter footer = jspPage.getFooter();
        // The buffer name "TFrmCusService.modify" equals the class name plus ".modify" that
        // modify() and delete() open, which is how the redirect target finds the new code.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusService.modify")) {
            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("TFrmCusService.append");
            search.setId("append");

            StringField fdCode = new StringField(search, Lang.as("客服代码"), "Code_");
            fdCode.setPlaceholder(Lang.as("客服代码不能为空"));
            fdCode.setAutofocus(true);

            StringField fdName = new StringField(search, Lang.as("客服名称"), "Name_");
            fdName.setPlaceholder(Lang.as("客服代码不能为空"));
            new StringField(search, Lang.as("客服QQ"), "Email_");
            new StringField(search, Lang.as("客服电话"), "Tel_");
            StringField fdMachineCode = new StringField(search, Lang.as("机 器 码"), "MachineCode_");
            fdMachineCode.setPlaceholder(Lang.as("机器码不能为空"));
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", search.getId()));
            search.readAll();

            String code = fdCode.getString();
            String name = fdName.getString();
            String machineCode = fdMachineCode.getString();
            String submit = getRequest().getParameter("opera");

            // A request without a non-empty opera parameter only displays the form, so no
            // validation or save happens.
            if (submit == null || "".equals(submit)) {
                return jspPage;
            }

            if (code == null || "".equals(code)) {
                jspPage.setMessage(Lang.as("请输入客服代码"));
                return jspPage;
            }

            if (name == null || "".equals(name)) {
                jspPage.setMessage(Lang.as("请输入客服名称"));
                return jspPage;
            }

            if (machineCode == null || "".equals(machineCode)) {
                jspPage.setMessage(Lang.as("请输入机器码"));
                return jspPage;
            }

            DataSet svr = CspServer.target(ApiCustomerService.class).modify(this, search.current());
            // A service failure keeps the user on the filled form with the service message, and
            // nothing is written to the buffer.
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            // machineCode is written to the buffer with the code, so a delete from modify after
            // the redirect has both values.
            buff.setValue("msg", String.format(Lang.as("新增客服【%s】成功！"), name));
            buff.setValue("code", code);
            buff.setValue("machineCode", machineCode);
            return new RedirectPage(this, "TFrmCusService.modify");
        }
    }

    /**
     * Loads the record whose code getValue finds through the modify buffer and binds it to the
     * form. On a submit it validates name and machine code, then saves through
     * ApiCustomerService.modify. An empty code ends with an error message and no service call,
     * which is what a visit after a successful delete() gets, since delete() blanks the code.
     */
    public IPage modify() {
        var jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmCusService", Lang.as("客服人员维护"));
        header.setPageTitle(Lang.as("修改客服信息"));

        UIFooter footer = jspPage.getFooter();
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetUrl section1 = new UISheetUrl(toolbar);
        UrlRecord url = section1.addUrl();
        url.setName(Lang.as("删除客服"));
        // The delete link carries no parameters; delete() takes code and machine code from the
        // same modify buffer this page uses.
        url.setSite("TFrmCusService.delete");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), TFrmCusService.class.getSimpleName() + ".modify")) {
            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("TFrmCusService.modify");
            search.setId("modify");

            String code = jspPage.getValue(buff, "code");
            String machineCode = jspPage.getValue(buff, "machineCode");
            if ("".equals(code)) {
                jspPage.setMessage(Lang.as("客服代码为空，无法修改！"));
                return jspPage;
            }

            DataSet svr = CspServer.target(ApiCustomerService.class).download(this, DataRow.of("Code_", code));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            DataRow record = svr.head();
            // The downloaded head row is bound before any field is added, so the fields below are
            // attached to that row.
            search.setRecord(record);

            StringField fdCode = new StringField(search, Lang.as("客服代码"), "Code_");
            // Code_ is set read-only; it is the value the record was downloaded by and the key
            // delete() sends.
            fdCode.setReadonly_2(true);

            StringField fdName = new StringField(search, Lang.as("客服名称"), "Name_");
            new StringField(search, Lang.as("客服QQ"), "Email_");
            new StringField(search, Lang.as("客服电话"), "Tel_");
            StringField fdMachineCode = new StringField(search, Lang.as("机 器 码"), "MachineCode_");

            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify');", search.getId()));
            search.readAll();

            String name = fdName.getString();
            // The machine code that is checked and saved is the posted form value, not the
            // buffered one; the buffer is updated with it after a successful save.
            machineCode = fdMachineCode.getString();
            String submit = getRequest().getParameter("opera");
            // Only a request with a non-empty opera parameter saves; otherwise the page just shows
            // the loaded record.
            if (submit != null && !"".equals(submit)) {
                if (name == null || "".equals(name)) {
                    jspPage.setMessage(Lang.as("请输入客服名称"));
                    return jspPage;
                }

                if (machineCode == null || "".equals(machineCode)) {
                    jspPage.setMessage(Lang.as("请输入机器码"));
                    return jspPage;
                }

                DataSet modifyResult = CspServer.target(ApiCustomerService.class).modify(this, search.current());
                if (modifyResult.isFail()) {
                    jspPage.setMessage(modifyResult.message());
                    return jspPage;
                }

                // delete() sends Code_ together with the buffered machine code, so without this
                // line it would send the value that was buffered before the edit.
                buff.setValue("machineCode", machineCode);
                jspPage.setMessage(Lang.as("修改成功！"));
            }

            // A buffered msg, from append() or a failed delete(), is set last so it replaces any
            // message set above, then blanked so it shows once.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * Deletes the record keyed in the modify buffer and always answers with a redirect, so the
     * dialog page is only used to read values. A missing code or machine code, or a success, sends
     * the user to the list with a msg in the list buffer. A service failure sends the user back to
     * modify() with the service message in the modify buffer, where that page shows it.
     */
    public IPage delete() {
        JspPageDialog jspPage = new JspPageDialog(this);

        // buff1 is the list page's buffer, the "TFrmCusService" name execute() opens; buff2 is the
        // edit page's buffer holding the key.
        try (MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusService");
             MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCusService.modify")) {
            String code = jspPage.getValue(buff2, "code");
            if ("".equals(code)) {
                buff1.setValue("msg", Lang.as("缓存出错，客服代码为空，无法删除！"));
                return new RedirectPage(this, "TFrmCusService");
            }

            String machineCode = jspPage.getValue(buff2, "machineCode");
            if ("".equals(machineCode)) {
                buff1.setValue("msg", Lang.as("缓存出错，机器码为空，无法删除！"));
                return new RedirectPage(this, "TFrmCusService");
            }

            DataSet svr = CspServer.target(ApiCustomerService.class).delete(this,
                    DataRow.of("Code_", code, "MachineCode_", machineCode));
            if (svr.isFail()) {
                buff2.setValue("msg", svr.message());
                return new RedirectPage(this, "TFrmCusService.modify");
            }

            // Blanking code and machineCode means a later visit to modify() stops at its
            // empty-code message instead of downloading a record that was just removed.
            buff2.setValue("code", "");
            buff2.setValue("machineCode", "");
            buff1.setValue("msg", String.format(Lang.as("客服帐号【%s】删除成功！"), code));
            return new RedirectPage(this, "TFrmCusService");
        }
    }

    /**
     * Passes the requested function id to the base class's callDefault and returns its result
     * unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
