/*
 * Maintains the system's custom field definitions, which are stored through ApiSystemCustomField.
 * execute lists the existing definitions, filtered by a search text and a table, and gives each
 * row a delete link. append looks up the fields of one table by its table code and lets the user
 * tick fields. selectImport sends the ticked fields to the server, and delete removes one
 * definition by Col_. All four share a per-user MemoryBuffer named "FrmSystemCustomField": delete
 * and selectImport write a "msg" value there and then redirect, and the page they land on shows
 * that message once and blanks it, so a reload does not repeat it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CustomField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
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
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.csp.api.ApiSystemCustomField;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "系统字段定义维护", group = MenuGroupEnum.基本设置)
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "王小明", date = "2024-04-02")
public class FrmSystemCustomField extends CustomForm {

    /**
     * Loads the table list first and then the matching definitions. Each server call that fails
     * puts its message on the page and returns early, so the rest of the page is not built.
     */
    @Override
    public IPage execute() throws Exception {
        var jspPage = new UICustomPage(this);
        // 标题
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("系统字段定义维护"));
        // 填写帮助信息
        UIToolbar toolBar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolBar);
        section.addLine(Lang.as("系统字段定义维护"));

        // The buffer is keyed by user code and form name. The search form below keeps its values
        // in it across requests, and try-with-resources closes it when the page is built.
        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSystemCustomField")) {
            // Returns TCode_/TName_ pairs that fill the table selector of the search form.
            var ds = CspServer.target(ApiSystemCustomField.class)
                    .getExistTable(this);
            if (ds.isFail()) {
                jspPage.setMessage(ds.message());
                return jspPage;
            }
            // 第一次查询条件
            var search = new VuiForm(jspPage.getContent());
            search.buffer(buff);
            var searchCurrent = new DataRow();
            search.dataRow(searchCurrent);
            search.strict(false);
            var searchStyle = search.defaultStyle();
            search.addBlock(searchStyle.getSearchTextButton().field("Search_"));
            // On phones the table selector is hidden by default, and on PC it is set to 选择显示. The
            // two layouts also get different template ids.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // A LinkedHashMap keeps the server's row order in the drop-down. If TCode_ is
            // repeated, the last TName_ wins.
            Map<String, String> tCodeMap = new LinkedHashMap<>();
            while (ds.fetch()) {
                tCodeMap.put(ds.getString("TCode_"), ds.getString("TName_"));
            }
            search.addBlock(searchStyle.getString(Lang.as("表名称"), "TCode_")
                    .toMap(tCodeMap)).display(display);
            search.loadConfig(this);
            // Reads the submitted values into searchCurrent, which is then passed whole, with
            // Search_ and TCode_, to the search call below.
            search.readAll(getRequest(), "submit", "search");

            // 去查询之后的结果
            var svr = CspServer.target(ApiSystemCustomField.class)
                    .search(this, search.dataRow());
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("增加"), "FrmSystemCustomField.append");

            // Phones get a chunk of blocks and other clients get a grid. Both bind the same svr
            // rows and offer the same delete action.
            if (getClient().isPhone()) {
                var chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(svr);
                chunk.strict(false);
                var style = chunk.defaultStyle();
                var style2 = new SsrChunkStyleCommon();

                var block1 = new VuiBlock310101(chunk);
                block1.slot0(style.getIt());
                block1.slot1(style.getString("", "Col_"));
                // The supplier reads Col_ from svr's current record when it runs, so each rendered
                // delete link carries the Col_ of its own row.
                block1.slot2(style2.getCustomString("", "", () -> {
                    var url = new UIUrl().setText(Lang.as("删除"));
                    url.setSite("FrmSystemCustomField.delete");
                    url.putParam("col", svr.getString("Col_"));
                    return url.toString();
                }));

                var block2 = new VuiBlock1101(chunk);
                block2.slot0(style.getRowString(Lang.as("表代码"), "TCode_"));

                var block3 = new VuiBlock1101(chunk);
                block3.slot0(style.getRowString(Lang.as("表名称"), "TName_"));

                var block4 = new VuiBlock3201(chunk);
                block4.slot0(style.getString(Lang.as("栏位代码"), "FCode_"));
                block4.slot1(style.getString(Lang.as("栏位名称"), "FName_"));
                // Property_ is shown by index: 0 is 选填, 1 is 必填 and 2 is 自定义. The grid's
                // RadioField below uses the same order.
                block4.slot2(style.getNumber(Lang.as("属性"), "Property_")
                        .toList(new String[]{Lang.as("选填"), Lang.as("必填"), Lang.as("自定义")})
                );
            } else {
                var grid = jspPage.createGrid(jspPage.getContent(), svr);
                new ItField(grid);
                StringField col1 = new StringField(grid, Lang.as("列号"), "Col_", 2);
                col1.setShortName("");
                new StringField(grid, Lang.as("表代码"), "TCode_", 3);
                new StringField(grid, Lang.as("表名称"), "TName_", 3);
                new StringField(grid, Lang.as("栏位代码"), "FCode_", 4);
                new StringField(grid, Lang.as("栏位名称"), "FName_", 4);
                RadioField col6 = new RadioField(grid, Lang.as("属性"), "Property_", 2);
                col6.add(Lang.as("选填"), Lang.as("必填"), Lang.as("自定义"));
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                opera.setValue(Lang.as("删除"));
                // Every row links to delete with col set to that record's Col_. delete uses this
                // value to find the row.
                opera.createUrl((record, url) -> {
                    url.setSite("FrmSystemCustomField.delete");
                    url.putParam("col", record.getString("Col_"));
                });
            }
            // 提示消息
            var msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    @SuppressWarnings("resource")
    public IPage delete() {
        // Comes from the col parameter of the delete links built in execute.
        String col = getRequest().getParameter("col");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSystemCustomField")) {
            // A missing col skips the server call and leaves a generic error message for the list
            // page.
            if (Utils.isEmpty(col)) {
                buff.setValue("msg", Lang.as("出错了，请稍后重试！"));
                return new RedirectPage(this, "FrmSystemCustomField");
            }
            // The definition is found by Col_ alone.
            var ds = CspServer.target(ApiSystemCustomField.class)
                    .delete(this, DataRow.of("Col_", col));
            if (ds.isFail()) {
                buff.setValue("msg", ds.message());
            } else {
                buff.setValue("msg", Lang.as("删除成功！"));
            }
        }

        // Always returns to the list, where execute shows the message stored above.
        return new RedirectPage(this, "FrmSystemCustomField");
    }

    /**
     * The search form and the result grid are two separate forms. Searching fills the grid, and
     * form2 carries the ticked checkboxes to selectImport.
     */
    @SuppressWarnings("resource")
    public IPage append() {
        var jspPage = new UICustomPage(this);
        // 标题
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmSystemCustomField", Lang.as("系统字段定义维护"));
        header.setPageTitle(Lang.as("增加"));
        // 填写帮助信息
        UIToolbar toolBar = jspPage.getToolBar();
        UISheetHelp section = new UISheetHelp(toolBar);
        section.addLine(Lang.as("已导入的栏位不会再显示！"));

        try (var buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSystemCustomField")) {
            jspPage.addScriptCode(html -> html.print("blockCheck();"));
            // 第一次查询条件
            UIFormHorizontal search = jspPage.createSearch(buff);
            StringField fdTCode = new StringField(search, Lang.as("表代码"), "TCode_");
            fdTCode.setAutofocus(true);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // readAll is null on a plain first open, so the grid stays bound to the empty dataOut.
            ButtonField readAll = search.readAll();
            // 第二次列出清单
            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form2");

            // 查询之后的结果
            DataSet dataOut = new DataSet();
            var grid = jspPage.createGrid(form, dataOut);
            AbstractField select = new CustomField(grid, Lang.as("选择"), 2)
                    .setAlign("center")
                    .setShortName("");
            // Each checkbox value packs FCode_~FName_~Property_, for example "A01~Name~1".
            // selectImport splits it on "~" in that order, so the parts must not contain "~".
            select.createText((ds, html) -> {
                html.print("<input type=\"checkbox\" name=\"checkBoxName\" value=\"%s~%s~%s\"/>",
                        ds.getString("FCode_"),
                        ds.getString("FName_"),
                        ds.getString("Property_"));
            });

            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("表代码"), "TCode_", 4);
            StringField col2 = new StringField(grid, Lang.as("表名称"), "TName_", 4);
            col2.setShortName("");
            StringField col3 = new StringField(grid, Lang.as("栏位代码"), "FCode_", 4);
            StringField col4 = new StringField(grid, Lang.as("栏位名称"), "FName_", 4);
            RadioField col5 = new RadioField(grid, Lang.as("属性"), "Property_", 2);
            col5.add(Lang.as("选填"), Lang.as("必填"), Lang.as("自定义"));

            if (readAll != null) {
                // An empty table code is rejected before the server is called.
                if (Utils.isEmpty(fdTCode.getString())) {
                    jspPage.setMessage(Lang.as("表代码不允许为空！"));
                    return jspPage;
                }
                // The search row holds TCode_. A failed lookup is reported as a wrong or unknown
                // table code, whatever the server's own message says.
                dataOut = CspServer.target(ApiSystemCustomField.class)
                        .getFields(this, search.current());
                if (dataOut.isFail()) {
                    jspPage.setMessage(Lang.as("您输入的表代码错误或不存在！"));
                    return jspPage;
                }
                // The grid was created with the empty DataSet, so it has to be rebound to the
                // returned rows.
                grid.setDataSet(dataOut);
            }
            UIFooter footer = jspPage.getFooter();
            footer.setCheckAllTargetId("checkBoxName");
            footer.getOperation().getCheckAll().setCaption(Lang.as("全选"));
            // The import button appears only when rows exist. It posts form2 to
            // FrmSystemCustomField.selectImport and passes col1's value.
            if (!dataOut.eof()) {
                footer.addButton(Lang.as("导入"), String.format("javascript:submitForm('form2','%s','FrmSystemCustomField.selectImport')",
                        col1.getString()));
            }

            // On phones the five columns are regrouped into three lines, and the last two lines
            // are drawn as tables.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col2, col1);
                grid.addLine().addItem(col3, col4).setTable(true);
                grid.addLine().addItem(col5).setTable(true);
            }
            // 提示消息
            var msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    @SuppressWarnings("resource")
    public IPage selectImport() {
        // 获取勾选的栏位与表代码
        String[] checkBox = getRequest().getParameterValues("checkBoxName");
        String tCode = getRequest().getParameter("opera");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSystemCustomField")) {
            if (checkBox == null || checkBox.length == 0) {
                buff.setValue("msg", Lang.as("请先勾选要导入的栏位！"));
                return new RedirectPage(this, "FrmSystemCustomField.append");
            }
            // The head carries the table code, and each ticked field becomes one detail row.
            var dataIn = new DataSet();
            dataIn.head().setValue("TCode_", tCode);
            for (String check : checkBox) {
                // Indexes 0, 1 and 2 follow the FCode_~FName_~Property_ order written into each
                // checkbox.
                var str = check.split("~");
                String fCode = str[0];
                String fName = str[1];
                String property = str[2];

                // 明细数据
                dataIn.append();
                dataIn.setValue("FCode_", fCode);
                dataIn.setValue("FName_", fName);
                dataIn.setValue("Property_", property);
            }
            // All ticked fields go to the server in one call, and one success or failure message
            // is stored for the whole batch.
            var ds = CspServer.target(ApiSystemCustomField.class)
                    .selectImport(this, dataIn);
            if (ds.isFail()) {
                buff.setValue("msg", ds.message());
            } else {
                buff.setValue("msg", Lang.as("导入成功！"));
            }
        }

        // Returns to append, which shows the stored message.
        return new RedirectPage(this, "FrmSystemCustomField.append");
    }

    /**
     * Passes the function code to the base form's default dispatch.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
