/*
 * Runs the user's message center against the message service reached through ApiMessages. The
 * desktop and phone list pages search messages by date, status and text, and link each message to
 * show(). show() loads one message, marks it read, and lays out scheduled-service, export and
 * print task content. monitor(), finish() and download() answer in JSON for export messages: they
 * check the task process state and the expiry, and build a time-limited file link. update_status()
 * and readAll() change message states and redirect back to the list. Every page opens a per-user
 * MemoryBuffer under the key "FrmMessages", which carries search values, an "action" switch and a
 * one-shot "msg" notice from the redirecting methods to the next list render.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AsyncServiceData;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.phone.Block106;
import cn.cerc.ui.phone.Block302;
import cn.cerc.ui.phone.Block901;
import cn.cerc.ui.phone.Block902;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.MessageRecord;
import site.obvoro.common.admin.other.excel.ExcelFielEntity;
import site.obvoro.common.admin.other.excel.ExportExcelFile;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UINoData;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

/**
 * Prototype scope gives a new form instance on each lookup instead of one shared singleton, and
 * the users permission is required to reach any of its pages.
 */
@Component
@Scope("prototype")
@Permission("users")
@Webform(module = "my", name = "消息管理", group = MenuGroupEnum.日常操作)
@LastModified(name = "李华", date = "2023-10-16")
public class FrmMessages extends CustomForm {
    /**
     * Used only by finish() to record message content that failed to parse.
     */
    private static final Logger log = LoggerFactory.getLogger(FrmMessages.class);

    /**
     * Holds the status choices for the phone search, keyed by the service's status codes: -2 all,
     * 0 unread, 1 read. LinkedHashMap keeps insertion order, so the choices appear in that order.
     * The map is static and is filled once when the class loads.
     */
    private static final Map<String, String> items = new LinkedHashMap<>();

    static {
        items.put("-2", Lang.as("所有消息"));
        items.put("0", Lang.as("未读消息"));
        items.put("1", Lang.as("已读消息"));
    }

