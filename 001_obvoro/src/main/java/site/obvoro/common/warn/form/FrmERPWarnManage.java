/*
 * Serves three pages for report execution templates: a searchable list, an add form and an edit
 * form. Each page builds a UICustomPage with a header, toolbar help and footer, reads the request
 * into a form, then calls the matching SvrERPWarnManage service locally. On failure it shows the
 * service message and returns the page. The list page and the add page share a per-user
 * MemoryBuffer keyed "FrmERPWarnManage". After a successful add, the add page stores a message
 * under "msg" and redirects to the list, which shows that message once and then clears it.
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
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIText;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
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
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.warn.ErpWarnConfig;

/**
 * 预警管理
 */
@Permission("service.run.view")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Webform(module = "admin", name = "ERP预警管理", group = MenuGroupEnum.日常操作)
public class FrmERPWarnManage extends CustomForm {

    /**
     * 列表页
     */
    @Override
    public IPage execute() throws Exception {
        // List page: a search form whose row is passed to the search service, then a grid over the
        // returned DataSet with edit and detail links on each row.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("ERP预警管理");
        UIToolbar toolbar = jspPage.getToolBar(this);
        { // 操作帮助
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("显示报表执行模板");
        }
        { // 顶部菜单
            UISheetUrl section = new UISheetUrl(toolbar);
            UrlRecord plant = section.addUrl();
            plant.setSite("FrmPlantManage");
            plant.setName("ERP工厂登记");
        }
        UIFooter footer = jspPage.getFooter();
        // The site string points at the appendWarnh method of this form, so the button opens the
        // add page.
        footer.addButton("增加", "FrmERPWarnManage.appendWarnh");

        // This buffer key matches the one appendWarnh writes to, which is how its success message
        // reaches this page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnManage")) {
            VuiForm search = new VuiForm(jspPage.getContent());
            search.action("FrmERPWarnManage").buffer(buff).dataRow(new DataRow()).strict(false);
            // Gives the id "FrmERPWarnManage_execute_search", derived from the class simple name.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            // 搜索
            SsrFormStyleDefault formStyle = search.defaultStyle();
            search.addBlock(formStyle.getSearchTextButton().field("SearchText_"));
            // The status codes sent to the service are "-2" for all statuses, "0" for disabled and
            // "1" for enabled.
            search.addBlock(formStyle.getString("使用状态", "Enabled_").toMap("-2", "所有状态").toMap("0", "停用").toMap("1", "启用"));
            // Runs before loadConfig and readAll, so "-2" (all statuses) is only the starting
            // value, and values read afterwards can replace it.
            search.dataRow().setValue("Enabled_", "-2");

            // 初始化
            search.loadConfig(this);
            search.readAll(getRequest(), "submit");

            // The search row carries SearchText_ and Enabled_ as filled in by the form.
            ServiceSign callLocal = AdminServices.SvrERPWarnManage.search.callLocal(this, search.dataRow());
            // A failed search returns the page with only the message and no grid.
            if (callLocal.isFail()) {
                jspPage.setMessage(callLocal.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = callLocal.dataOut();

            var grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            var it = new ItField(grid);
            var col1 = new StringField(grid, "模板代码", "Code_", 4);
            col1.setShortName("");
            var col2 = new StringField(grid, "模板名称", "Name_", 6);

            RadioField col3 = new RadioField(grid, "启用否", "Enabled_", 4);
            col3.add("未启用", "已启用", "已停用");

            RadioField col5 = new RadioField(grid, "类别", "Type_", 4);
            // The labels come from the map's values in its iteration order, and the type, level
            // and source columns below follow the same pattern.
            col5.add(ErpWarnConfig.WarnType.getMap().values());

            RadioField col6 = new RadioField(grid, "报表等级", "Level_", 4);
            col6.add(ErpWarnConfig.WarnLevel.getMap().values());

            RadioField col7 = new RadioField(grid, "来源", "Source_", 4);
            col7.add(ErpWarnConfig.WarnSource.getMap().values());

            var col4 = new StringField(grid, "备注", "Remark_", 8);

            OperaField opera1 = new OperaField(grid);
            opera1.setShortName("");
            // Each row's edit link passes Code_ as the "code" parameter, which modifyWarnh reads
            // to load that template.
            opera1.createUrl(((record, url) -> {
                url.setSite("FrmERPWarnManage.modifyWarnh");
                url.putParam("code", record.getString("Code_"));
            }));

            OperaField opera2 = new OperaField(grid);
            opera2.setShortName("");
            opera2.createUrl(((record, url) -> {
                // The link text is set inside the per-row callback, so every row's link shows
                // "查看明细".
                opera2.setValue("查看明细");
                url.setSite("FrmERPWarnbManage");
                // The detail form receives the template code under the parameter name "warnhCode".
                url.putParam("warnhCode", record.getString("Code_"));
            }));

            // Lines are laid out only for phone clients: code and both links share the first line,
            // then name, status and remark each get their own line. The type, level and source
            // columns are not placed on any of these lines.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera1, opera2);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
            }

            // The message is shown once and then blanked in the buffer, so reloading the list does
            // not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Add page: the first request just renders an empty form. A request with a non-empty "opera"
     * parameter sends the form row to appendWarnh and, on success, redirects to the list.
     */
    public IPage appendWarnh() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.setPageTitle("添加报表执行模板");
        UIToolbar toolbar = jspPage.getToolBar(this);
        { // 操作帮助
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("添加报表执行模板");
            section.addLine("1.模板名称不允许为空！");
            section.addLine("2.SQL语句不允许为空！");
            section.addLine("3.栏位对照不允许为空！");
            section.addLine("4.SQL语句如果有“{DataBase}”,会被替换成对应数据库名称。例如：select Code_,Name_ from {DataBase}..Account");
        }
        UIFormVertical search = new UIFormVertical(jspPage.getContent());
        search.setAction("FrmERPWarnManage.appendWarnh");
        search.setId("append");
        // Set before readAll, so a fresh form preselects the 用户级 level by its ordinal, while a
        // submitted Level_ replaces it.
        search.current().setValue("Level_", ErpWarnConfig.WarnLevel.用户级.ordinal());

        // 底部按钮
        UIFooter footer = jspPage.getFooter();
        // The save button submits the form by its id, here "append".
        footer.addButton("保存", String.format("javascript:submitForm('%s')", search.getId()));

        // This field is read again after a successful save to name the template in the success
        // message.
        var col1 = new StringField(search, "模板名称", "Name_");
        col1.setShowStar(true);
        col1.setPlaceholder("模板名称不允许为空！");

        OptionField col2 = new OptionField(search, "使用状态", "Enabled_");
        col2.put("1", "启用");
        col2.put("0", "停用");
        col2.setShowStar(true);

        OptionField col5 = new OptionField(search, "类别", "Type_");
        col5.copyValues(ErpWarnConfig.WarnType.getMap());
        col5.setShowStar(true);

        OptionField col6 = new OptionField(search, "报表等级", "Level_");
        col6.copyValues(ErpWarnConfig.WarnLevel.getMap());
        col6.setShowStar(true);

        OptionField col7 = new OptionField(search, "来源", "Source_");
        col7.copyValues(ErpWarnConfig.WarnSource.getMap());
        col7.setShowStar(true);


        TextAreaField col3 = new TextAreaField(search, "SQL语句", "Sql_");
        col3.setRows(8);
        col3.setCols(30);
        col3.setRole("textarea-row");
        col3.setShowStar(true);

        // The same text serves as both the placeholder and the visible note under the SQL field.
        String col3Text = "请填写ERPWorkflow需要执行的SQL语句。SQL语句如果有“{DataBase}”," +
                "会被替换成对应数据库名称。例如：select Code_,Name_ from {DataBase}..Account";

        col3.setPlaceholder(col3Text);

        var mark1 = new UIText().setText(col3Text);
        col3.setMark(mark1);

        TextAreaField col4 = new TextAreaField(search, "栏位对照", "FieldContrast_");
        col4.setRows(4);
        col4.setCols(30);
        col4.setRole("textarea-row");
        col4.setShowStar(true);

        String text = "请填写SQL语句查询的字段对应的名称。格式为: 字段 = 名称，例如：UserName_=用户名。如有多个请用逗号隔开";
        col4.setPlaceholder(text);

        var mark = new UIText().setText(text);
        col4.setMark(mark);

        new TextAreaField(search, "备注", "Remark_").setRows(2).setCols(30).setRole("textarea-row");

        // Fills search.current() from the request, so the row sent to the service holds whatever
        // the user entered in each field.
        search.readAll();

        { // 提交
            // The "opera" parameter separates a real submit from the first display of the form.
            String submit = getRequest().getParameter("opera");
            if (!Utils.isEmpty(submit)) {
                // Validation of the required fields listed in the help text is left to the
                // service; a failure message is shown on this page with the user's input kept.
                ServiceSign callLocal = AdminServices.SvrERPWarnManage.appendWarnh.callLocal(this, search.current());
                if (callLocal.isFail()) {
                    jspPage.setMessage(callLocal.dataOut().message());
                    return jspPage;
                }

                try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnManage")) {
                    // For example, a template named "Stock" stores "报表执行模板【Stock】保存成功！" for the
                    // list page to display.
                    buff.setValue("msg", String.format("报表执行模板【%s】保存成功！", col1.getString()));
                    return new RedirectPage(this, "FrmERPWarnManage");
                }
            }
        }
        return jspPage;
    }

