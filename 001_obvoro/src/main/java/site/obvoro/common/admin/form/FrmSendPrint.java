/*
 * Lets a user pick a report for the current document, then preview it or queue its print data for
 * a background print service. `execute` reads the report class and return URL from a per-user
 * buffer keyed "FrmSendPrint". If the remote service reports a fast-print default, it queues the
 * data at once and redirects back. Otherwise it renders a parameter form and a radio-button grid
 * of reports; the footer buttons post that form to `sendASync`. `sendASync` builds either a report
 * URL (file type 1) or print data from a bean named "printer" plus the class name, saves it
 * through `saveReportData` and writes a `ResultMessage`. `addReport` and `save` change which
 * reports are listed, and `setFastPrint` marks one as the default. Calls share state only through
 * the user buffers, whose "msg" key is shown once by the page that reads it and then cleared.
 */
package site.obvoro.common.admin.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.log.ApplicationEnvironment;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.print.ExportPdf;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.options.corp.PDFPreviewAddPrintTimes;
import site.obvoro.common.admin.options.user.AllowReportDesign;
import site.obvoro.common.admin.options.user.RemoteMacinePrinter;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.IRemotePrinter;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.UIMqttConnect;
import site.obvoro.common.ui.other.OptionFieldCustomize;
import site.obvoro.common.ui.page.JspPageDialog;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.mis.other.HistoryLevel;
import site.obvoro.mis.other.HistoryType;

@LastModified(name = "王明", date = "2023-12-14")
@Permission("users")
@Webform(module = "my", name = "选择打印报表", group = MenuGroupEnum.日常操作)
@Component
@Scope("prototype")
public class FrmSendPrint extends AbstractForm {