    /**
     * Builds the desktop list. It sets up a search form backed by the user buffer, runs one
     * ApiMessages.search call chosen by the action switch, and shows a grid inside form2 whose
     * checkboxes post to update_status. A failing search returns early with only the service
     * message and skips the grid.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("消息管理"));

        UIFooter footer = jspPage.getFooter();
        // Ties the footer check-all control to the uids checkboxes rendered in each grid row.
        footer.setCheckAllTargetId("uids");
        // Both buttons target form2, which posts to update_status. The second argument matches the
        // status codes used there: 1 read, 0 unread.
        footer.addButton(Lang.as("标为已读"), "javascript:submitForm('form2','1')");
        footer.addButton(Lang.as("标为未读"), "javascript:submitForm('form2','0')");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("消息管理主要用于显示和管理订单、库存、价格变更等通知"));
        section1.addLine(Lang.as("点击消息默认更新状态为已读，请知悉"));

        // Opens the same buffer key used by the other methods, so search values and the msg notice
        // written elsewhere are visible here. Try-with-resources closes the buffer once the page
        // is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMessages")) {
            jspPage.addScriptCode(html -> {
                html.println("trCheck();");
            });
            // 搜索表单部分
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmMessages");
            // 日期选择
            DateField fdDateFrom = new DateField(search, Lang.as("起始日期"), "DateFrom");
            fdDateFrom.setPlaceholder("yyyy-MM-dd");
            fdDateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            // Both date fields are preset to today's date. The instant and all branches below
            // overwrite them.
            search.current().setValue(fdDateFrom.getField(), new FastDate());
            DateField fdDateTo = new DateField(search, Lang.as("截止日期"), "DateTo");
            fdDateTo.setPlaceholder("yyyy-MM-dd");
            fdDateTo.setPattern("\\d{4}-\\d{2}-\\d{2}");
            search.current().setValue(fdDateTo.getField(), new FastDate());
            // 消息状态
            OptionField fdStatus = new OptionField(search, Lang.as("消息状态"), "Status_");
            fdStatus.put("-2", Lang.as("所有消息"));
            fdStatus.put("0", Lang.as("未读消息"));
            fdStatus.put("1", Lang.as("已读消息"));
            // The status field starts at 0, the unread code.
            search.current().setValue(fdStatus.getField(), 0);
            // 内容搜索
            StringField fdSearchText = new StringField(search, Lang.as("内容搜索"), "Content_");
            fdSearchText.setAutofocus(true);
            // 按钮
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // 将表单字段读到后台缓存
            search.readAll();

            // A real search submit clears the stored action. This stops an instant or all action
            // left in the buffer by an earlier request from running again, so the default branch
            // searches with the submitted filters.
            String submit = getRequest().getParameter("submit");
            if (submit != null && !"".equals(submit)) {
                buff.setValue("action", "");
            }

            // 设置后台查询条件
            DataRow headIn = new DataRow();

            DataSet dataOut = new DataSet();
            String action = jspPage.getValue(buff, "action");
            // The action picks the query. instant lists every unread message and widens the date
            // fields to cover them. all shows every message from today. Anything else, including
            // an empty action, searches with the current form values. show() redirects here with
            // action=all when it cannot find a message.
            switch (action) {
                case "instant":
                    // 查询所有未读消息
                    buff.clear();
                    String status = "0";
                    search.getBuffer().setValue(fdStatus.getField(), status);
                    search.current().setValue(fdStatus.getField(), status);
                    // Only Status_ is sent, so this query carries no date or text filter.
                    headIn.setValue("Status_", status);

                    DataSet svr1 = CspServer.target(ApiMessages.class).search(this, headIn.toDataSet());
                    if (svr1.isFail()) {
                        jspPage.setMessage(svr1.message());
                        return jspPage;
                    }
                    dataOut.appendDataSet(svr1);

                    // 查询日期范围
                    FastDate minFrom = new FastDate();
                    FastDate maxTo = new FastDate();
                    // first() rewinds to the start before fetch() walks each row of the data just
                    // appended.
                    dataOut.first();
                    while (dataOut.fetch()) {
                        Date appDate = dataOut.getFastDate("AppDate_").asBaseDate();
                        if (minFrom.asBaseDate().after(appDate)) {
                            minFrom = dataOut.getFastDate("AppDate_");
                        }
                        if (maxTo.asBaseDate().before(appDate)) {
                            maxTo = dataOut.getFastDate("AppDate_");
                        }
                    }
                    // Each bound is written to the buffer, so the next request reuses it, and to
                    // the current row shown in the form.
                    search.getBuffer().setValue(fdDateFrom.getField(), minFrom);
                    search.current().setValue(fdDateFrom.getField(), minFrom);
                    search.getBuffer().setValue(fdDateTo.getField(), maxTo);
                    search.current().setValue(fdDateTo.getField(), maxTo);
                    search.readAll();
                    break;
                case "all":
                    // 查询今日所有消息
                    buff.clear();

                    // -2 is the all-statuses code.
                    status = "-2";
                    search.getBuffer().setValue(fdStatus.getField(), status);
                    search.current().setValue(fdStatus.getField(), status);

                    // Both bounds get today's date string, which limits the search to today.
                    String dateFrom = new FastDate().getDate();
                    search.getBuffer().setValue(fdDateFrom.getField(), dateFrom);
                    search.current().setValue(fdDateFrom.getField(), dateFrom);

                    String dateTo = new FastDate().getDate();
                    search.getBuffer().setValue(fdDateTo.getField(), dateTo);
                    search.current().setValue(fdDateTo.getField(), dateTo);

                    search.readAll();
                    // Unlike instant, this sends the whole current form row, including dates,
                    // status and any text, to the service.
                    headIn.copyValues(search.current());
                    DataSet svr2 = CspServer.target(ApiMessages.class).search(this, headIn.toDataSet());
                    if (svr2.isFail()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    }
                    dataOut.appendDataSet(svr2);
                    break;
                default:
                    // The default path sends the form values as they stand after readAll().
                    headIn.copyValues(search.current());
                    DataSet svr3 = CspServer.target(ApiMessages.class).search(this, headIn.toDataSet());
                    if (svr3.isFail()) {
                        jspPage.setMessage(svr3.message());
                        return jspPage;
                    }
                    dataOut.appendDataSet(svr3);
                    break;
            }

            // 表格数据
            UIForm acForm = new UIForm(jspPage.getContent());
            acForm.setId("form2");
            // Posts the checked uids to update_status.
            acForm.setAction("FrmMessages.update_status");

            // 创建表格
            DataGrid grid = jspPage.createGrid(acForm, dataOut);
            (new StringField(grid, Lang.as("选择"), "checkbox", 2)).setAlign("center").setShortName("").createText((record, html) -> {
                html.print("<input type=\"checkbox\" id=\"uids\" name=\"uids\" value=\"%s\"/>", record.getString("UID_"));
            });
            new ItField(grid);
            // The labels are listed in order, so the stored numeric Level_ picks its label by
            // position.
            new RadioField(grid, Lang.as("消息等级"), "Level_", 4)
                    .add(Lang.as("一般消息"),
                            Lang.as("重要消息"),
                            Lang.as("系统消息"),
                            Lang.as("操作日志"),
                            Lang.as("预约服务"),
                            Lang.as("打印服务"),
                            Lang.as("导出Excel"),
                            Lang.as("用户消息"))
                    .setAlign("center");
            // Status_ 0 shows as unread and 1 as read.
            new RadioField(grid, Lang.as("消息状态"), "Status_", 4)
                    .add(Lang.as("未读"),
                            Lang.as("已读"))
                    .setAlign("center");
            // The subject links to show() with the message UID_. When Subject_ is empty, up to 80
            // characters of Content_ from position 1 are shown instead.
            new StringField(grid, Lang.as("消息标题"), "Subject_", 15).createText((record, html) -> {
                String subject = record.getString("Subject_");
                if ("".equals(subject)) {
                    subject = Utils.copy(record.getString("Content_"), 1, 80);
                }
                // 若为预约服务或导出Excel加任务状态
                int level = record.getInt("Level_");
                // Scheduled-service and export messages carry a task, so the task-state title for
                // Process_ is appended in brackets.
                if (level == MessageLevel.Service.ordinal() ||
                        level == MessageLevel.Export.ordinal()) {
                    subject += "【" + AsyncServiceData.getProcessTitle(record.getInt("Process_")) + "】";
                }
                UrlRecord url = new UrlRecord();
                url.setSite("FrmMessages.show");
                url.putParam("msgId", record.getString("UID_"));
                html.print("<a href='%s'>%s</a>", url.getUrl(), subject);
            });
            new StringField(grid, Lang.as("发送时间"), "AppDate_", 8).setAlign("center");

            // Shows the one-shot notice written by update_status or readAll before they redirect
            // here, then clears it so a reload does not show it again.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Builds the phone version of the list. It uses the same action switch and search service, but
     * builds the form with VuiForm, shows each message as a Block302 link block, and adds an
     * unread badge and a header link to readAll(). The unread count uses elseThrow(), so a failed
     * count ends the request with an exception before the buffer is opened.
     */
    public IPage execute_phone() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmNewSearch.css");
        UIHeader header = jspPage.getHeader();
        header.addRightMenu("FrmMessages.readAll", Lang.as("全部已读"));
        header.setPageTitle(Lang.as("消息管理"));

