/*
 * Web pages for managing the warning entries that belong to one warning template, identified by
 * warnhCode. execute lists the template's entries through SvrERPWarnb.search. Its Add link opens
 * selectBookInfo, which loads the template head and lists company account sets to pick from.
 * Picking one opens append, which saves a new entry for that corpNo and returns to the list.
 * modify edits one entry chosen from the list. State passes through per-user MemoryBuffer objects
 * keyed by form name: execute and append share the "FrmERPWarnbManage" key, so append reads
 * warnhCode from it and leaves a "msg" there for the list to show once.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.AdminServices;

/**
 * Prototype scope makes the container hand out a new instance on each lookup instead of one shared
 * singleton.
 */
@Component
@Scope("prototype")
public class FrmERPWarnbManage extends CustomForm {

    /**
     * Used only by append, to turn the chosen corpNo into the short company name shown in the
     * form.
     */
    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public IPage execute() throws Exception {
        setName(Lang.as("预警列表"));
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();

        header.addLeftMenu("FrmERPWarnManage", Lang.as("ERP预警管理"));
        header.setPageTitle(Lang.as("预警列表"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("显示预警列表"));

        // This key is also opened by append, which reads warnhCode from it and writes "msg" into
        // it before redirecting back here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "FrmERPWarnbManage")) {
            // The template code this list is scoped to; it goes into both the Add link and the
            // search request.
            String warnhCode = jspPage.getValue(buff, "warnhCode");
            //按钮栏
            UIFooter footer = jspPage.getFooter();
            // warnhCode travels as a URL parameter because selectBookInfo opens its own buffer key
            // and cannot see this one.
            footer.addButton(Lang.as("增加"),
                    "FrmERPWarnbManage.selectBookInfo?warnhCode=" + warnhCode);
            // 定义查询条件
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmERPWarnbManage");

            StringField searchCondition = new StringField(search, Lang.as("查询条件"), "SearchText_");
            OptionField selectStatus = new OptionField(search, Lang.as("使用状态"), "Enabled_");
            // "-2" is the all-statuses choice beside the real values 0 and 1; whatever is picked
            // is sent to the service as Enabled_.
            selectStatus.put("-2", Lang.as("所有状态"));
            selectStatus.put("0", Lang.as("停用"));
            selectStatus.put("1", Lang.as("启用"));

            // 将查询按钮放入此处
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            // 从页面取值并放入到headIn中
            search.readAll();
            DataRow headIn = new DataRow();
            headIn.copyValues(search.current());
            // Set after copyValues, so the template code always comes from the buffer value and
            // never from the search form.
            headIn.setValue("WarnhCode_", warnhCode);
            ServiceSign svr = AdminServices.SvrERPWarnb.search.callLocal(this, headIn);
            // On failure only the service message is shown and no grid is built.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            // 展示查询结果
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("编号"), "Code_", 4);
            StringField col5 = new StringField(grid, Lang.as("公司帐套"), "CorpNo_", 4);
            StringField col6 = new StringField(grid, Lang.as("公司名称"), "Name_", 8);
            StringField col7 = new StringField(grid, Lang.as("执行间隔(天)"), "ExecuteInterval_", 4);
            RadioField col8 = new RadioField(grid, Lang.as("启用否"), "Enabled_", 4);
            // Labels are given in order for the two Enabled_ states, 停用 then 启用.
            col8.add(Lang.as("停用"), Lang.as("启用"));

            // 设置可操作的字段
            OperaField opera = new OperaField(grid);
            opera.setShortName("");
            // The edit link carries the entry's Code_ as "code", which modify reads to download
            // that entry.
            opera.createUrl((record, url) -> {
                url.setSite("FrmERPWarnbManage.modify");
                url.putParam("code", record.getString("Code_"));
            });
            // 设置可操作的字段
            OperaField opera2 = new OperaField(grid);
            opera2.setShortName("");
            // The caption is set inside the URL callback, so it is applied as each row's link is
            // built; the link opens the entry's data page with warnbCode.
            opera2.createUrl((record, url) -> {
                opera2.setValue(Lang.as("查看明细"));
                url.setSite("FrmERPWarnDataManage");
                url.putParam("warnbCode", record.getString("Code_"));
            });
            // 适配手机版式
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera, opera2);
                grid.addLine().addItem(col5).setTable(true);
                grid.addLine().addItem(col6).setTable(true);
                grid.addLine().addItem(col7, col8).setTable(true);
            }
            String msg = jspPage.getValue(buff, "msg");
            // The message, written by append after a save, is cleared right after display so a
            // reload does not show it again.
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Second step of adding an entry: shows the template being extended and a searchable list of
     * company account sets, each with a link into append.
     */
    public IPage selectBookInfo() {
        // 1.设置网页名称及其它简介
        setName(Lang.as("预警列表"));
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();

        // 2.设置主菜单，可设置多组
        header.addLeftMenu("FrmERPWarnManage", Lang.as("ERP预警管理"));
        header.addLeftMenu("FrmERPWarnbManage", Lang.as("预警列表"));

        // 3.设置子网页名称，可设置多组
        header.setPageTitle(Lang.as("选择帐套"));

        // 4.可点击显示網頁使用說明
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("选择帐套"));
        // Uses its own buffer key, so warnhCode here is the one passed by the Add link on the list
        // page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "FrmERPWarnbManage.selectBookInfo")) {
            String warnhCode = page.getValue(buff, "warnhCode");
            // Loads the template head to show its code and name; if that fails the page shows only
            // the message and no search or list.
            ServiceSign headSvr = AdminServices.SvrERPWarnManage.downloadWarnh.callLocal(header,
                    DataRow.of("Code_", warnhCode)
            );
            if (headSvr.isFail()) {
                page.setMessage(headSvr.dataOut().message());
                return page;
            }
            DataSet headData = headSvr.dataOut();

            UISheetHelp section2 = new UISheetHelp(toolbar);
            section2.setCaption(Lang.as("模板信息"));
            section2.addLine(String.format(Lang.as("模板代码:%s"), headData.getString("Code_")));
            section2.addLine(String.format(Lang.as("模板名称:%s"), headData.getString("Name_")));
            // 5.定义查询条件
            UIFormHorizontal search = page.createSearch(buff);
            search.setAction("FrmERPWarnbManage.selectBookInfo");
            StringField field1 = new StringField(search, Lang.as("企业搜索"), "SearchText_");
            StringField fdMaxRecord = new StringField(search, Lang.as("载入笔数"), "MaxRecord_");
            // The default of 500 rows is placed in the record before readAll reads the submitted
            // form into the same record.
            search.current().setValue(fdMaxRecord.getField(), 500);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");

            // 6.从用户界面取值
            search.readAll();
            // The whole search record, SearchText_ and MaxRecord_, is sent as the service input.
            ServiceSign listSvr = AdminServices.SvrERPWarnb.selectBookInfo.callLocal(this, search.current());
            if (listSvr.isFail()) {
                page.setMessage(listSvr.dataOut().message());
                return page;
            }
            DataSet listData = listSvr.dataOut();

            // 7.准备输出清单
            DataGrid grid = page.createGrid(page.getContent(), listData);
            ItField it = new ItField(grid);

            RadioField col1 = new RadioField(grid, Lang.as("状态"), "Status_", 4);
            // Labels are listed in order for the five Status_ values of an account set.
            col1.add(Lang.as("未启用"), Lang.as("待安装"), Lang.as("已启用"), Lang.as("暂停录入"), Lang.as("停止使用"));

            StringField col2 = new StringField(grid, Lang.as("行业"), "Industry_", 4);
            StringField col4 = new StringField(grid, Lang.as("编号"), "CorpNo_", 4);
            StringField col5 = new StringField(grid, Lang.as("简称"), "ShortName_", 8);
            col5.setShortName("");
            StringField col6 = new StringField(grid, Lang.as("全称"), "Name_", 12);

            StringField col7 = new StringField(grid, Lang.as("联系人"), "Contact_", 4);

            StringField col8 = new StringField(grid, Lang.as("联系电话"), "Tel_", 4);

            OperaField opera = new OperaField(grid);
            opera.setValue(Lang.as("选择")).setShortName("");
            // The link passes only corpNo; append gets warnhCode from the "FrmERPWarnbManage"
            // buffer.
            opera.createUrl((record, url) -> {
                url.setSite("FrmERPWarnbManage.append");
                url.putParam("corpNo", record.getString("CorpNo_"));
            });

            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col5, opera);
                grid.addLine().addItem(col4).setTable(true);
                grid.addLine().addItem(col2, col1).setTable(true);
                grid.addLine().addItem(col7, col8).setTable(true);
            }
        }
        return page;
    }

    /**
     * Shows the new-entry form for the chosen company and, when the form is submitted, saves it
     * and redirects to the list.
     */
    public IPage append() throws DataException {
        // 1.设置网页名称及其它简介
        setName(Lang.as("预警列表"));
        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();

        // 2.设置主菜单，可设置多组
        header.addLeftMenu("FrmERPWarnManage", Lang.as("ERP预警管理"));
        header.addLeftMenu("FrmERPWarnbManage", Lang.as("预警列表"));
        header.addLeftMenu("FrmERPWarnbManage.selectBookInfo", Lang.as("选择帐套"));
        // 3.设置子网页名称，可设置多组
        header.setPageTitle(Lang.as("增加"));
        // 4.可点击显示網頁使用說明
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("增加"));
        section1.addLine(Lang.as("1.执行间隔（天）只能输入整数，最小为1 ！输入小数会被截成整数！"));

        // Same key as execute, which is how warnhCode reaches this page and how the success
        // message gets back to the list.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "FrmERPWarnbManage")) {
            String warnhCode = page.getValue(buff, "warnhCode");
            // Without a template code there is nothing to attach the entry to: a message is stored
            // under the FrmERPWarnManage key and the user is sent to that form.
            if (Utils.isEmpty(warnhCode)) {
                try (MemoryBuffer buff2 = new MemoryBuffer(BufferType.getUserForm,
                        getUserCode(), "FrmERPWarnManage")) {
                    buff2.setValue("msg", Lang.as("模板代码不允许为空"));
                    return new RedirectPage(this, "FrmERPWarnManage");
                }
            }

            String corpNo = page.getValue(buff, "corpNo");
            // 5.定义查询条件
            UIFormVertical search = new UIFormVertical(page.getContent());
            search.setAction("FrmERPWarnbManage.append");
            search.setId("append");

            // The record is prefilled so the read-only company fields show the chosen corpNo and
            // its short name before anything is submitted.
            DataRow searchRecord = new DataRow();
            searchRecord.setValue("CorpNo_", corpNo);
            String shortName = ourInfoList.getShortName(corpNo);
            searchRecord.setValue("CorpName", shortName);
            search.setRecord(searchRecord);

            UIFooter footer = page.getFooter();
            // The Save button submits the form through its id "append", set just above.
            footer.addButton(Lang.as("保存"),
                    String.format("javascript:submitForm('%s')", search.getId()));

            StringField col1 = new StringField(search, Lang.as("公司编号"), "CorpNo_");// 取得当前记录的字段值
            col1.setReadonly_2(true);

            StringField col2 = new StringField(search, Lang.as("公司名称"), "CorpName");// 取得当前记录的字段值
            col2.setReadonly_2(true);

            StringField col6 = new StringField(search, Lang.as("执行间隔(天)"), "ExecuteInterval_");// 取得当前记录的字段值
            col6.setPlaceholder(Lang.as("只能输入整数，最小为1"));
            // Number type and required are browser-side checks only; the help text says decimals
            // are cut to integers, a rule this page does not apply itself.
            col6.setHtmType("number");
            col6.setShowStar(true);
            col6.setRequired(true);

            OptionField col7 = new OptionField(search, Lang.as("使用状态"), "Enabled_");// 取得当前记录的字段值
            col7.put("1", Lang.as("启用"));
            col7.put("0", Lang.as("停用"));
            col7.setShowStar(true);
            col7.setRequired(true);
            // 6.从用户界面取值
            search.readAll();

            String submit = this.getRequest().getParameter("opera");
            // A request without "opera", such as the first visit from the select link, only
            // renders the form; only a submit goes on to save.
            if (Utils.isEmpty(submit))
                return page;
            DataRow headIn = new DataRow();
            headIn.copyValues(search.current());
            // Template and company are set after the copy, so they come from the buffer values and
            // not from the form fields.
            headIn.setValue("WarnhCode_", warnhCode);
            headIn.setValue("CorpNo_", corpNo);
            ServiceSign appendSvr = AdminServices.SvrERPWarnb.append.callLocal(this, headIn);
            if (appendSvr.isFail()) {
                page.setMessage(appendSvr.dataOut().message());
                return page;
            }
            // The message goes into the buffer shared with execute, which shows it once after the
            // redirect and then clears it.
            buff.setValue("msg", Lang.as("保存成功！"));
            return new RedirectPage(this, "FrmERPWarnbManage");
        }
    }

    /**
     * Loads one entry by code into an edit form; on submit it sends the whole form record to
     * SvrERPWarnb.modify and stays on this page with the result.
     */
    public IPage modify() {
        // 1.设置网页名称及其它简介
        setName(Lang.as("预警列表"));

        UICustomPage page = new UICustomPage(this);
        UIHeader header = page.getHeader();

        // 2.设置主菜单，可设置多组
        header.addLeftMenu("FrmERPWarnManage", Lang.as("ERP预警管理"));
        header.addLeftMenu("FrmERPWarnbManage", Lang.as("预警列表"));

        // 3.设置子网页名称，可设置多组
        header.setPageTitle(Lang.as("修改"));

        // 4.可点击显示網頁使用說明
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("修改"));
        section1.addLine(Lang.as("1.ERP成本核算中心不允许为空！如有多个请用逗号隔开。"));
        section1.addLine(Lang.as("2.执行间隔（天）只能输入整数，最小为1 ！输入小数会被截成整数！"));

        // Uses its own buffer key; the code arrives from the edit link on the list page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                getUserCode(), "FrmERPWarnbManage.modify")) {
            String code = page.getValue(buff, "code");
            // Without a code there is nothing to download, so the page stops with a message and no
            // form.
            if (Utils.isEmpty(code)) {
                page.setMessage(Lang.as("编号不允许为空！"));
                return page;
            }

            //点击修改按钮后显示的内容
            ServiceSign downloadSvr = AdminServices.SvrERPWarnb.download.callLocal(this,
                    DataRow.of("Code_", code));
            if (downloadSvr.isFail()) {
                page.setMessage(downloadSvr.dataOut().message());
                return page;
            }
            DataSet dataOut = downloadSvr.dataOut();

            // 5.定义查询条件
            UIFormVertical search = new UIFormVertical(page.getContent());
            search.setAction("FrmERPWarnbManage.modify");
            search.setId("modify");
            // The downloaded head is the form record, so Code_ and the read-only company fields
            // come from the stored entry, with readAll reading submitted values into the same
            // record.
            search.setRecord(dataOut.head());

            //状态栏按钮
            UIFooter footer = page.getFooter();
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", search.getId()));

            StringField col1 = new StringField(search, Lang.as("编号"), "Code_");
            col1.setReadonly_2(true);

            StringField col2 = new StringField(search, Lang.as("公司编号"), "CorpNo_");// 取得当前记录的字段值
            col2.setReadonly_2(true);

            StringField col3 = new StringField(search, Lang.as("公司名称"), "ShortName_");// 取得当前记录的字段值
            col3.setReadonly_2(true);

            StringField col7 = new StringField(search, Lang.as("执行间隔(天)"), "ExecuteInterval_");// 取得当前记录的字段值
            col7.setPlaceholder(Lang.as("只能输入整数，最小为1"));
            col7.setHtmType("number");
            col7.setShowStar(true);
            col7.setRequired(true);

            OptionField col8 = new OptionField(search, Lang.as("使用状态"), "Enabled_");// 取得当前记录的字段值
            col8.put("1", Lang.as("启用"));
            col8.put("0", Lang.as("停用"));
            col8.setShowStar(true);
            col8.setRequired(true);

            // 6.从用户界面取值
            search.readAll();

            String submit = this.getRequest().getParameter("opera");
            // As in append, the save step runs only when the request carries "opera"; otherwise
            // the filled form is just shown.
            if (Utils.isEmpty(submit))
                return page;

            //点击保存按钮后传值
            ServiceSign modifySvr = AdminServices.SvrERPWarnb.modify.callLocal(this, search.current());
            if (modifySvr.isFail()) {
                page.setMessage(modifySvr.dataOut().message());
            } else {
                page.setMessage(Lang.as("保存成功"));
            }
            return page;
        }
    }

    /**
     * Hands dispatch by function code to the inherited callDefault.
     */
    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
