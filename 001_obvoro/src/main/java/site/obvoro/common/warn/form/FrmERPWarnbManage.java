/*
 * Builds four linked web pages for the warning entries of one warning template: a filtered list, a
 * company-account picker, an add form and an edit form. Each page builds its header and toolbar
 * help, opens a MemoryBuffer keyed by user code and a page name, calls a local admin service, and
 * shows the returned DataSet in a grid or a form. The template code "warnhCode" is read from the
 * list page's buffer name by both execute and append. The picker's choose link passes only corpNo,
 * so append depends on that shared buffer. append and modify show their form on a plain request
 * and call the save service only when the request carries an "opera" parameter.
 */
package site.obvoro.common.warn.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * Prototype scope makes the Spring container create a new form instance on each lookup instead of
 * sharing a singleton.
 */
@Component
@Scope("prototype")
public class FrmERPWarnbManage extends CustomForm {

    /**
     * List page for the current template: reads the search fields, asks SvrERPWarnb.search for
     * matching rows, and renders them with edit and detail links.
     */
    @Override
    public IPage execute() throws Exception {
        setName("预警列表");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.setPageTitle("预警列表");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("显示预警列表");

        // The buffer name "FrmERPWarnbManage" is also opened by append, so values kept here, such
        // as warnhCode and the "msg" flash text, are visible to both pages.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnbManage")) {
            String warnhCode = jspPage.getValue(buff, "warnhCode");
            UIFooter footer = jspPage.getFooter();
            // The add button hands the current template code to the account picker, which starts
            // the add flow.
            footer.addButton("增加", "FrmERPWarnbManage.selectBookInfo?warnhCode=" + warnhCode);
            // 搜索条件
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmERPWarnbManage");
            new StringField(search, "查询条件", "SearchText_");
            OptionField sch2 = new OptionField(search, "使用状态", "Enabled_");
            // "-2" is the Enabled_ value sent when no status filter is wanted; "0" and "1" are the
            // same values the add and edit forms store.
            sch2.put("-2", "所有状态");
            sch2.put("0", "停用");
            sch2.put("1", "启用");

            new ButtonField(search.getButtons(), "查询", "submit", "search");
            // readAll must run before search.current() is copied below, otherwise the service
            // would receive an empty filter row.
            search.readAll();

            // 请求服务
            DataRow headIn = new DataRow();
            headIn.copyValues(search.current());
            // The template code is added on top of the user's filters so the search is limited to
            // entries of this template.
            headIn.setValue("WarnhCode_", warnhCode);
            ServiceSign svr = AdminServices.SvrERPWarnb.search.callLocal(this, headIn);
            // On failure the page returns with only the service message and no grid.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            // 显示数据
            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, "编号", "Code_", 4);
            StringField col5 = new StringField(grid, "公司帐套", "CorpNo_", 4);
            StringField col6 = new StringField(grid, "公司名称", "Name_", 8);
            StringField col7 = new StringField(grid, "执行间隔(天)", "ExecuteInterval_", 4);
            RadioField col8 = new RadioField(grid, "启用否", "Enabled_", 4);
            // Labels are matched by value index, so Enabled_ 0 shows "停用" and 1 shows "启用".
            col8.add("停用", "启用");
            OperaField opera = new OperaField(grid);
            opera.setShortName("");
            // Each row gets an edit link that passes its Code_ as "code", which modify reads to
            // load the record.
            opera.createUrl((record, url) -> {
                url.setSite("FrmERPWarnbManage.modify");
                url.putParam("code", record.getString("Code_"));
            });

            OperaField opera2 = new OperaField(grid);
            opera2.setShortName("");
            opera2.createUrl((record, url) -> {
                // The caption is set inside the URL callback, so it is applied while each row's
                // link is built.
                opera2.setValue("查看明细");
                url.setSite("FrmERPWarnDataManage");
                url.putParam("warnbCode", record.getString("Code_"));
            });