        // 当前未读消息数量
        var svrUrc = CspServer.target(ApiMessages.class).unread(this).elseThrow();
        int unread = svrUrc.getInt("UnRead_");
        // Passes the unread count to the client script that sets the app icon badge.
        jspPage.addScriptCode(html -> html.println("startSetIconBadge(%s);", unread));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMessages")) {
            // 搜索表单部分
            VuiForm search = new VuiForm(jspPage.getContent());
            search.action("FrmMessages");
            search.setId("submit");
            search.buffer(buff);
            search.strict(false);
            // The template id is built from the class name, giving FrmMessages_execute_search.
            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            DataRow row = new DataRow();
            // 起始日期默认值
            String dateFrom = jspPage.getValue(buff, "DateFrom");
            String submit = getRequest().getParameter("submit");
            // A date defaults to today only when there is no submit parameter and nothing is
            // buffered for it. After a submit, an empty date stays empty.
            if (submit == null && "".equals(dateFrom)) {
                dateFrom = new FastDate().getDate();
            }
            // 截止日期默认值
            String dateTo = jspPage.getValue(buff, "DateTo");
            if (submit == null && "".equals(dateTo)) {
                dateTo = new FastDate().getDate();
            }
            // 状态默认值未读
            String status = jspPage.getValue(buff, "Status_");
            // Status falls back to 0 (unread) whenever nothing is buffered, with or without a
            // submit.
            if ("".equals(status)) {
                status = "0";
            }
            row.setValue("DateFrom", dateFrom);
            row.setValue("DateTo", dateTo);
            row.setValue("Status_", status);
            search.dataRow(row);

            SsrFormStyleDefault style = search.defaultStyle();
            search.addBlock(style.getSubmitButton());
            search.addBlock(style.getString(Lang.as("搜索条件"), "Content_").autofocus(true)).display(0);
            search.addBlock(style.getDateRange(Lang.as("日期"), "DateFrom", "DateTo")).display(2);
            // The status block offers the static items map as its choices.
            search.addBlock(style.getString(Lang.as("消息状态"), "Status_").toMap(items)).display(2);
            search.loadConfig(this);
            // Loads the request fields into the form, with submit as the parameter that marks a
            // submission.
            search.readAll(getRequest(), "submit");

