/*
 * Lists, adds and edits plant records per company across three pages. execute() builds a search
 * form whose values go to SvrPlantManage.search and shows the results in a grid; each row links to
 * modify(). append() shows an entry form and, once submitted, calls the append service. On success
 * it leaves a message in the list page's per-user buffer and redirects back, and execute() then
 * shows that message once and clears it. modify() loads one record by company and plant code
 * through the download service, and on submit sends the edited row to mofidy.
 */
package site.obvoro.common.warn.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.form.VuiForm;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;

@Webform(module = "admin", name = "ERP工厂信息", group = MenuGroupEnum.日常操作)
@Permission("service.run.view")
@Component
@Scope("prototype")
public class FrmPlantManage extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIToolbar toolbar = jspPage.getToolBar(this);
        {
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("登记所有REP的工厂");
        }

        UIFooter footer = jspPage.getFooter();
        footer.addButton("增加", "FrmPlantManage.append");

        // The buffer key is the user code plus "FrmPlantManage". append() writes "msg" under this
        // same key, which is how its success message reaches this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmPlantManage"})) {

            VuiForm search = new VuiForm(jspPage.getContent());
            search.action("FrmPlantManage").buffer(buff).dataRow(new DataRow()).strict(false);
            // On phones the status filter starts as ViewDisplay.默认隐藏. Other clients switch to 选择显示
            // and use a separate template id, for example "FrmPlantManage_execute_search_pc".
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!this.isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            var formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_"));

            // The empty key matches every status. Codes 0, 1 and 2 are the same status values
            // offered by the option fields in append() and modify().
            search.addBlock(formStyle.getString("使用状态", "Status_")
                    .toMap("", "所有状态")
                    .toMap("0", "未启用")
                    .toMap("1", "启用")
                    .toMap("2", "停用")).display(display);
            search.loadConfig(this);
            // Everything is registered and the config loaded before readAll, and the row sent to
            // the search service is whatever readAll fills in from the request.
            search.readAll(getRequest(), "submit");

            ServiceSign svr = AdminServices.SvrPlantManage.search.callLocal(this, search.dataRow());
            // On failure the service message is shown and no grid is built. The buffer is still
            // closed when the try block is left.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, "公司别", "CorpNo_", 4);
            StringField col6 = new StringField(grid, "公司名称", "CorpName", 8);
            StringField col2 = new StringField(grid, "工厂代码", "PlantCode_", 4);
            StringField col3 = new StringField(grid, "工厂名称", "PlantName_", 6);
            RadioField col4 = new RadioField(grid, "启用否", "Status_", 4);
            // The labels follow the same order as the status codes 0, 1 and 2 used in the option
            // fields.
            col4.add("未启用", "启用", "停用");
            StringField col5 = new StringField(grid, "备注", "Remark_", 8);

            OperaField opera = new OperaField(grid);
            opera.setShortName("");
            // Each row links to modify with corpNo and plantCode taken from CorpNo_ and
            // PlantCode_. These are the two values modify() requires.
            opera.createUrl((record, url) -> {
                url.setSite("FrmPlantManage.modify");
                url.putParam("corpNo", record.getString("CorpNo_"));
                url.putParam("plantCode", record.getString("PlantCode_"));
            });

            // Only phones get this stacked layout: the first line holds the row number, company
            // and edit link, and each later line holds one field.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera);
                grid.addLine().addItem(col6).setTable(true);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
                grid.addLine().addItem(col5).setTable(true);
            }

            var msg = jspPage.getValue(buff, "msg");
            // The message is blanked right after it is shown, so reloading the list does not
            // repeat it.
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("添加ERP工厂");

        UIToolbar toolbar = jspPage.getToolBar(this);
        {
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("添加工厂信息");
        }

        // The id "append" is what the Save button passes to submitForm, so the button and the form
        // must keep the same id.
        UIFormVertical search = new UIFormVertical(jspPage.getContent());
        search.setAction("FrmPlantManage.append");
        search.setId("append");

        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s')", search.getId()));

        new StringField(search, "公司别", "CorpNo_");
        new StringField(search, "工厂代码", "PlantCode_");
        new StringField(search, "工厂名称", "PlantName_");
        OptionField col4 = new OptionField(search, "启用否", "Status_");
        col4.put("0", "未启用");
        col4.put("1", "启用");
        col4.put("2", "停用");
        new TextAreaField(search, "备注", "Remark_").setRows(2).setCols(30).setRole("textarea-row");

        // The fields are filled from the request first. The "opera" parameter then decides whether
        // this request saves or only shows the empty form.
        search.readAll();
        String submit = this.getRequest().getParameter("opera");
        if (!Utils.isEmpty(submit)) {
            // search.current() is the row readAll filled, holding CorpNo_, PlantCode_, PlantName_,
            // Status_ and Remark_. On failure the form is redisplayed with the service message.
            ServiceSign svr = AdminServices.SvrPlantManage.append.callLocal(this, search.current());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            // The message is written to the list page's buffer key, and the buffer is closed as
            // the block is left, before execute() reads it after the redirect.
            try (var buff = new MemoryBuffer(BufferType.getUserForm,
                    new String[]{getUserCode(), "FrmPlantManage"})) {
                buff.setValue("msg", "操作成功");
                return new RedirectPage(this, "FrmPlantManage");
            }
        }
        return jspPage;
    }

    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("修改ERP工厂");

        // This buffer key ends in "FrmPlantManage.modify", so it is kept apart from the list
        // page's buffer.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmPlantManage.modify"})) {
            UIToolbar toolbar = jspPage.getToolBar(this);
            {
                UISheetHelp section = new UISheetHelp(toolbar);
                section.addLine("修改工厂信息");
            }

            // Both keys are read with getValue against this buffer. If either is empty, the page
            // shows only an error and no form.
            String corpNo = jspPage.getValue(buff, "corpNo");
            if (Utils.isEmpty(corpNo)) {
                jspPage.setMessage("公司别不允许为空");
                return jspPage;
            }
            String plantCode = jspPage.getValue(buff, "plantCode");
            if (Utils.isEmpty(plantCode)) {
                jspPage.setMessage("工厂代码不允许为空");
                return jspPage;
            }
            // The stored record is fetched by company and plant code before the form is built. A
            // failed lookup ends the page with the service message.
            ServiceSign svr = AdminServices.SvrPlantManage.download.callLocal(this, DataRow.of("CorpNo_", corpNo, "PlantCode_", plantCode));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmPlantManage.modify");
            // The id "append" is reused here so the Save button's submitForm call targets this
            // form.
            search.setId("append");
            // The stored record is set before the fields are added, so the fields start from the
            // saved values, including CorpName for display.
            search.setRecord(svr.dataOut().head());

            UIFooter footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s')", search.getId()));

            // Company code, name and plant code are read-only, so the key sent to the service
            // matches the stored plant.
            new StringField(search, "公司别", "CorpNo_").setReadonly(true);
            new StringField(search, "公司名称", "CorpName").setReadonly(true);
            new StringField(search, "工厂代码", "PlantCode_").setReadonly(true);
            new StringField(search, "工厂名称", "PlantName_");
            OptionField col4 = new OptionField(search, "启用否", "Status_");
            col4.put("0", "未启用");
            col4.put("1", "启用");
            col4.put("2", "停用");
            new TextAreaField(search, "备注", "Remark_").setRows(2).setCols(30).setRole("textarea-row");
            // Without an "opera" parameter the page only displays the loaded record and nothing is
            // saved.
            search.readAll();
            String submit = this.getRequest().getParameter("opera");
            if (Utils.isEmpty(submit)) {
                return jspPage;
            }

            ServiceSign svr1 = AdminServices.SvrPlantManage.mofidy.callLocal(this, search.current());
            if (svr1.isFail()) {
                jspPage.setMessage(svr1.dataOut().message());
                return jspPage;
            }
            // A successful save stays on this page with a message and does not redirect as
            // append() does.
            jspPage.setMessage("保存成功！");
        }

        return jspPage;
    }

    public String _call(String funcCode) throws Exception {
        // Dispatch is handed entirely to the parent form's callDefault.
        return super.callDefault(funcCode);
    }

}
