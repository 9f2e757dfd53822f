/*
 * Serves the web pages for maintaining a product's process route. The pages are a product list, an
 * editor for one product's ordered steps, a step picker, a lookup by dispatch order number, and a
 * spreadsheet import with downloadable results. Each page builds its UI, calls a manufacturing or
 * PDM service locally with a DataRow or DataSet, and shows the returned rows in a grid, with a
 * separate phone layout. Per-user MemoryBuffers link the actions: the modify buffer holds the
 * current partCode that saveData, appendBody, deleteBody and copy read, and a msg value that an
 * action writes before redirecting and the target page shows once and clears. The import buffer
 * carries the most recent import's success and fail rows to resultExport.
 */
package site.obvoro.common.manufacture.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.excel.input.ColumnValidateException;
import cn.cerc.mis.excel.input.ImportExcel;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.grid.lines.AbstractGridLine;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.ext.UIGroupBox;
import cn.cerc.ui.vcl.ext.UITextBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jxl.write.WriteException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.services.options.user.BAOPDefaultProcCode;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.sign.ManufactureServices;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.entity.BomProcessEntity;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;

@Webform(module = "TMake", name = "产品工艺流程设置", group = MenuGroupEnum.选购菜单)
@Component
@Scope("prototype")
@Permission("make.base.data")
@LastModified(name = "王伟", date = "2023-12-11")
public class FrmTechnologicalProcess extends CustomForm {