            DataSet dataOut = new DataSet();
            String action = jspPage.getValue(buff, "action");
            // Has the same three branches as execute(). Here the filters are written to buff and
            // row by field name, and the dates are stored as the strings returned by getDate().
            switch (action) {
                case "instant":
                    // 查询所有未读消息
                    buff.clear();
                    status = "0";
                    buff.setValue("Status_", status);
                    row.setValue("Status_", status);

                    DataSet svr1 = CspServer.target(ApiMessages.class).search(this, search.dataRow().toDataSet());
                    if (svr1.isFail()) {
                        jspPage.setMessage(svr1.message());
                        return jspPage;
                    }
                    dataOut.appendDataSet(svr1);

                    // 查询日期范围
                    FastDate minFrom = new FastDate();
                    FastDate maxTo = new FastDate();
                    dataOut.first();
                    while (dataOut.fetch()) {
                        Date appDate = dataOut.getFastDate("AppDate_").asBaseDate();
                        if (minFrom.asBaseDate().after(appDate)) {
                            minFrom = dataOut.getFastDate("AppDate_");
                        }
                        if (maxTo.asBaseDate().before(appDate)) {
                            maxTo = dataOut.getFastDate("AppDate_");
                        }
                    }
                    buff.setValue("DateFrom", minFrom.getDate());
                    row.setValue("DateFrom", minFrom.getDate());
                    buff.setValue("DateTo", maxTo.getDate());
                    row.setValue("DateTo", maxTo.getDate());
                    break;
                case "all":
                    // 查询今日所有消息
                    buff.clear();
                    status = "-2";
                    buff.setValue("Status_", status);
                    row.setValue("Status_", status);

                    String from = new FastDate().getDate();
                    buff.setValue("DateFrom", from);
                    row.setValue("DateFrom", from);
                    String to = new FastDate().getDate();
                    buff.setValue("DateTo", to);
                    row.setValue("DateTo", to);

                    DataSet svr2 = CspServer.target(ApiMessages.class).search(this, search.dataRow().toDataSet());
                    if (svr2.isFail()) {
                        jspPage.setMessage(svr2.message());
                        return jspPage;
                    }
                    dataOut.appendDataSet(svr2);
                    break;
                default:
                    DataSet svr3 = CspServer.target(ApiMessages.class).search(this, search.dataRow().toDataSet());
                    if (svr3.isFail()) {
                        jspPage.setMessage(svr3.message());
                        return jspPage;
                    }
                    dataOut.appendDataSet(svr3);
                    break;
            }

            UIGroupBox box2 = new UIGroupBox(jspPage.getContent());
            // eof() right after appending means no rows came back, so a no-data placeholder is
            // shown and the loop below adds nothing.
            if (dataOut.eof()) {
                new UINoData(box2);
            }
            dataOut.first();
            while (dataOut.fetch()) {
                Block302 block = new Block302(box2);
                UrlRecord url = block.getUrl();
                url.setSite("FrmMessages.show");
                url.putParam("msgId", dataOut.getString("UID_"));
                // The block title is the send time. The description is the subject, with the same
                // content fallback and task suffix as the desktop grid.
                block.setTitle(dataOut.getString("AppDate_"));
                String subject = dataOut.getString("Subject_");
                if ("".equals(subject)) {
                    subject = Utils.copy(dataOut.getString("Content_"), 1, 80);
                }
                // 若为预约服务或导出Excel加任务状态
                int level = dataOut.getInt("Level_");
                if (level == MessageLevel.Service.ordinal() ||
                        level == MessageLevel.Export.ordinal()) {
                    subject += "【" + AsyncServiceData.getProcessTitle(dataOut.getInt("Process_")) + "】";
                }
                block.setDescribe(subject);
            }

