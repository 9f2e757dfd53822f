/*
 * Lists system custom columns and lets a user rename one. execute first fetches the table list
 * from ApiSystemCustomField to fill the table filter, then reads the search form and runs the
 * local SvrSalaryFuncColDefine.search service. It shows the rows as chunks on phones or as a grid
 * on PC, with an edit link only when Property_ is not 1. modify loads one column by its "col"
 * value through the same search service and shows it in a form where only the field name can be
 * edited. It saves through the modify service only when the request carries "opera". Both pages
 * use the per-user buffer named "FrmSalaryFuncColDefine", and a "msg" left there is shown once on
 * the list page.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;

import java.util.LinkedHashMap;
import java.util.Map;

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
import site.obvoro.common.sign.AdminServices;
import site.obvoro.csp.api.ApiSystemCustomField;
import site.obvoro.csp.api.CspServer;

/**
 * Registered as a web form under module "it", gated by the base.account.manage permission;
 * prototype scope gives each Spring lookup a fresh instance.
 */
@Webform(module = "it", name = "系统栏位设置", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "张三", date = "2024-04-02")
public class FrmSalaryFuncColDefine extends CustomForm {

    /**
     * Builds the list page; any failed service call returns the page early, carrying only the
     * header, help and error message.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        // 页签
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("系统栏位设置"));
        // 操作说明
        UIToolbar toolBar = jspPage.getToolBar();
        // The help line matches the rendering below: rows with Property_ 1 get no working edit
        // link.
        new UISheetHelp(toolBar).addLine(Lang.as("必填栏位不可修改。"));

        // The buffer is keyed by user code and form name, so filters persist per user across
        // visits; try-with-resources closes it on every return path.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSalaryFuncColDefine")) {
            DataSet existTable = CspServer.target(ApiSystemCustomField.class).getExistTable(this);
            // Without the table list the filter dropdown cannot be built, so the page stops here.
            if (existTable.isFail()) {
                jspPage.setMessage(existTable.message());
                return jspPage;
            }
            // 搜索栏位
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff);
            DataRow searchCurrent = new DataRow();
            search.dataRow(searchCurrent);
            search.strict(false);
            SsrFormStyleDefault searchStyle = search.defaultStyle();
            search.addBlock(searchStyle.getSearchTextButton().field("SearchText_"));
            // On phones the table filter starts hidden under a phone-only template; on PC it
            // becomes user-selectable and uses a separate "_pc" template, so each client keeps its
            // own layout config.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!this.isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // LinkedHashMap keeps the service's row order for the dropdown; a repeated TCode_
            // keeps its first position but takes the last TName_.
            Map<String, String> tCodeMap = new LinkedHashMap<String, String>();
            DataSet dataOut = existTable;
            // fetch walks existTable's own cursor, since dataOut is the same object, leaving it
            // past the last row.
            while (dataOut.fetch()) {
                String tCode = dataOut.getString("TCode_");
                String tName = dataOut.getString("TName_");
                tCodeMap.put(tCode, tName);
            }
            search.addBlock(searchStyle.getString(Lang.as("表名称"), "TCode_").toMap(tCodeMap)).display(display);
            search.loadConfig(this);
            // Fills the search row from the request, using "submit"/"search" as the trigger for a
            // search.
            search.readAll(this.getRequest(), "submit", "search");

            // 获取搜索后的数据
            ServiceSign svr = AdminServices.SvrSalaryFuncColDefine.search.callLocal(this, search.dataRow());
            // A failed search shows the service message instead of an empty list.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            // 用户如果为手机端，就分配块样式
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(svr.dataOut());
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(style.getIt());
                block1.slot1(style.getString("", "Col_"));
                // The supplier runs per rendered row and reads svr.dataOut()'s current record;
                // Property_ 1 gives an inert link, any other value links to modify with that row's
                // Col_.
                block1.slot2(style.getOpera(() -> {
                    int property = svr.dataOut().getInt("Property_");
                    if (property == 1) {
                        return "javascript:void(0);";
                    } else {
                        return new UrlRecord().setSite("FrmSalaryFuncColDefine.modify").putParam("col", svr.dataOut().getString("Col_")).getUrl();
                    }
                }));

                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(style.getRowString(Lang.as("表代码"), "TCode_"));

                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(style.getRowString(Lang.as("表名称"), "TName_"));

                VuiBlock3201 block4 = new VuiBlock3201(chunk);
                block4.slot0(style.getString(Lang.as("栏位代码"), "FCode_"));
                block4.slot1(style.getString(Lang.as("栏位名称"), "FName_"));
                // toList maps Property_ by index: 0 optional, 1 required, 2 custom.
                block4.slot2(style.getNumber(Lang.as("属性"), "Property_").toList(Lang.as("选填"), Lang.as("必填"), Lang.as("自定义")));
            } else {
                // 用户如果为PC端，使用grid清单样式
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
                new ItField(grid);

                // Blank short name hides the column header label in compact display.
                StringField fdCol = new StringField(grid, Lang.as("列号"), "Col_", 3);
                fdCol.setShortName("");

                new StringField(grid, Lang.as("表代码"), "TCode_", 6);

                new StringField(grid, Lang.as("表名称"), "TName_", 6);

                new StringField(grid, Lang.as("字段代码"), "FCode_", 4);

                new StringField(grid, Lang.as("字段名"), "FName_", 4);

                RadioField fdProperty = new RadioField(grid, Lang.as("属性"), "Property_", 2);
                fdProperty.add(Lang.as("选填"), Lang.as("必填"), Lang.as("自定义"));

                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                // Same rule as the phone block: Property_ 1 prints plain text, others link to
                // modify with Col_ as "col".
                opera.createText((record, html) -> {

                    int property = record.getInt("Property_");
                    if (property == 1) {
                        html.print("<span>%s</span>", Lang.as("内容"));
                    } else {
                        html.print("<a href=\"FrmSalaryFuncColDefine.modify?col=%s\">%s</a>", record.getString("Col_"), Lang.as("内容"));
                    }
                });
            }
            // 用户提示内容
            String msg = jspPage.getValue(buff, "msg");
            // The message is cleared after display so it appears only once.
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Edit page for one column; needs a non-empty "col", otherwise it shows a prompt to re-enter.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        // 页签
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmSalaryFuncColDefine", Lang.as("系统栏位设置"));
        header.setPageTitle(Lang.as("修改"));
        // 操作说明
        UIToolbar toolBar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolBar);
        section.addLine(Lang.as("栏位修改。"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSalaryFuncColDefine")) {
            String col = jspPage.getValue(buff, "col");
            if (Utils.isEmpty(col)) {
                jspPage.setMessage(Lang.as("列号不允许为空，请重新进入此页面！"));
                return jspPage;
            }
            // 获取列号的详细信息
            ServiceSign svr = AdminServices.SvrSalaryFuncColDefine.search.callLocal(this, DataRow.of("Col_", col));
            // A failed lookup stops before the form is built.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            UIFormVertical form = jspPage.createForm();
            // The form edits the current record of the search result for that Col_.
            form.setRecord(svr.dataOut().current());

            StringField fdCol = new StringField(form, Lang.as("列号"), "Col_", 3);
            fdCol.setReadonly_2(true);

            StringField fdTCode = new StringField(form, Lang.as("表代码"), "TCode_", 6);
            fdTCode.setReadonly_2(true);

            StringField fdTName = new StringField(form, Lang.as("表名称"), "TName_", 6);
            fdTName.setReadonly_2(true);

            StringField fdFCode = new StringField(form, Lang.as("字段代码"), "FCode_", 4);
            fdFCode.setReadonly_2(true);

            new StringField(form, Lang.as("字段名"), "FName_", 4);

            OptionField fdProperty = new OptionField(form, Lang.as("属性"), "Property_", 2);
            fdProperty.put("0", Lang.as("选填"));
            fdProperty.put("1", Lang.as("必填"));
            fdProperty.put("2", Lang.as("自定义"));
            // Every field except FName_ is read-only, including Property_, so only the field name
            // can change.
            fdProperty.setReadonly_2(true);

            // Posted values are read over the loaded record, so on submit form.current() holds the
            // edited name.
            form.readAll();

            UIFooter footer = jspPage.getFooter();
            // The Save button submits this form through client script with "modify" as its
            // argument.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            // Without "opera" the page only displays the record; with it, the save runs and the
            // outcome is shown on the same page.
            String opera = this.getRequest().getParameter("opera");
            if (!Utils.isEmpty(opera)) {
                // Sends the whole current row, edited FName_ included, to the modify service.
                ServiceSign modifyResult = AdminServices.SvrSalaryFuncColDefine.modify.callLocal(this, form.current());
                if (modifyResult.isFail()) {
                    jspPage.setMessage(modifyResult.dataOut().message());
                } else {
                    jspPage.setMessage(Lang.as("修改成功！"));
                }
            }
        }
        return jspPage;
    }

    /**
     * Dispatches the requested function through the base form's default handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