    /**
     * Product list page. Search values are bound to this page's user buffer, the category path is
     * split into levels, the search service returns the rows, and each row links to modify with
     * its own Code_ as partCode.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("产品工艺流程设置");

        UIToolbar toolBar = jspPage.getToolBar();
        UISheetUrl section = new UISheetUrl(toolBar);
        // Opens the spreadsheet import page of this same form.
        section.addUrl().setSite("FrmTechnologicalProcess.importExcel").setName("批次导入");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTechnologicalProcess")) {
            // 查询栏位
            VuiForm search = new VuiForm(jspPage.getContent());
            DataRow dataIn = new DataRow();
            search.buffer(buff).dataRow(dataIn).strict(false);
            // The status and quantity filters start hidden on phones and become selectable on PC.
            // Each device also gets its own template id, so the two search layouts keep separate
            // configuration.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(getClass().getSimpleName() + "_execute_search_pc");
            }
            SsrFormStyleDefault formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_"));
            search.addBlock(formStyle.getString("商品品牌", "Brand_").dialog(DialogConfig.showBrandDialog()));
            search.addBlock(formStyle.getString("商品类别", "Class_").dialog(new String[] {
                    "showProductClassDialog"}));
            search.addBlock(formStyle.getString("显示状态","show_status_")
                    .toMap("", "全部").toMap("1", "显示有工艺流程").toMap("0", "显示没有工艺流程")).display(display);
            search.addBlock(formStyle.getBoolean("待生产数量不为0","FilterMakeNum_")).display(display);
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");
            
            // Splits the category path into up to three levels: A->B->C sets Class1_ A, Class2_ B
            // and Class3_ C. An empty value still splits into one empty part, so Class1_ is set to
            // an empty string. Any level past the third is dropped.
            String[] partClass = search.dataRow().getString("Class_").split("->");
            if (partClass.length > 0)
                search.dataRow().setValue("Class1_",partClass[0]);
            if (partClass.length > 1)
                search.dataRow().setValue("Class2_",partClass[1]);
            if (partClass.length > 2)
                search.dataRow().setValue("Class3_",partClass[2]);
            
            // 调用微服务
            ServiceSign svr = ManufactureServices.SvrTechnologicalProcess.search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                // 如果调用微服务有错误，则直接显示错误消息
                return jspPage.setMessage(svr.message());
            }

            // 显示数据内容
            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField itField = new ItField(grid);

            StringField col2 = new StringField(grid, "品牌", "Brand_", 5);
            StringField col3 = new StringField(grid, "商品类别", "Class1_", 5);
            DescSpecField col1 = new DescSpecField(grid, "商品名称", "Code_");
            col1.setDescField("Desc_");
            col1.setSpecField("Spec_");
            StringField col4 = new StringField(grid, "单位", "Unit_", 3);
            DoubleField col5 = new DoubleField(grid, "当前库存", "Stock_");
            DoubleField col6 = new DoubleField(grid, "待生产量", "MakeNum_");
            // Each row's link passes that row's product code as partCode, which is how modify
            // learns which product to edit.
            AbstractField col7 = new OperaField(grid).setValue("内容").createUrl((ds, url) -> {
            	url.setSite("FrmTechnologicalProcess.modify").putParam("partCode", ds.getString("Code_"));
            });


            // Only on phones are the columns regrouped into four stacked lines per record.
            // Otherwise the grid keeps the fields in the order they were added.
            if (getClient().isPhone()) {
                // The operation column's header is blanked for the compact phone layout.
                col7.setName("");
                // 第1行
                var line = grid.addLine();
                line.addItem(itField, col1, col7);
                // 第2行
                line = grid.addLine();
                line.addItem(col2, col3).setTable(true);
                // 第3行
                line = grid.addLine();
                line.addItem(col4, col5).setTable(true);
                // 第4行
                line = grid.addLine();
                line.addItem(col6);
            }

            // A message left in this page's buffer is shown once and then cleared, so a refresh
            // does not repeat it.
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Editor for one product's route. It obtains partCode through the modify buffer, downloads the
     * product head and its step rows, and shows them as an editable grid with a remark line under
     * each record. It also wires save, delete, copy and step-selection actions back to this form.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("修改产品工艺流程");// 页面标题
        header.addLeftMenu("FrmTechnologicalProcess", "产品工艺流程设置");// 左上角按钮

        UIFooter footer = jspPage.getFooter();
        footer.addButton("选择工序", "FrmTechnologicalProcess.selectWorkStep");
        UIToolbar toolBar = jspPage.getToolBar();

        // This buffer is the state that saveData, appendBody, deleteBody and copy share. They read
        // partCode from it rather than from their own request, so they depend on modify having run
        // first for the product.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),"FrmTechnologicalProcess.modify")) {
            String partCode = jspPage.getValue(buff, "partCode");
            // Without a product code nothing can be downloaded, so the page shows only the error.
            if (Utils.isEmpty(partCode)) {
                return jspPage.setMessage("缓存出错，找不到商品编码");
            }

            UISheetUrl section = new UISheetUrl(toolBar);
            // The copy link runs a page function that names copy as its action; copy then reads
            // the other product's code from its request.
            section.addUrl().setSite("javascript:copyOtherPart('FrmTechnologicalProcess.copy')").setName("复制工艺");
           
            //查询数据
            ServiceSign svr = ManufactureServices.SvrTechnologicalProcess.download.callLocal(this,
                    DataRow.of("part_code_", partCode));
            if (svr.isFail()) {
                // 如果调用微服务有错误，则直接显示错误消息
                return jspPage.setMessage(svr.message());
            }

            // 显示数据内容
            DataSet dataOut = svr.dataOut();
            
            // The header form shows the product from the service's head row. Both fields are
            // read-only because the product is fixed by partCode.
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setRecord(dataOut.head());//表头创建
            new StringField(search, "料号", "Code_").setReadonly(true);
            new StringField(search, "商品名称", "descSpec").setReadonly(true);
             
            // The save button is a plain button whose click runs a page function naming saveData,
            // so the grid goes out as an ajax post rather than a form submit. Phones use a
            // different function.
            ButtonField button = new ButtonField(search.getButtons(), "保存", "submit", "save");
            
            if (getClient().isPhone()) {
                button.setType("button").setOnclick("saveTran_phone('FrmTechnologicalProcess.saveData',this)");
            } else {
                button.setType("button").setOnclick("saveTran('FrmTechnologicalProcess.saveData',this)");
            }
            search.readAll();

            jspPage.addScriptFile("js/make/FrmTechnologicalProcess.js");//自定义js文件
            jspPage.addScriptFile("js/modifyDocument-7.js");
            
            // 修改模式
            UIForm form = new UIForm(jspPage.getContent());
            DataGrid grid = jspPage.createGrid(form, dataOut);
 
            ItField itField = new ItField(grid);
            // A zero-width column carrying UID_, the row key. Each row's UID_ is sent back to
            // saveData and is also embedded in that row's delete link.
            StringField col8 = new StringField(grid, "", "UID_", 0);
            DescSpecField col1 = new DescSpecField(grid, "商品名称", "part_code_");
            col1.setDescField("desc_");
            col1.setSpecField("spec_");

            AbstractField col4 = new BooleanField(grid, "重点否", "key_", 4).setReadonly(false);
           
            // step_code_ is an editable cell of zero width. Clicking the step name passes this
            // field's name to selectWorkStep, so the page function knows which cell to fill.
            AbstractField col3 = new StringField(grid, "", "step_code_", 0).setReadonly(false);
            StringField col2 = new StringField(grid, "工序", "step_name_", 6);
            col2.setReadonly(false);
            col2.setOnclick(String.format("selectWorkStep(this,'%s')",col3.getField()));
            
            // it_ is the step's sequence number. It is editable here and is one of the fields
            // saveData forwards.
            AbstractField col5 = new DoubleField(grid, "序", "it_").setReadonly(false);
            AbstractField col6 = new StringField(grid, "注意事项", "description_", 10).setReadonly(false);
            // 新增按钮及按钮下的隐藏栏
            var opera2 = new OperaField(grid);
            opera2.setField("opera2").setValue("备注");
            opera2.setName("备注").setShortName("");
            // The remark link toggles an element id built from the row number; for example, the
            // third record yields tr3_1.
            opera2.createUrl((record, url) -> {
                // 切换备注行的显示
                url.setSite(String.format("javascript:displaySwitchID('%s')",
                        String.format("tr%d_1", record.dataSet().recNo())));
            });
            var fdDelete = new OperaField(grid);
            fdDelete.setField("fdDelete").setValue("删除");
            fdDelete.setShortName("");
            // The row's UID_ is placed into a script call that names deleteBody as the action.
            fdDelete.createUrl((record, url) -> {
                String param =  record.getString("UID_");
                url.setSite(String.format("javascript:deleteTechnologicalProcess('FrmTechnologicalProcess.deleteBody','%s')",  param));
            });
            
            AbstractGridLine line1 = grid.getLine(1);
            new StringField(line1, "", "blank");
            new StringField(line1, "备注", "remark_").setReadonly(false);
            // The remark cell spans every master column except the blank one: with nine master
            // fields it spans eight.
            line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size()-1);
            
            if (getClient().isPhone()) {
                // 第1行
                var line = grid.addLine();
                line.addItem(itField, col1, fdDelete);

                // 第2行
                line = grid.addLine();
                line.addItem(col2, col4).setTable(true);

                // 第3行
                line = grid.addLine();
                line.addItem(col5, opera2).setTable(true);

                String col8Field = col8.getField();
                // On phones UID_ is printed as a hidden span with role UID_, so the row key stays
                // in the page although the column is not shown.
                col8.createText((ds, html) -> {
                    String input = "<span role='%s' style='display: none;'>%s</span>";
                    html.print(input, col8Field, ds.getString(col8Field));
                });
                
                line = grid.addLine();
                line.addItem(col6,col8).setTable(true);
            } else {
                // 操作按钮下的隐藏栏的显示与隐藏
                grid.setBeforeOutput(gridNew -> {
                    line1.setVisible(!"".equals(gridNew.dataSet().getString("remark_")));
                });
            }

            // 显示提示消息
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }
    
    /**
     * Ajax save. The data parameter holds the grid as JSON, which is copied field by field into a
     * DataSet under the buffered partCode and sent to the modify service. The reply is a
     * ResultMessage printed straight to the response, so null is returned and no page is rendered.
     */
    public IPage saveData() throws IOException {
    	ResultMessage rm=new ResultMessage();
        String val = getRequest().getParameter("data");
        DataSet dataSet = new DataSet();
        // 反序列化json或xml为DataSet
        dataSet.setJson(val);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTechnologicalProcess.modify")) {
            // partCode must already be in the modify buffer. If it is missing, the client receives
            // only the message, with result never set to true.
            String partCode = buff.getString("partCode");
            if (Utils.isEmpty(partCode)) {
            	rm.setMessage("料号不能为空");
            	getResponse().getWriter().print(rm);
                return null;
            }

            DataSet dataIn = new DataSet();
            dataIn.head().setValue("part_code_",partCode);

            // Only these columns reach the service, and any other posted column is dropped.
            // old_step_code_ travels beside step_code_, taken from each posted row.
            String[] fields = new String[] {
                "UID_",
                "key_",
                "old_step_code_",
                "step_code_",
                "description_",
                "remark_",
                "it_",
            };

            // Builds one body row per posted row, in posted order. An empty post gives a head with
            // no body rows.
            while (dataSet.fetch()) {
                dataIn.append().copyRecord(dataSet.current(), fields);
            }

            // 调用微服务
            ServiceSign svr = ManufactureServices.SvrTechnologicalProcess.modify.callLocal(this, dataIn);

            if (svr.isOk()) {
            	rm.setResult(true);
            	rm.setMessage("保存成功！");
            	// Only success sets data to reload, a value the page script receives with the
            	// message.
            	rm.setData("reload");
            } else {
            	rm.setMessage(svr.message());
            }

            getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * Step picker. It lists work steps from the PDM service with a checkbox on each row; form2
     * posts the checked step codes as checkBoxName to appendBody.
     */
    public IPage selectWorkStep() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("选择工序");// 页面标题
        header.addLeftMenu("FrmTechnologicalProcess.modify", "修改产品工艺流程");// 左上角按钮

        UIFooter footer = jspPage.getFooter();
        // The footer's check-all targets the checkboxes with id checkBoxName rendered in the grid.
        // The add button submits form2.
        footer.setCheckAllTargetId("checkBoxName");
        footer.addButton("增加", "javascript:submitForm('form2')");
        jspPage.addScriptCode(html -> {
            html.print("trCheck();");
        });

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTechnologicalProcess.selectWorkStep")) {
            // 查询栏位
            VuiForm search = new VuiForm(jspPage.getContent());

            DataRow dataIn = new DataRow();
            search.buffer(buff).dataRow(dataIn).strict(false);
            search.templateId(getClass().getSimpleName() + "_selectWorkStep_search");

            SsrFormStyleDefault formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_"));

            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // 调用微服务
            ServiceSign svr = PdmServices.SvrWorkStep.search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                // 如果调用微服务有错误，则直接显示错误消息
                return jspPage.setMessage(svr.message());
            }