            // Shows and then clears the same one-shot notice as execute().
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Lists only unread messages as link blocks. It also stores status 0 and a date range covering
     * those messages in the shared buffer. execute_phone reads DateFrom, DateTo and Status_ from
     * that buffer, so it starts from these values.
     */
    public IPage unread() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmMessages", Lang.as("消息管理"));
        header.setPageTitle(Lang.as("未读消息"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMessages")) {
            int status = 0;
            buff.setValue("Status_", status);
            DataSet svr = CspServer.target(ApiMessages.class).search(this, DataRow.of("Status_", status).toDataSet());
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }
            DataSet dataOut = svr;
            UIGroupBox box2 = new UIGroupBox(jspPage.getContent());
            // With no rows, a notice block is added straight to the page content instead of the
            // group box.
            if (dataOut.eof()) {
                Block901 block = new Block901(jspPage.getContent());
                block.addLine(Lang.as("您没有任何未读消息"));
            }
            // This loop reads from the current position and consumes the rows. The range loop
            // below therefore rewinds with first() before reading them again.
            while (dataOut.fetch()) {
                Block302 block = new Block302(box2);
                UrlRecord url = block.getUrl();
                url.setSite("FrmMessages.show");
                url.putParam("msgId", dataOut.getString("UID_"));
                block.setTitle(dataOut.getString("AppDate_"));
                block.setDescribe(dataOut.getString("Subject_"));
            }

            // 查询日期范围
            FastDate minFrom = new FastDate();
            FastDate maxTo = new FastDate();
            dataOut.first();
            while (dataOut.fetch()) {
                Date appDate = dataOut.getFastDate("AppDate_").asBaseDate();
                if (minFrom.asBaseDate().after(appDate)) {
                    minFrom = dataOut.getFastDate("AppDate_");
                }
                if (maxTo.asBaseDate().before(appDate)) {
                    maxTo = dataOut.getFastDate("AppDate_");
                }
            }
            buff.setValue("DateFrom", minFrom.getDate());
            buff.setValue("DateTo", maxTo.getDate());

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * Shows one message and marks it read. With newest=true it only redirects: to the newest
     * message's detail page, or to today's list when there is no message. Otherwise it downloads
     * the message by msgId and sets Status_ to 1 through update_state. It then builds the subject
     * and body according to Level_ and adds previous and next links taken from the record.
     */
    public IPage show() throws ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmMessages", Lang.as("消息管理"));
        header.setPageTitle(Lang.as("消息详情"));

        // 当前未读消息数量
        var svrUrc = CspServer.target(ApiMessages.class).unread(this).elseThrow();
        int unread = svrUrc.getInt("UnRead_");
        jspPage.addScriptCode(html -> html.println("startSetIconBadge(%s);", unread));

        String newest = getRequest().getParameter("newest");
        if ("true".equals(newest)) {
            DataSet dataOut = CspServer.target(ApiMessages.class).getNewest(this, DataRow.of("Newest_", true).toDataSet());
            if (dataOut.eof()) {
                // An empty result falls back to the list with action=all, which shows today's
                // messages.
                return new RedirectPage(this, "FrmMessages?action=all");
            }
            String msgId = dataOut.getString("UID_");
            return new RedirectPage(this, String.format("FrmMessages.show?msgId=%s", msgId));
        }

        String msgId = getRequest().getParameter("msgId");
        if (Utils.isEmpty(msgId)) {
            jspPage.setMessage(Lang.as("消息的ID不允许为空"));
            return jspPage;
        }

        DataSet dataOut = CspServer.target(ApiMessages.class).download(this, DataRow.of("UID_", msgId).toDataSet());
        // An unknown msgId also falls back to today's list instead of showing an error.
        if (dataOut.eof()) {
            return new RedirectPage(this, "FrmMessages?action=all");
        }
        // The message is marked read after the badge count above was fetched, so the badge still
        // counts this message. A failed update throws a RuntimeException and ends the request.
        DataSet svr = CspServer.target(ApiMessages.class).update_state(this, DataRow.of("UID_", msgId, "Status_", 1).toDataSet());
        if (svr.isFail()) {
            throw new RuntimeException(svr.message());
        }

        MessageRecord item = new MessageRecord();
        item.setUid(dataOut.getInt("UID_"));
        item.setUserCode(dataOut.getString("UserCode_"));
        item.setUserName(dataOut.getString("UserName"));
        item.setLevel(dataOut.getInt("Level_"));
        item.setProcess(dataOut.getInt("Process_"));
        String subject = dataOut.getString("Subject_");
        String content = dataOut.getString("Content_");
        int process = dataOut.getInt("Process_");
        // While the task is waiting or working, the page refreshes after 3, so the shown state
        // keeps updating.
        if (MessageProcess.wait.ordinal() == process || MessageProcess.working.ordinal() == process) {
            jspPage.setRefresh(3);
        }
        if ("".equals(subject)) {
            item.setSubject(Utils.copy(content, 1, 80));
        } else {
            item.setSubject(subject);
        }
        // 任务状态标题
        String title = "【" + AsyncServiceData.getProcessTitle(process) + "】";

        // Service content is parsed as AsyncServiceData and laid out as HTML lines separated by
        // br. If parsing throws JsonProcessingException, the raw content is shown instead.
        if (item.getLevel() == MessageLevel.Service.ordinal()) {
            item.setSubject(item.getSubject() + title);
            StringBuilder builder = new StringBuilder();
            try {
                AsyncServiceData task = new AsyncServiceData(this).read(content);
                // The timer and process time are compared with the literal string "null". A "null"
                // timer shows as run immediately, and a "null" process time shows as (empty).
                builder.append(Lang.as("预约时间：")).append("null".equals(task.getTimer()) ? Lang.as("立即执行") : task.getTimer());
                builder.append("<br/>");
                builder.append(Lang.as("任务状态：")).append(task.getProcess().getTitle());
                builder.append("<br/>");
                builder.append(Lang.as("处理时间：")).append("null".equals(task.getProcessTime()) ? Lang.as("(空)") : task.getProcessTime());
                builder.append("<br/>");
                DataSet data = task.dataOut();
                String result = "";
                // The result text is msg alone, _message_ alone, or both joined with msg first.
                // Example: msg "saved" and _message_ " 2 rows" give "saved 2 rows". With neither,
                // the whole output dataset is shown, or (empty) when its JSON is {}.
                if (data.head().hasValue("msg") && !data.head().hasValue("_message_")) {
                    result = data.head().getString("msg");
                } else if (!data.head().hasValue("msg") && data.head().hasValue("_message_")) {
                    result = data.head().getString("_message_");
                } else if (data.head().hasValue("msg") && data.head().hasValue("_message_")) {
                    result = data.head().getString("msg") + data.head().getString("_message_");
                }
                if (Utils.isEmpty(result)) {
                    builder.append(Lang.as("执行结果：")).append("{}".equals(data.json()) ? Lang.as("(空)") : data);
                } else {
                    builder.append(Lang.as("执行结果：")).append(result);
                }
                builder.append("<br/>");
                builder.append(Lang.as("任务代码：")).append(task.getService());
                builder.append("<br/>");
                builder.append(Lang.as("调用参数：")).append("{}".equals(task.dataIn().json()) ? Lang.as("(空)") : task.dataIn());
            } catch (JsonProcessingException e) {
                builder.append(content);
            }
            item.setContent(builder.toString());

        } else if (item.getLevel() == MessageLevel.Export.ordinal()) {
            item.setSubject(item.getSubject() + title);
            // Export content is parsed as ExcelFielEntity only when the process is ok, and its
            // htmltext becomes the body. Every other state shows the raw content.
            if (MessageProcess.ok.ordinal() == process) {
                ExcelFielEntity entity = JsonTool.fromJson(content, ExcelFielEntity.class);
                item.setContent(entity.getHtmltext());
            } else {
                item.setContent(content);
            }
        } else if (item.getLevel() == MessageLevel.Printer.ordinal()) {
            item.setSubject(item.getSubject() + title);
            StringBuilder builder = new StringBuilder();
            try {
                AsyncServiceData task = new AsyncServiceData(this).read(content);
                builder.append(Lang.as("任务状态：")).append(task.getProcess().getTitle());
                builder.append("<br/>");
                builder.append(Lang.as("调用参数：")).append("{}".equals(task.dataIn().json()) ? Lang.as("(空)") : task.dataIn());
            } catch (Exception e) {
                builder.append(e.getMessage());
            }
            item.setContent(builder.toString());
        } else if (content.contains("table") && "phone".equals(getClient().getDevice())) {
            item.setContent(Lang.as("此消息内容为数据表格，请您在电脑上查阅此消息内容，谢谢！"));
        } else {
            item.setContent(content);
        }
        item.setStatus(dataOut.getInt("Status_"));
        item.setFnl(dataOut.getBoolean("Final_"));
        item.setAppDate(dataOut.getDatetime("AppDate_"));

        Block902 block902 = new Block902(jspPage.getContent());
        // The title joins the subject and the execution time in two divs.
        block902.setTitle(String.format("<div>%s</div><div>%s%s</div>", item.getSubject(), Lang.as("执行时间："), item.getAppDate()));
        block902.setContent(item.getContent());

        // 按钮选项
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetUrl section = new UISheetUrl(toolbar);
        section.setCaption(Lang.as("相关操作"));
        section.addUrl().setName(Lang.as("查看今日所有消息")).setSite("FrmMessages").putParam("action", "all");
        // 上一条
        String previousId = dataOut.getString("previous_");
        if (!Utils.isEmpty(previousId)) {
            section.addUrl().setName(Lang.as("上一条")).setSite("FrmMessages.show").putParam("msgId", previousId);
        }
        // 下一条
        String nextId = dataOut.getString("next_");
        if (!Utils.isEmpty(nextId)) {
            section.addUrl().setName(Lang.as("下一条")).setSite("FrmMessages.show").putParam("msgId", nextId);
        }

        return jspPage;
    }

