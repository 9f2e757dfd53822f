/*
 * Maintains quality-inspection standards for products through the SvrQCCheckStandard service:
 * execute searches and lists standards, append creates one keyed either by a single product or by
 * a product category, modify shows one standard's header with its check-item detail, and saveData
 * accepts the edited JSON and writes header then detail. Steps pass state through per-user
 * MemoryBuffer entries keyed by user code plus step name. saveData takes the standard number only
 * from the "FrmQCCheckStandard.modify" buffer that modify reads it through. A successful append
 * leaves a one-shot message in that same buffer, which modify shows once and clears.
 */
package site.obvoro.common.qcManage.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UISelect;

import java.io.IOException;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.qcManage.QCManageServices;
import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

/**
 * Spring prototype scope yields a new form instance on each lookup rather than one shared
 * instance.
 */
@Webform(module = "FrmQCManage", name = "商品送检标准设置", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
@Permission("qc.base.manage")
@LastModified(name = "张三", date = "2023-10-12")
public class FrmQCCheckStandard extends CustomForm {
    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.setPageTitle("商品送检标准设置");

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption("操作说明");
        section.addLine("商品送检标准设置");

        UIFooter footer = page.getFooter();
        footer.addButton("增加(按商品)", "FrmQCCheckStandard.append?usePartClass=false");
        footer.addButton("增加(按类别)", "FrmQCCheckStandard.append?usePartClass=true");

        // The buffer is keyed by user code and this form's name and handed to the search form
        // below; try-with-resources closes it once the page is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmQCCheckStandard"})) {
            // 读取查询内容
            DataRow headIn = new DataRow();
            // Defaults apply before the request is read: at most 500 records, and qc_category_
            // "0", which is the key the map below gives the first QCCategoryCodeType constant, so
            // that tab is selected first.
            headIn.setValue("maxRecord", 500);
            headIn.setValue("qc_category_", "0");
            VuiForm form = new VuiForm(page.getContent());
            form.action("FrmQCCheckStandard");
            form.buffer(buff);
            form.dataRow(headIn);
            form.strict(false);
            // Phones use the 默认隐藏 display mode and the plain search template; desktop uses 选择显示
            // and the "_pc" template, and the display value applies to the three code-name blocks.
            int display;
            // 针对手机端进行处理
            if (isPhone()) {
                display = ViewDisplay.默认隐藏.ordinal();
                form.templateId(this.getClass().getSimpleName() + "_execute_search");
            } else {
                display = ViewDisplay.选择显示.ordinal();
                form.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }
            // 读取品管类别
            HashMap<String, String> map = new HashMap<>();
            // Keys are ordinals as strings and values are constant names, so the first constant
            // becomes "0" -> its name; this map feeds the search tabs bound to qc_category_.
            for (QCCategoryCodeEntity.QCCategoryCodeType type : QCCategoryCodeEntity.QCCategoryCodeType.values()) {
                map.put(String.valueOf(type.ordinal()), type.name());
            }

            // 查询条件设置
            SsrFormStyleDefault style = form.defaultStyle();
            // The category can only be filled through the dialog, which yields a "->"-joined path
            // that is parsed after the request is read.
            form.addBlock(style.getString("商品类别", "part_class_")
                    .dialog("showProductClassDialog").readonly(true));
            form.addBlock(style.getCodeName("对象名称", "obj_code_", "showObjDialog")).display(display);
            form.addBlock(style.getCodeName("品管类别", "category_code_", "showQCCategoryCodeDialog")).display(display);
            form.addBlock(style.getCodeName("检验人员", "check_user_", DialogConfig.showUserDialog())).display(display);
            form.addBlock(new SsrFormStyleExtends().getSearchTabs("qc_category_", "search_text_", "maxRecord")).toMap(map);
            form.loadConfig(this);
            // Fills headIn from the request before the category split below, which depends on
            // part_class_ being read.
            form.readAll(getRequest(), "submit");

            // Cases fall through on purpose: "A->B->C" gives 3 parts and sets class3_=C,
            // class2_=B, class1_=A, while "A" sets only class1_; a path of more than three parts
            // matches no case and sets no class fields.
            String[] partClass = headIn.getString("part_class_").split("->");
            switch (partClass.length) {
                case 3:
                    headIn.setValue("class3_", partClass[2]);
                case 2:
                    headIn.setValue("class2_", partClass[1]);
                case 1:
                    headIn.setValue("class1_", partClass[0]);
                    break;
            }

            // 查询数据
            ServiceSign checkStandard = QCManageServices.SvrQCCheckStandard.search.callLocal(this, form.dataRow());
            // A failed search replaces the page with the service message and renders no list.
            if (checkStandard.isFail())
                return page.setMessage(checkStandard.dataOut().message());

            if (this.getClient().isPhone()) {
                DataSet dataOut = checkStandard.dataOut();
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                SsrBlockStyleDefault blockStyle = chunk.defaultStyle();
                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(blockStyle.getIt());
                block1.slot1(blockStyle.getRowString2("商品类别", "partClass"));
                // The link supplier reads no_ from dataOut's current row each time it is invoked
                // rather than capturing a value now.
                block1.slot2(blockStyle.getOpera(() -> UrlRecord.builder("FrmQCCheckStandard.modify").put("no_", dataOut.getString("no_")).build().getUrl()));
                VuiBlock1101 block2 = new VuiBlock1101(chunk);
                block2.slot0(blockStyle.getRowString2("商品名称", "descSpec"));
                VuiBlock2101 block3 = new VuiBlock2101(chunk);
                block3.slot0(blockStyle.getRowString2("对象名称", "obj_name_"));
                block3.slot1(blockStyle.getRowString2("送检单据", "tb_"));
                VuiBlock2101 block4 = new VuiBlock2101(chunk);
                block4.slot0(blockStyle.getRowString2("检验方案", "category_name_"));
                block4.slot1(blockStyle.getRowString2("检验人员", "check_name_"));
                VuiBlock1101 block5 = new VuiBlock1101(chunk);
                block5.slot0(blockStyle.getRowBoolean("启用否", "enable_"));
            } else {
                // Desktop layout: the trailing numbers are column widths, and the product column
                // combines part_code_ with its desc_ and spec_ fields.
                DataGrid grid = page.createGrid(page.getContent(), checkStandard.dataOut());
                new ItField(grid);
                new StringField(grid, "商品类别", "partClass", 6);
                DescSpecField col1 = new DescSpecField(grid, "商品名称", "part_code_");
                col1.setDescField("desc_");
                col1.setSpecField("spec_");
                new StringField(grid, "对象名称", "obj_name_", 4);
                new StringField(grid, "送检单据", "tb_", 4);
                new StringField(grid, "检验方案", "category_name_", 4);
                new StringField(grid, "检验类型", "qc_category_name", 4);
                new StringField(grid, "检验人员", "check_name_", 4);
                new BooleanField(grid, "启用否", "enable_", 2);
                OperaField opera = new OperaField(grid, "操作", 4);
                // Each row gets a 详情 link to modify carrying that row's no_.
                opera.createText((ds, html) -> {
                    String url = UrlRecord.builder("FrmQCCheckStandard.modify").put("no_", ds.getString("no_")).build().getUrl();
                    html.print("<a href='%s'>详情</a>", url);
                });
            }

        }
        return page;
    }

    /**
     * Loads the standard named by no_ and its check-item rows into an editable header and grid;
     * the values edited here are posted to saveData by client script, not by a normal form submit.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("修改");
        jspPage.addScriptFile("js/modifyDocument-7.js");

        // 初始化数据
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmQCCheckStandard.modify"})) {
            String no = jspPage.getValue(buff, "no_");
            // 读取数据
            ServiceSign svr = QCManageServices.SvrQCCheckStandard.search.callLocal(this, DataRow.of("no_", no));
            if (svr.isFail())
                return jspPage.setMessage(svr.message());

            DataSet dataOut = svr.dataOut();
            // 开始渲染
            UIFormHorizontal search = jspPage.createSearch();
            search.setSearchTitle("修改");
            search.setRecord(dataOut.current());
            // The class levels stay on the form as hidden fields while the readable category path
            // and product name are shown read-only.
            new StringField(search, "大类", "class1_").setHidden(true);
            new StringField(search, "中类", "class2_").setHidden(true);
            new StringField(search, "系列", "class3_").setHidden(true);
            new StringField(search, "商品类别", "partClass").setReadonly(true);
            new StringField(search, "商品名称", "descSpec").setReadonly(true);
            new CodeNameField(search, "对象名称", "obj_code_").setNameField("obj_name_").setDialog("showObjDialog");
            new OptionField(search, "送检单别", "tb_").copyValues(QCCheckRegisterHEntity.QCCheckRegisterType.getCheckList());
            CodeNameField fdCategory = new CodeNameField(search, "检验方案", "category_code_").setNameField("category_name_");
            fdCategory.setDialog("showQCCategoryCodeDialog");
            new OptionField(search, "检验类型", "qc_category_").copyValues(QCCategoryCodeEntity.QCCategoryCodeType.values());
            new CodeNameField(search, "检验人员", "check_user_").setNameField("check_name_").setDialog(DialogConfig.showUserDialog());
            new StringField(search, "检验设备", "check_equipment_");
            new StringField(search, "检验标准", "check_standard_");
            new BooleanField(search, "启用否", "enable_");
            // The button's type is "button", so clicking it runs saveTran (saveTran_phone on
            // phones) against the saveData endpoint instead of submitting the form.
            ButtonField button = new ButtonField(search.getButtons(), "保存", "submit", "save");
            if (this.getClient().isPhone())
                button.setType("button").setOnclick("saveTran_phone('FrmQCCheckStandard.saveData',this)");
            else
                button.setType("button").setOnclick("saveTran('FrmQCCheckStandard.saveData',this)");
            // readAll runs after every field is declared so each one is filled.
            search.readAll();

            // 读取数据
            ServiceSign svrBody = QCManageServices.SvrQCCheckStandard.searchBody.callLocal(this, DataRow.of("no_", no));
            if (svrBody.isFail())
                return jspPage.setMessage(svrBody.message());

            UIForm form = new UIForm(jspPage.getContent());
            // 渲染明细
            DataGrid grid = jspPage.createGrid(form, svrBody.dataOut());
            ItField itField = new ItField(grid);

            StringField col1 = new StringField(grid, "检验项目", "check_code_");
            // The check name links to FrmQCCheckCode.modify for that row's check_code_.
            AbstractField col2 = new StringField(grid, "检验项目", "check_name_", 5).createUrl((ds, url) ->
                    url.setSite("FrmQCCheckCode.modify").putParam("check_code_", ds.getString("check_code_"))
            );
            // standard_value_, float_down_ and float_up_ are editable, and judge_type_ is a select
            // below; these are the four columns saveData copies onto existing detail rows.
            AbstractField col3 = new StringField(grid, "标准值", "standard_value_", 6).setReadonly(false);
            AbstractField col4 = new StringField(grid, "判定方式", "judge_type_", 6);
            col4.createText((ds, html) -> {
                // For each row, a select named judge_type_ is built from JudgeTypeEnum with the
                // row's current value preselected, and tableOnChanged is called on change.
                UISelect select = new UISelect(null);
                select.setName("judge_type_");
                select.setCssProperty("onChange", "tableOnChanged(this)");
                select.setOptions(QCCheckCodeEntity.JudgeTypeEnum.values());
                select.setSelected(ds.getString("judge_type_"));
                html.print(select.toString());
            });
            AbstractField col5 = new StringField(grid, "浮动下限（-）", "float_down_", 6).setReadonly(false);
            AbstractField col6 = new StringField(grid, "浮动上限（+）", "float_up_", 6).setReadonly(false);
            // One-shot message, such as the success text written by append: it is shown once and
            // then blanked so a reload does not repeat it.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            // On phones, grid cells are regrouped into lines: row number with code, name with
            // standard value, judge type with lower float, then upper float.
            if (this.isPhone()) {
                grid.addLine().addItem(itField, col1);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * Endpoint for the client-side save: the "data" parameter holds JSON whose head carries header
     * fields and whose rows are check items. Every path writes a ResultMessage to the response and
     * returns null, so no page is rendered.
     */
    public IPage saveData() throws IOException {
        ResultMessage rm = new ResultMessage();
        String val = this.getRequest().getParameter("data");
        DataSet dataSet = new DataSet();
        dataSet.setJson(val);
        DataRow head = dataSet.head();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmQCCheckStandard.modify"})) {
            // The standard number comes only from the modify buffer, not from the posted data; if
            // it is empty, nothing is saved.
            String no = buff.getString("no_");
            if (Utils.isEmpty(no)) {
                rm.setMessage("no_不能为空");
                getResponse().getWriter().print(rm);
                return null;
            }
            // The category code is required before any service call.
            String categoryCode = head.getString("category_code_");
            if (Utils.isEmpty(categoryCode)) {
                rm.setMessage("品管类别不能为空");
                getResponse().getWriter().print(rm);
                return null;
            }
            // 保存数据
            dataSet.head().setValue("no_", no);
            // The header is written first; if it fails, the detail step is not reached.
            ServiceSign svr = QCManageServices.SvrQCCheckStandard.modify.callLocal(this, dataSet.head());
            if (svr.isFail()) {
                rm.setMessage(svr.message());
                getResponse().getWriter().print(rm);
                return null;
            }

            // 保存检验明细
            ServiceSign svrBody = QCManageServices.SvrQCCheckStandard.searchBody.callLocal(this, DataRow.of("no_", no));
            if (svrBody.isFail()) {
                rm.setMessage(svrBody.message());
                getResponse().getWriter().print(rm);
                return null;
            }

            DataSet dataOut = svrBody.dataOut();
            // first() rewinds the posted set for the fetch loop. A check_code_ that is not in
            // dataOut is appended with all of its posted columns. One that is already there gets
            // only the four editable fields, so its other columns keep their stored values. Stored
            // rows that were not posted stay in the set unchanged.
            dataSet.first();
            String[] fields = new String[]{"standard_value_", "float_up_", "float_down_", "judge_type_"};
            while (dataSet.fetch()) {
                if (!dataOut.locate("check_code_", dataSet.getString("check_code_"))) {
                    dataOut.append();
                    dataOut.copyRecord(dataSet.current());
                } else {
                    dataOut.copyRecord(dataSet.current(), fields);
                }
            }
            // The whole merged set is sent at once. On success the result carries true and the
            // data "reload"; otherwise it carries the service message.
            ServiceSign svrSaveBody = QCManageServices.SvrQCCheckStandard.modifyBody.callLocal(this, dataOut);
            if (svrSaveBody.isOk()) {
                rm.setResult(true);
                rm.setMessage("保存成功！");
                rm.setData("reload");
            } else {
                rm.setMessage(svrSaveBody.message());
            }
            getResponse().getWriter().print(rm);
        }
        return null;
    }

    /**
     * Renders the new-standard form, or saves it when the "opera" parameter is present. On failure
     * it returns here with the entered values kept; on success it redirects to modify for the new
     * record.
     */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmQCCheckStandard", "商品送检标准设置");
        header.setPageTitle("新增");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("商品送检标准设置");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmQCCheckStandard.append"})) {
            // Boolean.valueOf yields true only for "true" ignoring case, so a missing or other
            // value gives product mode.
            boolean usePartClass = Boolean.valueOf(jspPage.getValue(buff, "usePartClass"));
            UIFormVertical form = jspPage.createForm();
            // The form starts from the buffer record, which holds the values saved after a failed
            // append.
            form.setRecord(buff.getRecord());
            form.setAction("FrmQCCheckStandard.append");

            UIFooter footer = jspPage.getFooter();
            // The footer's save button submits this form by its id.
            footer.addButton("保存", String.format("javascript:submitForm('%s')", form.getId()));

            // 根据传入的参数新增检验规则
            if (usePartClass) {
                // 按商品类别
                AbstractField fdPartClass = new StringField(form, "商品类别", "part_class_");
                fdPartClass.setPlaceholder("请点击选择大类");
                fdPartClass.setReadonly(true);
                fdPartClass.setDialog("showProductClassDialog");
            } else {
                // 按商品
                AbstractField col1 = new CodeNameField(form, "商品名称", "part_code_").setNameField("part_name_");
                col1.setDialog(DialogConfig.showProductDialog());
                col1.setReadonly(true).setPlaceholder("请选择商品");
            }

            AbstractField col2 = new CodeNameField(form, "对象名称", "obj_code_").setNameField("obj_name_");
            col2.setDialog("showObjDialog");
            col2.setReadonly(true).setPlaceholder("请选择对象");
            new OptionField(form, "送检单别", "tb_").copyValues(QCCheckRegisterHEntity.QCCheckRegisterType.getCheckList());

            AbstractField col4 = new CodeNameField(form, "品管类别", "category_code_").setNameField("category_name_");
            col4.setDialog("showQCCategoryCodeDialog");
            col4.setReadonly(true).setPlaceholder("请选择品管类别");
            AbstractField col5 = new CodeNameField(form, "检验人员", "check_user_").setNameField("check_name_");
            col5.setDialog(DialogConfig.showUserDialog());
            col5.setReadonly(true).setPlaceholder("请选择检验人员");

            new StringField(form, "检验设备", "check_equipment_");
            new StringField(form, "检验标准", "check_standard_");

            form.readAll();

            // 保存数据
            String submit = this.getRequest().getParameter("opera");
            if (Utils.isNotEmpty(submit)) {
                DataRow head = form.current();
                // Same fall-through split as the search page: each part of the "->" path sets one
                // class level, counting down from the deepest.
                String[] partClass = head.getString("part_class_").split("->");
                switch (partClass.length) {
                    case 3:
                        head.setValue("class3_", partClass[2]);
                    case 2:
                        head.setValue("class2_", partClass[1]);
                    case 1:
                        head.setValue("class1_", partClass[0]);
                        break;
                }
                // The flag travels with the head so the service is told which key, product or
                // category, was supplied.
                head.setValue("usePartClass", usePartClass);
                ServiceSign svr = QCManageServices.SvrQCCheckStandard.append.callLocal(this, head);
                if (svr.isFail()) {
                    // Every head field plus the message is copied into the buffer before
                    // redirecting back, so the re-rendered form and the message step below show
                    // them.
                    head.getFields().forEach(key -> buff.setValue(key.code(), head.getValue(key.code())));
                    buff.setValue("msg", svr.dataOut().message());
                    return new RedirectPage(this, "FrmQCCheckStandard.append");
                }
                // After a success the append buffer is cleared so the next new entry starts empty.
                // The success text is placed in modify's buffer for one-time display, and that
                // inner buffer is closed before the redirect.
                buff.clear();
                try (MemoryBuffer buffModify = new MemoryBuffer(BufferType.getUserForm,
                        new String[]{this.getUserCode(), "FrmQCCheckStandard.modify"})) {
                    buffModify.setValue("msg", "新增成功！");
                }
                // Redirects to modify with the no_ returned by the service.
                return new RedirectPage(this, "FrmQCCheckStandard.modify").put("no_", svr.dataOut().getString("no_"));
            } else {
                String msg = jspPage.getValue(buff, "msg");
                // A pending message is shown once, then blanked.
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }
        return jspPage;
    }

    /**
     * Routes funcId through the base form's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
