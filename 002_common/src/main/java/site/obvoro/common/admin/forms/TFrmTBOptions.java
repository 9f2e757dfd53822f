/*
 * Serves the admin pages for per-document-type (TB) options and for the approval workflow attached
 * to each type. The execute method lists types through the TAppTBOptions.Search service, and
 * modify edits one type. The setFlowUsers method lists the approval and copy entries of one scheme
 * and handles their removal. The appendFlowUser and append methods add entries, modifyFlowUser
 * edits one entry, and upOrDown reorders levels. The appendScheme and modifyScheme methods create,
 * edit and delete schemes. Pages share state through per-user MemoryBuffer instances named after a
 * page. An action method writes a "msg" value into the target page's buffer and then redirects,
 * and the target page shows that message once and clears it.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DoubleField;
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
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUrl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.core.entity.WorkflowConfigEntity;
import site.obvoro.common.my.forms.WorkflowRuleImpl;
import site.obvoro.common.my.forms.WorkflowSchemeImpl;
import site.obvoro.common.my.forms.WorkflowSelectItemRecord;
import site.obvoro.common.my.forms.WorkflowUtils;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.other.UIInputText;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrChunkStyleCommon;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.common.my.other.workflow.WorkflowImpl;
import site.obvoro.common.sign.AdminServices;

/**
 * Registered as a web form behind the base.account.manage permission. Prototype scope gives a new
 * instance on each bean lookup, so no page state is kept in fields between requests.
 */
@Webform(module = "it", group = MenuGroupEnum.基本设置, name = "单据参数设置")
@Permission("base.account.manage")
@Component
@Scope("prototype")
@LastModified(name = "王小明", date = "2024-04-03")
public class TFrmTBOptions extends CustomForm {