            // 显示数据内容
            DataSet dataOut = svr.dataOut();
            
            UIForm form1 = new UIForm(jspPage.getContent());
            form1.setId("form2");
            form1.setAction("FrmTechnologicalProcess.appendBody");
            DataGrid grid = jspPage.createGrid(form1, dataOut);
            
            var fdSelect = new StringField(grid, "选择", "checkbox", 3);
            fdSelect.setAlign("center").setShortName("").createText((record, html) -> {
                // Each checkbox's value is StepCode_, the only data appendBody receives for a
                // chosen step.
                html.print("<input type='checkbox' id='checkBoxName' name='checkBoxName' value='%s'/>", record.getString("StepCode_"));
            });
            ItField itField = new ItField(grid);
            StringField col1 = new StringField(grid, "制程", "ProName_", 5);
            StringField col2 = new StringField(grid, "工序代码", "StepCode_", 5);
            AbstractField col3 = new StringField(grid, "工序", "StepName_", 5).setAlign("center");
            StringField col4 = new StringField(grid, "备注", "Remark_", 12);
            
            if (getClient().isPhone()) {
                // 第1行
                var line = grid.addLine();
                line.addItem(fdSelect,itField);
                

                // 第2行
                line = grid.addLine();
                line.addItem(col1,col2).setTable(true);

                // 第3行
                line = grid.addLine();
                line.addItem(col3,col4).setTable(true);
            }
            