  /**
   * Returns the selection page, or a `RedirectPage` to the previous URL when a fast-print report
   * exists and no non-empty "setFast" parameter is sent. Any failed remote call ends early with
   * the same page carrying the service message.
   */
  @Override
  public IPage execute() throws JsonProcessingException, WorkingException, UserNotFindException, ServiceExecuteException {
    var jspPage = new UICustomPage(this);
    UIHeader header = jspPage.getHeader();
    // On phones a history-back link is added; the "返回上一级" link below is added on every device
    // whenever a previous URL is known.
    if (getClient().isPhone())
      header.addLeftMenu("javascript:history.go(-1)", "");
    header.setPageTitle("打印报表选择");
    var toolbar = jspPage.getToolBar(this);
    var help = new UISheetHelp(toolbar);
    help.addLine("选择需要进行打印的报表");
    help.addLine("表格行高仅对远程报表有效");
    help.addLine("设置快印后，需打印一次才会生效，下次打印就会直接打印");
    // 注册 Mqtt 客户端
    String clientId = String.join("_", getCorpNo(), getUserCode(), ApplicationEnvironment.hostname(), ApplicationEnvironment.hostIP());
    // The MQTT client id joins corp number, user code, host name and host IP with underscores, so
    // each user on each server host gets its own id.
    new UIMqttConnect(jspPage.getContent())
        .setClientId(clientId)
        .setCorpNo(getCorpNo())
        .setUserCode(getUserCode());
    var footer = jspPage.getFooter();
    var section1 = new UISheetUrl(toolbar);
    // `sendASync` and `setFastPrint` open this same buffer key, so the class name, document
    // numbers and other values stored here are what they read later; try-with-resources closes the
    // buffer when the method returns.
    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSendPrint")) {
      // 60 * 60 * 12 = 43200 is passed as the buffer expiry.
      buff.setExpires(60 * 60 * 12L);

      jspPage.addScriptFile("js/report/FrmSendPrint-2.js");
      String className = jspPage.getValue(buff, "printClassName");   //获取class完整路径
      String lastUrl = jspPage.getValue(buff, "lastUrl");   //上一页地址
      if (!Utils.isEmpty(lastUrl)) {
        header.addLeftMenu(lastUrl, "返回上一级");
      }
      // Asks for the fast-print report configured for this class; a non-empty result means a
      // default exists and drives the automatic path below.
      var svr = AdminServices.TAppReport.FastPrintReport.callRemote(new CenterToken(this),
          DataRow.of("ReportClass", className));
      if (svr.isFail()) {
        jspPage.setMessage(svr.dataOut().message());
        return jspPage;
      }
      var dataOut = svr.dataOut();
      // A fast-print row alone is not enough: a request carrying any non-empty "setFast" value
      // skips automatic printing, so the user can still reach the selection page to change
      // settings.
      boolean fastPrint = !dataOut.eof() && (getRequest().getParameter("setFast") == null
          || "".equals(getRequest().getParameter("setFast")));
      if (fastPrint) {
        //快印直接针对打印机 或者直接放入打印机队列
        int fileType = dataOut.getInt("FileType_");
        //报表表头
        String rptHead = dataOut.getString("RptHead_");
        //本地文件直接打印PDF文件
        String reportFile = dataOut.getString("ReportFile_");
        // File type 1 is the local PDF case: the queued `PrintData_` is a report URL, not a data
        // set produced by a printer bean.
        if (fileType == 1) {
          //本地PDF快印
          String data = dataOut.getString("Parems_");
          // `Parems_` holds JSON whose `Class_` gives the URL site. Every other field name becomes
          // a URL parameter whose value comes from the user buffer, not from the JSON.
          var dataSet = new DataSet();
          dataSet.setJson(data);
          var url = new UrlRecord();
          url.setSite(dataSet.getString("Class_"));
          url.putParam("reportNum", "1");
          url.putParam("reportRptHead", rptHead);
          // Example: with fields `Class_`, `tbNo` and `cName`, the URL gets `reportNum=1`,
          // `reportRptHead`, then `tbNo` and `cName` taken from the buffer.
          int fSize = dataSet.fields().names().size();
          for (int i = 0; i < fSize; i++) {
            String field = dataSet.fields().names().get(i);
            if (!"Class_".equals(field)) {
              url.putParam(field, buff.getString(field));
            }
          }
          // `TRptWorkPlan` and `TRptCWSorting` queue one record per number in the buffer's
          // comma-separated "tbNos"; every other class queues a single record for the buffer's
          // "tbNo".
          if (!"TRptWorkPlan".equals(className) && !"TRptCWSorting".equals(className)) {
            var headIn = new DataRow();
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
            // Called locally and its result is not checked here, so the redirect below happens
            // whatever the save returns.
            AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
          } else {
            //打印多个单据
            String[] tbNos = buff.getString("tbNos").split(",");
            // Example: "A01,A02" queues two records that share the same URL but carry `TBNo_` A01
            // and A02.
            for (String tbNo : tbNos) {
              var headIn = new DataRow();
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
              headIn.setValue("IsPDF_", true);
              headIn.setValue("FileMD5_", dataOut.getString("FileMD5_"));
              AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
            }
          }
          // The message goes into the buffer keyed by the previous URL, so the page at that URL
          // can show it after the redirect.
          try (MemoryBuffer buffLast = new MemoryBuffer(BufferType.getUserForm, getUserCode(), lastUrl)) {
            buffLast.setValue("msg", "打印数据已发送至系统打印服务");
          }
          // The selection page is never built on the fast-print path; control returns before the
          // search form is created.
          return new RedirectPage(this, lastUrl);
        }
        //本地proc直接打印
        IRemotePrinter obj = (IRemotePrinter) Application.getBean(this, "printer" + className);
        var record = new DataRow();
        // Unlike the type-1 branch, no `IsPDF_` value is set on these records.
        if (!"TRptWorkPlan".equals(className) && !"TRptCWSorting".equals(className)) {
          record.setValue("TBNo_", buff.getString("tbNo"));
          record.setValue("service", buff.getString("service"));
          record.setValue("exportKey", buff.getString("exportKey"));
          record.setValue("UIDS", buff.getString("UIDS"));
          record.setValue("RptNum_", 1);
          // Only this branch passes "service", "exportKey" and "UIDS" to the printer bean; the
          // multi-document branch sends only `TBNo_`.
          DataSet data = obj.getPrintData(this, record);
          var headIn = new DataRow();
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
          AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
        } else {
          //打印多个单据
          String[] tbNos = buff.getString("tbNos").split(",");
          // The same record is reused for each document; only `TBNo_` changes between calls to
          // `getPrintData`.
          for (String tbNo : tbNos) {
            record.setValue("TBNo_", tbNo);
            DataSet data = obj.getPrintData(this, record);
            var headIn = new DataRow();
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
            AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
          }
        }
        // Same hand-off as the PDF branch: store the message for the previous page, then redirect
        // there.
        try (MemoryBuffer buffLast = new MemoryBuffer(BufferType.getUserForm, getUserCode(), lastUrl)) {
          buffLast.setValue("msg", "打印数据已发送至系统打印服务");
        }
        return new RedirectPage(this, lastUrl);
      }
      // Building the selection page: the search form gets id "form1", which both footer buttons
      // pass to the script so it submits this form.
      var search = jspPage.createSearch(buff);
      search.setAction("FrmSendPrint");
      search.setId("form1");
      search.setSearchTitle("远程打印参数");
      // Both buttons target `FrmSendPrint.sendASync`. The print button passes "printList" for
      // `TRptCWSorting` and "fastPrint" for every other class.
      footer.addButton("预览", String.format("javascript:sendPrint('FrmSendPrint.sendASync','%s')", search.getId()));
      if ("TRptCWSorting".equals(className))
        footer.addButton("打印", String.format("javascript:printPDF('FrmSendPrint.sendASync', '%s', 'printList')", search.getId()));
      else
        footer.addButton("打印", String.format("javascript:printPDF('FrmSendPrint.sendASync', '%s', 'fastPrint')", search.getId()));
      //打印一维码时修改为多个单据号，打印份数不适用
      if (!lastUrl.contains("printPartBarCode")) {
        // When the previous URL contains "printPartBarCode" no copies field is created, so
        // `sendASync` falls back to 1 copy.
        var fdReportNumText = new StringField(search, "打印份数", "ReportNum_");
        search.current().setValue(fdReportNumText.getField(), "1");
      }
      var fdLineHeightText = new StringField(search, "表格行高", "ReportLineHeight_");
      search.current().setValue(fdLineHeightText.getField(), "1");
      // The client id is sent as `MachineCode_` so report heads are looked up per terminal.
      var svr1 = AdminServices.SvrSendPrint.getReportHead.callRemote(
          new CenterToken(this), DataRow.of(
              "MachineCode_", getClient().getId(),    //为了区分不同操作终端
              "Class_", className    //查询类全路径名字
          )
      );
      if (svr1.isFail()) {
        jspPage.setMessage(svr1.dataOut().message());
        return jspPage;
      }
      var dataOut1 = svr1.dataOut();
      OptionField fdReportHead = new OptionField(search, "报表抬头", "ReportHead");
      String rptHead = "";
      // Every head becomes an option. The head flagged `IsLastRptHead` becomes the default; if
      // several rows carry the flag, the last one fetched wins.
      while (dataOut1.fetch()) {
        if (dataOut1.getBoolean("IsLastRptHead"))
          rptHead = dataOut1.getString("ReportHead");
        fdReportHead.put(dataOut1.getString("ReportHead"), dataOut1.getString("ReportHead"));
      }
      if (!"".equals(rptHead))
        search.current().setValue(fdReportHead.getField(), rptHead);
      // 提取所有打印机
      OptionFieldCustomize fdMachineCode = null;
      // The printer field is created only when at least one machine is returned; otherwise
      // `fdMachineCode` stays null and later code must check it.
      var svr2 = AdminServices.SvrSendPrint.getMachineData.callRemote(new CenterToken(this));
      var dataOut2 = svr2.dataOut();
      if (!dataOut2.eof()) {
        fdMachineCode = new OptionFieldCustomize(search, "打印设备", "machineCode");
        while (dataOut2.fetch()) {
          // The option value joins machine code and printer name with a backtick, e.g. "M01`P1".
          // `sendASync` splits on that backtick to recover both parts, while the label joins
          // machine name and printer with " \ ".
          String value = dataOut2.getString("MachineCode_") + "`" + dataOut2.getString("PrintName_");
          String content = dataOut2.getString("MachineName_") + " \\ " + dataOut2.getString("PrintName_");
          fdMachineCode.put(value, content);
        }
        // The user-level `RemoteMacinePrinter` option, when non-empty, preselects a printer and
        // must use the same "machine`printer" form as the option values.
        String def = Application.getBean(this, RemoteMacinePrinter.class).getValue(this);
        if (!Utils.isEmpty(def)) {
          search.current().setValue(fdMachineCode.getField(), def);
        }
      }
      search.readAll();
      //查询用户偏好报表
      var svr4 = AdminServices.SvrSendPrint.searchReport.callRemote(
          new CenterToken(this), DataRow.of(
              "Class_", className,    //查询类全路径名字
              "ClientID_", getClient().getId() //终端设备ID
          )
      );
      if (svr4.isFail()) {
        jspPage.setMessage(svr4.dataOut().message());
        return jspPage;
      }
      var dataOut4 = svr4.dataOut();
      // A preferred-report row overrides the defaults: a stored line height of 0 is shown as 1,
      // and the printer is rebuilt as "MachineNo_`DeviceName_" only if the printer field exists.
      if (!dataOut4.eof()) {
        String deviceName = dataOut4.getString("DeviceName_");
        //表格行高度
        double lineHeight = dataOut4.getDouble("LineHeight_");
        search.current().setValue(fdLineHeightText.getField(), lineHeight == 0 ? 1 : lineHeight);
        if (fdMachineCode != null)
          search.current().setValue(fdMachineCode.getField(), dataOut4.getString("MachineNo_") + "`" + deviceName);
      }

      //查询预设报表Grid
      dataOut4.first();
      dataOut4.setSort(new String[]{"FileType_ DESC"});
      var grid = jspPage.createGrid(jspPage.getContent(), dataOut4);
      grid.setId("grid");

      // Each radio value packs six comma-separated fields: `UID_`, `FileType_`, `Code_`,
      // `FileName_`, `FileMD5_`, `ReportName_`. `sendASync` and `setFastPrint` read them back by
      // index 0 to 5, so this order must stay in step with those reads.
      StringField select = new StringField(grid, "选择", "sel", 2);
      select.setShortName("").setAlign("center");
      select.createText(((record, html) -> {
        if (record.getBoolean("Select_")) {
          html.print("<input type=\"radio\" name=\"report\" value=\"%s,%s,%s,%s,%s,%s\" checked=\"checked\" onclick=\"%s\"/>",
              record.getString("UID_"),
              record.getString("FileType_"),
              record.getString("Code_"),
              record.getString("FileName_"),
              record.getString("FileMD5_"),
              record.getString("ReportName_"),
              String.format("updateLineHeight(this, '%s')", getClient().getId()));
        } else
          html.print("<input type=\"radio\" name=\"report\" value=\"%s,%s,%s,%s,%s,%s\" onclick=\"%s\"/>",
              record.getString("UID_"),
              record.getString("FileType_"),
              record.getString("Code_"),
              record.getString("FileName_"),
              record.getString("FileMD5_"),
              record.getString("ReportName_"),
              String.format("updateLineHeight(this, '%s')", getClient().getId()));
      }));
      ItField it = new ItField(grid);
      StringField col1 = new StringField(grid, "报表名称", "ReportName_", 10);
      col1.setShortName("");
      StringField col5 = new StringField(grid, "报表编号", "Code_", 4);
      StringField col2 = new StringField(grid, "纸张名称", "PageName_", 4);
      StringField col4 = new StringField(grid, "输出类型", "FileType_", 6);
      // Renders `FileType_` 0 as remote, 1 as local PDF, and any other value as Report.
      col4.createText(((record, html) -> {
        if (record.getInt("FileType_") == 0)
          html.println("远程");
        else if (record.getInt("FileType_") == 1)
          html.println("本地PDF");
        else
          html.println("Report");
      }));
      new BooleanField(grid, "公用", "Public_", 3).setBooleanText("是", "").setAlign("center");
      // The file-name column appears only for user codes ending in "ss", compared
      // case-insensitively.
      if (getUserCode().toLowerCase().endsWith("ss")) {
        new StringField(grid, "文件名", "FileName_", 4);
      }
      BooleanField col6 = new BooleanField(grid, "快印", "Default_", 3);
      col6.setBooleanText("YES", "");
      new StringField(grid, "MachineCode_", "MachineCode_");
      // The copy column needs both the user's report-design option and the service head's
      // `AllowCopy`. Inside it, only rows of file type 2 get a `copyReportDialog` link; others
      // render an empty cell.
      boolean allowReport = AllowReportDesign.isOn(this);
      boolean allowCopy = dataOut4.head().getBoolean("AllowCopy");
      OperaField opera = null;
      if (allowCopy && allowReport) {
        opera = new OperaField(grid);
        opera.setShortName("").setValue("复制");
        opera.createText(((record, html) -> {
          //复制按钮
          if (record.getInt("FileType_") == 2) {
            html.println("<a href=\"javascript:copyReportDialog('%s','%s','%s','%s')\">复制</a>",
                record.getString("UID_"), record.getString("ReportName_"),
                record.getString("PageName_"), record.getString("Code_"));
          } else {
            html.println("");
          }
        }));
      }
      // Phones get a three-line layout; `opera` is null here when copying is not allowed.
      if (getClient().isPhone()) {
        grid.addLine().addItem(select, it, col1, opera);
        grid.addLine().addItem(col2, col4).setTable(true);
        grid.addLine().addItem(col5, col6).setTable(true);
      }
      // The "设置打印报表" link to `addReport` appears only with the report-design option, carrying "tb"
      // and the class name. After it, the "设置快印" link is added only for the corp numbers and
      // classes listed in the condition, excluding corp "131001" and industry "YJ003".
      if (allowReport) {
        section1.addUrl().setName("设置打印报表").setSite("FrmSendPrint.addReport")
            .putParam("tb", jspPage.getValue(buff, "tb"))
            .putParam("className", className);
      }
      //仅指定帐套与报表类别可设置快印
      if (!"131001".equals(getCorpNo()) && !"YJ003".equals(OurInfoList.getIndustryCode(getCorpNo()))
          && ("TRptTranBE".equals(className) || "TRptTranAI".equals(className) ||
          (className.startsWith("TRptTranOP") && ("214021".equals(getCorpNo()) || "224023".equals(getCorpNo()))))) {
        //设置快印
        section1.addUrl().setName("设置快印").setSite("javascript:setFastPrint('FrmSendPrint.setFastPrint','%s')", search.getId());
      }
      // A message left in the buffer, for example by earlier actions, is shown once and then
      // cleared so it does not reappear on reload.
      String msg = jspPage.getValue(buff, "msg");
      if (!"".equals(msg)) {
        jspPage.setMessage(msg);
        buff.setValue("msg", "");
      }
    }
    return jspPage;
  }

  //保存打印数据至后台，供系统打印服务读取处理
  public void sendASync() throws IOException {
    // Reached asynchronously and answers with a `ResultMessage` printed to the response instead of
    // a page. The form arrives as JSON in "data", and "fastPrint" is compared with "true" and
    // "false", so any other value counts as neither. Each failure prints the message and returns
    // before the history log is written.
    JspPageDialog jspPage = new JspPageDialog(this);
    ResultMessage rm = new ResultMessage();
    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSendPrint")) {
      String val = getRequest().getParameter("data");
      String fastPrint = getRequest().getParameter("fastPrint");
      var dataSet = new DataSet();
      dataSet.setJson(val);
      String className = buff.getString("printClassName");
      //获取选中的报表的编号
      String report = dataSet.head().getString("report");
      //报表抬头
      String rptHead = dataSet.head().getString("ReportHead");
      //打印设备
      String printId = dataSet.head().getString("printid");
      //当前终端ID
      String webId = getClient().getId();
      //打印设备
      String machinePrint = dataSet.head().getString("machineCode");
      // Stays empty when no machine code can be taken from the form's "machineCode" value.
      String machineCode = "";
      //表格行高度
      double reportLineHeight = Utils.strToDoubleDef(dataSet.head().getString("ReportLineHeight_"), 1D);
      if (Utils.isEmpty(report)) {
        rm.setMessage("请选择报表");
        rm.setResult(false);
        getResponse().getWriter().print(rm);
        return;
      }
      // The indexes follow the radio value built in `execute`: 0 `UID_`, 1 file type, 2 code, 3
      // file name, 4 MD5, 5 report name.
      String[] reportArray = report.split(",");
      //报表UID
      String reportId = reportArray[0];
      //输出类型 0:远程 1:本地PDF 2:Report
      String fieldType = reportArray[1];
      //报表Code
      String rptCode = reportArray[2];
      //报表文件名
      String fileName = reportArray[3];
      String reportName = reportArray[5];
      // Example: "M01`P1" gives machine M01 and printer P1. A value without a backtick becomes the
      // whole machine code and keeps the form's "printid" as printer.
      String[] arr = machinePrint.split("`");
      if (arr.length > 0)
        machineCode = arr[0];
      if (arr.length > 1)
        printId = arr[1];
      // Fast-printing a type-2 report needs a printer name; previews and other types may proceed
      // with an empty one.
      if ("".equals(printId) && "2".equals(fieldType) && "true".equals(fastPrint)) {
        //选择runReport报表快印时不可为空
        rm.setMessage("打印设备不允许为空，请先启动系统打印服务");
        rm.setResult(false);
        getResponse().getWriter().print(rm);
        return;
      }
      //打印份数
      int reportNum = Utils.strToIntDef(dataSet.head().getString("ReportNum_"), 1);
      //1:本地PDF报表打印，其余走打印数据对象
      if ("1".equals(fieldType)) {
        //获取报表信息(UID_,Class_,Param的字段以及字段列表)
        var svr1 = AdminServices.SvrSendPrint.getReportUrl.callRemote(
            new CenterToken(this),
            DataRow.of(
                "UID_", reportId,    //获取报表信息需要用UID_
                "tb", buff.getString("tb")
            )
        );
        // Type 1 fetches the report URL definition by `UID_` and the buffer's "tb". The remaining
        // fields of the returned row become URL parameters.
        if (svr1.isFail()) {
          rm.setMessage(svr1.dataOut().message());
          rm.setResult(false);
          getResponse().getWriter().print(rm);
          return;
        }
        var dataOut1 = svr1.dataOut();
        if (!dataOut1.eof()) {
          var url1 = new UrlRecord();
          url1.setSite(dataOut1.getString("Class_"));
          //打印份数
          url1.putParam("reportNum", "" + reportNum);
          url1.putParam("reportRptHead", rptHead);   //报表抬头
          // For each returned field except `Class_`, a non-empty buffer value wins over the
          // service value, as with "cName"; an empty buffer string falls back to the row.
          int fSize = dataOut1.fields().names().size();
          //组装报表URL参数
          if ("TRptCWSorting".equals(className) && "true".equals(fastPrint)) {
            //打印多个单据
            String[] tbNos = buff.getString("tbNos").split(",");
            // One record is queued per number in "tbNos". `url1` is reused, so `tbNos` and the
            // other parameters are overwritten each turn and each record's URL carries that
            // iteration's number. Example: "B1,B2" yields two URLs differing in `tbNos`.
            for (String tbNo : tbNos) {
              url1.putParam("tbNos", tbNo);
              for (int j = 0; j < fSize; j++) {
                String field = dataOut1.fields().names().get(j);
                if (!"Class_".equals(field) && !"tbNos".equals(field)) {
                  //用buff的值覆盖dataOut1,比如cName
                  if (!"".equals(buff.getString(field))) {
                    url1.putParam(field, buff.getString(field));
                  } else {
                    url1.putParam(field, dataOut1.getString(field));
                  }
                }
              }
              var headIn2 = new DataRow();
              // `isPDF` is true and the MD5 is empty for URL-based records; `setField` marks them
              // as non-view because fastPrint is "true" here.
              this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, url1.getUrl(), headIn2, tbNo, fastPrint, true, "");
              ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn2);
              if (svr2.isFail()) {
                rm.setMessage(svr2.dataOut().message());
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
            }
            //跳转到打印界面
            rm.setUrl("FrmSendPrint");
          } else {
            // Barcode flows pass "codeAndNum" from the buffer instead of a copies count.
            if (buff.getString("lastUrl").contains("printPartBarCode")) {
              url1.putParam("codeAndNum", buff.getString("codeAndNum"));
            }
            // These two classes receive the fastPrint flag inside the report URL itself.
            if ("TFrmProProcess".equals(className) || "FrmPartBarcode".equals(className)) {
              url1.putParam("fastPrint", fastPrint);
            }
            for (int i = 0; i < fSize; i++) {
              String field = dataOut1.fields().names().get(i);
              if (!"Class_".equals(field)) {
                //用buff的值覆盖dataOut1,比如cName
                if (!"".equals(buff.getString(field))) {
                  url1.putParam(field, buff.getString(field));
                } else {
                  url1.putParam(field, dataOut1.getString(field));
                }
              }
            }
            //快印时保存打印数据，否则跳转到报表地址
            if ("true".equals(fastPrint)) {
              // Fast print queues the URL and sends the script back to `FrmSendPrint`; a preview
              // instead returns the report URL itself in the result for the script to open.
              var headIn2 = new DataRow();
              this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, url1.getUrl(), headIn2, buff.getString("tbNo"), fastPrint, true, "");
              ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn2);
              if (svr2.isFail()) {
                rm.setMessage(svr2.dataOut().message());
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
              //跳转到打印界面
              rm.setUrl("FrmSendPrint");
            } else
              rm.setUrl(url1.getUrl());
          }
          if ("true".equals(fastPrint)) {
            rm.setMessage("打印数据已发送至系统打印服务！");
          }
          rm.setResult(true);
          // The printer name is returned as result data in both the fast-print and preview cases.
          rm.setData(printId);
          //预览时更新打印次数（部分报表除外）
          if ("false".equals(fastPrint) && PDFPreviewAddPrintTimes.isOn(this) &&
              !"TRptCWSorting".equals(className) && !"FrmTranSA".equals(className) &&
              !"FrmPartBarcode".equals(className) && !"TFrmProProcess".equals(className)) {
            /*更新打印次数*/
            String tableName = jspPage.getValue(buff, "tableName");
            String tbNo = jspPage.getValue(buff, "tbNo");
            // Only previews increment the print count, by `reportNum`, for the buffer's
            // "tableName" and "tbNo". This needs the corp option `PDFPreviewAddPrintTimes` and a
            // class outside the listed exclusions.
            AdminServices.TAppReport.MultPrintTimes.callRemote(
                new CenterToken(this), DataRow.of("Data_Table",
                    tableName, "Data_TBNo", tbNo, "PrintName_",
                    printId, "Count_", reportNum));
          }
          // Fast print stores the chosen report, head, printer and line height per terminal so
          // `execute` can preselect them next time. A preview instead writes two short-lived Redis
          // values, the user code and the client device keyed by this class and user, with 60 as
          // the expiry argument.
          if ("true".equals(fastPrint)) {
            //更新上次选择的报表信息
            AdminServices.TAppReport.SaveLastReport.callRemote(new CenterToken(this),
                DataRow.of("ReportFile_", fileName,
                    "RptHead_", rptHead,
                    "RptCode_", rptCode,
                    "MachineNo_", machineCode,
                    "DeviceName_", printId,
                    "LineHeight_", reportLineHeight,
                    "WebID_", webId)
            );
          } else {
            Redis.setValue("UserCode_", getUserCode(), 60);
            Redis.setValue(MemoryBuffer.buildObjectKey(FrmSendPrint.class, getUserCode()), getClient().getDevice(), 60);
          }
        }
      } else {
        // Non-PDF types all go through the printer bean. Any exception in this block becomes a
        // failed result carrying the exception message (see the catch below).
        try {
          String fileMD5 = reportArray[4];
          // Unlike `execute`, this looks up the bean by name and type and checks for null before
          // use.
          IRemotePrinter obj = Application.getBean("printer" + className, IRemotePrinter.class);
          if (obj == null) {
            rm.setMessage("获取打印数据失败，请联系客服处理！");
            rm.setResult(false);
            getResponse().getWriter().print(rm);
            return;
          }
          var record = new DataRow();
          // The branches are tested in order and the first match wins. For example, a class
          // containing "TRptWorkPlan" never reaches the later branches, whatever its document list
          // holds.
          if (className.contains("TRptWorkPlan") || "TRptCWSorting".equals(className) || "TRptWareCardManage".equals(className)) {
            // For the listed corp numbers, or when the buffer's "Batch" is true, all documents are
            // merged into one print-data set. The record keeps the requested copies while the
            // queued record gets at most 1: 3 copies give `ReportNum_` 3 in the record and
            // `RptNum_` 1 in the queue.
            if ("214021".equals(getCorpNo()) || "224023".equals(getCorpNo()) || "224009".equals(getCorpNo()) ||
                buff.getBoolean("Batch")) {
              //批量单据合并为一份打印数据
              record.setValue("tbNos", buff.getString("tbNos"));
              record.setValue("ReportNum_", reportNum);
              record.setValue("RptCode_", rptCode);
              record.setValue("FastPrint", fastPrint);
              record.setValue("Batch", buff.getBoolean("Batch"));
              if (reportNum > 1) reportNum = 1;
              DataSet data = obj.getPrintData(this, record);
              if (data.eof()) {
                rm.setMessage("打印数据获取为空，请重新进入此页面尝试打印！");
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
              var headIn = new DataRow();
              this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, "", fastPrint, false, fileMD5);
              ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
              if (svr2.isFail()) {
                rm.setMessage(svr2.dataOut().message());
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
            } else {
              //逐张单据打印
              String[] tbNos = buff.getString("tbNos").split(",");
              // Otherwise one record is queued per comma-separated number, and only `TBNo_` on the
              // reused record changes between calls.
              for (String tbNo : tbNos) {
                record.setValue("TBNo_", tbNo);
                DataSet data = obj.getPrintData(this, record);
                if (data.eof()) {
                  rm.setMessage("打印数据获取为空，请重新进入此页面尝试打印！");
                  rm.setResult(false);
                  getResponse().getWriter().print(rm);
                  return;
                }
                var headIn = new DataRow();
                this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
                ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
                if (svr2.isFail()) {
                  rm.setMessage(svr2.dataOut().message());
                  rm.setResult(false);
                  getResponse().getWriter().print(rm);
                  return;
                }
              }
            }
          } else if (className.contains("Barcode")) {
            // Barcode classes pass the buffer's "type", "codeAndNum" and "codes" plus the copies
            // to the bean and queue one record with an empty document number.
            String codeAndNum = buff.getString("codeAndNum");
            String codes = buff.getString("codes");
            String type = buff.getString("type");
            record.setValue("Type_", type);
            record.setValue("codeAndNum", codeAndNum);
            record.setValue("codes", codes);
            record.setValue("RptNum_", reportNum);
            DataSet data = obj.getPrintData(this, record);
            var headIn = new DataRow();
            this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, "", fastPrint, false, fileMD5);
            ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
            if (svr2.isFail()) {
              rm.setMessage(svr2.dataOut().message());
              rm.setResult(false);
              getResponse().getWriter().print(rm);
              return;
            }
          } else if (className.contains("TRptScanBCList")) {
            // This class reads its list from "tbNo", not "tbNos", and splits it by commas, queuing
            // one record per number.
            String[] tbNos = buff.getString("tbNo").split(",");
            for (String tbNo : tbNos) {
              record.setValue("TBNo_", tbNo);
              DataSet data = obj.getPrintData(this, record);
              if (data.eof()) {
                rm.setMessage("打印数据获取为空，请重新进入此页面尝试打印！");
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
              var headIn = new DataRow();
              this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
              ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
              if (svr2.isFail()) {
                rm.setMessage(svr2.dataOut().message());
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
            }
          } else if (className.contains("TRptTranOPDetail") || className.contains("TRptTranOP")
              && "224023".equals(getCorpNo())) {
            record.setValue("TBNo_", buff.getString("tbNo"));
            record.setValue("UIDS", buff.getString("UIDS"));
            record.setValue("RptNum_", reportNum);
            // "InNum" is forwarded only when the previous URL is exactly "FrmPartLotNo".
            if ("FrmPartLotNo".equals(buff.getString("lastUrl"))) {
              record.setValue("InNum", buff.getString("InNum"));
            }
            //多份打印时只发送一份打印数据
            if (reportNum > 1)
              reportNum = 1;
            DataSet data = obj.getPrintData(this, record);
            if (data.eof()) {
              rm.setMessage("打印数据获取为空，请重新进入此页面尝试打印！");
              rm.setResult(false);
              getResponse().getWriter().print(rm);
              return;
            }
            var headIn = new DataRow();
            this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, buff.getString("tbNo"), fastPrint, false, fileMD5);
            ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
            if (svr2.isFail()) {
              rm.setMessage(svr2.dataOut().message());
              rm.setResult(false);
              getResponse().getWriter().print(rm);
              return;
            }
          } else if ("222019".equals(getCorpNo()) && "TRptTranDA".equals(className) && buff.getString("tbNo").contains(";")) {
            String[] tbNos = buff.getString("tbNo").split(";");
            for (String tbNo : tbNos) {
              record.setValue("TBNo_", tbNo);
              DataSet data = obj.getPrintData(this, record);
              if (data.eof()) {
                rm.setMessage("打印数据获取为空，请重新进入此页面尝试打印！");
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
              var headIn = new DataRow();
              this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
              ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
              if (svr2.isFail()) {
                rm.setMessage(svr2.dataOut().message());
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
            }
          } else if ("TRptAccBooks".equals(className) && buff.getString("tbNos").contains(",")) {
            // Here "tbNos" is split by commas only when it holds a comma; a single number falls
            // through to the default branch, which uses "tbNo".
            String[] tbNos = buff.getString("tbNos").split(",");
            for (String tbNo : tbNos) {
              record.setValue("TBNo_", tbNo);
              DataSet data = obj.getPrintData(this, record);
              if (data.eof()) {
                rm.setMessage("打印数据获取为空，请重新进入此页面尝试打印！");
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
              var headIn = new DataRow();
              this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, tbNo, fastPrint, false, fileMD5);
              ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
              if (svr2.isFail()) {
                rm.setMessage(svr2.dataOut().message());
                rm.setResult(false);
                getResponse().getWriter().print(rm);
                return;
              }
            }
          } else {
            // Default case: one record for the buffer's "tbNo", with every buffer value the
            // printer bean may need.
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
              rm.setMessage("打印数据获取为空，请重新进入此页面尝试打印！");
              rm.setResult(false);
              getResponse().getWriter().print(rm);
              return;
            }
            var headIn = new DataRow();
            this.setField(className, rptHead, printId, reportLineHeight, reportNum, fileName, rptCode, machineCode, data.json(), headIn, buff.getString("tbNo"), fastPrint, false, fileMD5);
            ServiceSign svr2 = AdminServices.SvrRemotePrint.saveReportData.callLocal(this, headIn);
            if (svr2.isFail()) {
              rm.setMessage(svr2.dataOut().message());
              rm.setResult(false);
              getResponse().getWriter().print(rm);
              return;
            }
          }
          // Both fast print and preview are served by the print service here, so the script is
          // always sent back to `FrmSendPrint`.
          if ("true".equals(fastPrint)) {
            rm.setMessage("打印数据已发送至系统打印服务！");
          } else {
            rm.setMessage("预览请求已发送至系统打印服务！");
          }
          rm.setResult(true);
          // Unlike the type-1 branch, the last-report settings are saved for previews as well as
          // fast prints.
          rm.setUrl("FrmSendPrint");
          //更新上次选择的报表信息
          AdminServices.TAppReport.SaveLastReport.callRemote(new CenterToken(this),
              DataRow.of("ReportFile_", fileName,
                  "RptHead_", rptHead,
                  "RptCode_", rptCode,
                  "MachineNo_", machineCode,
                  "DeviceName_", printId,
                  "LineHeight_", reportLineHeight,
                  "WebID_", webId)
          );
        } catch (Exception e) {
          // Exceptions from the bean or service calls end here and skip the history log.
          rm.setMessage(e.getMessage());
          rm.setResult(false);
          getResponse().getWriter().print(rm);
          return;
        }
      }
      //预览或打印后记录日志
      String log = String.format("%s 了报表(%s / %s)", "true".equals(fastPrint) ? "打印" : "预览", reportName, rptCode);
      // A log line is written only after a successful type-1 request or a successful bean branch,
      // labelled as print for fast print and preview otherwise.
      HistoryLevel.General.append(this, HistoryType.打印日志, log);
      getResponse().getWriter().print(rm);
    }
    return;
  }

  /**
   * Fills the record passed to `saveReportData`. `IsView_` is true unless fastPrint is exactly
   * "true", so a null or "false" flag both mark a preview.
   */
  private void setField(String className, String rptHead, String printId, double
      reportLineHeight, int reportNum, String fileName, String rptCode, String
                            machineCode, String printData, DataRow headIn, String tbNo, String fastPrint, boolean isPDF, String fileMD5) {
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
   * Lists the reports available for the class so the user can add or remove them from the
   * selection grid. It uses its own buffer key, "FrmSendPrint.addReport", shared with `save` for
   * the class name and messages.
   */
  public IPage addReport() {
    var jspPage = new UICustomPage(this);
    UIHeader header = jspPage.getHeader();
    header.addLeftMenu("FrmSendPrint", "打印报表选择");
    header.setPageTitle("修改打印报表");
    var toolbar = jspPage.getToolBar(this);
    var section = new UISheetHelp(toolbar);
    section.addLine("变更显示可打印的报表");
    var footer = jspPage.getFooter();
    footer.setCheckAllTargetId("chk");
    // Both buttons call the script's `save` with "append" or "delete"; the hidden fields of the
    // same names below tell `save` which action was chosen.
    footer.addButton("增加", "javascript:save('append');");
    footer.addButton("取消", "javascript:save('delete');");
    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSendPrint.addReport")) {
      jspPage.addScriptFile("js/report/FrmSendPrint-2.js");
      jspPage.addScriptCode(html -> html.print("trCheck();"));
      String className = jspPage.getValue(buff, "className");   //获取class完整路径
      var svr = AdminServices.SvrSendPrint.searchReportPublic.callRemote(
          new CenterToken(this), DataRow.of("Class_", className)
      );
      if (svr.isFail()) {
        jspPage.setMessage(svr.dataOut().message());
        return jspPage;
      }
      var ds = svr.dataOut();
      var form = new UIForm(jspPage.getContent());
      form.setId("form");
      form.addHidden("append", "");
      form.addHidden("delete", "");
      form.addHidden("item", "");
      var grid = jspPage.createGrid(form, ds);
      // A page size of 1000 keeps most report lists on one page so the check-all box covers them.
      grid.getPages().setPageSize(1000);
      StringField col1 = new StringField(grid, "选择", "sel", 2);
      col1.setShortName("").setAlign("center");
      // Each checkbox named "chk" carries the report `Code_`; `save` reads all checked values
      // under that name.
      col1.createText((record, html) -> {
        html.println("<input type='checkbox' name='chk' value='%s'/>", record.getString("Code_"));
      });
      ItField it = new ItField(grid);
      StringField col2 = new StringField(grid, "报表代码", "Code_", 4);
      StringField col3 = new StringField(grid, "报表名称", "ReportName_", 4);
      StringField col4 = new StringField(grid, "启用状态", "Status", 4);
      col4.setAlign("center");
      col4.createText((record, html) -> {
        if (record.getBoolean("Status")) {
          html.println("✔");
        } else {
          html.println("");
        }
      });
      StringField col5 = new StringField(grid, "输出类型", "FileType_", 4);
      col5.createText((record, html) -> {
        if (record.getInt("FileType_") == 0)
          html.print("远程");
        else if (record.getInt("FileType_") == 1)
          html.print("本地PDF");
        else
          html.print("Report");
      });
      new BooleanField(grid, "公用", "Public_", 3).setBooleanText("是", "").setAlign("center");
      if (getClient().isPhone()) {
        grid.addLine().addItem(col1, it, col2);
        grid.addLine().addItem(col3, col4).setTable(true);
      }
      // Shows and clears a message left by `save` after its redirect back here.
      String msg = jspPage.getValue(buff, "msg");
      if (!"".equals(msg)) {
        jspPage.setMessage(msg);
        buff.setValue("msg", "");
      }
    }
    return jspPage;
  }

  /**
   * Adds or removes the checked report codes through one remote call, then redirects to
   * `addReport` with a message in the shared buffer. With nothing checked it only stores a prompt
   * and redirects.
   */
  public IPage save() {
    var jspPage = new JspPageDialog(this);
    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSendPrint.addReport")) {
      String[] dataSet = getRequest().getParameterValues("chk");
      if (dataSet == null || dataSet.length == 0) {
        buff.setValue("msg", "请先勾选需要增加或者取消的报表！");
        return new RedirectPage(this, "FrmSendPrint.addReport");
      }
      String append = getRequest().getParameter("append");
      String delete = getRequest().getParameter("delete");
      var ds = new DataSet();
      DataRow head = ds.head();
      // Each flag is set only when its parameter is present and non-empty, so both may be true in
      // one request.
      if (append != null && !"".equals(append)) head.setValue("append", true);
      if (delete != null && !"".equals(delete)) head.setValue("delete", true);
      // One row per checked code, e.g. codes R1 and R2 give two rows with `Code_` R1 and R2.
      for (String code : dataSet) {
        ds.append();
        ds.setValue("Code_", code);
      }
      var svr = AdminServices.SvrSendPrint.save.callRemote(
          new CenterToken(this), ds
      );
      if (svr.isFail()) {
        jspPage.setMessage(svr.dataOut().message());
        return jspPage;
      }
      // The message follows the "append" parameter alone: present and non-empty gives the add
      // message, anything else the cancel message.
      buff.setValue("msg", append != null && !"".equals(append) ? "添加成功！" : "取消成功！");
      return new RedirectPage(this, "FrmSendPrint.addReport");
    }
  }

  /**
   * Answers with JSON holding the stored line height, printer name, UID and machine printer for a
   * report code and terminal. If the call fails it returns 1.0 and empty strings instead of an
   * error.
   */
  public IPage getLineHeight() {
    String machineNo = getRequest().getParameter("machineNo");
    String rptCode = getRequest().getParameter("rptCode");
    String rptMachineCode = getRequest().getParameter("rptMachineCode");
    var svr = AdminServices.SvrSendPrint.getReportHeight.callRemote(
        new CenterToken(this), DataRow.of(
            "RptCode_", rptCode,
            "WebID_", machineNo,
            "RptMachineCode_", rptMachineCode
        )
    );
    double lineHeight = 1.0;
    String uid = "";
    String printName = "";
    String machinePrinter = "";
    if (svr.isOk()) {
      lineHeight = svr.dataOut().head().getDouble("LineHeight_");
      printName = svr.dataOut().head().getString("DeviceName_");
      uid = svr.dataOut().head().getString("UID_");
      machinePrinter = svr.dataOut().head().getString("MachinePrinter");
    }
    var jspPage = new JsonPage(this);
    jspPage.put("lineHeight", lineHeight);
    jspPage.put("printName", printName);
    jspPage.put("uid", uid);
    jspPage.put("machinePrinter", machinePrinter);
    return jspPage;
  }

  /**
   * Splits the "prints" parameter by commas into one `PrintName_` row each, e.g. "P1,P2" sends two
   * rows, and reports the service outcome as a JSON result.
   */
  public IPage savePrinter() {
    var jspPage = new JsonPage(this);
    String prints = getRequest().getParameter("prints");
    String[] items = prints.split(",");
    var dataIn = new DataSet();
    for (String item : items) {
      dataIn.append().setValue("PrintName_", item);
    }
    var svr = AdminServices.SvrSendPrint.setPrinter.callRemote(
        new CenterToken(this), dataIn
    );
    if (svr.isFail()) {
      jspPage.setResultMessage(false, svr.dataOut().message());
    } else {
      jspPage.setResultMessage(true, "");
    }
    return jspPage;
  }

  /**
   * Marks the selected report as this class's fast-print default. The radio value is read by the
   * same indexes as `sendASync`, and the result is written to the response, so the method returns
   * null.
   */
  public IPage setFastPrint() throws IOException {
    var jspPage = new JspPageDialog(this);
    var rm = new ResultMessage();
    try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmSendPrint")) {
      String val = getRequest().getParameter("data");
      var dataSet = new DataSet();
      dataSet.setJson(val);
      //获取选中的报表的编号
      String report = dataSet.head().getString("report");
      if (report == null || "".equals(report)) {
        rm.setResult(false);
        rm.setMessage("请选择报表");
        getResponse().getWriter().print(rm);
        return null;
      }
      String[] reportArray = report.split(",");
      //报表Code
      String rptCode = reportArray[2];
      String fileType = reportArray[1];
      // File type "0" (remote) is refused; types 1 and 2 may be set as the default.
      if ("0".equals(fileType)) {
        rm.setResult(false);
        rm.setMessage("远程报表不支持设置快印");
        getResponse().getWriter().print(rm);
        return null;
      }
      //修改默认
      String className = jspPage.getValue(buff, "printClassName");   //获取class完整路径
      var svr = AdminServices.TAppReport.Set_DefaultReport.callRemote(new CenterToken(this),
          DataRow.of("ClassName_", className, "RptCode_", rptCode, "Default_", true));
      if (svr.isFail()) {
        rm.setResult(false);
        rm.setMessage(svr.dataOut().message());
      } else {
        rm.setResult(true);
        rm.setMessage("设置成功！");
      }
      getResponse().getWriter().print(rm);
      return null;
    }
  }

  /**
   * Writes a PDF built from the "OpenMoneyBoxReport" template straight to the response.
   */
  public void openMoneyBox() throws IOException, DocumentException {
    var export = new ExportPdf(this, getResponse());
    export.setTemplateId("OpenMoneyBoxReport");
    export.export();
  }

  /**
   * Passes the function id unchanged to the inherited `callDefault` and returns its result.
   */
  public String _call(String funcId) throws Exception {
    return super.callDefault(funcId);
  }
}
