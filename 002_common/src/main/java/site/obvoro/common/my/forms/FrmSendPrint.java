/*
 * Serves the web form where a user picks a report for the current print context, and sends its
 * data either to a remote print service or to a PDF preview. The page reads its context from a
 * per-user MemoryBuffer stored under the key "FrmSendPrint": the report class, the record numbers,
 * the return URL and other values. Callers fill that buffer before they open the page. execute
 * either prints right away with the saved fast-print report or renders the selection grid. The
 * grid's JavaScript posts the choice to sendASync, which builds the print rows through setField
 * and saves them with SvrRemotePrint. addReport, save, removeReport, setFastPrint, getLineHeight
 * and savePrinter change the report list, the defaults and the printer settings, then redirect
 * back here or answer as JSON.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.other.ApplicationEnvironment;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.print.ExportPdf;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.page.ResultMessage;
import cn.cerc.ui.vcl.UIForm;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.itextpdf.text.DocumentException;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.services.SvrRemotePrint;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.services.options.corp.PDFPreviewAddPrintTimes;
import site.obvoro.common.admin.services.options.user.AllowReportDesign;
import site.obvoro.common.admin.services.options.user.RemoteMacinePrinter;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UIMqttConnect;
import site.obvoro.common.my.forms.ui.other.OptionFieldCustomize;
import site.obvoro.common.my.forms.ui.page.JspPageDialog;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.csp.api.ApiReport;
import site.obvoro.csp.api.ApiSendPrint;
import site.obvoro.csp.api.CspServer;

/**
 * Prototype scope makes Spring build a new form instance for each request, so the injected
 * services and per-request state are not shared between users. Access needs the "users"
 * permission.
 */