            // 显示提示消息
            String msg = buff.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Appends the checked steps to the buffered product and then redirects. An empty selection or
     * a service failure returns to the picker with a message in the picker's buffer. Success
     * returns to modify with a message in the modify buffer.
     */
    public IPage appendBody() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTechnologicalProcess.modify"); MemoryBuffer buff2 = new MemoryBuffer(
                        BufferType.getUserForm, getUserCode(), "FrmTechnologicalProcess.selectWorkStep")) {
            String partCode = buff.getString("partCode");
            if (Utils.isEmpty(partCode)) {
                buff.setValue("msg", "缓存出错，找不到商品编码");
                return new RedirectPage(this, "FrmTechnologicalProcess");
            }

            String[] items = getRequest().getParameterValues("checkBoxName");
            // getParameterValues returns null when no checkbox was sent, so both null and an empty
            // array count as no selection.
            if (items == null || items.length == 0) {
                buff2.setValue("msg", "请先勾选需要添加的记录");
                return new RedirectPage(this, "FrmTechnologicalProcess.selectWorkStep");
            }

            var formAppend = new DataSet();
            formAppend.head().setValue("part_code_", partCode);

            // Adds one body row per checked code in request order. A code sent twice becomes two
            // rows.
            for (String item : items) {
                formAppend.append();
                formAppend.setValue("step_code_", item);
            }

            // 调用微服务
            ServiceSign svr = ManufactureServices.SvrTechnologicalProcess.appendBody.callLocal(this, formAppend);
            if (svr.isFail()) {
                buff2.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmTechnologicalProcess.selectWorkStep");
            }

            buff.setValue("msg", "新增成功");
            return new RedirectPage(this, "FrmTechnologicalProcess.modify");
        }
    }

    /**
     * Deletes one step row identified by the uid parameter, then returns to modify. Either the
     * service error or a success note is left there as the one-time message.
     */
    public IPage deleteBody() {
        var uid = getRequest().getParameter("uid");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTechnologicalProcess.modify")) {
            String partCode = buff.getString("partCode");
            if (Utils.isEmpty(partCode)) {
                buff.setValue("msg", "缓存出错，找不到商品编码");
                return new RedirectPage(this, "FrmTechnologicalProcess");
            }

            // 调用微服务
            ServiceSign svr = ManufactureServices.SvrTechnologicalProcess.deleteBody.callLocal(this, DataRow.of("UID_", uid));

            // The message is written whether or not the delete succeeded, so modify always reports
            // the outcome.
            buff.setValue("msg", svr.isFail() ? svr.message() : "删除成功");
            return new RedirectPage(this, "FrmTechnologicalProcess.modify");
        }
    }

    /**
     * Copies a route onto the product held in the modify buffer. The source product is the
     * partCode parameter of this request, not the buffered one. It then redirects to modify with
     * the result message.
     */
    public IPage copy() {
    	String copyPartCode = getRequest().getParameter("partCode");
    	try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmTechnologicalProcess.modify")) {
    		String currentPartCode = buff.getString("partCode");
    		// 调用微服务
    		ServiceSign svr = ManufactureServices.SvrTechnologicalProcess.copy.callLocal(this, DataRow.of("part_code_", currentPartCode, "copy_part_code_", copyPartCode));
    		buff.setValue("msg", svr.isFail() ? svr.message() : "复制成功");
    		return new RedirectPage(this, "FrmTechnologicalProcess.modify");
    	}
    }
    
    /**
     * Finds the product of a dispatch order, then lists that product's steps for a process. The
     * order number comes through this page's buffer, the first service call supplies the product
     * code and name, and the process starts from the user's default via getProcCode. The search
     * row built from these is what searchTechnologicalProcess receives.
     */
    public IPage searchByWKNo() throws ServiceExecuteException {
    	UICustomPage jspPage = new UICustomPage(this);
    	UIHeader header = jspPage.getHeader();
    	header.addLeftMenu("FrmTechnologicalProcess", "产品工艺流程设置");
        header.setPageTitle("按派工单查询");
         
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTechnologicalProcess.searchByWKNo")) {
        	
        	var wkNo = jspPage.getValue(buff, "wkNo");
            buff.setValue("WKNo_", wkNo);

            var svr = ManufactureServices.SvrTechnologicalProcess.queryPartByWKNo.callLocal(this, DataRow.of("WKNo_", wkNo));
            // When the order lookup fails, the page stops before building the search form.
            if (svr.isFail()) {
            	return jspPage.setMessage(svr.message());
            }
            
            var dataRow = svr.getHeadOutElseThrow();
            // 查询栏位
            VuiForm search = new VuiForm(jspPage.getContent());
            DataRow dataIn = new DataRow();
            // The user's default process pre-fills the process field. It can be changed in the
            // form before the steps are queried.
            var proc = getProcCode(this);
            // The row starts with the order, process and product values; the search form then
            // reads the submitted request into it.
            dataIn.setValue("WKNo_", wkNo)
                  .setValue("ProcCode_", proc.code)
                  .setValue("ProcCode__name", proc.name)
                  .setValue("descSpec", dataRow.getString("part_name_"))
                  .setValue("part_code_", dataRow.getString("part_code_"));            

            search.buffer(buff).dataRow(dataIn).strict(false);
            search.templateId(getClass().getSimpleName() + "_searchByWKNo_search");

            SsrFormStyleDefault formStyle = search.defaultStyle();
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(formStyle.getString("派工单号", "WKNo_")));
            search.addBlock(formStyle.getCodeName("制程", "ProcCode_",new String[] {"showBOMProcessDialogDialog"}));
            search.addBlock(formStyle.getString("商品名称", "descSpec").readonly(true));
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // 调用微服务
            var svr2 = ManufactureServices.SvrTechnologicalProcess.searchTechnologicalProcess.callLocal(this, search.dataRow());
            if (svr2.isFail()) {
                // 如果调用微服务有错误，则直接显示错误消息
                return jspPage.setMessage(svr2.message());
            }

            // 显示数据内容
            DataSet dataOut = svr2.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);

            ItField itField = new ItField(grid);
            StringField col2 = new StringField(grid, "制程", "proc_name_", 6);
            StringField col3 = new StringField(grid, "工序", "step_name_", 6);
            StringField col4 = new StringField(grid, "注意事项", "description_", 10);
            BooleanField col5 = new BooleanField(grid, "重点否", "key_", 3);

            // 隐藏行
            AbstractGridLine line1 = grid.getLine(1);
            new StringField(line1, "", "blank");
            new StringField(line1, "备注", "remark_");
            // Same span rule as in modify: the remark covers every master column but the blank
            // first one.
            line1.getCell(1).setColSpan(grid.getMasterLine().getFields().size()-1);

            if (getClient().isPhone()) {
                var line = grid.addLine();
                line.addItem(itField, col5).setTable(true);
                line = grid.addLine();
                line.addItem(col2, col3).setTable(true);
                line = grid.addLine();
                line.addItem(col4);
            } else {
                // On PC a record's remark line appears only when its remark_ is not empty.
                grid.setBeforeOutput(gridNew -> {
                    line1.setVisible(!"".equals(gridNew.dataSet().getString("remark_")));
                });
            }
    	}
    	return jspPage;
    }
    
    /**
     * Import page that also handles the posts. A plain request renders the upload form. A post
     * with exportTemplate true downloads the template, and a post with importFile true imports
     * each uploaded file after checking append rights on make.base.data.
     */
    public IPage importExcel() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmTechnologicalProcess", "产品工艺流程设置");// 左上角按钮
        header.setPageTitle("导入资料");
        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("注：若excel文件数据较多，建议您分多次进行导入！");
        section.addLine("注：若工艺流程是重点，则请填写1，否则填写0");

        UIForm form = new UIForm(jspPage.getDocument().getContent());
        form.setCssClass("importExeclForm");
        form.setEnctype("multipart/form-data");
        form.addHidden("target1", "import template");
        form.addHidden("target2", "import template");
        form.addHidden("objType", getRequest().getParameter("objType"));

        var text = new UIText(form);
        text.setText("<p>请选择要上传的excel文件：</p>");

        jspPage.addScriptCode(html -> {
            html.println("$('.scrallAreaForm').css({'display':'block','height':'auto','flex':'none'});");
        });

        var input = new UITextBox(form);
        input.setType("file");
        input.setId("file1");
        input.setName("file1");

        // The buttons are built without an owner and then attached to the form. Their ids match
        // the head fields tested below to choose the action.
        ButtonField btn1 = new ButtonField(null, null, null);
        btn1.setOwner(form);
        btn1.setData("true").setName("下载模版").setId("exportTemplate");

        ButtonField btn2 = new ButtonField(null, null, null);
        btn2.setOwner(form);
        btn2.setData("true").setName("导入").setId("importFile");
        // Clicking import shows a progress note in spanMsg while the upload is running.
        jspPage.addScriptCode(html -> {
            html.print("$('button[name=%s]').click(function(){", btn2.getId());
            html.print(" $('#spanMsg').html('系统正在导入您的数据....');");
            html.print("});");
        });

        UIGroupBox box2 = new UIGroupBox(form);
        var text2 = new UIText(box2);
        text2.setText("<span id='spanMsg' style='color:red;'></span>");
        try {
            ImportExcel imp = new ImportExcel(getRequest(), getResponse());
            imp.setTemplateId("FrmTechnologicalProcess.importExcel");
            imp.init();
            // The template download writes the file to the response itself, so returning null ends
            // the request without a page.
            if ("true".equals(imp.dataSet().head().getString("exportTemplate"))) {
                imp.exportTemplate();
                return null;
            }

            if ("true".equals(imp.dataSet().head().getString("importFile"))) {
                // 判断用户是否具有新增的权限
                PassportRecord ps = new PassportRecord(this, "make.base.data");
                // stopRun throws when its condition is true. A user without append rights
                // therefore stops here, and the message is shown through the general catch below.
                DataValidateException.stopRun("您没有产品工艺流程新增的权限，不允许导入", !ps.isAppend());

                DataSet dset = imp.dataSet();// excel文件列表

                // dset lists the uploaded files, one row per file. eof before any fetch means no
                // file was chosen.
                if (dset.eof()) {
                    jspPage.setMessage("请先选择需要导入的文件！");
                } else {
                    // 每个文件
                    while (dset.fetch()) {
                        // 获取文件数据
                        DataSet data = imp.readFileData(dset.current());
                        // Each file's rows are passed to excelAppend, which adds its result texts
                        // to the same form.
                        excelAppend(data, form);
                    }
                }
            }
            return jspPage;
        } catch (ColumnValidateException err) {
            // The row and column indexes are shown plus one: row 0, column 2 is reported as row 1,
            // column 3.
            var msg = String.format("第%d行第%d列：%s", err.getRow() + 1, err.getCol() + 1, err.getMessage());
            var text3 = new UIText(form);
            // The message is escaped because it is placed into HTML text.
            text3.setText(String.format("<p>%s</p>", encodeHtml(msg)));

        } catch (Exception e) {
            var text4 = new UIText(form);
            text4.setText(String.format("<p>%s</p>", encodeHtml(e.getMessage())));
        }
        return jspPage;
    }

    /**
     * 导入excel
     *
     * @param data       excel文件数据
     * @param form       表单
     */
    private void excelAppend(DataSet data, UIForm form) {
        // Each call clears this buffer first, so afterwards it holds only the rows of the file it
        // processed. The result texts are added to the form, and the row sets are saved for
        // resultExport.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTechnologicalProcess.importExcel")) {
            // 清空缓存
            buff.clear();
            var msgMap = new HashMap<String, List<String>>();
            msgMap.put("success", new ArrayList<>());
            msgMap.put("fail", new ArrayList<>());
            msgMap.put("ignore", new ArrayList<>());
            var success = new DataSet();
            var fail = new DataSet();
            var ignore = new DataSet();

            data.first();
            // Each sheet row goes to the import service on its own. A failed row is recorded and
            // the loop moves to the next row rather than stopping.
            while (data.fetch()) {
                var dataIn = new DataRow();
                dataIn.copyValues(data.current());
                // ----------------导入数据---------------------------------
                // 调用微服务
                ServiceSign signIn = ManufactureServices.SvrTechnologicalProcess.importData.callLocal(this, dataIn);
                if (signIn.isFail()) {// 导入失败
                    // A failed row is kept with all its sheet columns, so resultExport can write
                    // it back through the same import template.
                    fail.append().copyRecord(data.current());
                    msgMap.get("fail").add(signIn.message());
                    continue;
                }

                // 导入成功
                String msg = String.format("[%s,%s,%s,%s]导入成功！",
                        dataIn.getString("part_code_"), dataIn.getString("desc_"), dataIn.getString("spec_"),
                        dataIn.getString("step_name_"));
                msgMap.get("success").add(msg);
                success.append().copyRecord(data.current());
            }

            // Each link passes the type that selects one of the row sets saved below.
            new UIText(form).setText("<p>导入成功:<a href='FrmTechnologicalProcess.resultExport?type=success'>点击下载导入成功的工艺流程</a></p>");
            new UIText(form).setText("<textarea rows='5' style='width: 60%' readonly='readonly' class='improtArea'>"
                    + getListString(msgMap.get("success")) + "</textarea>");
            new UIText(form).setText("<p>导入失败:<a href='FrmTechnologicalProcess.resultExport?type=fail'>点击下载导入失败的工艺流程</a></p>");
            new UIText(form).setText("<textarea rows='5' style='width: 60%;color: red' readonly='readonly' class='improtArea'>"
                    + getListString(msgMap.get("fail")) + "</textarea>");
            new UIText(form).setText("<p>重复导入忽略:<a href='FrmTechnologicalProcess.resultExport?type=ignore'>点击下载忽略的工艺流程</a></p>");
            new UIText(form).setText("<textarea rows='5' style='width: 60%;color: red' readonly='readonly' class='improtArea'>"
                    + getListString(msgMap.get("ignore")) + "</textarea>");

            // The sets are stored as JSON under success, fail and ignore, the same keys that
            // resultExport looks up by its type parameter.
            buff.setValue("success", success.json());
            buff.setValue("fail", fail.json());
            buff.setValue("ignore", ignore.json());
        }
    }

    /**
     * 导出
     */
    public Object resultExport() throws WriteException, IOException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "FrmTechnologicalProcess.importExcel")) {
            String type = getRequest().getParameter("type");

            ImportExcel imp = new ImportExcel(getRequest(), getResponse());
            imp.setTemplateId("FrmTechnologicalProcess.importExcel");
            imp.init();

            DataSet dataOut = new DataSet();
            // The type parameter is used directly as the buffer key, so it must be one of the keys
            // excelAppend stored.
            dataOut.setJson(buff.getString(type));

            imp.setDataSet(dataOut);
            imp.exportTemplate();
            return null;
        }
    }

    /**
     * Joins the escaped messages with newlines and no trailing one. For example, the list a and b<
     * gives a, a newline, then b&lt;. An empty list gives an empty string.
     */
    private String getListString(List<String> list) {
        var item = new StringBuilder();
        for (var str : list) {
            if (item.length() > 0) {
                item.append("\n").append(encodeHtml(str));
            } else {
                item.append(encodeHtml(str));
            }
        }

        return item.toString();
    }

    /**
     * Escapes the five HTML-special characters one character at a time. A null text becomes the
     * four letters null through String.valueOf, so a null message still renders.
     */
    private String encodeHtml(String text) {
        String value = String.valueOf(text);
        // The builder is sized to the input length; escaped characters grow the result, for
        // example "<a>" of length 3 becomes "&lt;a&gt;" of length 9.
        var sb = new StringBuilder(value.length());
        for (char ch : value.toCharArray()) {
            switch (ch) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Pairs a process code with its display name, for pre-filling the process field of the search
     * form.
     */
    public static record Proc(String code, String name) {
    }

    /**
     * Reads the user's default process code through the central admin service, from the user
     * option keyed by the simple name of BAOPDefaultProcCode. When no option row exists, the code
     * is an empty string. The name comes from the process entity batch, with the code given as the
     * default argument. A failed option call throws instead of returning.
     */
    public static Proc getProcCode(IHandle handle) throws ServiceExecuteException {
        var procBatch = EntityQuery.findBatch(handle, BomProcessEntity.class);
        var ds = AdminServices.SvrUserOption.getOptionValue.callRemote(new CenterToken(handle),
                DataRow.of("UserCode_", handle.getUserCode(), "Code_", BAOPDefaultProcCode.class.getSimpleName()))
                .getDataOutElseThrow();
        String code = ds.eof() ? "" : ds.getString("Value_");

        return new Proc(code, procBatch.getOrDefault(BomProcessEntity::getName_, code));
    }

    /**
     * Hands the function id to the base form's default dispatch and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