    /**
     * Builds the list page: a search form whose row is sent to TAppTBOptions.Search, then one card
     * per type on phones or a grid on other clients. Each row links to modify with its TB_ passed
     * as "tb".
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("单据参数设置"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("当您出现单别不存在时，可以点击重置单别进行修复"));
        UISheetUrl section2 = new UISheetUrl(toolbar);
        UrlRecord url1 = section2.addUrl();
        url1.setName(Lang.as("重置单别"));
        // Links to reSetTB, which reports its result through this page's buffer.
        url1.setSite("TFrmTBOptions.reSetTB");

        // Uses the same buffer name as reSetTB, so a message stored there before the redirect is
        // picked up at the end of this method.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmTBOptions")) {
            // 表单搜索
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff);
            search.action(this.getClass().getSimpleName());
            DataRow searchCurrent = new DataRow();
            search.dataRow(searchCurrent);
            search.strict(false);
            SsrFormStyleDefault searchStyle = search.defaultStyle();
            search.addBlock(searchStyle.getSearchTextButton().field("SearchText_"));

            // Filter fields start hidden on phones and selectable on PC. A separate template id
            // per client type keeps the two layouts' saved configurations apart.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            if (!isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            search.addBlock(searchStyle.getString(Lang.as("单据名称"), "Name_")).display(display);
            // The empty key is the "all statuses" choice, and "true" or "false" pick one state.
            // The selected key reaches the service as a string in the search row, under AutoPrint_
            // here.
            LinkedHashMap<String, String> autoPrintMap = new LinkedHashMap<>();
            autoPrintMap.put("", Lang.as("所有状态"));
            autoPrintMap.put("true", Lang.as("是"));
            autoPrintMap.put("false", Lang.as("否"));
            search.addBlock(searchStyle.getString(Lang.as("自动打印"), "AutoPrint_").toMap(autoPrintMap))
                    .display(display);
            LinkedHashMap<String, String> autoFinalMap = new LinkedHashMap<>();
            autoFinalMap.put("", Lang.as("所有状态"));
            autoFinalMap.put("true", Lang.as("是"));
            autoFinalMap.put("false", Lang.as("否"));
            search.addBlock(searchStyle.getString(Lang.as("自动生效"), "AutoFinal_").toMap(autoFinalMap))
                    .display(display);
            LinkedHashMap<String, String> allowDraftPrintMap = new LinkedHashMap<>();
            allowDraftPrintMap.put("", Lang.as("所有状态"));
            allowDraftPrintMap.put("true", Lang.as("是"));
            allowDraftPrintMap.put("false", Lang.as("否"));
            search.addBlock(searchStyle.getString(Lang.as("草稿打印"), "AllowDraftPrint_").toMap(allowDraftPrintMap))
                    .display(display);
            // Same three-way filter, but the labels for AutoAc_ read as generate or do not
            // generate a voucher.
            LinkedHashMap<String, String> autoAcMap = new LinkedHashMap<>();
            autoAcMap.put("", Lang.as("所有状态"));
            autoAcMap.put("true", Lang.as("自动生成"));
            autoAcMap.put("false", Lang.as("不自动生成"));
            search.addBlock(searchStyle.getString(Lang.as("会计凭证"), "AutoAc_").toMap(autoAcMap)).display(display);

            search.loadConfig(this);
            // Loads the saved form configuration first, then fills the search row from the request
            // for the "submit" and "search" actions before the row is handed to the service.
            search.readAll(getRequest(), "submit", "search");// 读取用户输入数据

            // On failure, the service message is shown and the page returns without any list.
            ServiceSign svr = AdminServices.TAppTBOptions.Search.callLocal(this, search.dataRow());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            // 表格展示数据
            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();

                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(style.getIt());
                block1.slot1(style.getString("", "TB_"));
                // The supplier reads TB_ from dataOut's current record, so each card's modify link
                // carries the type of the row being drawn.
                block1.slot2(style.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("TFrmTBOptions.modify");
                    url.putParam("tb", dataOut.getString("TB_"));
                    return url.getUrl();
                }));
                VuiBlock3201 block2 = new VuiBlock3201(chunk);
                block2.slot0(style.getString(Lang.as("单别名称"), "Name_"));
                block2.slot1(style.getBoolean(Lang.as("自动生效"), "AutoFinal_"));
                block2.slot2(style.getBoolean(Lang.as("自动打印"), "AutoPrint_"));
                VuiBlock3201 block3 = new VuiBlock3201(chunk);
                block3.slot0(style.getBoolean(Lang.as("草稿打印"), "AllowDraftPrint_"));
                block3.slot1(style.getBoolean(Lang.as("开启签核"), "WorkFlowEnabled_"));
                block3.slot2(style.getString(Lang.as("默认部门"), "DeptName_"));
            } else {
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                new ItField(grid);
                // An empty short name hides this column's label where the grid uses short names.
                StringField col1 = new StringField(grid, Lang.as("单别"), "TB_", 4);
                col1.setShortName("");
                StringField col2 = new StringField(grid, Lang.as("单别名称"), "Name_", 6);
                BooleanField col3 = new BooleanField(grid, Lang.as("自动生效"), "AutoFinal_", 4);
                BooleanField col4 = new BooleanField(grid, Lang.as("自动打印"), "AutoPrint_", 4);
                BooleanField col5 = new BooleanField(grid, Lang.as("草稿打印"), "AllowDraftPrint_", 4);
                BooleanField col99 = new BooleanField(grid, Lang.as("开启签核"), "WorkFlowEnabled_", 4);
                StringField col5_0 = new StringField(grid, Lang.as("默认部门"), "DeptName_", 8);
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                // The callback receives the row being rendered as record3, so each row's link
                // passes that row's TB_ as "tb".
                opera.createUrl((record3, url) -> {
                    url.setSite("TFrmTBOptions.modify");
                    url.putParam("tb", record3.getString("TB_"));
                });
            }

            // 显示提示文字
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Calls TAppTBOptions.addTB with an empty DataSet to rebuild the document types. It stores
     * either the service message or a success text in the list page's buffer, then redirects to
     * the list, which displays it.
     */
    public IPage reSetTB() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmTBOptions")) {
            ServiceSign svr = AdminServices.TAppTBOptions.addTB.callLocal(this, new DataSet());
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                buff.setValue("msg", Lang.as("单别重置成功"));
            }
            return new RedirectPage(this, "TFrmTBOptions");
        }
    }

    /**
     * Shows and saves one document type's settings. The type code "tb" is read through the
     * "TFrmTBOptions.modify" buffer, which appendScheme later reads to learn the current type.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmTBOptions", Lang.as("单据参数设置"));
        header.setPageTitle(Lang.as("修改单据设置"));
        UIFooter footer = jspPage.getFooter();

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "TFrmTBOptions.modify")) {
            String tb = jspPage.getValue(buff, "tb");
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            // The help line shows the type's title from TBType.of(tb), for example the title of AB
            // followed by the settings suffix.
            section1.addLine(String.format(Lang.as("%s 参数设置"), TBType.of(tb).title()));

            // Downloads the type's settings. The head row of the result becomes the form record,
            // so fields below show stored values.
            ServiceSign svr1 = AdminServices.TAppTBOptions.Download
                    .callLocal(this, DataRow.of("TB_", tb));
            if (svr1.isFail()) {
                jspPage.setMessage(svr1.dataOut().message());
                return jspPage;
            }
            DataRow record = svr1.dataOut().head();

            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("TFrmTBOptions.modify");
            search.setId("modify");
            search.setRecord(record);
            StringField col1 = new StringField(search, Lang.as("单别"), "TB_");
            // The type code is the key sent back to Modify, so it is shown but cannot be edited.
            col1.setReadonly_2(true);
            new StringField(search, Lang.as("单别名称"), "Name_");

            // For BX, PN, TQ and BU the department, unit-price decimals, auto-final, auto-print
            // and draft-print fields are left off. Those types only offer name, approval switch
            // and remark.
            List<String> hiddenList = List.of(TBType.BX.name(), TBType.PN.name(), TBType.TQ.name(), TBType.BU.name());
            if (!hiddenList.contains(tb)) {
                new CodeNameField(search, Lang.as("默认部门"), "DeptCode_").setNameField("DeptName_").setReadonly(true).setDialog("showDepartmentDialog");
                new DoubleField(search, Lang.as("单价保留位数"), "OriUPPoint_");
                new BooleanField(search, Lang.as("自动生效"), "AutoFinal_");
                new BooleanField(search, Lang.as("自动打印"), "AutoPrint_");
                new BooleanField(search, Lang.as("草稿打印"), "AllowDraftPrint_");
            }
            new BooleanField(search, Lang.as("开启签核"), "WorkFlowEnabled_");
            // Only types AB and AD get the lot-number source option, stored as code "1", "2" or
            // "3".
            if (tb.equals(TBType.AB.name()) || tb.equals(TBType.AD.name())) {
                new OptionField(search, Lang.as("批号来源"), "LotNoSource_").put("1", Lang.as("入库单号")).put("2", Lang.as("订单号")).put("3", Lang.as("订单管理编号"));

            }
            new StringField(search, Lang.as("备注"), "Remark_");
            // The save button submits the form with id "modify". The branch below tells a save
            // from a plain view by the "opera" request parameter.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", search.getId()));
            search.readAll();

            String submit = getRequest().getParameter("opera");
            // Without "opera" the page is only displayed, with an extra button to the approval
            // list. That button starts on the localized default scheme name, which setFlowUsers
            // compares against the same Lang.as value.
            if (submit == null || "".equals(submit)) {
                String url = UrlRecord.builder("TFrmTBOptions.setFlowUsers").put("TB_", tb).put("Scheme_", Lang.as("默认")).build().getUrl();
                footer.addButton(Lang.as("设置签核列表"), url);
            } else {
                // Sends the edited row to Modify. Success or failure both redirect back to this
                // page with a message in the buffer, so a browser refresh does not resubmit the
                // save.
                ServiceSign svr2 = AdminServices.TAppTBOptions.Modify
                        .callLocal(this, search.current());
                if (svr2.isFail()) {
                    buff.setValue("msg", svr2.dataOut().message());
                    return new RedirectPage(this, "TFrmTBOptions.modify");
                }

                buff.setValue("msg", Lang.as("修改成功"));
                return new RedirectPage(this, "TFrmTBOptions.modify");
            }

            // 显示提示文字
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * JSON endpoint that parses the "data" request parameter as a DataSet and passes it to
     * TAppTBOptions.updateOnlyIt. It returns the service's ok flag with either a saved text or the
     * service's failure message.
     */
    public Object saveData() {
        JsonPage json = new JsonPage(this);
        String data = getRequest().getParameter("data");
        DataSet ds = new DataSet().setJson(data);
        ServiceSign svr = AdminServices.TAppTBOptions.updateOnlyIt.callLocal(this, ds);
        return json.setResultMessage(svr.isOk(), svr.isOk() ? Lang.as("保存成功") : svr.dataOut().message());
    }

    /**
     * Lets the user pick candidate objects of one workflow rule to add to a scheme as approval
     * (usertype "1") or copy (usertype "0") entries. Checked rows are posted by the client script
     * to append through form2.
     */
    public IPage appendFlowUser() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.addLeftMenu("TFrmTBOptions", Lang.as("单据参数设置"));
        header.addLeftMenu("TFrmTBOptions.modify", Lang.as("修改单据设置"));
        header.addLeftMenu("TFrmTBOptions.setFlowUsers", Lang.as("设置签核流程"));
        header.setPageTitle(Lang.as("增加签核对象"));

        UIFooter footer = page.getFooter();
        footer.setCheckAllTargetId("checkBoxName");
        footer.addButton(Lang.as("加入"), "javascript:append();");

        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("指定对象条件加入签核流程"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "TFrmTBOptions.appendFlowUser")) {
            // tb_, scheme_, usertype and maxIt arrive on the URL built by setFlowUsers' register
            // buttons. rule_ holds the selected rule tab.
            String tb_ = page.getValue(buff, "tb_");
            String scheme_ = page.getValue(buff, "scheme_");
            String userType = page.getValue(buff, "usertype");
            String flowRule = page.getValue(buff, "rule_");
            page.addScriptCode(html -> html.println("blockCheck();"));
            // The generated append() copies the level typed in the #checkRemark input into hidden
            // field "it". It then posts form2 to TFrmTBOptions.append.
            page.addScriptFunction(html -> {
                html.println("function append() {");
                html.println("    showMsg(\"%s\");", Lang.as("系统正在处理您的请求..."));
                html.println("    var form2 = document.getElementById(\"form2\");");
                html.println("    form2.action = \"TFrmTBOptions.append\";");
                html.println("    $(\"#it\").val($(\"#checkRemark\").val());");
                html.println("    form2.submit();");
                html.println("}");
            });

            // 读取规则项
            DataRow current = new DataRow().setValue("Enabled_", 1);

            VuiForm form = new VuiForm(page.getContent());
            form.action("TFrmTBOptions.appendFlowUser").buffer(buff).dataRow(current).strict(false);
            SsrFormStyleDefault style = form.defaultStyle();

            LinkedHashMap<String, String> ruleMap = new LinkedHashMap<>();
            // The rule tabs come from the workflow class for tb_. Each tab key is a rule's bean
            // name and its label is the rule's title.
            WorkflowImpl workflow = WorkflowUtils.getFlowClass(this, tb_);
            workflow.getRules().forEach(ruleClass -> {
                WorkflowRuleImpl rule1 = SpringBean.get(ruleClass);
                ruleMap.put(rule1.getBeanName(), rule1.title());
            });
            form.addBlock(new SsrFormStyleExtends().getTabs("rule_")).toMap(ruleMap);

            // When no tab is chosen yet, the workflow's first rule is used. This requires
            // getRules() to be non-empty, since get(0) is taken.
            if (Utils.isEmpty(flowRule)) {
                flowRule = SpringBean.get(workflow.getRules().get(0)).getBeanName();
            }
            form.dataRow().setValue("rule_", flowRule);

            form.addBlock(style.getString(Lang.as("搜索条件"), "SearchText_").autofocus(true)).fixed(form);

            form.loadConfig(this);
            form.readAll(getRequest(), "submit");

            // 获取要显示的数据
            WorkflowRuleImpl rule = WorkflowUtils.getRule(form.dataRow().getString("rule_"));
            DataSet dataOut = new DataSet();
            String text = form.dataRow().getString("SearchText_");
            // Each candidate matches when code, name and remark joined by commas contain the
            // search text. For example, code "D01", name "Sales" and remark "" give "D01,Sales,",
            // which matches "Sal" and also "1,S". An empty search keeps every candidate.
            for (WorkflowSelectItemRecord item : rule.getList(this)) {
                String value = String.join(",", item.getCode(), item.getName(), item.getRemark());
                if (Utils.isEmpty(text) || value.contains(text)) {
                    dataOut.append();
                    dataOut.setValue("Code_", item.getCode());
                    dataOut.setValue("Name_", item.getName());
                    dataOut.setValue("Remark_", item.getRemark());
                }
            }

            // form2 carries the page context as hidden fields, because append reads tb, scheme_,
            // usertype, flowRule and it from the request rather than from a buffer.
            UIForm form2 = new UIForm(page.getContent());
            form2.setId("form2");
            form2.addHidden("tb", tb_);
            form2.addHidden("scheme_", scheme_);
            form2.addHidden("usertype", userType);
            form2.addHidden("flowRule", flowRule);
            String addIt = page.getValue(buff, "maxIt");
            // maxIt is the next free approval level computed by setFlowUsers. It prefills both the
            // hidden "it" field and the level input.
            form2.addHidden("it", addIt);// 传递层次

            // 显示要执行的数据项
            DataGrid grid = page.createGrid(form2, dataOut);
            AbstractField select = new StringField(grid, Lang.as("选择"), "checkbox", 4).setAlign("center")
                    .setShortName("");
            // The checkbox value joins Code_ and a name with "-". append passes each checked value
            // to the rule's decodeText and stores the result as Code_.
            select.createText((record1, html) -> html.print("<input type=\"checkbox\" id=\"checkBoxName\" name=\"checkBoxName\" value=\"%s\"/>",
                    (record1.getString("Code_") + "-" + dataOut.getValue("Name_"))));
            AbstractField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("对象代码"), "Code_", 10);
            StringField col2 = new StringField(grid, Lang.as("对象名称"), "Name_", 30);
            StringField col3 = new StringField(grid, Lang.as("备注"), "Remark_", 20);

            // Only approval registration (usertype "1") shows the level input. Copy registration
            // posts whatever "it" already holds.
            if ("1".equals(userType)) {
                new UIText(footer.getOperation()).setText("&nbsp;" + Lang.as("签核层级："));
                new UIInputText().setValue(addIt).setId("checkRemark").setOwner(footer.getOperation());
            }

            // On phones the grid is regrouped into three lines per row: checkbox, index and code
            // first, then name, then remark.
            if (getClient().isPhone()) {
                grid.addLine().addItem(select, it, col1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
            }

            // 显示提示文字
            String msg = page.getValue(buff, "msg");
            if (!"".equals(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return page;
    }

    /**
     * Receives the checked candidates from appendFlowUser and registers them through
     * SvrWorkflow.appendFlowUser. It then redirects to the approval list.
     */
    public IPage append() {
        String[] checkBox = getRequest().getParameterValues("checkBoxName");
        // Two buffers are opened. An empty selection reports back to the picker page, while the
        // service result is reported to the approval list page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "TFrmTBOptions.setFlowUsers");
             MemoryBuffer buff1 = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                     "TFrmTBOptions.appendFlowUser")) {
            // getParameterValues returns null when no checkbox named checkBoxName was checked, so
            // null and empty are both treated as no selection.
            if (checkBox == null || checkBox.length == 0) {
                buff1.setValue("msg", Lang.as("您未勾选任何内容，无法执行此操作！"));
                return new RedirectPage(this, "TFrmTBOptions.appendFlowUser");
            } else {
                DataSet dataIn = new DataSet();
                String tb = getRequest().getParameter("tb");
                String scheme_ = getRequest().getParameter("scheme_");
                String usertype = getRequest().getParameter("usertype");
                String it = getRequest().getParameter("it");
                String clazz = getRequest().getParameter("flowRule");

                // The rule is looked up from the same "flowRule" value form2 posted, so decoding
                // matches the rule that produced the checkbox values.
                WorkflowRuleImpl impl2 = WorkflowUtils.getRule(clazz);

                // 设置fromData当中的值
                dataIn.head().setValue("TB_", tb).setValue("Scheme_", scheme_)
                        .setValue("UserType_", usertype).setValue("Clazz_", clazz).setValue("It", it);
                // 设置被选中的项
                for (String item : checkBox) {
                    dataIn.append();
                    dataIn.setValue("Code_", impl2.decodeText(item));
                }
                ServiceSign svr = AdminServices.SvrWorkflow.appendFlowUser
                        .callLocal(this, dataIn);
                if (svr.isFail()) {
                    buff.setValue("msg", svr.dataOut().message());
                } else {
                    buff.setValue("msg", Lang.as("添加成功！"));
                }
            }
        }
        // Reached after a service call, whether it failed or succeeded. The approval list then
        // shows the stored message.
        return new RedirectPage(this, "TFrmTBOptions.setFlowUsers");
    }

    /**
     * Edits one approval entry identified by code, tb and scheme. The entry's rule class supplies
     * the editable fields, and the save branch runs when the request carries "opera".
     */
    public IPage modifyFlowUser() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmTBOptions", Lang.as("单据参数设置"));
        header.addLeftMenu("TFrmTBOptions.modify", Lang.as("修改单据设置"));
        header.addLeftMenu("TFrmTBOptions.setFlowUsers", Lang.as("设置签核列表"));
        header.setPageTitle(Lang.as("修改"));
        UIFooter footer = jspPage.getFooter();
        UIToolbar toolbar = jspPage.getToolBar(this);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "TFrmTBOptions.modifyFlowUser")) {
            jspPage.addScriptFunction(html -> {
                html.println("function save(id) {");
                html.println("    showMsg(\"%s\");", Lang.as("系统正在处理您的请求..."));
                html.println("    submitForm(id);");
                html.println("}");
            });
            jspPage.addScriptFunction(html -> {
                html.println("function deleteCode(url) {");
                html.println("    showMsg(\"%s\");", Lang.as("系统正在处理您的请求..."));
                html.println("    location.href=url;");
                html.println("}");
            });
            // Without a code nothing can be downloaded, so the page stops with a message asking to
            // re-enter.
            String code = jspPage.getValue(buff, "code");
            if ("".equals(code)) {
                jspPage.setMessage(Lang.as("帐号代码为空，请重新进入"));
                return jspPage;
            }
            String tb = jspPage.getValue(buff, "tb");
            String scheme = jspPage.getValue(buff, "scheme");

            ServiceSign svr = AdminServices.SvrWorkflow.DownloadFlowUser.callLocal(this,
                    DataRow.of("Code_", code, "TB_", tb, "Scheme_", scheme));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataRow ds = svr.dataOut().head();
            String UID = ds.getString("UID_");
            ds.setValue("newType_", ds.getString("Type_"));

            UISheetHelp section = new UISheetHelp(toolbar);
            section.setCaption(Lang.as("基本资料"));
            // Updater and creator are shown as links to UserInfo using their user codes, with the
            // names from the downloaded row as link text.
            section.addLine("%s<a href=\"UserInfo?code=%s\">%s</a>", Lang.as("更新人员："),
                    ds.getString("UpdateUser_"), ds.getString("UpdateName"));
            section.addLine(Lang.as("更新时间：") + ds.getString("UpdateDate_"));
            section.addLine("%s<a href=\"UserInfo?code=%s\">%s</a>", Lang.as("建档人员："),
                    ds.getString("AppUser_"), ds.getString("AppName"));
            section.addLine(Lang.as("建档时间：") + ds.getString("AppDate_"));

            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmTBOptions.modifyFlowUser");
            form.setId("modify");
            form.setRecord(ds);

            // The entry's Clazz_ names its rule. That rule adds its own fields to the form, so the
            // layout differs per rule.
            WorkflowRuleImpl impl2 = WorkflowUtils.getRule(ds.getString("Clazz_"));
            impl2.outputModifyUI(form);

            form.readAll();

            footer.addButton(Lang.as("保存"), String.format("javascript:save('%s')", form.getId()));
            // Delete goes through setFlowUsers with "delete" set to the entry's UID_, together
            // with the scheme and type, because that page performs deletions.
            UrlRecord url2 = new UrlRecord();
            url2.setSite("TFrmTBOptions.setFlowUsers");
            url2.putParam("Scheme_", scheme);
            url2.putParam("delete", UID);
            url2.putParam("TB_", tb);
            footer.addButton(Lang.as("删除"), url2.getUrl());

            // Builds the save row from Code_ and Clazz_, then copies in the form's current values
            // before calling SvrWorkflow.modifyFlowUser.
            if (getRequest().getParameter("opera") != null) {
                DataRow head = new DataRow();
                head.setValue("Code_", code);
                head.setValue("Clazz_", ds.getString("Clazz_"));
                head.copyValues(form.current());

                ServiceSign svr1 = AdminServices.SvrWorkflow.modifyFlowUser.callLocal(this, head);
                if (svr1.isFail()) {
                    // A failed save stays on the page with the message. A successful one redirects
                    // here with the message kept in the buffer.
                    jspPage.setMessage(svr1.dataOut().message());
                    return jspPage;
                } else {
                    buff.setValue("msg", Lang.as("修改成功！"));
                    return new RedirectPage(this, "TFrmTBOptions.modifyFlowUser");
                }
            }

            // 显示提示文字
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Shows one type's approval list for one scheme as tabs of schemes plus a list of entries. It
     * also handles removal requests and builds the register buttons with the next free level.
     */
    public IPage setFlowUsers() {
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();
        header.addLeftMenu("TFrmTBOptions", Lang.as("单据参数设置"));
        header.addLeftMenu("TFrmTBOptions.modify", Lang.as("修改单据设置"));

        // After load, scrolls the checked scheme tab into view and lets the tab bar grow to its
        // content height.
        page.addScriptCode(h -> {
            h.print("if(document.querySelector(\"form[role='search']>div>nav>.checked\")){\n" +
                    "    document.querySelector(\"form[role='search']>div>nav>.checked\").scrollIntoView(true);\n" +
                    "}\n" +
                    "$('form[role=\"search\"]>div').css({'height': 'auto'});\n" +
                    "$('form[role=\"search\"]>div>nav').css({'margin-right': '0'});\n");
        });

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(),
                "TFrmTBOptions.setFlowUsers")) {
            header.setPageTitle(Lang.as("设置签核流程"));

            // 获取单别与方案
            String TB_ = page.getValue(buff, "TB_");
            if (Utils.isEmpty(TB_)) {
                return page.setMessage(Lang.as("单别为空，请重新进入此页面！"));
            }
            String scheme = page.getValue(buff, "Scheme_");
            if (Utils.isEmpty(scheme)) {
                return page.setMessage(Lang.as("方案为空，请重新进入此页面！"));
            }

            // A "delete" parameter removes that UID_ from the current type and scheme before the
            // list is loaded. A failure stops with the message, and success continues to show the
            // updated list.
            String deleteId = getRequest().getParameter("delete");
            // 处理删除请求
            if (!Utils.isEmpty(deleteId)) {
                ServiceSign svr = AdminServices.SvrWorkflow.deleteFlowUser
                        .callLocal(this, DataRow.of("UID_", deleteId, "TB_", TB_, "Scheme_", scheme));
                if (svr.isFail(msg -> page.setMessage(msg))) {
                    return page;
                }
            }

            // 设置顶页栏
            UIToolbar toolbar = page.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine(String.format(Lang.as("%s 签核流程设置"), TBType.of(TB_).title()));

            // 获取所有判断条件
            Map<String, String> schemes = WorkflowConfig.getWorkflowSchemes(header, TB_);
            ServiceSign svrSchemeList = AdminServices.SvrWorkflow.downloadScheme
                    .callLocal(this, DataRow.of("tb_", TB_));
            if (svrSchemeList.isFail()) {
                return page.setMessage(svrSchemeList.message());
            }

            VuiForm form = new VuiForm(page.getContent());
            form.action("TFrmTBOptions.setFlowUsers");
            form.setId("modify");

            String field = "Scheme_";
            // Template for the scheme tabs: a hidden Scheme_ input, one span per map entry marked
            // checked when its key equals the Scheme_ option, and an optional add link.
            SsrBlock ssrScheme = form.addBlock("formStart", String.format(
                    "<div class=\"searchTabs\">\n" +
                            "    <nav class=\"tabs\">\n" +
                            "    <input type=\"hidden\" name=\"%s\" value=\"${%s}\">\n" +
                            "    ${map.begin}\n" +
                            "    <span ${if map.key==%s}class=\"checked\"${endif} onclick=\"updateTab(this, '${map.key}')\">${map.value}</span>\n" +
                            "    ${map.end}\n" +
                            "    ${if append}\n" +
                            "    <span><a href=\"${append}\">增加</a></span>\n" +
                            "    ${endif}\n" +
                            "    </nav>\n" +
                            "</div>\n",
                    field, field, field));

            svrSchemeList.dataOut().forEach(item -> {
                String schemeKey = item.getString("scheme_");
                // A tab label is the scheme name with its sequence, such as "A(2)" for scheme "A"
                // with it_ "2". The default scheme with it_ "0" shows its name alone.
                String schemeVal = String.format("%s(%s)", item.getString("scheme_"), item.getString("it_"));
                if (Lang.as("默认").equals(schemeKey) && "0".equals(item.getString("it_"))) {
                    schemeVal = item.getString("scheme_");
                }
                ssrScheme.toMap(schemeKey, schemeVal);
            });
            // The add link starts empty, so the template omits it, and is set only when scheme
            // classes exist.
            ssrScheme.option("Scheme_", scheme)
                     .option("append", "");
            if (schemes.size() > 0) {
                ssrScheme.option("append", "TFrmTBOptions.appendScheme");
            }

            // A non-default scheme gets a line showing its class's readme and a link to
            // modifyScheme with tb and scheme.
            if (!Lang.as("默认").equals(scheme)) {
                // 获取扩展字段
                SsrBlock ssr = form.addBlock("setup", "" //
                        + "<div style=\"padding: 0.25rem 0;\">\n" //
                        + "    <span>${schcmeRemark}</span>\n" //
                        + "    <a style=\"margin-left: 0.875rem;\" href=\"TFrmTBOptions.modifyScheme?tb=${tb}&scheme=${scheme}\">设置</a>\n" //
                        + "</div>\n");
                String schcmeRemark = "";
                ServiceSign svr = AdminServices.SvrWorkflow.downloadScheme
                        .callLocal(this, DataRow.of("tb_", TB_, "scheme_", scheme));
                if (svr.isFail()) {
                    return page.setMessage(svr.message());
                }
                // locate moves the result's cursor to the scheme's row, so clazz_ and config_
                // below are read from that row.
                if (!svr.dataOut().locate("scheme_", scheme)) {
                    return page.setMessage(Lang.as("签核服务响应错误"));
                }
                // A clazz_ with no scheme implementation leaves the readme blank instead of
                // failing.
                Optional<WorkflowSchemeImpl> obj = WorkflowUtils.getScheme(svr.dataOut().getString("clazz_"));
                if (obj.isPresent()) {
                    schcmeRemark = obj.get().getReadme(this, svr.dataOut().getString("config_"));
                }
                ssr.toMap("tb", TB_)
                   .toMap("scheme", scheme)
                   .toMap("schcmeRemark", schcmeRemark)
                   ;
                form.addColumn("setup");
            }

            form.readAll(getRequest(), "submit");

            if (Utils.isEmpty(scheme)) {
                return page.setMessage(Lang.as("签核方案不允许为空"));
            }

            UIFooter footer = page.getFooter();
            // The search row is copied first and TB_ and Scheme_ are set afterwards, so the
            // service always gets the page's type and scheme.
            DataRow dataIn = new DataRow();
            dataIn.copyValues(form.dataRow());
            dataIn.setValue("TB_", TB_).setValue("Scheme_", scheme);
            ServiceSign svr = AdminServices.SvrWorkflow.searchFlowUsers.callLocal(this, dataIn);
            if (svr.isFail()) {
                return page.setMessage(svr.dataOut().message());
            }
            DataSet dataOut = svr.dataOut();

            // 取得当前最大签核层级
            List<Integer> itList = dataOut.records().stream()
                    .filter(item -> item.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核)
                    .map(item -> item.getInt("It_"))
                    .toList();
            int maxIt = 1;
            if (!Utils.isEmpty(itList)) {
                maxIt += Collections.max(itList);
            }

            footer.addButton(Lang.as("登记签核"), String.format("TFrmTBOptions.appendFlowUser?tb_=%s&scheme_=%s&usertype=1&maxIt=%s", TB_, scheme, maxIt));
            // Copy registration carries no maxIt, since copy entries are not given a level here.
            footer.addButton(Lang.as("登记抄送"), String.format("TFrmTBOptions.appendFlowUser?tb_=%s&scheme_=%s&usertype=0", TB_, scheme));

            // 生成表格
            if (getClient().isPhone()) {
                // 顶部卡片与表格移动对照
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                SsrChunkStyleCommon chunkCommonStyle = new SsrChunkStyleCommon();

                VuiBlock310101 block1 = new VuiBlock310101(chunk);
                block1.slot0(chunkStyle.getIt());
                block1.slot1(chunkStyle.getRowNumber(Lang.as("类型"), "UserType_")
                        .toList(WorkflowConfigEntity.UserTypeEnum.values()));
                // Per-row actions. A content link appears when the rule allows editing and the row
                // is an approval entry. Up and down links appear only when FlowCount in the head
                // is not 1 and the row is an approval entry, with up hidden at the head's minIt
                // and down at its maxIt. A remove link is always added.
                block1.slot2(chunkCommonStyle.getCustomString("", "opera", () -> {
                    WorkflowRuleImpl rule = WorkflowUtils.getRule(dataOut.getString("Clazz_"));
                    UIDiv div = new UIDiv(null);
                    // 判断是否可以修改
                    if (rule.allowModify()
                            && dataOut.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核) {
                        new UIUrl(div)
                                .setText(Lang.as("内容"))
                                .setSite("TFrmTBOptions.modifyFlowUser")
                                .putParam("tb", TB_)
                                .putParam("scheme", scheme)
                                .putParam("code", dataOut.getString("Code_"));
                    }
                    // 判断是否可以上下移动
                    if (dataOut.head().getInt("FlowCount") != 1
                            && dataOut.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核) {
                        // 判断是否可以上移
                        if (dataOut.head().hasValue("minIt")
                                && dataOut.getInt("It_") != dataOut.head().getInt("minIt")) {
                            new UIUrl(div)
                                    .setText(Lang.as("上移"))
                                    .setSite("TFrmTBOptions.upOrDown")
                                    .putParam("uid", dataOut.getString("UID_"))
                                    .putParam("it", dataOut.getString("It_"))
                                    .putParam("action", "up")
                                    .setCssStyle("margin-left: 1rem;")
                            ;
                        }
                        // 判断是否可以下移
                        if (dataOut.head().hasValue("maxIt")
                                && dataOut.getInt("It_") != dataOut.head().getInt("maxIt")) {
                            new UIUrl(div)
                                    .setText(Lang.as("下移"))
                                    .setSite("TFrmTBOptions.upOrDown")
                                    .putParam("uid", dataOut.getString("UID_"))
                                    .putParam("it", dataOut.getString("It_"))
                                    .putParam("action", "down")
                                    .setCssStyle("margin-left: 1rem;")
                            ;
                        }
                    }
                    new UIUrl(div)
                            .setText(Lang.as("移除"))
                            .setSite("TFrmTBOptions.setFlowUsers")
                            .putParam("delete", dataOut.getString("UID_"))
                            .setCssStyle("margin-left: 1rem;")
                    ;
                    return div.toString();
                }));
                // Copy entries show an empty level, because only approval entries carry a
                // meaningful It_.
                new VuiBlock1101(chunk).slot0(chunkCommonStyle.getCustomRowString(Lang.as("层级"), "It_", () -> {
                    return dataOut.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核
                        ? dataOut.getString("It_")
                        : "";
                }));
                new VuiBlock1101(chunk).slot0(chunkCommonStyle.getCustomRowString(Lang.as("当前层级对象条件"), "Clazz_", () -> {
                    return WorkflowUtils.getRule(dataOut.getString("Clazz_")).title();
                }));
                new VuiBlock1101(chunk).slot0(chunkCommonStyle.getCustomRowString(Lang.as("执行对象"), "Name_", () -> {
                    // The executing object's text comes from the row's rule, which formats it from
                    // the current record.
                    return WorkflowUtils.getRule(dataOut.getString("Clazz_")).getName(this, dataOut.current());
                }));
                new VuiBlock1101(chunk).slot0(chunkStyle.getRowString(Lang.as("备注"), "Remark_"));
            } else {
                // The grid shows the same columns and actions as the phone cards, with each value
                // read from the row passed to the callback.
                DataGrid grid = page.createGrid(page.getContent(), dataOut);

                // UID_ is kept as a hidden column so the row's identifier is present without being
                // displayed.
                new StringField(grid, "uid", "UID_").setHidden(true);
                new StringField(grid, Lang.as("层级"), "It_", 2)
                        .setAlign("center")
                        .createText((r, h) -> {
                            h.println(r.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核
                                    ? r.getString("It_")
                                    : ""
                            );
                        })
                ;
                RadioField col3 = new RadioField(grid, Lang.as("类型"), "UserType_", 2).add(WorkflowConfigEntity.UserTypeEnum.values());
                col3.setAlign("center");
                StringField col6 = new StringField(grid, Lang.as("当前层级对象条件"), "Clazz_", 6);
                col6.createText((record1, html) -> {
                    String clazzName = WorkflowUtils.getRule(record1.getString("Clazz_")).title();
                    html.print("<span>%s<span>", clazzName);
                });
                StringField col2 = new StringField(grid, Lang.as("执行对象"), "Name_", 8);
                col2.createText((row1, html) -> {
                    WorkflowRuleImpl impl2 = WorkflowUtils.getRule(row1.getString("Clazz_"));
                    html.print(impl2.getName(this, row1));
                });
                StringField col4 = new StringField(grid, Lang.as("备注"), "Remark_", 4);

                OperaField opera = new OperaField(grid);
                // Mirrors the phone action rules: content for editable approval entries, up and
                // down bounded by the head's minIt and maxIt when FlowCount is not 1, and remove
                // always.
                opera.setAlign("center").createText((record1, html) -> {
                    WorkflowRuleImpl rule = WorkflowUtils.getRule(record1.getString("Clazz_"));
                    // 判断是否允许修改
                    if (rule.allowModify()
                            && record1.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核) {
                        html.print(" <a href='%s'>%s</a> ", UrlRecord.builder("TFrmTBOptions.modifyFlowUser")
                                        .put("tb", TB_)
                                        .put("scheme", scheme)
                                        .put("code", record1.getString("Code_")).build().getUrl()
                                , Lang.as("内容"));
                    }
                    // 判断是否可以上下移动
                    if (dataOut.head().getInt("FlowCount") != 1
                            && record1.getEnum("UserType_", WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.签核) {
                        // 判断是否可以上移
                        if (dataOut.head().hasValue("minIt")
                                && record1.getInt("It_") != dataOut.head().getInt("minIt")) {
                            UrlRecord urlUp = UrlRecord.builder("TFrmTBOptions.upOrDown")
                                    .put("uid", record1.getString("UID_"))
                                    .put("it", record1.getString("It_"))
                                    .put("action", "up").build();
                            html.print(" <a href='%s'>%s</a> ", urlUp.getUrl()
                                    , Lang.as("上移"));
                        }
                        // 判断是否可以下移
                        if (dataOut.head().hasValue("maxIt")
                                && record1.getInt("It_") != dataOut.head().getInt("maxIt")) {
                            UrlRecord urlDown = UrlRecord.builder("TFrmTBOptions.upOrDown")
                                    .put("uid", record1.getString("UID_"))
                                    .put("it", record1.getString("It_"))
                                    .put("action", "down").build();
                            html.print(" <a href='%s'>%s</a>", urlDown.getUrl()
                                    , Lang.as("下移"));
                        }
                    }
                    // The remove link carries only "delete". Type and scheme are then resolved
                    // through getValue on the next request.
                    UrlRecord del = UrlRecord.builder("TFrmTBOptions.setFlowUsers")
                            .put("delete", record1.getString("UID_")).build();
                    html.print(" <a href='%s'>%s</a> ", del.getUrl()
                            , Lang.as("移除"));
                }).setShortName("").setAlign("left");
            }

            // Shows and clears a message left by append, upOrDown, modifyScheme or an earlier
            // removal.
            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }


    // 增加签核方案
    public IPage appendScheme() throws Exception {
        // Creates a scheme for the type last opened in modify, whose tb is read from that page's
        // buffer. Saving requires the "submit" action, and success redirects to modifyScheme for
        // the new scheme.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "appendScheme");
             MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmTBOptions.modify");) {
            UICustomPage page = new UICustomPage(this);
            String tb = page.getValue(buff2, "tb");
            UIHeader header = page.getHeader();
            header.setPageTitle(Lang.as("新增签核方案"));
            header.addLeftMenu("TFrmTBOptions.setFlowUsers", Lang.as("设置签核流程"));

            UIToolbar toolbar = page.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine(Lang.as("增加签核方案"));

            UIFormVertical form = page.createForm();
            form.setAction("TFrmTBOptions.appendScheme");
            form.setId("execute");
            form.setCssClass("modify");
            // The class options are the scheme implementations WorkflowConfig offers for this
            // type.
            Map<String, String> clazzMap = WorkflowConfig.getWorkflowSchemes(this, tb);
            new StringField(form, Lang.as("方案名称"), "scheme_", 6).setPlaceholder(Lang.as("请输入方案名称"));
            new OptionField(form, Lang.as("条件选项"), "clazz_", 6).copyValues(clazzMap);

            page.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','submit')", form.getId()));
            // readAll returns the submitted action. Anything other than "submit", including a
            // first visit, only shows the form.
            String opera = form.readAll();
            if (!"submit".equals(opera)) {
                return page;
            }

            // The type is added to the form row so the service knows which type the new scheme
            // belongs to.
            ServiceSign svr = AdminServices.SvrWorkflow.appendScheme.callLocal(this, form.current().setValue("tb_", tb));
            if (svr.isFail()) {
                return page.setMessage(svr.message());
            }

            String scheme = form.current().getString("scheme_");
            String url = UrlRecord.builder("TFrmTBOptions.modifyScheme")
                    .put("tb", tb)
                    .put("scheme", scheme)
                    .build().getUrl();
            // Redirects with tb and scheme in the URL, so modifyScheme can load the new scheme's
            // conditions.
            return new RedirectPage(this, url);
        }
    }

    // 编辑签核方案
    public IPage modifyScheme() throws Exception {
        // Edits or deletes one non-default scheme. The row loaded from downloadScheme supplies
        // clazz_, UID_ and config_, and the scheme class renders and rebuilds config_.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "modifyScheme");
             MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmTBOptions.modify");
             MemoryBuffer buff3 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmTBOptions.setFlowUsers")) {
            UICustomPage page = new UICustomPage(this);
            String tb = page.getValue(buff, "tb");
            page.getHeader().addLeftMenu("TFrmTBOptions.setFlowUsers", Lang.as("设置签核流程"));
            page.getHeader().setPageTitle(Lang.as("设置签核方案条件"));
            String scheme = page.getValue(buff, "scheme");

            UIToolbar toolbar = page.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine(Lang.as("设置签核方案条件"));

            UIFormVertical form = page.createForm();
            form.setAction("TFrmTBOptions.modifyScheme");
            form.setId("execute");
            form.setCssClass("modify");

            ServiceSign svr = AdminServices.SvrWorkflow.downloadScheme.callLocal(this, DataRow.of("tb_", tb, "scheme_", scheme));
            if (svr.isFail()) {
                return page.setMessage(svr.message());
            }
            // The service may return several schemes, so the cursor is moved to the requested one
            // before any value is read.
            if (!svr.dataOut().locate("scheme_", scheme)) {
                return page.setMessage(Lang.as("签核服务响应错误"));
            }
            form.setRecord(svr.dataOut().current());

            String clazz = svr.dataOut().getString("clazz_");
            String uid = svr.dataOut().getString("UID_");

            // A clazz_ with no scheme implementation is treated as the default scheme, which
            // cannot be edited here.
            Optional<WorkflowSchemeImpl> obj = WorkflowUtils.getScheme(clazz);
            if (obj.isEmpty()) {
                return page.setMessage(Lang.as("默认签核方案不可修改"));
            }

            new StringField(form, Lang.as("序号"), "it_", 6);
            new StringField(form, Lang.as("方案名称"), "scheme_", 6).setReadonly_2(true);
            // The scheme class adds its own condition fields, filled from the stored config_ text.
            obj.get().outputModifyUI(form, svr.dataOut().getString("config_"));

            page.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','submit')", form.getId()));
            page.getFooter().addButton(Lang.as("删除"), String.format("%s?delete=%s&tb=%s&scheme=%s", form.getAction(), uid, tb, scheme));
            // Deletion is checked before readAll. On success the list page's buffer gets a message
            // and Scheme_ set to the default name, so the redirect does not reopen the deleted
            // scheme.
            if (getRequest().getParameter("delete") != null) {
                ServiceSign svr1 = AdminServices.SvrWorkflow.delectScheme.callLocal(this, DataRow.of("tb_", tb, "scheme_", scheme, "UID_", uid));
                if (svr1.isFail(msg -> page.setMessage(msg))) {
                    buff.setValue("msg", Lang.as("方案删除失败"));
                    return page;
                }
                buff3.setValue("msg", Lang.as("方案删除成功"));
                buff3.setValue("Scheme_", Lang.as("默认"));
                return new RedirectPage(this, "TFrmTBOptions.setFlowUsers");
            }

            String opera = form.readAll();
            if (!"submit".equals(opera)) {
                return page;
            }

            // getConfig turns the form values into config_ text. Any exception it throws is shown
            // as the page message instead of being saved.
            String config = "";
            try {
                config = obj.get().getConfig(form.current());
            } catch (Exception e) {
                return page.setMessage(e.getMessage());
            }
            // Only it_ comes from the form. Type, scheme, class and UID_ are taken from the loaded
            // row and page values, so they cannot be changed here.
            DataRow dataIn = DataRow.of("tb_", tb, "scheme_", scheme, "config_", config, "clazz_", clazz, "UID_", uid,
                    "it_", form.current().getString("it_"));
            ServiceSign svr1 = AdminServices.SvrWorkflow.modifyScheme.callLocal(this, dataIn);
            if (svr1.isFail()) {
                return page.setMessage(svr1.message());
            }

            return new RedirectPage(this, "TFrmTBOptions.setFlowUsers");
        }
    }

    /**
     * Moves one approval entry up or down by passing action, uid and level to
     * TAppTBOptions.upOrDownIt. The result is stored as a message for setFlowUsers, which it
     * redirects to.
     */
    public IPage upOrDown() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmTBOptions.setFlowUsers")) {
            String action = getRequest().getParameter("action");
            String uid = getRequest().getParameter("uid");
            String it = getRequest().getParameter("it");

            ServiceSign svr = AdminServices.TAppTBOptions.upOrDownIt.callLocal(this, DataRow.of("action", action, "UID_", uid, "It_", it));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("次序调整成功"));
            }

            return new RedirectPage(this, "TFrmTBOptions.setFlowUsers");
        }
    }

    /**
     * Dispatches a function id to the matching page method through the base class's default call
     * handling.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