@LastModified(name = "王小明", date = "2023-12-14")
@Permission("users")
@Webform(module = "my", name = "选择打印报表", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
public class FrmSendPrint extends AbstractForm {

    /**
     * Used only to look up the corp's industry code, which decides whether the "set fast print"
     * link can appear.
     */
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * Persists each print job row built in this form; every print and preview path ends in
     * saveReportData.
     */
    @Autowired
    private SvrRemotePrint svrRemotePrint;

    /**
     * Chooses between two outcomes from the buffered print context. If the report service returns
     * a saved fast-print report and the request has no non-empty "setFast" parameter, it sends the
     * job at once and redirects to lastUrl. Otherwise it renders the parameter form and report
     * grid. A non-empty setFast, for example "1", always forces the selection page so the user can
     * change the fast-print choice.
     */
    @Override
    public IPage execute() throws JsonProcessingException, WorkingException, UserNotFindException, ServiceExecuteException {
        // 报表列表
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        // On phones the header gets a history-back entry, because there is no browser toolbar to
        // return to the calling page.
        if (this.getClient().isPhone()) {
            header.addLeftMenu("javascript:history.go(-1)", "");
        }
        header.setPageTitle(Lang.as("打印报表选择"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp help = new UISheetHelp(toolbar);
        help.addLine(Lang.as("1、选择需要进行打印的报表"));
        help.addLine(Lang.as("2、表格行高仅对远程报表有效"));
        help.addLine(Lang.as("3、设置快印后，需打印一次才会生效，下次打印就会直接打印"));
        String clientId = String.join("_", this.getCorpNo(), this.getUserCode(), ApplicationEnvironment.hostname(), ApplicationEnvironment.hostIP());
        new UIMqttConnect(jspPage.getContent())
                .setClientId(clientId)
                .setCorpNo(this.getCorpNo())
                .setUserCode(this.getUserCode());

        UIFooter footer = jspPage.getFooter();

        UISheetUrl section1 = new UISheetUrl(toolbar);
        // This buffer is shared with sendASync, setFastPrint and removeReport through the same
        // user code and "FrmSendPrint" key. The 12-hour expiry keeps the print context alive while
        // the user works on the page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSendPrint")) {
            buff.setExpires(3600 * 12L);
            jspPage.addScriptFile("js/report/FrmSendPrint-2.js");
            jspPage.addScriptFile("js/clipboard.min.js");

            // The caller stores the report class to print under printClassName. Every later
            // lookup, such as the fast-print query, the report list and the "printer"+className
            // bean, depends on this value.
            String className = jspPage.getValue(buff, "printClassName");
            String lastUrl = jspPage.getValue(buff, "lastUrl");
            // The back link appears only when a caller left a lastUrl. Its label defaults to "back
            // to previous level" unless lastName was also stored.
            if (!Utils.isEmpty(lastUrl)) {
                String lastName = Lang.as("返回上一级");
                if (Utils.isNotEmpty(jspPage.getValue(buff, "lastName")))
                    lastName = jspPage.getValue(buff, "lastName");
                header.addLeftMenu(lastUrl, lastName);
            }

            // Asks the report service for the fast-print default of this class. A row in the
            // result means a default report exists and fast printing is possible.
            DataSet dataOut = CspServer.target(ApiReport.class)
                    .FastPrintReport(this, DataRow.of("ReportClass", className).toDataSet());
            if (dataOut.isFail()) {
                jspPage.setMessage(dataOut.message());
                return jspPage;
            }

            // Both conditions must hold: the service returned a default report, and setFast is
            // absent or empty. The "Set fast print" flow sends setFast to bypass this branch.
            boolean fastPrint = (!dataOut.eof()) && ((this.getRequest().getParameter("setFast") == null) || ("".equals(this.getRequest().getParameter("setFast"))));
            if (fastPrint) {
                // 快印相关逻辑关系
                int fileType = dataOut.getInt("FileType_");
                String rptHead = dataOut.getString("RptHead_");
                String reportFile = dataOut.getString("ReportFile_");
                // FileType_ 1 is a PDF report. Its print data is a URL, not a data set. Parems_
                // holds JSON whose field names list the URL parameters. Class_ becomes the target
                // site, and every other field takes its value from the buffer under the same name.
                if (fileType == 1) {
                    String data = dataOut.getString("Parems_");
                    DataSet dataSet = new DataSet();
                    dataSet.setJson(data);
                    UrlRecord url = new UrlRecord();
                    url.setSite(dataSet.getString("Class_"));
                    url.putParam("reportNum", "1");
                    url.putParam("reportRptHead", rptHead);
                    int fSize = dataSet.fields().names().size();
                    for (int i = 0; i < fSize; i++) {
                        String field = dataSet.fields().names().get(i);
                        if (!"Class_".equals(field)) {
                            url.putParam(field, buff.getString(field));
                        }
                    }
                    // Work-plan classes (any name containing TRptWorkPlan) and TRptCWSorting print
                    // several records. The comma-separated tbNos value gives one saved job per
                    // record, so "A1,A2" saves two rows with the same URL and different TBNo_. All
                    // other classes use the single buffered tbNo.
                    if (className.contains("TRptWorkPlan") || "TRptCWSorting".equals(className)) {
                        String[] tbNos = buff.getString("tbNos").split(",");
                        for (String tbNo : tbNos) {
                            DataRow headIn = new DataRow();
                            headIn.setValue("PrintData_", url.getUrl());
                            headIn.setValue("RptClass_", className);
                            headIn.setValue("RptCode_", dataOut.getString("Code_"));
                            headIn.setValue("MachineCode_", dataOut.getString("MachineNo_"));
                            headIn.setValue("FileName_", reportFile);
                            headIn.setValue("RptTitle_", rptHead);
                            headIn.setValue("RptNum_", 1);
                            headIn.setValue("RptLineHeight_", dataOut.getDouble("LineHeight_"));
                            headIn.setValue("PrintName_", dataOut.getString("DeviceName_"));
                            headIn.setValue("TBNo_", tbNo);
                            // IsPDF_ is set to true on this path, which separates these URL-based
                            // jobs from the data-based jobs below.
                            headIn.setValue("IsPDF_", true);
                            headIn.setValue("FileMD5_", dataOut.getString("FileMD5_"));
                            svrRemotePrint.saveReportData(this, headIn);
                        }
                    } else {
                        DataRow headIn = new DataRow();
                        headIn.setValue("PrintData_", url.getUrl());
                        headIn.setValue("RptClass_", className);
                        headIn.setValue("RptCode_", dataOut.getString("Code_"));
                        headIn.setValue("MachineCode_", dataOut.getString("MachineNo_"));
                        headIn.setValue("FileName_", reportFile);
                        headIn.setValue("RptTitle_", rptHead);
                        headIn.setValue("RptNum_", 1);
                        headIn.setValue("RptLineHeight_", dataOut.getDouble("LineHeight_"));
                        headIn.setValue("PrintName_", dataOut.getString("DeviceName_"));
                        headIn.setValue("TBNo_", buff.getString("tbNo"));
                        headIn.setValue("IsPDF_", true);
                        headIn.setValue("FileMD5_", dataOut.getString("FileMD5_"));
                        svrRemotePrint.saveReportData(this, headIn);
                    }
                    // The success message is written into the buffer keyed by lastUrl, so the page
                    // the user returns to can show it. The try-with-resources closes that buffer
                    // before the redirect.
                    try (MemoryBuffer buffLast = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), lastUrl)) {
                        buffLast.setValue("msg", Lang.as("打印数据已发送至系统打印服务"));
                    }
                    return new RedirectPage(this, lastUrl);
                } else {
                    // Other file types get their print data from a Spring bean named "printer"
                    // plus the class name, which must implement IRemotePrinter. The cast fails if
                    // the bean has another type.
                    IRemotePrinter obj = (IRemotePrinter) Application.getBean(this, "printer" + className);
                    DataRow record = new DataRow();
                    // As in the PDF path, multi-record classes loop over tbNos. The same record
                    // object is reused and only TBNo_ changes between getPrintData calls, so each
                    // job carries the data for its own record.
                    if (className.contains("TRptWorkPlan") || "TRptCWSorting".equals(className)) {
                        String[] tbNos = buff.getString("tbNos").split(",");
                        for (String tbNo : tbNos) {
                            record.setValue("TBNo_", tbNo);
                            DataSet data = obj.getPrintData(this, record);
                            DataRow headIn = new DataRow();
                            headIn.setValue("PrintData_", data.json());
                            headIn.setValue("RptClass_", className);
                            headIn.setValue("RptCode_", dataOut.getString("Code_"));
                            headIn.setValue("MachineCode_", dataOut.getString("MachineNo_"));
                            headIn.setValue("FileName_", reportFile);
                            headIn.setValue("RptTitle_", rptHead);
                            headIn.setValue("RptNum_", 1);
                            headIn.setValue("RptLineHeight_", dataOut.getDouble("LineHeight_"));
                            headIn.setValue("PrintName_", dataOut.getString("DeviceName_"));
                            headIn.setValue("TBNo_", tbNo);
                            headIn.setValue("FileMD5_", dataOut.getString("FileMD5_"));
                            svrRemotePrint.saveReportData(this, headIn);
                        }
                    } else {
                        // Single-record printing passes the buffered tbNo, service, exportKey and
                        // UIDS so the printer bean can locate the source data. The copy count is
                        // fixed at 1 for fast printing.
                        record.setValue("TBNo_", buff.getString("tbNo"));
                        record.setValue("service", buff.getString("service"));
                        record.setValue("exportKey", buff.getString("exportKey"));
                        record.setValue("UIDS", buff.getString("UIDS"));
                        record.setValue("RptNum_", 1);
                        DataSet data = obj.getPrintData(this, record);
                        DataRow headIn = new DataRow();
                        headIn.setValue("PrintData_", data.json());
                        headIn.setValue("RptClass_", className);
                        headIn.setValue("RptCode_", dataOut.getString("Code_"));
                        headIn.setValue("MachineCode_", dataOut.getString("MachineNo_"));
                        headIn.setValue("FileName_", reportFile);
                        headIn.setValue("RptTitle_", rptHead);
                        headIn.setValue("RptNum_", 1);
                        headIn.setValue("RptLineHeight_", dataOut.getDouble("LineHeight_"));
                        headIn.setValue("PrintName_", dataOut.getString("DeviceName_"));
                        headIn.setValue("TBNo_", buff.getString("tbNo"));
                        headIn.setValue("FileMD5_", dataOut.getString("FileMD5_"));
                        svrRemotePrint.saveReportData(this, headIn);
                    }
                    try (MemoryBuffer buffLast = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), lastUrl)) {
                        buffLast.setValue("msg", Lang.as("打印数据已发送至系统打印服务"));
                    }
                    return new RedirectPage(this, lastUrl);
                }
            } else {
                // Selection-page path. The search form posts to this form and collects the print
                // parameters that sendASync reads from the "data" JSON: copies, line height,
                // report head and machine.
                UIFormHorizontal search = jspPage.createSearch(buff);
                search.setAction("FrmSendPrint");
                search.setId("form1");
                search.setSearchTitle(Lang.as("远程打印参数"));
                // Preview and print both call FrmSendPrint.sendASync through JavaScript with the
                // form id. Only the final mode argument differs, and TRptCWSorting uses the
                // "printList" mode instead of "fastPrint".
                footer.addButton(Lang.as("预览"), String.format("javascript:sendPrint('FrmSendPrint.sendASync','%s')", search.getId()));
                if ("TRptCWSorting".equals(className)) {
                    footer.addButton(Lang.as("打印"), String.format("javascript:printPDF('FrmSendPrint.sendASync', '%s', 'printList')", search.getId()));
                } else {
                    footer.addButton(Lang.as("打印"), String.format("javascript:printPDF('FrmSendPrint.sendASync', '%s', 'fastPrint')", search.getId()));
                }
                // The copy-count field is left out when the caller's lastUrl is a part-barcode
                // print. In that case sendASync's strToIntDef falls back to 1 copy.
                if (!lastUrl.contains("printPartBarCode")) {
                    StringField fdReportNumText = new StringField(search, Lang.as("打印份数"), "ReportNum_");
                    search.current().setValue(fdReportNumText.getField(), "1");
                }
                StringField fdLineHeightText = new StringField(search, Lang.as("表格行高"), "ReportLineHeight_");
                search.current().setValue(fdLineHeightText.getField(), "1");

                // The report heads are loaded for this client id and class. A failure stops
                // rendering and shows the service message on the otherwise empty page.
                DataSet dataHead = CspServer.target(ApiSendPrint.class).getReportHead(this, DataRow.of("MachineCode_", this.getClient().getId(), "Class_", className));
                if (dataHead.isFail()) {
                    jspPage.setMessage(dataHead.message());
                    return jspPage;
                }

                OptionField fdReportHead = new OptionField(search, Lang.as("报表抬头"), "ReportHead");
                String rptHead = "";
                // Each head becomes an option whose key and label are both the head text. The head
                // flagged IsLastRptHead is preselected. If several rows carry the flag, the last
                // one read wins. If none does, rptHead stays "" and no default is set.
                while (dataHead.fetch()) {
                    boolean isLastRptHead = dataHead.getBoolean("IsLastRptHead");
                    if (isLastRptHead) {
                        rptHead = dataHead.getString("ReportHead");
                    }
                    fdReportHead.put(dataHead.getString("ReportHead"), dataHead.getString("ReportHead"));
                }
                if (!"".equals(rptHead)) {
                    search.current().setValue(fdReportHead.getField(), rptHead);
                }

                // The machine field stays null when the service lists no machines. Later code
                // checks for null before preselecting a machine.
                OptionFieldCustomize fdMachineCode = null;
                DataSet dataMachine = CspServer.target(ApiSendPrint.class).getMachineData(this, null);
                if (!dataMachine.eof()) {
                    fdMachineCode = new OptionFieldCustomize(search, Lang.as("打印设备"), "machineCode");
                    while (dataMachine.fetch()) {
                        // The option key joins the machine code and printer name with a backtick,
                        // for example "M01`Printer A". sendASync splits on that backtick to
                        // recover both parts, so the separator must match there.
                        String key = dataMachine.getString("MachineCode_") + "`" + dataMachine.getString("PrintName_");
                        String type = dataMachine.getString("MachineType_");
                        // Terminal machines get "machine: printer" labels marked with "(shared)"
                        // and/or "(offline)". Other types show "machine \ printer" without status
                        // markers.
                        if ("terminal".equals(type)) {
                            String value = dataMachine.getString("MachineName_") + ": " + dataMachine.getString("PrintName_");
                            boolean share = dataMachine.getBoolean("MachineShare_");
                            if (share) {
                                value += "(共享)";
                            }
                            boolean offline = dataMachine.getBoolean("MachineOffline_");
                            if (offline) {
                                value += "(离线)";
                            }
                            fdMachineCode.put(key, value);
                        } else {
                            String value = dataMachine.getString("MachineName_") + " \\ " + dataMachine.getString("PrintName_");
                            fdMachineCode.put(key, value);
                        }
                    }
                    // The user's RemoteMacinePrinter option gives the default machine, which is
                    // applied only when it is non-empty.
                    String def = Application.getBean(this, RemoteMacinePrinter.class).getValue(this);
                    if (!Utils.isEmpty(def)) {
                        search.current().setValue(fdMachineCode.getField(), def);
                    }
                }
                // readAll comes before the report lookup below, so the line height and machine set
                // from the last used report replace whatever readAll put in those two fields.
                search.readAll();

                DataSet dataReport = CspServer.target(ApiSendPrint.class).searchReport(this,
                        DataRow.of("Class_", className, "ClientID_", this.getClient().getId()));
                if (dataReport.isFail()) {
                    jspPage.setMessage(dataReport.message());
                    return jspPage;
                }

                // The first report row carries the last used device and line height. A stored line
                // height of 0 is shown as 1, the same default sendASync uses when the field cannot
                // be parsed.
                if (!dataReport.eof()) {
                    String deviceName = dataReport.getString("DeviceName_");
                    double lineHeight = dataReport.getDouble("LineHeight_");
                    search.current().setValue(fdLineHeightText.getField(), lineHeight == 0 ? 1 : lineHeight);
                    if (fdMachineCode != null)
                        search.current().setValue(fdMachineCode.getField(), dataReport.getString("MachineNo_") + "`" + deviceName);
                }
                // The cursor returns to the first row after the reads above, and the grid is
                // sorted by FileType_ descending, so Report (2) rows come before local PDF (1) and
                // then remote (0).
                dataReport.first();
                dataReport.setSort("FileType_ DESC");
                DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataReport);
                grid.setId("grid");

                StringField select = new StringField(grid, Lang.as("选择"), "sel", 2);
                select.setShortName("").setAlign("center");
                // Each row renders a radio button whose value packs seven comma-separated fields:
                // UID, file type, code, file name, MD5, report name and public flag. sendASync and
                // setFastPrint read them back by position after splitting on commas, so this order
                // must stay in step with theirs. Rows flagged Select_ start checked.
                select.createText((record, html) -> {
                    if (record.getBoolean("Select_")) {
                        html.print("<input type=\"radio\" name=\"report\" value=\"%s,%s,%s,%s,%s,%s,%s\" " +
                                        "checked=\"checked\" onclick=\"%s\"/>", record.getString("UID_"), record.getString("FileType_"),
                                record.getString("Code_"), record.getString("FileName_"), record.getString("FileMD5_"), record.getString("ReportName_"), record.getString("Public_"),
                                String.format("updateLineHeight(this, '%s')", this.getClient().getId()));
                    } else {
                        html.print("<input type=\"radio\" name=\"report\" value=\"%s,%s,%s,%s,%s,%s,%s\" " +
                                        "onclick=\"%s\"/>", record.getString("UID_"), record.getString("FileType_"),
                                record.getString("Code_"), record.getString("FileName_"), record.getString("FileMD5_"), record.getString("ReportName_"), record.getString("Public_"),
                                String.format("updateLineHeight(this, '%s')", this.getClient().getId()));
                    }
                });

                ItField it = new ItField(grid);
                StringField col1 = new StringField(grid, Lang.as("报表名称"), "ReportName_", 10);
                col1.setShortName("");
                StringField col5 = new StringField(grid, Lang.as("报表编号"), "Code_", 4);
                StringField col2 = new StringField(grid, Lang.as("纸张名称"), "PageName_", 4);
                StringField col4 = new StringField(grid, Lang.as("输出类型"), "FileType_", 6);
                // FileType_ is shown as 0 for remote, 1 for local PDF, and any other value as
                // "Report". sendASync treats 1 as the PDF branch and every other value as remote
                // printing.
                col4.createText((record, html) -> {
                    if (record.getInt("FileType_") == 0) {
                        html.println(Lang.as("远程"));
                    } else if (record.getInt("FileType_") == 1) {
                        html.println(Lang.as("本地PDF"));
                    } else {
                        html.println("Report");
                    }
                });
                new BooleanField(grid, Lang.as("公用"), "Public_", 3).setBooleanText(Lang.as("是"), "").setAlign("center");
                // The file-name column appears only for user codes that end in "ss", compared in
                // lowercase.
                if (this.getUserCode().toLowerCase().endsWith("ss")) {
                    new StringField(grid, Lang.as("文件名"), "FileName_", 4);
                }
                BooleanField col6 = new BooleanField(grid, Lang.as("快印"), "Default_", 3);
                col6.setBooleanText("YES", "");
                new StringField(grid, "MachineCode_", "MachineCode_");
                boolean allowReport = AllowReportDesign.isOn(this);
                // Copy and design controls need two things: the AllowCopy flag in the report list
                // head and the user's AllowReportDesign option. The design button sends action
                // "design" to sendASync.
                boolean allowCopy = dataReport.head().getBoolean("AllowCopy");
                OperaField operaCopy = null;
                if (allowCopy && allowReport) {
                    operaCopy = new OperaField(grid);
                    operaCopy.setName("复制").setShortName("").setValue(Lang.as("复制"));
                    operaCopy.createText((record, html) -> {
                                // Only Report-type rows (FileType_ 2) get a copy link. Other rows
                                // print an empty cell.
                                if (record.getInt("FileType_") == 2) {
                                    html.println("<a href=\"javascript:copyReportDialog('%s','%s','%s','%s')\">%s</a>",
                                            record.getString("UID_"),
                                            record.getString("ReportName_"),
                                            record.getString("PageName_"),
                                            record.getString("Code_"),
                                            Lang.as("复制"));
                                } else {
                                    html.println("");
                                }
                            }
                    );
                    new StringField(grid, "可设计", "Design_", 3).createText((record, html) -> {
                                String fileType1 = record.getString("FileType_");
                                String isPublic = record.getString("Public_");
                                // The design mark shows only for Report-type rows that are not
                                // public, which matches the checks sendASync makes before
                                // accepting a design action.
                                if ("2".equals(fileType1) && !"true".equals(isPublic)) {
                                    html.print("✅");
                                } else {
                                    html.print("");
                                }
                            }
                    ).setAlign("center");
                    footer.addButton(Lang.as("设计"), String.format("javascript:sendPrint('FrmSendPrint.sendASync','%s','design')", search.getId()));
                }
                OperaField operaDelete = null;
                // The remove link calls removeReport with the row's report code. Users with report
                // design rights and super users can remove reports.
                if (allowReport || this.isSuperUser()) {
                    operaDelete = new OperaField(grid);
                    operaDelete.setField("fdDelete").setShortName("").setValue(Lang.as("移除"));
                    operaDelete.createUrl((ds, url) -> {
                        url.setSite("FrmSendPrint.removeReport");
                        url.putParam("rptCode", ds.getString("Code_"));
                    });
                }

                // Phone layouts regroup the columns into three lines. operaCopy may be null here
                // when copy is not allowed.
                if (this.getClient().isPhone()) {
                    grid.addLine().addItem(select, it, col1, operaCopy);
                    grid.addLine().addItem(col2, col4).setTable(true);
                    grid.addLine().addItem(col5, col6).setTable(true);
                }

                if (allowReport || this.isSuperUser()) {
                    // The "set print reports" link passes the buffered tb and the class name to
                    // addReport, which reads className from that request.
                    section1.addUrl().setName(Lang.as("设置打印报表"))
                            .setSite("FrmSendPrint.addReport")
                            .putParam("tb", jspPage.getValue(buff, "tb"))
                            .putParam("className", className);
                }

                // The fast-print setup link appears only when the corp's industry code is not
                // "YJ003" and the class matches. TRptTranBE and TRptTranAI always qualify. Classes
                // starting with TRptTranOP qualify only when one of two customer plugins is
                // enabled.
                if (!"YJ003".equals(ourInfoList.getIndustryCode(this.getCorpNo()))) {
                    if ("TRptTranBE".equals(className)
                            || "TRptTranAI".equals(className)
                            || (className.startsWith("TRptTranOP")
                            && (PluginFactory.enabled(this, CustomerList.OEM_214021.class)
                            || PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)))) {
                        section1.addUrl().setName(Lang.as("设置快印"))
                                .setSite("javascript:setFastPrint('FrmSendPrint.setFastPrint','%s')", search.getId());
                    }
                }

                // Works as a one-time message: a message left in the buffer, for example by
                // removeReport, is shown once and then cleared.
                String msg = jspPage.getValue(buff, "msg");
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
            return jspPage;
        }
    }

    /**
     * AJAX handler for preview, print and design. It writes a ResultMessage directly to the
     * response and returns nothing. Validation failures print a false result and return early. On
     * success it records a history entry and then prints the result. The packed "report" radio
     * value and the backtick-joined machine value come from the page that execute renders.
     */
    public void sendASync() throws IOException {
        JspPageDialog jspPage = new JspPageDialog(this);
        ResultMessage rm = new ResultMessage();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSendPrint")) {
            String val = this.getRequest().getParameter("data");
            String fastPrint = this.getRequest().getParameter("fastPrint");
            String action = this.getRequest().getParameter("action");
            DataSet dataSet = new DataSet();
            // The whole search form arrives as one JSON data set in the "data" parameter. Only its
            // head row is read.
            dataSet.setJson(val);
            String className = buff.getString("printClassName");
            String report = dataSet.head().getString("report");
            String rptHead = dataSet.head().getString("ReportHead");
            String printId = dataSet.head().getString("printid");
            String webId = this.getClient().getId();
            String machinePrint = dataSet.head().getString("machineCode");
            String machineCode = "";
            // A blank or non-numeric line height falls back to 1.
            double reportLineHeight = Utils.strToDoubleDef(dataSet.head().getString("ReportLineHeight_"), 1);
            if (Utils.isEmpty(report)) {
                rm.setMessage(Lang.as("请选择报表"));
                rm.setResult(false);
                this.getResponse().getWriter().print(rm);
                return;
            }
            // The positions match the radio value built in execute: 0 UID, 1 file type, 2 code, 3
            // file name, 5 report name, 6 public flag. Position 4, the MD5, is read only in the
            // remote branch.
            String[] reportArray = report.split(",");
            String reportId = reportArray[0];
            String fieldType = reportArray[1];
            String rptCode = reportArray[2];
            String fileName = reportArray[3];
            String reportName = reportArray[5];
            String publicity = reportArray[6];
            // Splitting "M01`Printer A" gives machine code "M01" and printer "Printer A". When
            // there is no backtick, only the machine code is set and printId keeps the form's
            // printid value.
            String[] arr = machinePrint.split("`");
            if (arr.length > 0) {
                machineCode = arr[0];
            }
            if (arr.length > 1) {
                printId = arr[1];
            }
            // Design applies only to Report-type (2) rows that are not public. Public reports must
            // be copied before they can be edited.
            if ("design".equals(action) && !"2".equals(fieldType)) {
                rm.setMessage(Lang.as("仅支持设计 Report 类型的报表"));
                rm.setResult(false);
                this.getResponse().getWriter().print(rm);
                return;
            }
            if ("design".equals(action) && "true".equals(publicity)) {
                rm.setMessage(Lang.as("不支持修改公开类型的报表，请复制后再修改"));
                rm.setResult(false);
                this.getResponse().getWriter().print(rm);
                return;
            }
            // Report-type printing needs a running local print service. A fast print with no
            // printer, or any Report-type action with no machine code, is refused before any data
            // is built.
            if ("".equals(printId) && "2".equals(fieldType) && "true".equals(fastPrint)) {
                rm.setMessage(Lang.as("打印设备不允许为空，请先启动系统打印服务"));
                rm.setResult(false);
                this.getResponse().getWriter().print(rm);
                return;
            }
            if ("".equals(machineCode) && "2".equals(fieldType)) {
                rm.setMessage(Lang.as("您未安装或启动打印服务，请您启动后再执行次操作"));
                rm.setResult(false);
                this.getResponse().getWriter().print(rm);
                return;
            }
            // The copy count defaults to 1 when ReportNum_ is missing or not a number.
            int reportNum = Utils.strToIntDef(dataSet.head().getString("ReportNum_"), 1);
            // PDF branch: getReportUrl returns the report's URL template. Its field names become
            // URL parameters. A non-empty buffer value wins, and otherwise the template's own
            // value is used.
            if ("1".equals(fieldType)) {
                //PDF打印分支
                DataSet dataOut1 = CspServer.target(ApiSendPrint.class).getReportUrl(this,
                        DataRow.of("UID_", reportId, "tb", buff.getString("tb")));
                if (dataOut1.isFail()) {
                    rm.setMessage(dataOut1.message());
                    rm.setResult(false);
                    this.getResponse().getWriter().print(rm);
                    return;
                }
                if (!dataOut1.eof()) {
                    UrlRecord url = new UrlRecord();
                    url.setSite(dataOut1.getString("Class_"));
                    url.putParam("reportNum", "" + reportNum);
                    url.putParam("reportRptHead", rptHead);
                    int fSize = dataOut1.fields().names().size();
                    // A fast print of TRptCWSorting saves one job per entry in tbNos. Each loop
                    // replaces the tbNos URL parameter with a single number and skips the
                    // template's own tbNos field, so "S1,S2" yields two jobs with one number each.
                    if ("TRptCWSorting".equals(className) && "true".equals(fastPrint)) {
                        String[] tbNos = buff.getString("tbNos").split(",");
                        for (String tbNo : tbNos) {
                            url.putParam("tbNos", tbNo);
                            for (int j = 0; j < fSize; j++) {
                                String field = dataOut1.fields().names().get(j);
                                if (!"Class_".equals(field) && !"tbNos".equals(field)) {
                                    if (!"".equals(buff.getString(field))) {
                                        url.putParam(field, buff.getString(field));
                                    } else {
                                        url.putParam(field, dataOut1.getString(field));
                                    }
                                }
                            }
                            DataRow headIn = new DataRow();
                            setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, url.getUrl(), headIn, tbNo, fastPrint, true, "");
                            DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                            if (saveResult.isFail()) {
                                rm.setMessage(saveResult.message());
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                        }
                        rm.setUrl("FrmSendPrint");
                    } else {
                        // Part-barcode callers also pass their code/quantity list. The process and
                        // part-barcode classes also receive the fastPrint flag as a URL parameter.
                        if (buff.getString("lastUrl").contains("printPartBarCode")) {
                            url.putParam("codeAndNum", buff.getString("codeAndNum"));
                        }
                        if ("TFrmProProcess".equals(className) || "FrmPartBarcode".equals(className)) {
                            url.putParam("fastPrint", fastPrint);
                        }
                        for (int i = 0; i < fSize; i++) {
                            String field = dataOut1.fields().names().get(i);
                            if (!"Class_".equals(field)) {
                                if (!"".equals(buff.getString(field))) {
                                    url.putParam(field, buff.getString(field));
                                } else {
                                    url.putParam(field, dataOut1.getString(field));
                                }
                            }
                        }
                        // A fast print saves a job and sends the client back to this form. A
                        // preview saves nothing and returns the built report URL so the browser
                        // can open it.
                        if ("true".equals(fastPrint)) {
                            //快印
                            DataRow headIn = new DataRow();
                            setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, url.getUrl(), headIn, buff.getString("tbNo"), fastPrint, true, "");
                            DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                            if (saveResult.isFail()) {
                                rm.setMessage(saveResult.message());
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            rm.setUrl("FrmSendPrint");
                        } else {
                            //预览
                            rm.setUrl(url.getUrl());
                        }
                    }
                    if ("true".equals(fastPrint)) {
                        rm.setMessage(Lang.as("打印数据已发送至系统打印服务！"));
                    }
                    rm.setResult(true);
                    rm.setData(printId);
                    // Print counts are added only for an explicit "false" fastPrint (a preview)
                    // when the corp's PDFPreviewAddPrintTimes option is on and the class is not
                    // one of the four excluded ones. A tbNo of "A,B" gives two MultPrintTimes
                    // calls, each counting reportNum copies.
                    if ("false".equals(fastPrint) && PDFPreviewAddPrintTimes.isOn(this)
                            && !"TRptCWSorting".equals(className)
                            && !"FrmTranSA".equals(className)
                            && !"FrmPartBarcode".equals(className)
                            && !"TFrmProProcess".equals(className)) {
                        // 增加打印的次数
                        String tbNo = jspPage.getValue(buff, "tbNo");
                        String[] items = tbNo.split(",");
                        String tableName = jspPage.getValue(buff, "tableName");
                        if (items.length == 1) {
                            CspServer.target(ApiReport.class).MultPrintTimes(this, DataRow.of("Data_Table", tableName,
                                    "Data_TBNo", tbNo, "PrintName_", printId, "Count_", reportNum).toDataSet());
                        } else {
                            for (String item : items) {
                                CspServer.target(ApiReport.class).MultPrintTimes(this, DataRow.of("Data_Table", tableName,
                                        "Data_TBNo", item, "PrintName_", printId, "Count_", reportNum).toDataSet());
                            }
                        }
                    }
                    // A fast print saves the chosen file, head, machine, device and line height as
                    // the last used report for this web client. A preview instead writes two
                    // short-lived Redis entries that expire after 60 seconds, one of them keyed to
                    // this form class and user and holding the client's device.
                    if ("true".equals(fastPrint)) {
                        CspServer.target(ApiReport.class).SaveLastReport(this, DataRow.of("ReportFile_", fileName,
                                "RptHead_", rptHead, "RptCode_", rptCode, "MachineNo_", machineCode, "DeviceName_", printId,
                                "LineHeight_", reportLineHeight, "WebID_", webId).toDataSet());
                    } else {
                        Redis.setValue("UserCode_", this.getUserCode(), 60L);
                        Redis.setValue(MemoryBuffer.buildObjectKey(FrmSendPrint.class, this.getUserCode()), this.getClient().getDevice(), 60L);
                    }
                }
            } else {
                // Remote branch for file types other than 1. Any exception is turned into a false
                // result carrying the exception message instead of propagating.
                try {
                    //远程打印
                    String fileMD5 = reportArray[4];
                    // The print-data bean is looked up as "printer" plus the class name. A null
                    // result makes the handler report that the print data could not be fetched.
                    IRemotePrinter obj = Application.getBean("printer" + className, IRemotePrinter.class);
                    if (obj == null) {
                        rm.setMessage(Lang.as("获取打印数据失败，请联系客服处理！"));
                        rm.setResult(false);
                        this.getResponse().getWriter().print(rm);
                        return;
                    }
                    DataRow record = new DataRow();
                    // For work-plan, CW-sorting and ware-card classes, a batch mode sends all
                    // tbNos in one request. It is chosen when either of two customer plugins is
                    // enabled, the corp number equals "224009", or the buffer's Batch flag is set.
                    // Otherwise one job is saved per number.
                    if (className.contains("TRptWorkPlan") || "TRptCWSorting".equals(className) || "TRptWareCardManage".equals(className)) {
                        if (PluginFactory.enabled(this, CustomerList.OEM_214021.class)
                                || PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class)
                                || "224009".equals(this.getCorpNo())
                                || buff.getBoolean("Batch")) {
                            record.setValue("tbNos", buff.getString("tbNos"));
                            record.setValue("ReportNum_", reportNum);
                            record.setValue("RptCode_", rptCode);
                            record.setValue("FastPrint", fastPrint);
                            record.setValue("Batch", buff.getBoolean("Batch"));
                            // In batch mode the printer bean receives the real copy count in
                            // ReportNum_, but the saved job keeps RptNum_ at 1. As the inline
                            // comment says, the data is generated once and the copies are written
                            // into it.
                            if (reportNum > 1) {
                                reportNum = 1;//同一条打印数据只需生产一次多次复制写入打印数据即可
                            }
                            DataSet data = obj.getPrintData(this, record);
                            if (data.eof()) {
                                rm.setMessage(Lang.as("打印数据获取为空，请重新进入此页面尝试打印！"));
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            DataRow headIn = new DataRow();
                            setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, "", fastPrint, false, fileMD5);
                            headIn.setValue("action_", action);
                            DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                            if (saveResult.isFail()) {
                                rm.setMessage(saveResult.message());
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            // For a design action, the service's print_data head value is returned
                            // in the result data. In loops, the last record's value is the one
                            // left in rm.
                            if ("design".equals(action)) {
                                String dataUrl = saveResult.head().getString("print_data");
                                rm.setData(dataUrl);
                            }
                        } else {
                            String[] tbNos = buff.getString("tbNos").split(",");
                            for (String tbNo : tbNos) {
                                record.setValue("TBNo_", tbNo);
                                // Only TRptWorkPlanSerial also receives the buffered serialNo with
                                // each record.
                                if (className.equals("TRptWorkPlanSerial")) {
                                    record.setValue("serialNo", buff.getString("serialNo"));
                                }
                                DataSet data = obj.getPrintData(this, record);
                                if (data.eof()) {
                                    rm.setMessage(Lang.as("打印数据获取为空，请重新进入此页面尝试打印！"));
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                DataRow headIn = new DataRow();
                                setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
                                headIn.setValue("action_", action);
                                DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                                if (saveResult.isFail()) {
                                    rm.setMessage(saveResult.message());
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                if ("design".equals(action)) {
                                    String dataUrl = saveResult.head().getString("print_data");
                                    rm.setData(dataUrl);
                                }
                            }
                        }
                    } else {
                        // Barcode classes pass the buffered type, codes and code/quantity list.
                        // Unlike the other branches, this one has no empty-data check before
                        // saving.
                        if (className.contains("Barcode")) {
                            String codeAndNum = buff.getString("codeAndNum");
                            String codes = buff.getString("codes");
                            String type = buff.getString("type");
                            record.setValue("Type_", type);
                            record.setValue("codeAndNum", codeAndNum);
                            record.setValue("codes", codes);
                            record.setValue("RptNum_", reportNum);
                            DataSet data = obj.getPrintData(this, record);
                            DataRow headIn = new DataRow();
                            setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, "", fastPrint, false, fileMD5);
                            headIn.setValue("action_", action);
                            DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                            if (saveResult.isFail()) {
                                rm.setMessage(saveResult.message());
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            if ("design".equals(action)) {
                                String dataUrl = saveResult.head().getString("print_data");
                                rm.setData(dataUrl);
                            }
                        } else if (className.contains("TRptScanBCList")) {
                            String[] tbNos = buff.getString("tbNo").split(",");
                            for (String tbNo : tbNos) {
                                record.setValue("TBNo_", tbNo);
                                DataSet data = obj.getPrintData(this, record);
                                if (data.eof()) {
                                    rm.setMessage(Lang.as("打印数据获取为空，请重新进入此页面尝试打印！"));
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                DataRow headIn = new DataRow();
                                setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
                                headIn.setValue("action_", action);
                                DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                                if (saveResult.isFail()) {
                                    rm.setMessage(saveResult.message());
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                if ("design".equals(action)) {
                                    String dataUrl = saveResult.head().getString("print_data");
                                    rm.setData(dataUrl);
                                }
                            }
                        } else if (className.contains("TRptTranOPDetail") || (className.contains("TRptTranOP") && PluginFactory.enabled(this, CustomerList.Customer_JiangShan.class))) {
                            record.setValue("TBNo_", buff.getString("tbNo"));
                            record.setValue("UIDS", buff.getString("UIDS"));
                            record.setValue("RptNum_", reportNum);
                            if ("FrmPartLotNo".equals(buff.getString("lastUrl"))) {
                                record.setValue("InNum", buff.getString("InNum"));
                            }
                            if (reportNum > 1) {
                                reportNum = 1;//同一条打印数据只需生产一次多次复制写入打印数据即可
                            }
                            DataSet data = obj.getPrintData(this, record);
                            if (data.eof()) {
                                rm.setMessage(Lang.as("打印数据获取为空，请重新进入此页面尝试打印！"));
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            DataRow headIn = new DataRow();
                            setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, buff.getString("tbNo"), fastPrint, false, fileMD5);
                            headIn.setValue("action_", action);
                            DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                            if (saveResult.isFail()) {
                                rm.setMessage(saveResult.message());
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            if ("design".equals(action)) {
                                String dataUrl = saveResult.head().getString("print_data");
                                rm.setData(dataUrl);
                            }
                        } else if ("TRptTranDA".equals(className) && buff.getString("tbNo").contains(";")) {
                            String[] tbNos = buff.getString("tbNo").split(";");
                            for (String tbNo : tbNos) {
                                record.setValue("TBNo_", tbNo);
                                DataSet data = obj.getPrintData(this, record);
                                if (data.eof()) {
                                    rm.setMessage(Lang.as("打印数据获取为空，请重新进入此页面尝试打印！"));
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                DataRow headIn = new DataRow();
                                setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
                                headIn.setValue("action_", action);
                                DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                                if (saveResult.isFail()) {
                                    rm.setMessage(saveResult.message());
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                if ("design".equals(action)) {
                                    String dataUrl = saveResult.head().getString("print_data");
                                    rm.setData(dataUrl);
                                }
                            }
                        } else if ("TRptAccBooks".equals(className) && buff.getString("tbNos").contains(",")) {
                            String[] tbNos = buff.getString("tbNos").split(",");
                            for (String tbNo : tbNos) {
                                record.setValue("TBNo_", tbNo);
                                DataSet data = obj.getPrintData(this, record);
                                if (data.eof()) {
                                    rm.setMessage(Lang.as("打印数据获取为空，请重新进入此页面尝试打印！"));
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                DataRow headIn = new DataRow();
                                setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
                                headIn.setValue("action_", action);
                                DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                                if (saveResult.isFail()) {
                                    rm.setMessage(saveResult.message());
                                    rm.setResult(false);
                                    this.getResponse().getWriter().print(rm);
                                    return;
                                }
                                if ("design".equals(action)) {
                                    String dataUrl = saveResult.head().getString("print_data");
                                    rm.setData(dataUrl);
                                }
                            }
                        } else {
                            record.setValue("TBNo_", buff.getString("tbNo"));
                            record.setValue("service", buff.getString("service"));
                            record.setValue("exportKey", buff.getString("exportKey"));
                            record.setValue("lastUrl", buff.getString("lastUrl"));
                            record.setValue("printLabel", buff.getString("printLabel"));
                            record.setValue("UIDS", buff.getString("UIDS"));
                            record.setValue("RptNum_", reportNum);
                            record.setValue("RptCode_", rptCode);
                            DataSet data = obj.getPrintData(this, record);
                            if (data.eof()) {
                                rm.setMessage(Lang.as("打印数据获取为空，请重新进入此页面尝试打印！"));
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            DataRow headIn = new DataRow();
                            setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, buff.getString("tbNo"), fastPrint, false, fileMD5);
                            headIn.setValue("action_", action);
                            DataSet saveResult = svrRemotePrint.saveReportData(this, headIn);
                            if (saveResult.isFail()) {
                                rm.setMessage(saveResult.message());
                                rm.setResult(false);
                                this.getResponse().getWriter().print(rm);
                                return;
                            }
                            if ("design".equals(action)) {
                                String dataUrl = saveResult.head().getString("print_data");
                                rm.setData(dataUrl);
                            }
                        }
                    }
                    // After any remote save the client is sent back to this form, and the last
                    // used report is saved for both print and preview.
                    if ("true".equals(fastPrint)) {
                        rm.setMessage(Lang.as("打印数据已发送至系统打印服务！"));
                    } else {
                        rm.setMessage(Lang.as("预览请求已发送至系统打印服务！"));
                    }
                    rm.setResult(true);
                    rm.setUrl("FrmSendPrint");
                    CspServer.target(ApiReport.class).SaveLastReport(this,
                            DataRow.of("ReportFile_", fileName, "RptHead_", rptHead, "RptCode_", rptCode, "MachineNo_",
                                    machineCode, "DeviceName_", printId, "LineHeight_", reportLineHeight, "WebID_", webId).toDataSet());
                } catch (Exception e) {
                    rm.setMessage(e.getMessage());
                    rm.setResult(false);
                    this.getResponse().getWriter().print(rm);
                    return;
                }
            }

            // The history entry reads "printed report" only when fastPrint is exactly "true"; any
            // other value logs a preview. The report name and code are appended in parentheses.
            String log = String.format("%s (%s / %s)",
                    "true".equals(fastPrint) ? Lang.as("打印了报表") : Lang.as("预览了报表"),
                    reportName, rptCode);
            HistoryLevel.General.append(this, HistoryType.打印日志, log);

            this.getResponse().getWriter().print(rm);
            return;
        }
    }

    /**
     * Fills the job row that saveReportData stores from the given values. IsView_ is true unless
     * fastPrint is exactly "true", so a null or "false" flag saves a preview job. The PDF branch
     * passes an empty MD5, and the remote branch passes the report's MD5.
     */
    private void setField(String className, String rptHead, String printId, double reportLineHeight, int reportNum, String fileName, String rptCode, String machineCode, String printData, DataRow headIn, String tbNo, String fastPrint, boolean isPDF, String fileMD5) {
        headIn.setValue("PrintData_", printData);
        headIn.setValue("RptClass_", className);
        headIn.setValue("MachineCode_", machineCode);
        headIn.setValue("RptCode_", rptCode);
        headIn.setValue("RptTitle_", rptHead);
        headIn.setValue("RptNum_", reportNum);
        headIn.setValue("FileName_", fileName);
        headIn.setValue("RptLineHeight_", reportLineHeight);
        headIn.setValue("PrintName_", printId);
        headIn.setValue("TBNo_", tbNo);
        headIn.setValue("IsView_", !"true".equals(fastPrint));
        headIn.setValue("IsPDF_", isPDF);
        headIn.setValue("FileMD5_", fileMD5);
    }

    /**
     * Lists the public reports of the requested class as checkboxes so the user can add them to
     * their print list. The page uses its own buffer key, "FrmSendPrint.addReport", which holds
     * the flash message that save leaves.
     */
    public IPage addReport() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmSendPrint", Lang.as("打印报表选择"));
        header.setPageTitle(Lang.as("修改打印报表"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("变更显示可打印的报表"));

        UIFooter footer = jspPage.getFooter();
        footer.setCheckAllTargetId("chk");
        footer.addButton(Lang.as("增加"), "javascript:save('append');");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSendPrint.addReport")) {
            jspPage.addScriptFile("js/report/FrmSendPrint-2.js");
            // trCheck() runs on page load from the shared FrmSendPrint-2.js script. The footer's
            // check-all control targets the "chk" checkboxes rendered below.
            jspPage.addScriptCode(html -> html.print("trCheck();"));

            String className = jspPage.getValue(buff, "className");

            DataSet ds = CspServer.target(ApiSendPrint.class).searchReportPublic(this, DataRow.of("Class_", className));
            if (ds.isFail()) {
                jspPage.setMessage(ds.message());
                return jspPage;
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.setId("form");
            form.addHidden("append", "");
            form.addHidden("item", "");
            DataGrid grid = jspPage.createGrid(form, ds);
            // The page size is set to 1000 so that normally all public reports appear on one page
            // and can be checked together.
            grid.getPages().setPageSize(1000);

            StringField col1 = new StringField(grid, Lang.as("选择"), "sel", 2);
            col1.setShortName("").setAlign("center");
            // Each checkbox value is the report code, which save receives as the "chk" parameter
            // values.
            col1.createText((record, html) -> html.println("<input type='checkbox' name='chk' value='%s'/>", record.getString("Code_")));

            ItField it = new ItField(grid);
            StringField col2 = new StringField(grid, Lang.as("报表代码"), "Code_", 4);
            StringField col3 = new StringField(grid, Lang.as("报表名称"), "ReportName_", 4);
            col3.setShortName("");
            StringField col5 = new StringField(grid, Lang.as("输出类型"), "FileType_", 4);
            col5.createText((record, html) -> {
                if (record.getInt("FileType_") == 0) {
                    html.print(Lang.as("远程"));
                } else if (record.getInt("FileType_") == 1) {
                    html.print(Lang.as("本地PDF"));
                } else {
                    html.print("Report");
                }
            });
            new BooleanField(grid, Lang.as("公用"), "Public_", 3).setBooleanText(Lang.as("是"), "").setAlign("center");

            if (this.getClient().isPhone()) {
                grid.addLine().addItem(col1, it, col3);
                grid.addLine().addItem(col2, col5).setTable(true);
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
     * Adds the checked report codes through ApiSendPrint.save with an "append" head flag, one row
     * per code. When nothing is checked, or after success, it redirects to addReport with a
     * message in that page's buffer. A service failure is shown on a dialog page instead.
     */
    public IPage save() {
        JspPageDialog jspPage = new JspPageDialog(this);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSendPrint.addReport")) {
            String[] chks = this.getRequest().getParameterValues("chk");
            if ((chks == null) || (chks.length == 0)) {
                buff.setValue("msg", Lang.as("请先勾选需要增加或者取消的报表！"));
                return new RedirectPage(this, "FrmSendPrint.addReport");
            }

            DataSet ds = new DataSet();
            DataRow head = ds.head();
            head.setValue("append", true);
            for (String code : chks) {
                ds.append();
                ds.setValue("Code_", code);
            }

            DataSet svr = CspServer.target(ApiSendPrint.class).save(this, ds);
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            buff.setValue("msg", Lang.as("添加成功！"));
            return new RedirectPage(this, "FrmSendPrint.addReport");
        }
    }

    /**
     * Deletes one report code from the user's list by calling the same save service with a
     * "delete" head flag. The result message goes into the main "FrmSendPrint" buffer, so execute
     * shows it once after the redirect.
     */
    public IPage removeReport() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSendPrint")) {
            String rptCode = this.getRequest().getParameter("rptCode");
            DataSet dataIn = new DataSet();
            dataIn.head().setValue("delete", true);
            dataIn.append();
            dataIn.setValue("Code_", rptCode);
            DataSet svr = CspServer.target(ApiSendPrint.class).save(this, dataIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", Lang.as("报表已移除！"));
            }
        }
        return new RedirectPage(this, "FrmSendPrint");
    }

    /**
     * JSON endpoint that returns the saved line height, device name, UID and machine printer for
     * one report on one machine. When the service fails, it answers with line height 1 and empty
     * strings, so the page always gets all four keys.
     */
    public IPage getLineHeight() {
        String machineNo = this.getRequest().getParameter("machineNo");
        String rptCode = this.getRequest().getParameter("rptCode");
        String rptMachineCode = this.getRequest().getParameter("rptMachineCode");
        DataSet svr = CspServer.target(ApiSendPrint.class).getReportHeight(this, DataRow.of("RptCode_", rptCode, "WebID_", machineNo, "RptMachineCode_", rptMachineCode));
        double lineHeight = 1;
        String uid = "";
        String printName = "";
        String machinePrinter = "";
        if (svr.isOk()) {
            lineHeight = svr.head().getDouble("LineHeight_");
            printName = svr.head().getString("DeviceName_");
            uid = svr.head().getString("UID_");
            machinePrinter = svr.head().getString("MachinePrinter");
        }
        JsonPage jspPage = new JsonPage(this);
        jspPage.put("lineHeight", lineHeight);
        jspPage.put("printName", printName);
        jspPage.put("uid", uid);
        jspPage.put("machinePrinter", machinePrinter);
        return jspPage;
    }

    /**
     * Splits the comma-separated "prints" parameter into one row per printer name and stores them
     * through setPrinter. The JSON result carries only success or the service message.
     */
    public IPage savePrinter() {
        JsonPage jspPage = new JsonPage(this);
        String prints = this.getRequest().getParameter("prints");
        String[] items = prints.split(",");
        DataSet dataIn = new DataSet();
        for (String item : items) {
            dataIn.append();
            dataIn.setValue("PrintName_", item);
        }
        DataSet svr = CspServer.target(ApiSendPrint.class).setPrinter(this, dataIn);
        if (svr.isFail()) {
            jspPage.setResultMessage(false, svr.message());
        } else {
            jspPage.setResultMessage(true, "");
        }
        return jspPage;
    }

    /**
     * Marks the selected report as the class's fast-print default. execute then prints it directly
     * on the next visit unless setFast is given. Remote reports (type "0") are refused. Like
     * sendASync, it writes the ResultMessage itself and returns null so no page is rendered.
     */
    public IPage setFastPrint() throws IOException {
        JspPageDialog jspPage = new JspPageDialog(this);
        ResultMessage rm = new ResultMessage();
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmSendPrint")) {
            String val = this.getRequest().getParameter("data");
            DataSet dataSet = new DataSet();
            dataSet.setJson(val);
            String report = dataSet.head().getString("report");
            if (report == null || "".equals(report)) {
                rm.setResult(false);
                rm.setMessage(Lang.as("请选择报表"));
                this.getResponse().getWriter().print(rm);
                return null;
            }
            String[] reportArray = report.split(",");
            String rptCode = reportArray[2];
            String fileType = reportArray[1];
            if ("0".equals(fileType)) {
                rm.setResult(false);
                rm.setMessage(Lang.as("远程报表不支持设置快印"));
                this.getResponse().getWriter().print(rm);
                return null;
            }
            // The class name comes from the main buffer through getValue, the same printClassName
            // that execute used to build the list.
            String className = jspPage.getValue(buff, "printClassName");

            DataSet svr = CspServer.target(ApiReport.class).Set_DefaultReport(this, DataRow.of("ClassName_", className, "RptCode_", rptCode, "Default_", true).toDataSet());
            if (svr.isFail()) {
                rm.setResult(false);
                rm.setMessage(svr.message());
            } else {
                rm.setResult(true);
                rm.setMessage(Lang.as("设置成功！"));
            }
            this.getResponse().getWriter().print(rm);
            return null;
        }
    }

    /**
     * Streams the "OpenMoneyBoxReport" template as a PDF through ExportPdf straight into the
     * response.
     */
    public void openMoneyBox() throws IOException, DocumentException {
        ExportPdf export = new ExportPdf(this, this.getResponse());
        export.setTemplateId("OpenMoneyBoxReport");
        export.export();
    }

    /**
     * Passes function dispatch to the base form's default handler unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
