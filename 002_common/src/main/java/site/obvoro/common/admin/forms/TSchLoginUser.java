/*
 * Builds a login report: execute reads a date range, plus a user code for super users, from a
 * search form tied to a per-user memory buffer. It asks the ApiCurrentUser service for login
 * counts per row and shows them as phone blocks or a desktop grid, with a totals line and an
 * export link. Each row links to detail, which looks up the row's date and userCode through the
 * same buffer and lists single login records from the Download service. detail_phone shows those
 * records as text blocks, and export and detailExport hand the queued export work to
 * ExportExcelQueue.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.other.SumRecord;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceExport;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.other.StrongItem;
import cn.cerc.ui.phone.Block306;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.text.ParseException;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.excel.ExportExcelQueue;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.ui.FlipMutiPage;
import site.obvoro.common.my.forms.ui.ScrollMutiPage;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetExportUrl;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetLine;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.style.SsrFormStyleExtends;
import site.obvoro.csp.api.ApiCurrentUser;
import site.obvoro.csp.api.CspServer;

@Webform(module = "it", name = "用户登录查询", group = MenuGroupEnum.管理报表)
@Permission("other.system.logs")
@Component
@Scope(ConfigurableListableBeanFactory.SCOPE_PROTOTYPE)
public class TSchLoginUser extends CustomForm {

    @Override
    public IPage execute() throws ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("用户登录查询"));

        // The buffer is keyed by buffer type, the current user code and this class name, so
        // execute, detail and detail_phone all use one store per user; try-with-resources closes
        // it before the page is returned.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), TSchLoginUser.class.getSimpleName())) {
            if (getClient().isPhone()) {
                // Phone-only script that narrows the second cell and right-aligns the last cell of
                // each list row.
                jspPage.addScriptCode(html -> {
                    html.print("$('ol.context li table tr td:nth-child(2)').css('width','3em');");
                    html.print("$('ol.context li table tr td:last-child').css('text-align','right');");
                });
            }

            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(buff).action("TSchLoginUser").dataRow(new DataRow()).strict(false);
            SsrFormStyleDefault searchStyle = search.defaultStyle();

            search.templateId(this.getClass().getSimpleName() + "_execute_search");
            search.addBlock(new SsrFormStyleExtends().getCustomSearchButton(
                    searchStyle.getDateRange(Lang.as("日期范围"), "LoginTime_From", "LoginTime_To")
                            .placeholder("yyyy-MM-dd")
                            .pattern("\\d{4}-\\d{2}-\\d{2}")
            ));
            // Both ends default to today, so a first visit covers only today's logins; these are
            // set before readAll so that submitted values can replace them.
            search.dataRow().setValue("LoginTime_From", new FastDate());
            search.dataRow().setValue("LoginTime_To", new FastDate());
            // Only super users get the user picker; for everyone else the form has no UserCode_
            // field.
            if (isSuperUser()) {
                search.addBlock(searchStyle.getCodeName(Lang.as("用户名称"), "UserCode_", new String[]{
                        DialogConfig.showUserDialog()
                }).placeholder(Lang.as("请点击获取用户名称")).readonly(true));
            }
            search.loadConfig(this);

            search.readAll(getRequest(), "submit");
            // The search row becomes the one-row input for the count query and, below, for the
            // export key, so the exported file uses the same filters as the screen.
            DataSet dataIn = search.dataRow().toDataSet();
            DataSet dataOut = CspServer.target(ApiCurrentUser.class).get_UserLogin_Count(this, dataIn);
            // On a service failure the page carries only the error message, with no grid, totals
            // or export link.
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            if (getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(jspPage.getContent());
                ScrollMutiPage muti = new ScrollMutiPage();
                // The phone list uses scroll paging with 50 rows per page.
                muti.setPageSize(50);
                chunk.setPage(muti);
                chunk.dataSet(dataOut);
                chunk.strict(false);
                SsrBlockStyleDefault style = chunk.defaultStyle();

                VuiBlock310101 block = new VuiBlock310101(chunk);
                block.slot0(style.getIt());
                block.slot1(style.getRowString(Lang.as("登录日期"), "LoginTime_"));
                // The link supplier reads dataOut's current record at the moment it is called, and
                // passes that record's LoginTime_ and UserCode_ as the date and userCode that
                // detail reads.
                block.slot2(style.getOpera(() -> {
                    UrlRecord url = new UrlRecord();
                    url.setSite("TSchLoginUser.detail");
                    url.putParam("date", dataOut.getString("LoginTime_"));
                    url.putParam("userCode", dataOut.getString("UserCode_"));
                    return url.getUrl();
                }));

                VuiBlock1101 block1 = new VuiBlock1101(chunk);
                block1.slot0(style.getRowString(Lang.as("登录次数"), "AllCount_"));
            } else {
                DataGrid grid = new DataGrid(jspPage.getContent()).setDataSet(dataOut);
                grid.setPage(new FlipMutiPage());
                new ItField(grid);
                DateField col1 = new DateField(grid, Lang.as("登录日期"), "LoginTime_");
                col1.setShortName("");
                StringField col2 = new StringField(grid, Lang.as("登录次数"), "AllCount_", 4);
                col2.setShortName("");
                OperaField opera = new OperaField(grid);
                opera.setShortName("");
                // The desktop grid hands the row record to the lambda directly and builds the same
                // two parameters as the phone link.
                opera.createUrl((record1, url) -> {
                    url.setSite("TSchLoginUser.detail");
                    url.putParam("date", record1.getString("LoginTime_"));
                    url.putParam("userCode", record1.getString("UserCode_"));
                });
            }

            UIToolbar toolbar = jspPage.getToolBar(this);

            // SumRecord adds up AllCount_ over the rows of dataOut after run is called; for
            // example, rows with 3 and 5 logins give 8.0 as the login total.
            var sum = new SumRecord(dataOut);
            sum.addField("AllCount_");
            sum.run();
            UISheetLine section1 = new UISheetLine(toolbar);
            section1.setCaption(Lang.as("数据汇总"));
            StrongItem line1 = new StrongItem(section1);
            line1.setName(Lang.as("登录汇总"));
            line1.setValue(sum.getDouble("AllCount_"));

            var section2 = new UISheetExportUrl(toolbar);
            UrlRecord url = section2.addUrl();
            url.setName(Lang.as("导出文件"));
            url.setSite("TSchLoginUser.export");
            // The service name and the exportKey built from dataIn let the export endpoint rerun
            // the same query.
            url.putParam("service", "TAppCurrentUser.get_UserLogin_Count");
            var exportKey = new ServiceExport(this, dataIn).getExportKey();
            url.putParam("exportKey", exportKey);

            // A one-time message stored under "msg" in the buffer is shown, then cleared so that
            // it does not appear again on the next load.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Queues the Excel export for the list; the service and exportKey parameters come from the
     * link built in execute.
     */
    public IPage export() throws WorkingException {
        return new ExportExcelQueue(this).export(TSchLoginUser.class.getSimpleName(), "TSchLoginUser.export");
    }

    /**
     * Shows every login record of one user on one day, reached from a row link on the list page.
     */
    public IPage detail() throws ParseException {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TSchLoginUser", Lang.as("用户登录查询"));
        header.setPageTitle(Lang.as("用户登录明细"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), TSchLoginUser.class.getSimpleName())) {
            String date = jspPage.getValue(buff, "date");
            String userCode = jspPage.getValue(buff, "userCode");

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp help = new UISheetHelp(toolbar);

            // The help line shows only the date part of the parsed date parameter.
            help.addLine(Lang.as("统计日期： ") + new Datetime(date).getDate());

            DataRow headIn = new DataRow();
            // The same date is used for both ends of the range, so the query covers the single day
            // chosen on the list page.
            headIn.setValue("LoginTime_From", date);
            headIn.setValue("LoginTime_To", date);
            headIn.setValue("UserCode_", userCode);
            DataSet dataIn = headIn.toDataSet();
            DataSet dataOut = CspServer.target(ApiCurrentUser.class).Download(this, dataIn);
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            new ItField(grid).setAlign("center");
            new StringField(grid, Lang.as("用户帐号"), "Code_", 4).setAlign("center");
            new UserField(grid, Lang.as("用户名称"), "Code_", "Name_").setAlign("center");
            new StringField(grid, Lang.as("IP地址"), "ClientIP_", 6);
            new StringField(grid, Lang.as("登录日期"), "LoginTime_", 6).setAlign("center");
            new StringField(grid, Lang.as("退出日期"), "LogoutTime_", 6).setAlign("center");

            var section = new UISheetExportUrl(toolbar);
            UrlRecord url = section.addUrl();
            url.setSite("TSchLoginUser.detailExport");
            url.setName(Lang.as("导出文件"));
            // This export link points at the Download service with the same dataIn, so the file
            // matches this detail grid.
            url.putParam("service", "TAppCurrentUser.Download");
            var exportKey = new ServiceExport(this, dataIn).getExportKey();
            url.putParam("exportKey", exportKey);
        }
        return jspPage;
    }

    public IPage detailExport() throws WorkingException {
        // Queues the Excel export for the detail grid, using the service and exportKey from the
        // link built in detail.
        return new ExportExcelQueue(this).export(TSchLoginUser.class.getSimpleName(), "TSchLoginUser.detail");
    }

    /**
     * Runs the same single-day, single-user query as detail, but with no help line or export link,
     * and shows each record as a text block.
     */
    public IPage detail_phone() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TSchLoginUser", Lang.as("用户登录查询"));
        header.setPageTitle(Lang.as("用户登录明细"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), TSchLoginUser.class.getSimpleName())) {
            String date = jspPage.getValue(buff, "date");
            String userCode = jspPage.getValue(buff, "userCode");

            DataRow headIn = new DataRow();
            headIn.setValue("LoginTime_From", date);
            headIn.setValue("LoginTime_To", date);
            headIn.setValue("UserCode_", userCode);
            DataSet dataOut = CspServer.target(ApiCurrentUser.class).Download(this, headIn.toDataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            UIGroupBox box = new UIGroupBox(jspPage.getContent());
            // fetch moves through dataOut one record at a time, and each record becomes its own
            // block.
            while (dataOut.fetch()) {
                Block306 block = new Block306(box);
                // The title is built as HTML, with two non-breaking spaces before the IP, so the
                // name, code and IP are escaped to keep their characters from being read as
                // markup.
                block.getTitle().setText(escapeHtml(dataOut.getString("Name_")) + "(" + escapeHtml(dataOut.getString("Code_")) + ")" + "&nbsp;&nbsp;" + escapeHtml(dataOut.getString("ClientIP_")));
                block.addItem(Lang.as("登录时间：") + dataOut.getString("LoginTime_"));
                block.addItem(Lang.as("退出时间：") + dataOut.getString("LogoutTime_"));
            }
        }
        return jspPage;
    }

    /**
     * Passes the function id to the base class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * A null input becomes an empty string; "&" is replaced first so that the entities added by
     * the later replacements are not escaped a second time, so "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

}