    /**
     * Edit page: loads one template by its code, shows it in a form, and on submit sends the
     * edited row to the modify service, staying on this page.
     */
    public IPage modifyWarnh() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.setPageTitle("修改报表执行模板");
        UIToolbar toolbar = jspPage.getToolBar(this);
        { // 操作帮助
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("修改报表执行模板");
            section.addLine("1.模板名称不允许为空！");
            section.addLine("2.SQL语句不允许为空！");
            section.addLine("3.栏位对照不允许为空！");
            section.addLine("4.使用状态被修改为“停用”时，与其相关的预警身也会被修改为“停用”。");
            section.addLine("5.SQL语句如果有“{DataBase}”,会被替换成对应数据库名称。例如：select Code_,Name_ from {DataBase}..Account");
        }
        // The buffer key differs from the list page's, so values kept here do not mix with the
        // list's "msg".
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnManage.modifyWarnh")) {
            String code = jspPage.getValue(buff, "code");
            // Without a code nothing is loaded and no service is called.
            if (Utils.isEmpty(code)) {
                jspPage.setMessage("模板代码不允许为空！");
                return jspPage;
            }

            // The downloaded row becomes the form record, so the fields open with the stored
            // values.
            ServiceSign callLocal = AdminServices.SvrERPWarnManage.downloadWarnh.callLocal(this, DataRow.of("Code_", code));
            if (callLocal.isFail()) {
                jspPage.setMessage(callLocal.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = callLocal.dataOut();

            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmERPWarnManage.modifyWarnh");
            search.setId("modify");
            // readAll later overlays submitted values onto this record, which keeps Code_ from the
            // download.
            search.setRecord(dataOut.current());

            // 底部按钮
            UIFooter footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s')", search.getId()));

            var col1 = new StringField(search, "模板代码", "Code_");
            // Read-only because the code identifies which template the save updates.
            col1.setReadonly(true);

            var col2 = new StringField(search, "模板名称", "Name_");
            col2.setShowStar(true);
            col2.setPlaceholder("模板名称不允许为空！");

            // Type, level and source have no fields on this form, so they cannot be changed here.
            OptionField col3 = new OptionField(search, "使用状态", "Enabled_");
            col3.put("1", "启用");
            col3.put("0", "停用");
            col3.setShowStar(true);

            TextAreaField col4 = new TextAreaField(search, "SQL语句", "Sql_");
            col4.setRows(8);
            col4.setCols(30);
            col4.setRole("textarea-row");
            col4.setShowStar(true);

            String col4Text = "请填写ERPWorkflow需要执行的SQL语句。SQL语句如果有“{DataBase}”," +
                    "会被替换成对应数据库名称。例如：select Code_,Name_ from {DataBase}..Account";

            col4.setPlaceholder(col4Text);

            col4.setPlaceholder(col4Text);

            var mark1 = new UIText().setText(col4Text);
            col4.setMark(mark1);

            TextAreaField col5 = new TextAreaField(search, "栏位对照", "FieldContrast_");
            col5.setRows(4);
            col5.setCols(30);
            col5.setRole("textarea-row");
            col5.setShowStar(true);

            String text = "请填写SQL语句查询的字段对应的名称。格式为: 字段 = 名称，例如：UserName_=用户名。如有多个请用逗号隔开";
            col5.setPlaceholder(text);

            var mark = new UIText().setText(text);
            col5.setMark(mark);

            new TextAreaField(search, "备注", "Remark_").setRows(2).setCols(30).setRole("textarea-row");

            search.readAll();

            { // 提交
                String submit = getRequest().getParameter("opera");
                if (!Utils.isEmpty(submit)) {
                    // Sends the whole current record, including the read-only Code_, to the modify
                    // service.
                    ServiceSign callLocal2 = AdminServices.SvrERPWarnManage.mofidyWarnh.callLocal(this, search.current());
                    if (callLocal2.isFail()) {
                        jspPage.setMessage(callLocal2.dataOut().message());
                        return jspPage;
                    }
                    // Unlike the add page, a successful save does not redirect; the page is shown
                    // again with a plain success message.
                    jspPage.setMessage("保存成功！");
                }
            }
        }
        return jspPage;
    }

    /**
     * Passes the function id straight to callDefault and returns its result.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