    /**
     * Answers a JSON poll for an export message with its process state: wait (also reported for
     * working), error, ok or finish. For ok it parses the content as ExcelFielEntity and returns a
     * file link that expires five minutes from now, the entity's expiration, and the finishUrl to
     * call after downloading. Any other process value returns a failure result.
     */
    public IPage monitor() {
        JsonPage jsonPage = new JsonPage(this);

        String msgId = getRequest().getParameter("msgId");
        if (Utils.isEmpty(msgId)) {
            return jsonPage.setResultMessage(false, Lang.as("消息id不允许为空"));
        }
        //查询消息内容,从content内取出要查询的内容
        DataSet dataOut = CspServer.target(ApiMessages.class).download(this, DataRow.of("UID_", msgId).toDataSet());
        if (dataOut.isFail()) {
            return jsonPage.setResultMessage(false, dataOut.message());
        }
        int process = dataOut.getInt("Process_");
        String content = dataOut.getString("Content_");
        if (MessageProcess.wait.ordinal() == process || MessageProcess.working.ordinal() == process) {
            jsonPage.put("process", MessageProcess.wait.name());
            return jsonPage.setResultMessage(true, Lang.as("系统正在处理您的请求..."));
        } else if (MessageProcess.error.ordinal() == process) {
            jsonPage.put("process", MessageProcess.error.name());
            return jsonPage.setResultMessage(false, Lang.as("生成文件失败请查看消息详情或联系客服协助"));
        } else if (MessageProcess.ok.ordinal() == process) {
            jsonPage.put("process", MessageProcess.ok.name());
            ExcelFielEntity entity = JsonTool.fromJson(content, ExcelFielEntity.class);
            // The link built from the stored object name expires five minutes after this call,
            // separately from the entity's own expiration.
            String ossUrl = ExportExcelFile.buildUrl(entity.getObject(), new Datetime().inc(Datetime.DateType.Minute, 5).asBaseDate());
            jsonPage.put("ossUrl", ossUrl);
            long expiration = entity.getExpiration();
            jsonPage.put("expiration", expiration);
            jsonPage.put("finishUrl", String.format("FrmMessages.finish?msgId=%s", msgId));
            return jsonPage.setResultMessage(true, Lang.as("导出文件已经生成，你现在可以下载了"));
        } else if (MessageProcess.finish.ordinal() == process) {
            jsonPage.put("process", MessageProcess.finish.name());
            // In the finish state, the stored content itself is returned as the result message.
            return jsonPage.setResultMessage(true, content);
        } else {
            return jsonPage.setResultMessage(false, Lang.as("错误的消息状态"));
        }
    }

