/*
 * Serves a backup tool and the pages around it: an XML export of master data and trade documents
 * for a date range, a list and editor for ERP sync status records, a sync database option, and a
 * poll and result view for an asynchronous sync message. The entry page's Backup button runs a
 * script that sends the chosen dates to synchronize. synchronize builds a DOM tree through
 * createLocalService, which fills it with cusOrPartOrSupElement and document. The status list
 * links each row to modify, which keeps its uid and a one-shot message in a per-user MemoryBuffer
 * across a redirect. loadSyncStatus answers polls in JSON and, on success, points to
 * showSyncResult.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.plugins.Plugin;
import cn.cerc.mis.plugins.PluginFactory;
import cn.cerc.mis.queue.AsyncServiceData;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Submenu;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ExpendField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.servlet.ServletOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.EnableSyncERP;
import site.obvoro.common.admin.services.options.corp.SyncRiWaDatabase;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.sign.ScmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

/**
 * The menu, submenu and permission annotations place this form in the tools menu under its parent
 * page. Prototype scope gives each bean lookup a new instance; the class keeps no fields, so all
 * state lives in the request, the buffer or the services.
 */
@Webform(module = "it", name = "系统数据备份", group = MenuGroupEnum.其它工具)
@Submenu(order = 10, parent = "TWebSysDataCheck", subname = "数据备份")
@Permission("other.system.backup")
@Component
@Scope("prototype")
@LastModified(name = "王明", date = "2024-04-01")
public class TFrmDateBak extends CustomForm {

    /**
     * Builds the entry page: two date inputs that default to the current month's bounds, a Backup
     * footer button, help text and the extra sheet links. The page itself never calls a service;
     * the export only starts when the script below leaves this page.
     */
    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle(Lang.as("系统数据备份"));

        // The buffer is keyed by user code and this form's name and is closed when the try block
        // ends.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmDateBak")) {
            // The generated synchronize() function reads the inputs by the ids DateFrom_ and
            // DateTo_ and passes them as fromDate and toDate, the two parameters synchronize
            // reads. The field codes at the two DateField lines, this script and synchronize must
            // keep the same names, or the export receives null dates.
            jspPage.addScriptFunction((html) -> {
                html.println("function synchronize(){");
                html.println("var fromDate = $('#DateFrom_').val();");
                html.println("var toDate = $('#DateTo_').val();");
                html.println("window.location.href = \"TFrmDateBak.synchronize?fromDate=\" + fromDate + \"&toDate=\" + toDate;");
                html.println("  }");
            });

            // Phone clients get an extra startup call that hides the toolbar; desktop pages skip
            // it.
            if (this.getClient().isPhone()) {
                jspPage.addScriptCode((html) -> {
                    html.println("hidePhoneToolBar();");
                });
            }

            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmDateBak");
            DateField dateFrom = new DateField(form, Lang.as("起始日期"), "DateFrom_");
            dateFrom.setPlaceholder("yyyy-MM-dd");
            dateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            // The defaults are written into the form's current record before readAll. toMonthBof
            // and toMonthEof give the first and last day of today's month, so on any day the
            // initial range spans that whole month.
            form.current().setValue(dateFrom.getField(), new Datetime().toMonthBof().getDate());
            DateField dateTo = new DateField(form, Lang.as("截止日期"), "DateTo_");
            dateTo.setPlaceholder("yyyy-MM-dd");
            dateTo.setPattern("\\d{4}-\\d{2}-\\d{2}");
            form.current().setValue(dateTo.getField(), new Datetime().toMonthEof().getDate());
            // readAll comes after both defaults are set, so it runs on a record that already holds
            // the month's bounds.
            form.readAll();

            //脚
            UIFooter footer = jspPage.getFooter();
            // The link only calls the script function added above; a normal form submit to
            // TFrmDateBak never reaches the export.
            footer.addButton(Lang.as("备份"), "javascript:synchronize()");

            //帮助
            UIToolbar toolbar = jspPage.getToolBar(this);
            
            // The help sheet and the URL sheet are both attached to the same toolbar.
            UISheetHelp sheetHelp = new UISheetHelp(toolbar);
            sheetHelp.addLine(Lang.as("按时间范围将系统数据导出备份"));

            UISheetUrl sheetUrl = new UISheetUrl(toolbar);
            // Each plugin gets the same UISheetUrl and may add its own links. With no plugins the
            // list is empty and nothing is added.
            List<Plugin_TFrmDateBak_execute> pluginsList = PluginFactory.getPlugins(this, Plugin_TFrmDateBak_execute.class);
            pluginsList.forEach(plugins -> plugins.execute_addSheetUrl(sheetUrl));

