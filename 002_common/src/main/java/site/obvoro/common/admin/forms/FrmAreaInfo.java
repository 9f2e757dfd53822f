/*
 * Maintains a four-level area table of province, city, county and street for a web form. The
 * default action builds a search form whose dropdowns cascade from level to level, queries the
 * records through download_BaseArea, and shows them as card blocks on phones or as a grid
 * elsewhere. append and modify edit one record through SvrSalesArea.update_BaseArea. delete,
 * importExcel and exportExcel cover removal, spreadsheet import and export. A one-shot "msg"
 * travels across redirects in per-user MemoryBuffers named "FrmAreaInfo" and "FrmAreaInfo.modify".
 * Rows flagged System_ get no modify or delete link.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.RedisRecord;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.excel.input.ColumnValidateException;
import cn.cerc.mis.excel.input.ImportExcel;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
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
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UITextBox;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.crm.forms.BaseArea;
import site.obvoro.common.link.services.SvrSalesArea;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.crm.CrmServices;

/**
 * Registered as a web form that needs the "users" permission; prototype scope makes Spring create
 * a new instance each time the bean is requested, so request state held by the form is not shared.
 */
@Webform(module = "it", name = "全国区域维护", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
public class FrmAreaInfo extends CustomForm {

    /**
     * Builds the list page in a fixed order: footer buttons, then the search blocks, then readAll,
     * then the query, then the list. The query must follow readAll because it is fed from the
     * search form's row.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("全国区域维护"));
        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("增加"), "FrmAreaInfo.append");
        footer.addButton(Lang.as("导入"), "FrmAreaInfo.importExcel");

        // Buffer keyed by user code and "FrmAreaInfo". delete writes "msg" into this same buffer
        // name. The area values read back from it below serve as fallbacks when the request has
        // none; try-with-resources closes it when the page is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAreaInfo")) {
            jspPage.addScriptFile("js/area/BaseArea.js");
            // The three script calls are printed in this order after BaseArea.js is added as a
            // script file.
            jspPage.addScriptCode(html -> {
                html.print("clearNearHidden();");
                html.print("trPosition();");
                html.print("page_main();");
            });

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff) //
                    .action("FrmAreaInfo") //
                    .dataRow(new DataRow()) //
                    .strict(false);
            SsrFormStyleDefault searchStyle = search.defaultStyle();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            // Wraps the System_ dropdown and the MaxRecord_ field in one custom search block; ""
            // means all, "false" custom and "true" system built-in.
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton( //
                    searchStyle //
                            .getString(Lang.as("属性"), "System_") //
                            .toMap("", Lang.as("全部")) //
                            .toMap("false", Lang.as("自定义")) //
                            .toMap("true", Lang.as("系统内置")), //
                    "MaxRecord_"));
            // 默认前500条
            search.dataRow().setValue("MaxRecord_", 500);

            // getBaseArea returns option names for a key: "Area1_" for provinces, the province
            // name for its cities, "province`city" for counties and "province`city`county" for
            // streets.
            BaseArea base = Application.getBean(this, BaseArea.class);
            LinkedHashMap<String, String> area1Map = new LinkedHashMap<>();
            List<String> area1 = base.getBaseArea("Area1_");
            if (area1.size() > 0)
                for (String area : area1)
                    area1Map.put(area, area);
            // Provinces are listed with each name as both value and label; the block is forced
            // visible.
            search.addBlock(searchStyle.getString(Lang.as("省份"), "Area1_").toMap(area1Map)) //
                    .display(ViewDisplay.强制显示.ordinal());

            LinkedHashMap<String, String> area2Map = new LinkedHashMap<>();
            String area1Name = "";
            // The request parameter wins over the buffered value; with neither, the name stays
            // empty. For example, a request with Area1_=P gives area1Name "P" whatever the buffer
            // holds.
            if (Utils.isNotEmpty(getRequest().getParameter("Area1_")))
                area1Name = getRequest().getParameter("Area1_");
            else if (Utils.isNotEmpty(buff.getString("Area1_")))
                area1Name = buff.getString("Area1_");

            // With no province chosen, the city list holds only the "(无)" placeholder;
            // placeholders are turned back into empty values before the query.
            if (!"".equals(area1Name)) {
                List<String> area2 = base.getBaseArea(area1Name);
                for (String area : area2)
                    area2Map.put(area, area);
            } else
                area2Map.put(Lang.as("(无)"), Lang.as("(无)"));
            search.addBlock(searchStyle.getString(Lang.as("城市"), "Area2_").toMap(area2Map)) //
                    .display(ViewDisplay.强制显示.ordinal());

            LinkedHashMap<String, String> area3Map = new LinkedHashMap<>();
            String area2Name = "";
            if (Utils.isNotEmpty(getRequest().getParameter("Area2_")))
                area2Name = getRequest().getParameter("Area2_");
            else if (Utils.isNotEmpty(buff.getString("Area2_")))
                area2Name = buff.getString("Area2_");

            if (!"".equals(area2Name)) {
                // The county key joins province and city with a backtick, e.g. P and C give "P`C".
                // An empty area1Name yields "`C".
                List<String> area3 = base.getBaseArea("%s`%s".formatted(area1Name, area2Name));
                for (String area : area3)
                    area3Map.put(area, area);
            } else
                area3Map.put(Lang.as("(无)"), Lang.as("(无)"));
            search.addBlock(searchStyle.getString(Lang.as("县区"), "Area3_").toMap(area3Map)) //
                    .display(ViewDisplay.强制显示.ordinal());

            LinkedHashMap<String, String> area4Map = new LinkedHashMap<>();
            String area3Name = "";
            if (Utils.isNotEmpty(getRequest().getParameter("Area3_")))
                area3Name = getRequest().getParameter("Area3_");
            else if (Utils.isNotEmpty(buff.getString("Area3_")))
                area3Name = buff.getString("Area3_");

            if (!"".equals(area3Name)) {
                // Street key from all three names, e.g. P, C and K give "P`C`K".
                List<String> area4 = base
                        .getBaseArea("%s`%s`%s".formatted(area1Name, area2Name, area3Name));
                for (String area : area4)
                    area4Map.put(area, area);
            } else
                area4Map.put(Lang.as("(无)"), Lang.as("(无)"));
            search.addBlock(searchStyle.getString(Lang.as("街道"), "Area4_").toMap(area4Map)) //
                    .display(ViewDisplay.强制显示.ordinal());

            // 载入配置
            search.loadConfig(this);

            // Runs only after every block exists, so each submitted field is read into the form's
            // row.
            search.readAll(getRequest(), "submit");

            // A copy is cleaned so that the placeholder text is stripped only from the query input
            // and not from the form row the page shows.
            DataRow headIn = new DataRow();
            headIn.copyValues(search.dataRow());
            // A level left at "请选择" (please select) or "(无)" is sent as an empty string rather
            // than as placeholder text.
            if (Lang.as("请选择").equals(headIn.getString("Area1_"))
                    || Lang.as("(无)").equals(headIn.getString("Area1_")))
                headIn.setValue("Area1_", "");
            if (Lang.as("请选择").equals(headIn.getString("Area2_"))
                    || Lang.as("(无)").equals(headIn.getString("Area2_")))
                headIn.setValue("Area2_", "");
            if (Lang.as("请选择").equals(headIn.getString("Area3_"))
                    || Lang.as("(无)").equals(headIn.getString("Area3_")))
                headIn.setValue("Area3_", "");
            if (Lang.as("请选择").equals(headIn.getString("Area4_"))
                    || Lang.as("(无)").equals(headIn.getString("Area4_")))
                headIn.setValue("Area4_", "");

            // Runs the area query locally with the cleaned filters. On failure only the message is
            // shown, and the list, toolbar and export link are skipped.
            ServiceSign svr = CrmServices.TAppCusInfo.download_BaseArea.callLocal(this,
                    headIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            // Phones get stacked card blocks per record; other clients get one grid with a column
            // per field.
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();
                SsrChunkStyleCommon style2 = new SsrChunkStyleCommon();
                // 区域块
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(style.getIt());
                block1.slot1(style.getRowString(Lang.as("县区"), "Area3_"));
                // The lambda reads dataOut directly, so it depends on dataOut's current record
                // being the row being drawn.
                block1.slot2(style2.getCustomString("", "opera", () -> {
                    UIUrl delete = new UIUrl().setText(Lang.as("删除"));
                    UIUrl opera = new UIUrl().setText(Lang.as("内容"));
                    // For system rows both links keep their text but get no site or uid.
                    if (!dataOut.getBoolean("System_")) {
                        opera.setSite("FrmAreaInfo.modify");
                        opera.putParam("uid", dataOut.getString("UID_"));
                        delete.setSite("FrmAreaInfo.delete");
                        delete.putParam("uid", dataOut.getString("UID_"));
                    }
                    // Delete link first, then the content link, separated by a space.
                    return String.format("%s %s", delete.toString(), opera.toString());
                }));
                VuiBlock3201 block2 = new VuiBlock3201(chunk);
                block2.slot0(style.getString(Lang.as("省份"), "Area1_"));
                block2.slot1(style.getString(Lang.as("城市"), "Area2_"));
                block2.slot2(style.getString(Lang.as("街道"), "Area4_"));
                // 属性行
                VuiBlock1101 block3 = new VuiBlock1101(chunk);
                block3.slot0(style2.getCustomRowString( //
                        Lang.as("属性"), //
                        "System_", //
                        () -> dataOut.getBoolean("System_") ? //
                                Lang.as("系统内置") : //
                                Lang.as("自定义")));
                // 备注行
                VuiBlock1101 block4 = new VuiBlock1101(chunk);
                block4.slot0(style.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                // The page size of 10000 puts the whole result on one grid page.
                grid.getPages().setPageSize(10000);
                new ItField(grid);
                new StringField(grid, Lang.as("省份"), "Area1_", 6);
                new StringField(grid, Lang.as("城市"), "Area2_", 6);
                new StringField(grid, Lang.as("县区"), "Area3_", 6);
                new StringField(grid, Lang.as("街道"), "Area4_", 6);
                // Shows System_ as text, the first text for true and the second for false.
                BooleanField col5 = new BooleanField(grid, Lang.as("属性"), "System_", 4);
                col5.setBooleanText(Lang.as("系统内置"), Lang.as("自定义"));
                new StringField(grid, Lang.as("备注"), "Remark_", 6);
                OperaField opera = new OperaField(grid);
                opera.setName(Lang.as("查看")).setShortName("");
                // The view column links to modify with the row's UID_ only for non-system rows.
                opera.createUrl((record, url) -> {
                    if (!record.getBoolean("System_")) {
                        url.setSite("FrmAreaInfo.modify");
                        url.putParam("uid", record.getString("UID_"));
                    }
                });
                OperaField delete = new OperaField(grid);
                delete.setValue(Lang.as("删除"));
                delete.setShortName("");
                // The delete column gets the same non-system guard, so built-in rows cannot be
                // deleted from the grid.
                delete.createUrl((record, url) -> {
                    if (!record.getBoolean("System_")) {
                        url.setSite("FrmAreaInfo.delete");
                        url.putParam("uid", record.getString("UID_"));
                    }
                });
            }

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section0 = new UISheetHelp(toolbar);
            section0.addLine(Lang.as("全国地市区域维护，系统内置区域不允许修改、删除"));

            UISheetExportUrl section1 = new UISheetExportUrl(toolbar);
            // The export link carries the id and export key of the query service just called, as
            // parameters for exportExcel.
            section1.addUrl().setSite("FrmAreaInfo.exportExcel") //
                    .setName(Lang.as("导出到Excel")) //
                    .putParam("service", svr.id()) //
                    .putParam("exportKey", svr.getExportKey());

            // Shows a pending message once and then blanks it, so a refresh does not repeat the
            // result of an earlier delete.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Hands export to ExportExcelQueue with this form's name and the export action.
     */
    public IPage exportExcel() throws WorkingException {
        return new ExportExcelQueue(this).export("FrmAreaInfo", "FrmAreaInfo.exportExcel");
    }

    /**
     * Shows an empty entry form and, when posted, saves a new record and redirects to modify for
     * it. It uses the "FrmAreaInfo.modify" buffer so that the success message appears on the
     * modify page.
     */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAreaInfo", Lang.as("全国区域维护"));
        header.setPageTitle(Lang.as("增加"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAreaInfo.modify")) {
            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmAreaInfo.append");
            search.setId("modify");

            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", search.getId()));
            new StringField(search, Lang.as("省份"), "Area1_");
            new StringField(search, Lang.as("城市"), "Area2_");
            new StringField(search, Lang.as("县区"), "Area3_");
            new StringField(search, Lang.as("街道"), "Area4_");
            new StringField(search, Lang.as("备注"), "Remark_");
            // Fills the fields from the request so that the posted values are present in
            // search.current() below.
            search.readAll();

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("新增省、市、县、街道"));

            String submit = getRequest().getParameter("opera");
            // A non-empty "opera" parameter marks a submit; a plain visit only renders the form.
            if (submit != null && !"".equals(submit)) {
                DataRow headIn = new DataRow();
                headIn.copyValues(search.current());
                // append sends Status_ 1 and modify sends 2 to the same update_BaseArea service.
                headIn.setValue("Status_", 1);
                DataSet svr = SpringBean.get(SvrSalesArea.class).update_BaseArea(this,
                        headIn.toDataSet());
                // On failure the page is returned with the message and the entered values still in
                // the form.
                if (svr.isFail()) {
                    jspPage.setMessage(svr.message());
                    return jspPage;
                } else {
                    buff.setValue("msg", Lang.as("新增成功！"));
                    // The new record's UID_ from the result head is passed as uid; the message is
                    // shown by modify, which reads the same buffer.
                    return new RedirectPage(this, "FrmAreaInfo.modify?uid=" + svr.head().getInt("UID_"));
                }
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Loads one record by uid, shows it for editing, and on submit saves it with Status_ 2. After
     * a save it redirects to itself with no uid.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAreaInfo", Lang.as("全国区域维护"));
        header.setPageTitle(Lang.as("修改"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmAreaInfo.modify")) {
            // getValue works with the buffer; the redirect after a save carries no uid, so modify
            // relies on getValue returning the uid held in the buffer.
            String uid = jspPage.getValue(buff, "uid");
            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmAreaInfo.modify");
            search.setId("modify");
            UIFooter footer = jspPage.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", search.getId()));

            // Looks up the record with the same download_BaseArea service as the list, filtered by
            // UID_ only.
            ServiceSign svr = CrmServices.TAppCusInfo.download_BaseArea.callLocal(this,
                    DataRow.of("UID_", uid));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            // The record is attached before the fields are created, and readAll comes after both.
            search.setRecord(dataOut.current());
            // The province is read-only here, while city, county, street and remark stay editable.
            new StringField(search, Lang.as("省份"), "Area1_").setReadonly_2(true);
            new StringField(search, Lang.as("城市"), "Area2_");
            new StringField(search, Lang.as("县区"), "Area3_");
            new StringField(search, Lang.as("街道"), "Area4_");
            // Read-only; the value is shown as the built-in text when true and the custom text
            // otherwise.
            new StringField(search, Lang.as("属性"), "System_").setReadonly_2(true).createText(
                    (record, html) -> html.print( //
                            record.getBoolean("System_") ? //
                                    Lang.as("系统内置") : //
                                    Lang.as("自定义")));
            new StringField(search, Lang.as("备注"), "Remark_");
            // Audit names are shown read-only and are not meant to be edited.
            new StringField(search, Lang.as("更新人员"), "UpdateName").setReadonly_2(true);
            new StringField(search, Lang.as("建档人员"), "AppName").setReadonly_2(true);
            search.readAll();

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("修改城市、县区、街道！"));

            String submit = getRequest().getParameter("opera");
            if (submit != null && !"".equals(submit)) {
                DataRow headIn = new DataRow();
                headIn.copyValues(search.current());
                // UID_ is set from the uid resolved above and not from the form, which has no UID_
                // field.
                headIn.setValue("Status_", 2);
                headIn.setValue("UID_", uid);
                DataSet svr2 = SpringBean.get(SvrSalesArea.class).update_BaseArea(this,
                        headIn.toDataSet());
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                } else {
                    buff.setValue("msg", Lang.as("保存成功！"));
                    // The redirect target has no uid, so the reload falls back to the buffered
                    // one.
                    return new RedirectPage(this, "FrmAreaInfo.modify");
                }
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Has no page of its own: it deletes by the request's uid, stores the outcome message in the
     * list page's buffer and redirects to the list, which shows that message once.
     */
    public IPage delete() throws BeansException, DataValidateException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmAreaInfo")) {
            String uid = getRequest().getParameter("uid");
            DataSet svr = SpringBean.get(SvrSalesArea.class).delete(this,
                    DataRow.of("UID_", uid).toDataSet());
            if (!svr.isFail())
                buff.setValue("msg", Lang.as("删除成功！"));
            else
                buff.setValue("msg", svr.message());

            return new RedirectPage(this, "FrmAreaInfo");
        }
    }

    /**
     * Serves both the upload page and its posts. The hidden fields and the two "true"-valued
     * buttons let ImportExcel tell a template download from an import by reading exportTemplate or
     * importFile from its head.
     */
    public IPage importExcel() throws InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, SecurityException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmAreaInfo", Lang.as("全国区域维护"));
        header.setPageTitle(Lang.as("导入资料"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("下载模板导入区域"));

        UIForm form = new UIForm(jspPage.getDocument().getContent());
        form.setCssClass("importExeclForm");
        form.setEnctype("multipart/form-data");
        form.addHidden("target1", "import template");
        form.addHidden("target2", "import template");
        new UIText(form).setText(String.format("<p style=\"margin: 1em 0 1em 1em\">%s</p>",
                Lang.as("请选择要上传的excel文件：")));
        new UIText(form).setText(String.format("<p style=\"margin: 1em 0 1em 1em\">%s</p>",
                Lang.as("注：若excel文件数据较多，建议您分多次进行导入！")));
        UITextBox input = new UITextBox(form);
        input.setType("file");
        input.setId("file1");
        input.setName("file1");
        // Created without an owner and then attached to the upload form.
        ButtonField btn1 = new ButtonField(null, null, null);
        btn1.setOwner(form);
        btn1.setData("true").setName(Lang.as("下载模版")).setId("exportTemplate");
        ButtonField btn2 = new ButtonField(null, null, null);
        btn2.setOwner(form);
        btn2.setData("true").setName(Lang.as("导入")).setId("importFile");

        // Shows a waiting message when the import button is clicked and indents the file input.
        jspPage.addScriptCode(html -> {
            html.println("$('button[name=%s]').click(function(){", btn2.getId());
            html.println("    showMsg('%s');", Lang.as("系统正在导入您的资料..."));
            html.println("});");
            html.println("$(\"#%s\").css('margin-left', '1em');", input.getId());
        });

        try {
            ImportExcel imp = new ImportExcel(getRequest(), getResponse());
            // The template id decides which column layout is offered for download and read on
            // import.
            imp.setTemplateId("TFrmBaseArea.importExcel");
            imp.init(this);

            // The template download returns null instead of a page, leaving the response to
            // exportTemplate.
            if ("true".equals(imp.dataSet().head().getString("exportTemplate"))) {
                imp.exportTemplate();
                return null;
            }

            if ("true".equals(imp.dataSet().head().getString("importFile"))) {
                DataSet dset = imp.dataSet();
                // An empty dataset means no file was sent, so a prompt is shown instead of
                // importing.
                if (dset.eof())
                    jspPage.setMessage(Lang.as("请先选择需要导入的文件！"));
                else {
                    // Each row is read into its own data and imported separately. A failure
                    // throws, which stops the remaining rows, while those already imported stay
                    // done.
                    while (dset.fetch()) {
                        DataSet data = imp.readFileData(dset.current());
                        this.excelAppend(data, form);
                    }
                }
            }
        } catch (ColumnValidateException err) {
            // The column index is shown plus one and the row as is, so a col of 0 is reported as
            // column 1.
            new UIText(form).setText(String.format("<p>%s</p>",
                    String.format(Lang.as("第%d行第%d列：%s"), err.getRow(), err.getCol() + 1, err.getMessage())));
        } catch (Exception e) {
            // Any other error, including the WorkingException from excelAppend, is printed on the
            // form instead of failing the request.
            new UIText(form).setText(String.format("<p>%s</p>", e.getMessage()));
        }
        return jspPage;
    }

    /**
     * Copies the parsed rows into a new DataSet, imports them through importArea, and throws
     * WorkingException with the service's message on failure. On success it writes the success
     * text and clears the Redis record keyed by the user-form buffer type, the corp number and
     * "BaseArea.getBaseArea".
     */
    private void excelAppend(DataSet data, UIForm form)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
            NoSuchMethodException, SecurityException, WorkingException, BeansException, DataValidateException {
        DataSet dataIn = new DataSet();
        // first() is called before the fetch loop that copies each row of data.
        data.first();
        while (data.fetch())
            dataIn.append().copyRecord(data.current());

        DataSet svr = SpringBean.get(SvrSalesArea.class).importArea(this, dataIn);
        if (svr.isFail())
            throw new WorkingException(svr.message());
        new UIText(form).setText(String.format("<p>%s</p>", Lang.as("导入成功！")));
        // Runs only after a successful import; the key names getBaseArea, the lookup that fills
        // the dropdown lists.
        new RedisRecord(BufferType.getUserForm, getCorpNo(), "BaseArea.getBaseArea").clear();
    }

    /**
     * Routes every function id to the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