    /**
     * Called after a download. It rejects the call when the current Datetime timestamp is past the
     * entity's expiration. Otherwise it marks the message read, switches it to the finished state
     * through ApiMessages.finish, and returns the new unread count as msgNum. Content that fails
     * to parse is logged and reported as a format error.
     */
    public IPage finish() {
        JsonPage jsonPage = new JsonPage(this);
        String msgId = getRequest().getParameter("msgId");
        if (Utils.isEmpty(msgId)) {
            return jsonPage.setResultMessage(false, Lang.as("消息id不允许为空"));
        }
        DataSet dataOut = CspServer.target(ApiMessages.class).download(this, DataRow.of("UID_", msgId).toDataSet());
        if (dataOut.isFail()) {
            return jsonPage.setResultMessage(false, dataOut.message());
        }
        String content = dataOut.getString("Content_");
        try {
            ExcelFielEntity entity = JsonTool.fromJson(content, ExcelFielEntity.class);
            long expiration = entity.getExpiration();
            long timestamp = new Datetime().getTimestamp();
            //比较下载时间是否超过限制
            if (timestamp > expiration) {
                return jsonPage.setResultMessage(false, Lang.as("已过了文件下载有效时间，请重新建立导出任务"));
            }
        } catch (Exception e) {
            log.warn("content {}, error {}", content, e.getMessage(), e);
            return jsonPage.setResultMessage(false, Lang.as("消息格式错误"));
        }
        //将下载过的状态修改为已读
        CspServer.target(ApiMessages.class).update_state(this, DataRow.of("UID_", msgId, "Status_", 1).toDataSet());
        //将消息修改为已完成状态
        DataSet update = CspServer.target(ApiMessages.class).finish(this, DataRow.of("UID_", msgId).toDataSet());
        if (update.isFail()) {
            return jsonPage.setResultMessage(false, update.message());
        }
        // 重新取未读消息数量
        var svrUrc = CspServer.target(ApiMessages.class).unread(this).elseThrow();
        int unread = svrUrc.getInt("UnRead_");
        jsonPage.put("msgNum", unread);
        return jsonPage.setResultMessage(true, "success");
    }