            // The link to the ERP status page is shown only while the EnableSyncERP option is on
            // for this context.
            boolean enableSyncERP = EnableSyncERP.isOn(this);
            if (enableSyncERP)
                sheetUrl.addUrl().setName(Lang.as("ERP同步系统状态查询")).setSite("TFrmDateBak.syncERP");
        }
        return jspPage;
    }

    /**
     * Lists ERP sync status records that match the search form and links each record to modify.
     * The search values pass as one row to TAppSyncERPStatus.download. A failed call leaves only
     * its message on the page. Phone clients get an explicit line layout.
     */
    public IPage syncERP() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmDateBak", Lang.as("系统数据备份"));
        header.setPageTitle(Lang.as("ERP同步系统状态查询"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine(Lang.as("ERP同步状态查询"));

        // The search form is created with this buffer, which is keyed separately from the entry
        // page and the modify page.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmDateBak.syncERP")) {
            // The script lets long text in cells that span two columns break anywhere, so the full
            // sync data fits the width.
            jspPage.addScriptCode((html) -> {
                html.println("clearNearHidden();");
                html.println("$('td[colspan=2]').css('word-break', 'break-all')");
            });
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("TFrmDateBak.syncERP");

            DateField dateFrom = new DateField(search, Lang.as("起始日期"), "AppDateFrom_");
            dateFrom.setPlaceholder("yyyy-MM-dd");
            dateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            // Both dates default to today, so before any search the list shows only records dated
            // today.
            search.current().setValue(dateFrom.getField(), new Datetime().getDate());
            DateField dateTo = new DateField(search, Lang.as("截止日期"), "AppDateTo_");
            dateTo.setPlaceholder("yyyy-MM-dd");
            dateTo.setPattern("\\d{4}-\\d{2}-\\d{2}");
            search.current().setValue(dateTo.getField(), new Datetime().getDate());
            new StringField(search, Lang.as("单据编号"), "TBNo_").setAutofocus(true);

            // The empty key means no filter. 0, 1 and 2 appear in the same order as the three
            // labels given to the Status_ grid column below, so both lists must change together.
            OptionField fdStatus = new OptionField(search, Lang.as("同步状态"), "Status_");
            fdStatus.put("", Lang.as("所有状态"));
            fdStatus.put("0", Lang.as("等待同步"));
            fdStatus.put("1", Lang.as("同步成功"));
            fdStatus.put("2", Lang.as("执行失败"));

            // These codes match the cases of the ProjCode_ renderer below. A new document type
            // needs an entry in both places, or the grid shows its raw code.
            OptionField fdProjCode = new OptionField(search, Lang.as("单据类别"), "ProjCode_");
            fdProjCode.put("", Lang.as("所有单别"));
            fdProjCode.put("TranOD", Lang.as("销售订单"));
            fdProjCode.put("TranBC", Lang.as("销售单"));
            fdProjCode.put("TranAK", Lang.as("批发退货单"));
            fdProjCode.put("FinishOD", Lang.as("订单结案/反结案"));
            fdProjCode.put("UpOutDate", Lang.as("交期变更"));
            new StringField(search, Lang.as("数据查询"), "DataIn_");
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();

            // The whole current search row is sent, so the empty keys for "all" reach the service
            // as empty values.
            ServiceSign svrStatus = StockServices.TAppSyncERPStatus.download.callLocal(this, search.current());
            if (svrStatus.isFail()) {
                jspPage.setMessage(svrStatus.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svrStatus.dataOut();

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            //__序号__
            ItField it = new ItField(grid);
            //单据类型
            StringField col1 = new StringField(grid, Lang.as("单据类别"), "ProjCode_", 4);
            col1.setShortName("");
            // Turns the stored code into its label. For example "TranBC" shows as the sales slip
            // label, while an unknown code such as "XY" is printed as-is after escaping.
            col1.createText((record, html) -> {
                String projCode = record.getString("ProjCode_");
                String projName;
                switch (projCode) {
                    case "TranOD":
                        projName = Lang.as("销售订单");
                        break;
                    case "TranBC":
                        projName = Lang.as("销售单");
                        break;
                    case "TranAK":
                        projName = Lang.as("批发退货单");
                        break;
                    case "FinishOD":
                        projName = Lang.as("订单结案/反结案");
                        break;
                    case "UpOutDate":
                        projName = Lang.as("交期变更");
                        break;
                    default:
                        projName = projCode;
                        break;
                }
                html.println(escapeHtml(projName));
            });
            //单据编号
            TBLinkField col2 = new TBLinkField(grid, Lang.as("单据编号"), "TBNo_");
            col2.setShortName("");
            //同步数据
            StringField col3 = new StringField(grid, Lang.as("同步数据"), "ShortDataIn_", 12);
            // Each link toggles the element whose id is "tr", then the record number, then "_1".
            // The id is built from recNo of the row being drawn, so each link opens its own row's
            // full data. The short text is escaped before it goes inside the anchor.
            col3.createText((record, html) -> {
                String url = String.format(
                        "<a href=\"javascript:displaySwitchID('tr%d_1')\">%s</a>",
                        record.dataSet().recNo(),
                        escapeHtml(record.getString("ShortDataIn_")));
                html.print(url);
            });
            //完整同步数据
            ExpendField expender = null;
            StringField col7 = null;
            // On phones the full DataIn_ text becomes a grid column tied to a "more" expander
            // later. On desktop it goes into the grid's own expander instead.
            if (this.getClient().isPhone()) { // 如果是手机版
                expender = new ExpendField(grid, Lang.as("更多"), "", 3);
                expender.setShortName("");
                col7 = new StringField(grid, "", "DataIn_");
            } else {
                new StringField(grid.getExpender(), "", "DataIn_");
            }
            //同步状态
            RadioField col4 = new RadioField(grid, Lang.as("同步状态"), "Status_", 4)
                    .add(Lang.as("等待同步"), Lang.as("同步成功"), Lang.as("执行失败"));
            col4.setShortName(Lang.as("状态"));

            //建档人员
            UserField col5 = new UserField(grid, Lang.as("建档人员"), "AppUser_", "AppName_");
            //建档日期
            DateTimeField col6 = new DateTimeField(grid, Lang.as("建档日期"), "AppDate_");
            col6.setShortName("");
            //修改操作
            OperaField opera = new OperaField(grid);
            opera.setShortName("");
            // The edit link passes the record's UID_ as uid, which is the parameter modify looks
            // for.
            opera.createUrl((record, url) -> {
                url.setSite("TFrmDateBak.modify");
                url.putParam("uid", record.getString("UID_"));
            });
            //phone模式
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(new AbstractField[]{it, col1, opera, expender});
                grid.addLine().addItem(new AbstractField[]{col4, col2}).setTable(true);
                grid.addLine().addItem(new AbstractField[]{col5, col6}).setTable(true);
                // On phones expender is always assigned in the earlier branch, so this check
                // passes here.
                if (expender != null) {
                    grid.addLine().addItem(new AbstractField[]{col7}).setTable(true).setExpender(expender);
                }
            }
        }
        return jspPage;
    }

    /**
     * Edits the status of one sync record picked by uid. It loads the record, shows type and
     * number read-only, and on save calls TAppSyncERPStatus.modify with the chosen status. It then
     * redirects back to itself with a success message stored in the buffer.
     */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmDateBak", Lang.as("系统数据备份"));
        header.addLeftMenu("TFrmDateBak.syncERP", Lang.as("同步状态查询"));
        header.setPageTitle(Lang.as("修改同步状态"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine(Lang.as("修改同步状态"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmDateBak.modify")) {
            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmDateBak.modify");

            UIFooter footer = jspPage.getFooter();
            // The Save button submits this form with "modify" as the operation. The branch below
            // runs only when the opera parameter equals that word.
            footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));

            // uid is read through the buffer. The redirect after a save carries no uid, so this
            // lookup is what finds the same record again on the next request.
            String uid = jspPage.getValue(buff, "uid");
            if ("".equals(uid)) {
                jspPage.setMessage(Lang.as("uid 不允许为空"));
                return jspPage;
            }
            // download is filtered by UID_ alone. A successful call with no rows means the uid
            // matched nothing and gives a warning page instead of an empty form.
            ServiceSign svrDownload = StockServices.TAppSyncERPStatus.download.callLocal(this, DataRow.of("UID_", uid));
            if (svrDownload.isFail()) {
                jspPage.setMessage(svrDownload.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svrDownload.dataOut();
            if (dataOut.eof()) {
                return jspPage.showWarn(String.format(Lang.as("未查询到同步记录 %s"), uid));
            }

            // The form shows the fetched row, so the fields start from the stored values. Only
            // Status_ is editable; ProjCode_ and TBNo_ are shown read-only.
            form.setRecord(dataOut.current());
            new StringField(form, Lang.as("单据类别"), "ProjCode_").setReadonly_2(true);
            new StringField(form, Lang.as("单据编号"), "TBNo_").setReadonly_2(true);
            // The same three status codes as the search filter, without the "all" choice, so a
            // record can't be saved with an empty status.
            OptionField fdStatus = new OptionField(form, Lang.as("同步状态"), "Status_");
            fdStatus.put("0", Lang.as("等待同步"));
            fdStatus.put("1", Lang.as("同步成功"));
            fdStatus.put("2", Lang.as("执行失败"));

            form.readAll();

            String submit = this.getRequest().getParameter("opera");
            if (submit != null && "modify".equals(submit)) {

                ServiceSign svrModify = StockServices.TAppSyncERPStatus.modify.callLocal(this,
                        DataRow.of("UID_", uid, "Status_", fdStatus.getInt()));
                if (svrModify.isFail()) {
                    jspPage.setMessage(svrModify.dataOut().message());
                    return jspPage;
                }

                // The message goes into the buffer before the redirect, because the new request
                // builds a fresh page. The block below shows it once.
                buff.setValue("msg", Lang.as("修改成功"));
                return new RedirectPage(this, "TFrmDateBak.modify");
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                // Clearing the buffer value after showing it keeps a refresh from repeating the
                // success message.
                buff.setValue("msg", "");
            }

        }
        return jspPage;
    }

    /**
     * Builds an XML backup of customers, suppliers, parts and several document types for the
     * requested date range, writes it to a temporary file in the system's temporary folder (outside
     * the web root), streams it back as a download and then deletes the file.
     */
    public void synchronize() throws Exception {
        // Both values arrive from the entry page's script in yyyy-MM-dd form. They are sent
        // unchanged to every service, and only the copies in the backupinfo attributes have their
        // dashes turned into slashes.
        String fromDate = this.getRequest().getParameter("fromDate");
        String toDate = this.getRequest().getParameter("toDate");

        // 定义基于DOM方式的 xml 文档对象， 需要使用工厂类的静态方法 newInstance()来获得
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // 定义文档构建器对象，使用工厂类的静态方法 newDocumentBuilder() 获得
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        // 使用文档构建器对象提供的 newDocument()方法 创建文档对象
        Document xmlDoc = documentBuilder.newDocument();
        // 创建节点对象，使用文档对象提供的 createElement 方法来创建指定名字的节点对象
        Element backupElement = xmlDoc.createElement("backup");
        // backupinfo records the range, the corp number, the user and today's date as yyyy/MM/dd.
        // It is always the first child of backup, ahead of any data section.
        Element backupinfoEle = xmlDoc.createElement("backupinfo");
        backupinfoEle.setAttribute("from", fromDate.replace("-", "/"));
        backupinfoEle.setAttribute("to", toDate.replace("-", "/"));
        backupinfoEle.setAttribute("corpno", this.getCorpNo());
        backupinfoEle.setAttribute("appuser", this.getUserCode());
        backupinfoEle.setAttribute("appdate", new Datetime().getDate().replace("-", "/"));
        backupElement.appendChild(backupinfoEle);
        // The root is attached before the sections are filled; createLocalService appends to
        // backupElement, which is already in the document.
        xmlDoc.appendChild(backupElement);
        // 按日期范围查询各类数据并写入备份节点
        createLocalService(xmlDoc, backupElement, fromDate, toDate);
        // 将文档内容写入文件中
        TransformerFactory tf = TransformerFactory.newInstance();
        // A transformer made with no stylesheet copies the DOM tree unchanged to its target;
        // INDENT only adds line breaks and indentation.
        Transformer tformer = tf.newTransformer();
        // 设置输出数据时换行
        tformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // 使用Transformer的transform()方法将DOM树转换成XML
        // The download's file name is corp number plus today's date without dashes, e.g. corp 100001
        // on 2024-04-01 gives "10000120240401.xml".
        String fileName = this.getCorpNo() + new Datetime().getDate().replace("-", "") + ".xml";
        //设置输出流，这里使用的是本地文件输出流（系统临时目录下的独有文件，不在网站根目录下）
        File outFile = File.createTempFile(this.getCorpNo(), ".xml");
        tformer.transform(new DOMSource(xmlDoc), new StreamResult(outFile));
        // The octet-stream type and the attachment header make the browser save the response under
        // fileName instead of showing it.
        this.getResponse().setContentType("application/octet-stream;charset=UTF-8");
        this.getResponse().setHeader("Content-Disposition", "attachment;filename=" + fileName);
        ServletOutputStream os = this.getResponse().getOutputStream();
        // The temp file is copied to the response body. Both streams are then closed and the file
        // deleted, so each request leaves no file behind once it reaches the end.
        FileInputStream fis = new FileInputStream(outFile);
        int size = fis.available();
        byte[] bb = new byte[size];
        while (fis.read(bb) != -1) {
            os.write(bb);
        }
        fis.close();
        os.flush();
        os.close();
        outFile.delete();
    }


    // 按日期范围调用本地服务，将查询结果写入备份节点
    private void createLocalService(Document xmlDoc, Element backupElement, String fromDate, String toDate)
            throws TransformerException {
        // Every query gets the same TBDate_From and TBDate_To row. Sections are written in this
        // fixed order: customers, suppliers, parts, then document types BC, BE, AG, AI, AB and BG.
        // Master data sets are tagged in their head with "ele", the element name used by
        // cusOrPartOrSupElement. Document sets get TB_, Tableh_ and TableB_, which document copies
        // into the table element's attributes.
        ServiceSign svrCus = CrmServices.TAppCusInfo.Get_CusInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataCus = svrCus.getDataOutElseThrow();
        // Each section is added only when its query returned rows, so an empty range yields just
        // the backupinfo element. A failed call stops the backup with its message, so no file
        // missing a section is sent.
        if (!dataCus.eof()) {
            dataCus.head().setValue("ele", "cusinfo");
            cusOrPartOrSupElement(xmlDoc, backupElement, dataCus);
        }

        ServiceSign svrSup = ScmServices.TAppSupInfo.Get_SupInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataSup = svrSup.getDataOutElseThrow();
        if (!dataSup.eof()) {
            dataSup.head().setValue("ele", "supinfo");
            cusOrPartOrSupElement(xmlDoc, backupElement, dataSup);
        }

        ServiceSign svrPart = StockServices.TAppPartStock.Get_PartInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataPart = svrPart.getDataOutElseThrow();
        if (!dataPart.eof()) {
            dataPart.head().setValue("ele", "partstock");
            cusOrPartOrSupElement(xmlDoc, backupElement, dataPart);
        }

        ServiceSign svrBC = TradeServices.TAppTranB1H.Get_BCInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataBC = svrBC.getDataOutElseThrow();
        if (!dataBC.eof()) {
            // These head values exist only to label the XML; the rows themselves are not changed.
            dataBC.head().setValue("TB_", "BC");
            dataBC.head().setValue("Tableh_", "TranB1H");
            dataBC.head().setValue("TableB_", "TranB1B");
            document(xmlDoc, backupElement, dataBC);
        }

        ServiceSign svrBE = TradeServices.TAppTranB2H.Get_BEInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataBE = svrBE.getDataOutElseThrow();
        if (!dataBE.eof()) {
            // BE, AG and AI share the TranB2H and TranB2B table names; they differ only in the TB_
            // code and the service that fetched them.
            dataBE.head().setValue("TB_", "BE");
            dataBE.head().setValue("Tableh_", "TranB2H");
            dataBE.head().setValue("TableB_", "TranB2B");
            document(xmlDoc, backupElement, dataBE);
        }

        ServiceSign svrAG = TradeServices.TAppTranB2H.Get_AGInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataAG = svrAG.getDataOutElseThrow();
        if (!dataAG.eof()) {
            dataAG.head().setValue("TB_", "AG");
            dataAG.head().setValue("Tableh_", "TranB2H");
            dataAG.head().setValue("TableB_", "TranB2B");
            document(xmlDoc, backupElement, dataAG);
        }

        ServiceSign svrAI = TradeServices.TAppTranB2H.get_AIInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataAI = svrAI.getDataOutElseThrow();
        if (!dataAI.eof()) {
            dataAI.head().setValue("TB_", "AI");
            dataAI.head().setValue("Tableh_", "TranB2H");
            dataAI.head().setValue("TableB_", "TranB2B");
            document(xmlDoc, backupElement, dataAI);
        }

        ServiceSign svrAB = TradeServices.TAppTranA2H.Get_ABInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataAB = svrAB.getDataOutElseThrow();
        if (!dataAB.eof()) {
            // AB and BG both carry the TranA2H and TranA2B table names.
            dataAB.head().setValue("TB_", "AB");
            dataAB.head().setValue("Tableh_", "TranA2H");
            dataAB.head().setValue("TableB_", "TranA2B");
            document(xmlDoc, backupElement, dataAB);
        }

        ServiceSign svrBG = TradeServices.TAppTranB2H.Get_BGInfo.callLocal(this,
                DataRow.of("TBDate_From", fromDate, "TBDate_To", toDate));
        DataSet dataBG = svrBG.getDataOutElseThrow();
        if (!dataBG.eof()) {
            dataBG.head().setValue("TB_", "BG");
            dataBG.head().setValue("Tableh_", "TranA2H");
            dataBG.head().setValue("TableB_", "TranA2B");
            document(xmlDoc, backupElement, dataBG);
        }
    }

    /**
     * Writes one element named by the head value "ele", with one item per row and one field per
     * allowed column. Each field carries its column name in a code attribute. It always returns
     * true.
     */
    private boolean cusOrPartOrSupElement(Document xmlDoc, Element backupElement, DataSet dataOut)
            throws TransformerException {
        // An empty "ele" value would be an invalid element name, so the createLocalService tag
        // must be set before this runs.
        Element ele = xmlDoc.createElement(dataOut.head().getString("ele"));
        // fetch walks the rows of the freshly returned set, so each row becomes one item element.
        while (dataOut.fetch()) {
            Element itemEle = xmlDoc.createElement("item");
            // Fields keep the order of the set's definition. Names outside the list are skipped,
            // and the comparison is case-sensitive, which is why both ErpCode_ and ERPCode_ are
            // listed. A listed name the set doesn't have simply produces no field.
            for (String field : dataOut.fields().names()) {
                // cusOrPart 精简字段
                if (!("Code_".equals(field) || "Brand_".equals(field) || "Class1_".equals(field) || "Class2_".equals(field)
                        || "Class3_".equals(field) || "Desc_".equals(field) || "Spec_".equals(field) || "Unit_".equals(field)
                        || "ErpCode_".equals(field) || "ShortName_".equals(field) || "Name_".equals(field) || "Contact_".equals(field)
                        || "Address_".equals(field) || "SalesCode_".equals(field) || "ERPSalesCode_".equals(field)
                        || "ERPCode_".equals(field)))
                    continue;

                Element fieldEle = xmlDoc.createElement("field");
                // The value is stored as text, so characters such as < and & are escaped by the
                // transformer when the file is written.
                fieldEle.setTextContent(dataOut.getString(field));
                fieldEle.setAttribute("code", field);
                itemEle.appendChild(fieldEle);
            }
            ele.appendChild(itemEle);
        }
        backupElement.appendChild(ele);

        return true;
    }

    /**
     * Turns the rows of one document type into a table element with one form per document number.
     * Each form holds a head built from the first row of that number and one record per row. The
     * rows must arrive grouped by TBNo_. The same number appearing again after another number
     * opens a second form with the same tbno. It always returns true.
     */
    private boolean document(Document xmlDoc, Element backupElement, DataSet dataOut) {
        // document 根节点元素
        Element tableEle = xmlDoc.createElement("table");
        tableEle.setAttribute("tb", dataOut.head().getString("TB_"));
        tableEle.setAttribute("tableh", dataOut.head().getString("Tableh_"));
        tableEle.setAttribute("tableb", dataOut.head().getString("TableB_"));

        // tbNo starts empty, so the first row opens a form unless its TBNo_ is itself empty. In
        // that case formEle stays null and the rows are dropped by the null check below until a
        // non-empty number appears.
        String tbNo = "";
        Element formEle = null;
        while (dataOut.fetch()) {
            // form 每张单据的根节点元素
            if (!tbNo.equals(dataOut.getString("TBNo_"))) {
                formEle = xmlDoc.createElement("form");
                formEle.setAttribute("tbno", dataOut.getString("TBNo_"));
                Element headEle = xmlDoc.createElement("head");
                for (String field : dataOut.fields().names()) {
                    if (!("TBDate_".equals(field) || "CusCode_".equals(field) || "TOriAmount_".equals(field)
                            || "UpdateUser_".equals(field) || "UpdateDate_".equals(field) || "AppUser_".equals(field)
                            || "AppDate_".equals(field) || "ERPCode_".equals(field) || "ERPSalesCode_".equals(field)
                            || "DeptCode_".equals(field) || "SupCode_".equals(field) || "Remark_".equals(field)))
                        continue;

                    Element fieldEle = xmlDoc.createElement("field");
                    // TBDate_ is normalised through getFastDate to yyyy/MM/dd. AppDate_ and
                    // UpdateDate_ keep their whole string, time part included, with only the
                    // dashes replaced, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd HH:mm:ss".
                    if ("TBDate_".equals(field))
                        fieldEle.setTextContent(dataOut.getFastDate(field).getDate().replace("-", "/"));
                    else if ("AppDate_".equals(field) || "UpdateDate_".equals(field))
                        fieldEle.setTextContent(dataOut.getString(field).replace("-", "/"));
                    else
                        fieldEle.setTextContent(dataOut.getString(field));

                    fieldEle.setAttribute("code", field);
                    headEle.appendChild(fieldEle);
                }

                // Every head ends with an empty DeptCode_ field, added after any DeptCode_ value
                // copied from the row above.
                Element fieldEle = xmlDoc.createElement("field");
                fieldEle.setTextContent("");
                fieldEle.setAttribute("code", "DeptCode_");
                headEle.appendChild(fieldEle);
                formEle.appendChild(headEle);
            }

            Element recordEle = xmlDoc.createElement("record");
            for (String field : dataOut.fields().names()) {
                // document 精简字段
                if (("BG".equals(dataOut.head().getString("TB_")) && "UPControl_".equals(field))
                        || !("PartCode_".equals(field) || "It_".equals(field) || "Desc_".equals(field) || "Spec_".equals(field)
                        || "Unit_".equals(field) || "Num_".equals(field) || "OriUp_".equals(field) || "SpareNum_".equals(field)
                        || "CWCode_".equals(field) || "UPControl_".equals(field) || "Remark_".equals(field)))
                    continue;

                Element fieldEle = xmlDoc.createElement("field");
                fieldEle.setTextContent(dataOut.getString(field));
                fieldEle.setAttribute("code", field);
                recordEle.appendChild(fieldEle);
            }

            // formEle is appended again for every row. A DOM node that is already a child is
            // moved, and here it is already the last child, so each form appears once and stays in
            // place.
            if (formEle != null) {
                formEle.appendChild(recordEle);
                tableEle.appendChild(formEle);
            }
            // The number is saved only after the row is written, so the next row is compared with
            // this one to decide whether a new form begins.
            tbNo = dataOut.getString("TBNo_");
        }

        backupElement.appendChild(tableEle);

        return true;
    }

    /**
     * Shows and saves the sync database setting. The key and title come from the SyncRiWaDatabase
     * bean. The current value is read through ApiVineOptions.getOptionValue for this corp and key.
     * On submit a non-empty Value_ is saved with saveOption, with the title stored as its name.
     */
    public IPage setRWDataBase() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/TFrmVineOptions.css");

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmDateBak", Lang.as("系统数据备份"));
        header.addLeftMenu("TFrmDateBak.syncRW", Lang.as("同步到日瓦"));
        header.setPageTitle(Lang.as("设置同步数据库"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine(Lang.as("设置同步到日瓦的数据库"));
        SyncRiWaDatabase option = Application.getBean(SyncRiWaDatabase.class);
        String code = option.getKey();
        String title = option.getTitle();

        // 查询当前 设置 数据库
        DataSet dataOut = CspServer.target(ApiVineOptions.class).getOptionValue(this,
                DataRow.of("CorpNo_", this.getCorpNo(), "Code_", code));
        if (dataOut.isFail()) {
            jspPage.setMessage(dataOut.message());
            return jspPage;
        }

        UIFormVertical form = jspPage.createForm();
        form.setAction("TFrmDateBak.setRWDataBase");
        // The stored option row is copied into the form before readAll, so the field first shows
        // the saved value.
        form.current().copyValues(dataOut.current());

        new StringField(form, title, "Value_");

        form.readAll();

        UIFooter footer = jspPage.getFooter();
        footer.addButton(Lang.as("保存"), String.format("javascript:submitForm('%s')", form.getId()));

        String submit = this.getRequest().getParameter("opera");
        // A plain visit carries no opera parameter and only displays the page. Any non-empty value
        // counts as a save.
        if (submit != null && !"".equals(submit)) {
            // The value is read straight from the request; blank input stops here before any save
            // call.
            String value = this.getRequest().getParameter("Value_");
            if (Utils.isEmpty(value)) {
                jspPage.setMessage(Lang.as("同步数据库不允许为空！"));
                return jspPage;
            }

            DataSet svrSave = CspServer.target(ApiVineOptions.class).saveOption(this,
                    DataRow.of("CorpNo_", this.getCorpNo(), "Code_", code, "Name_", title, "Value_", value));
            if (svrSave.isFail()) {
                jspPage.setMessage(svrSave.message());
                return jspPage;
            }

            jspPage.setMessage(Lang.as("设置成功！"));
        }

        return jspPage;
    }

    /**
     * Answers a poll for the state of one message as JSON. Process_ is compared with
     * MessageProcess ordinals. wait and working both report "wait" with a false result, and error
     * adds a link to the message detail. Any other value counts as success and returns the URL of
     * showSyncResult. The checks rely on the enum's ordinal order matching the stored number, so
     * reordering the enum changes what each stored value means.
     */
    public IPage loadSyncStatus() {
        JsonPage jsonPage = new JsonPage(this);
        String messageId = this.getRequest().getParameter("messageId");
        if (Utils.isEmpty(messageId))
            return jsonPage.setResultMessage(false, Lang.as("messageId 不允许为空"));

        // The message is looked up by UID_ equal to the given messageId.
        DataSet dataOut = CspServer.target(ApiMessages.class).download(this, DataRow.of("UID_", messageId).toDataSet());
        if (dataOut.isFail())
            return jsonPage.setResultMessage(false, dataOut.message());

        int process = dataOut.getInt("Process_");
        if (MessageProcess.wait.ordinal() == process || MessageProcess.working.ordinal() == process) {
            jsonPage.put("process", MessageProcess.wait.name());
            return jsonPage.setResultMessage(false, Lang.as("系统正在处理您的请求..."));
        }

        if (MessageProcess.error.ordinal() == process) {
            jsonPage.put("process", MessageProcess.error.name());
            UrlRecord url = UrlRecord.builder("FrmMessages.show")
                    .put("msgId", messageId)
                    .build();
            jsonPage.put("messageUrl", url.getUrl());
            return jsonPage.setResultMessage(false, Lang.as("同步任务执行失败请查看消息详情或联系客服协助"));
        }
        // 成功时返回查询 messageId url 地址
        UrlRecord url = UrlRecord.builder("TFrmDateBak.showSyncResult")
                .put("messageId", messageId)
                .build();
        jsonPage.put("resultUrl", url.getUrl());
        return jsonPage.setResultMessage(true, Lang.as("同步任务执行成功，正在前往打开结果"));
    }

    /**
     * Shows the rows a finished sync produced. It reads the message by messageId, parses its
     * Content_ with AsyncServiceData, and shows that task's output set with its TB_, TBNo_ and
     * Result_ columns. The parse step can throw JsonProcessingException, which this method passes
     * on.
     */
    public IPage showSyncResult() throws JsonProcessingException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmDateBak", Lang.as("系统数据备份"));
        header.addLeftMenu("TFrmDateBak.syncRW", Lang.as("同步到日瓦"));
        header.setPageTitle(Lang.as("同步结果"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp sheetHelp = new UISheetHelp(toolbar);
        sheetHelp.addLine(Lang.as("日瓦同步执行结果"));

        String messageId = this.getRequest().getParameter("messageId");
        if (Utils.isEmpty(messageId)) {
            jspPage.setMessage(Lang.as("messageId 不允许为空"));
            return jspPage;
        }

        DataSet dataOut = CspServer.target(ApiMessages.class).download(this, DataRow.of("UID_", messageId).toDataSet());
        if (dataOut.isFail()) {
            jspPage.setMessage(dataOut.message());
            return jspPage;
        }

        String content = dataOut.getString("Content_");
        AsyncServiceData task = new AsyncServiceData(this).read(content);
        DataSet dataSet = task.dataOut();

        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataSet);
        //__序号__
        ItField it = new ItField(grid);
        //单别 TB_
        StringField col1 = new StringField(grid, Lang.as("单别"), "TB_", 4);
        //单号
        TBLinkField col2 = new TBLinkField(grid, Lang.as("单号"), "TBNo_");
        col2.setShortName("");
        //结果
        StringField col3 = new StringField(grid, Lang.as("结果"), "Result_", 10);

        // Only phones get explicit lines; desktop shows the three columns in the order they were
        // created.
        if (this.getClient().isPhone()) {
            grid.addLine().addItem(new AbstractField[]{it, col2});
            grid.addLine().addItem(new AbstractField[]{col1}).setTable(true);
            grid.addLine().addItem(new AbstractField[]{col3});
        }

        return jspPage;
    }

    /**
     * Replaces the five HTML-special characters with entities and returns "" for null. For example
     * a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Both grid renderers in syncERP use it before
     * printing service data into the page.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return "";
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

    // 按函数编号交由父类的默认处理
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Lets plugins add links to the entry page's URL sheet; execute calls execute_addSheetUrl on
     * each plugin found for this form.
     */
    public interface Plugin_TFrmDateBak_execute extends Plugin {
        void execute_addSheetUrl(UISheetUrl sheet);
    }
}