            // 手机版时调整内容
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera, opera2);
                grid.addLine().addItem(col5).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
                grid.addLine().addItem(col7, col8).setTable(true);
            }
            // home页返回变量
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                // 刷新变量防止重复显示
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Account picker: shows the template's code and name, lists company accounts from
     * SvrERPWarnb.selectBookInfo, and links each one to append.
     */
    public IPage selectBookInfo() {
        setName("预警列表");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.addLeftMenu("FrmERPWarnbManage", "预警列表");
        header.setPageTitle("选择帐套");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("选择帐套");

        // This page uses its own buffer name, so its search fields are kept apart from the list
        // page's fields.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnbManage.selectBookInfo")) {
            String warnhCode = jspPage.getValue(buff, "warnhCode");

            // 请求服务
            ServiceSign svrWarnh = AdminServices.SvrERPWarnManage.downloadWarnh.callLocal(this, DataRow.of("Code_", warnhCode));
            if (svrWarnh.isFail()) {
                jspPage.setMessage(svrWarnh.dataOut().message());
                return jspPage;
            }
            DataSet warnhData = svrWarnh.dataOut();

            // 模板信息
            UISheetHelp section2 = new UISheetHelp(toolbar);
            section2.setCaption("模板信息");
            section2.addLine(String.format("模板代码:%s", warnhData.getString("Code_")));
            section2.addLine(String.format("模板名称:%s", warnhData.getString("Name_")));

            // 搜索条件
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmERPWarnbManage.selectBookInfo");
            new StringField(search, "企业搜索", "SearchText_");

            // 限制载入行数
            StringField fdMaxRecord = new StringField(search, "载入笔数", "MaxRecord_");
            // The default of 500 rows is placed in the form record before readAll, so it is
            // present when the form reads its inputs.
            search.current().setValue(fdMaxRecord.getField(), 500);

            new ButtonField(search.getButtons(), "查询", "submit", "search");
            search.readAll();

            // 请求服务
            ServiceSign svrBook = AdminServices.SvrERPWarnb.selectBookInfo.callLocal(this, search.current());
            if (svrBook.isFail()) {
                jspPage.setMessage(svrBook.dataOut().message());
                return jspPage;
            }

            // 显示数据
            DataSet bookData = svrBook.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), bookData);
            ItField it = new ItField(grid);
            RadioField col1 = new RadioField(grid, "状态", "Status_", 4);
            // Status labels map by index: 0 "未启用", 1 "待安装", 2 "已启用", 3 "暂停录入", 4 "停止使用".
            col1.add("未启用", "待安装", "已启用", "暂停录入", "停止使用");
            StringField col2 = new StringField(grid, "行业", "Industry_", 4);
            StringField col4 = new StringField(grid, "编号", "CorpNo_", 4);
            StringField col5 = new StringField(grid, "简称", "ShortName_", 8);
            col5.setShortName("");
            new StringField(grid, "全称", "Name_", 12);
            StringField col7 = new StringField(grid, "联系人", "Contact_", 4);
            StringField col8 = new StringField(grid, "联系电话", "Tel_", 4);

            // 选择
            OperaField opera = new OperaField(grid);
            opera.setValue("选择").setShortName("");
            opera.createUrl((record, url) -> {
                // Only corpNo is passed. append takes the template code from the list page's
                // buffer instead.
                url.setSite("FrmERPWarnbManage.append");
                url.putParam("corpNo", record.getString("CorpNo_"));
            });
            // 手机版时调整内容
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(it, col5, opera);
                grid.addLine().addItem(col4).setTable(true);
                grid.addLine().addItem(col2, col1).setTable(true);
                grid.addLine().addItem(col7, col8).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * Add form: on first display it shows the chosen company. On submit it calls
     * SvrERPWarnb.append and, on success, redirects to the list.
     */
    public IPage append() throws WorkingException, ServiceExecuteException {
        setName("预警列表");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.addLeftMenu("FrmERPWarnbManage", "预警列表");
        header.addLeftMenu("FrmERPWarnbManage.selectBookInfo", "选择帐套");

        header.setPageTitle("增加");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("增加");
        section1.addLine("1.执行间隔（天）只能输入整数，最小为1 ！输入小数会被截成整数！");

        // Opening the list page's buffer name is what lets this page see the warnhCode set on the
        // list page and leave "msg" for it.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnbManage")) {
            String warnhCode = jspPage.getValue(buff, "warnhCode");
            // Without a template code the entry cannot be linked, so an error is stored in the
            // template page's buffer and the user is redirected there.
            if (Utils.isEmpty(warnhCode)) {
                try (MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnManage")) {
                    buff2.setValue("msg", "模板代码不允许为空");

                    return new RedirectPage(this, "FrmERPWarnManage");
                }
            }
            // corpNo comes from the picker's choose link.
            String corpNo = jspPage.getValue(buff, "corpNo");

            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmERPWarnbManage.append");
            search.setId("append");

            // 原始数据校正
            DataRow searchRecord = new DataRow();
            // A new record is prefilled with the company number and its short name from the
            // OurInfoList cache, so the read-only fields show them before readAll.
            searchRecord.setValue("CorpNo_", corpNo);

            // 获取公司名称
            String shortName = OurInfoList.getShortName(corpNo);
            searchRecord.setValue("CorpName", shortName);
            search.setRecord(searchRecord);

            UIFooter footer = jspPage.getFooter();
            // The footer button submits the form by its id "append", the id set just above.
            footer.addButton("保存", String.format("javascript:submitForm('%s')", search.getId()));

            StringField col1 = new StringField(search, "公司编号", "CorpNo_");
            col1.setReadonly(true);
            StringField col2 = new StringField(search, "公司名称", "CorpName");
            col2.setReadonly(true);
            StringField col6 = new StringField(search, "执行间隔(天)", "ExecuteInterval_");
            col6.setPlaceholder("只能输入整数，最小为1");
            //执行间隔数字输入框设置
            col6.setHtmType("number");
            col6.setShowStar(true);
            col6.setRequired(true);

            // 使用状态
            OptionField col7 = new OptionField(search, "使用状态", "Enabled_");
            col7.put("1", "启用");
            col7.put("0", "停用");
            col7.setShowStar(true);
            col7.setRequired(true);

            search.readAll();

            // The "opera" parameter separates a save submit from a first display. Without it, the
            // form is only shown and no service is called.
            String serviceCode = this.getRequest().getParameter("opera");
            if (Utils.isEmpty(serviceCode)) {
                return jspPage;
            }

            // 请求服务
            DataRow headIn = new DataRow();
            headIn.copyValues(search.current());
            headIn.setValue("WarnhCode_", warnhCode);
            // CorpNo_ is set again from corpNo after copying the form values, so the service
            // receives the company from the picker link.
            headIn.setValue("CorpNo_", corpNo);
            ServiceSign svr = AdminServices.SvrERPWarnb.append.callLocal(this, headIn);

            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            // 跳转到数据页
            buff.setValue("msg", "保存成功！");
            return new RedirectPage(this, "FrmERPWarnbManage");
        }
    }

    /**
     * Edit form: loads one entry by code, shows it with code and company read-only, and saves
     * through SvrERPWarnb.modify when "opera" is present.
     */
    public IPage modify() {
        setName("预警列表");
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.addLeftMenu("FrmERPWarnbManage", "预警列表");

        header.setPageTitle("修改");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("修改");
        section1.addLine("1.ERP成本核算中心不允许为空！如有多个请用逗号隔开。");
        section1.addLine("2.执行间隔（天）只能输入整数，最小为1 ！输入小数会被截成整数！");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnbManage.modify")) {

            String code = jspPage.getValue(buff, "code");
            // Without a code there is nothing to load, so only the message is shown.
            if (Utils.isEmpty(code)) {
                jspPage.setMessage("编号不允许为空！");
                return jspPage;
            }

            // 请求服务
            ServiceSign svrDownload = AdminServices.SvrERPWarnb.download.callLocal(this, DataRow.of("Code_", code));
            if (svrDownload.isFail()) {
                jspPage.setMessage(svrDownload.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svrDownload.dataOut();

            UIFormVertical search = new UIFormVertical(jspPage.getContent());
            search.setAction("FrmERPWarnbManage.modify");
            search.setId("modify");
            // 显示数据
            search.setRecord(dataOut.head());

            UIFooter footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s')", search.getId()));

            StringField col1 = new StringField(search, "编号", "Code_");
            col1.setReadonly(true);
            StringField col2 = new StringField(search, "公司编号", "CorpNo_");
            col2.setReadonly(true);
            StringField col3 = new StringField(search, "公司名称", "ShortName_");
            col3.setReadonly(true);

            StringField col7 = new StringField(search, "执行间隔(天)", "ExecuteInterval_");
            col7.setPlaceholder("只能输入整数，最小为1");
            //执行间隔数字输入框设置
            col7.setHtmType("number");
            col7.setShowStar(true);
            col7.setRequired(true);

            // 使用状态
            OptionField col8 = new OptionField(search, "使用状态", "Enabled_");
            col8.put("1", "启用");
            col8.put("0", "停用");
            col8.setShowStar(true);
            col8.setRequired(true);

            search.readAll();

            String serviceCode = this.getRequest().getParameter("opera");
            if (Utils.isEmpty(serviceCode)) {
                return jspPage;
            }

            // 请求服务 修改
            ServiceSign svrModify = AdminServices.SvrERPWarnb.modify.callLocal(this, search.current());
            if (svrModify.isFail()) {
                jspPage.setMessage(svrModify.dataOut().message());
                return jspPage;
            }
            // Unlike append, a successful edit stays on this page and shows the message directly,
            // without a redirect.
            jspPage.setMessage("保存成功");
        }
        return jspPage;
    }

    /**
     * Passes the function code to the inherited callDefault. No routing of its own is done here.
     */
    public String _call(String funcCode) throws Exception {
        return callDefault(funcCode);
    }
}