    //下载按钮
    public IPage download() {
        // Parses the export content, refuses when the current timestamp is past its expiration,
        // marks the message finished, and returns a five-minute file link. Unlike finish(), this
        // does not set the read status or return an unread count.
        JsonPage jsonPage = new JsonPage(this);
        String msgId = getRequest().getParameter("msgId");
        if (Utils.isEmpty(msgId)) {
            return jsonPage.setResultMessage(false, Lang.as("消息id不允许为空"));
        }
        //查询消息内容,从content内取出要查询的内容
        DataSet dataOut = CspServer.target(ApiMessages.class).download(this, DataRow.of("UID_", msgId).toDataSet());
        if (dataOut.isFail()) {
            return jsonPage.setResultMessage(false, dataOut.message());
        }
        String content = dataOut.getString("Content_");

        // 如果原本已超时，则直接提示响应
        ExcelFielEntity entity = JsonTool.fromJson(content, ExcelFielEntity.class);
        long expiration = entity.getExpiration();
        long timestamp = new Datetime().getTimestamp();
        //比较下载时间是否超过限制
        if (timestamp > expiration) {
            return jsonPage.setResultMessage(false, Lang.as("已过了文件下载有效时间"));
        }

        // The finish state is recorded before the link is built, so a failed update returns its
        // error without a link.
        DataSet update = CspServer.target(ApiMessages.class).finish(this, DataRow.of("UID_", msgId).toDataSet());
        if (update.isFail()) {
            return jsonPage.setResultMessage(false, update.message());
        }
        //直接下载
        String ossUrl = ExportExcelFile.buildUrl(entity.getObject(), new Datetime().inc(Datetime.DateType.Minute, 5).asBaseDate());
        jsonPage.put("ossUrl", ossUrl);
        return jsonPage.setResultMessage(true, "success");
    }

    /**
     * Placeholder page that echoes msgId after passing it through escapeHtml.
     */
    public IPage reply() {
        UICustomPage jspPage = new UICustomPage(this);

        String msgId = getRequest().getParameter("msgId");
        Block106 b106 = new Block106(jspPage.getContent());
        b106.getContent().setText(Lang.as("您要回应的msgId：") + escapeHtml(msgId) + Lang.as(", 此功能还在开发中"));

        return jspPage;
    }

    // 标识消息状态
    public IPage update_status() {
        // Applies the opera status to each checked uid with one service call per message, then
        // redirects to the list with a notice in msg. It stops at the first failing update, and
        // updates already made stay in place. A missing or non-numeric opera defaults to 0,
        // unread.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMessages")) {
            String[] uids = getRequest().getParameterValues("uids");
            // With nothing checked, no service call is made and the list shows a prompt to select
            // messages.
            if (uids == null || uids.length == 0) {
                buff.setValue("msg", Lang.as("请选择需要标识的消息"));
                return new RedirectPage(this, "FrmMessages");
            }
            int status = Utils.strToIntDef(getRequest().getParameter("opera"), 0);
            for (String msgId : uids) {
                DataSet svr = CspServer.target(ApiMessages.class).update_state(this,
                        DataRow.of("UID_", msgId, "Status_", status).toDataSet());
                if (svr.isFail()) {
                    buff.setValue("msg", svr.message());
                    return new RedirectPage(this, "FrmMessages");
                }
            }
            buff.setValue("msg", Lang.as("消息状态更新成功！"));
            return new RedirectPage(this, "FrmMessages");
        }
    }

    // 全部已读
    public IPage readAll() {
        // Makes a single readAll call with an empty DataSet and reports the outcome through the
        // msg notice, which the list page shows once after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmMessages")) {
            DataSet svr = CspServer.target(ApiMessages.class).readAll(this, new DataSet());
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
                return new RedirectPage(this, "FrmMessages");
            }
            buff.setValue("msg", Lang.as("全部已读！"));
            return new RedirectPage(this, "FrmMessages");
        }
    }

    /**
     * Walks the text one character at a time and replaces the five HTML-special characters with
     * entities. A null input returns null. Example: <b>"x"</b> becomes
     * &lt;b&gt;&quot;x&quot;&lt;/b&gt;. Because & is handled in the same single pass, the entities
     * produced are not escaped again.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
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
     * Prints the link ExportExcelFile.buildUrl builds for a fixed object name, with the expiry set
     * to the end of the current day.
     */
    public static void main(String[] args) {
        String objectName = "2022-03-04/911001/a7dce21199a141e5afd782dc6e9623cf/2022-03-04_911001_销售单数据.xls";

        System.out.println(ExportExcelFile.buildUrl(objectName, new Datetime().toDayEnd().asBaseDate()));
    }

    /**
     * Passes funcId dispatch to callDefault in the superclass.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
