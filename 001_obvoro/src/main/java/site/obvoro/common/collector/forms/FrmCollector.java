/*
 * Builds the collector QR-code pages and the JSON endpoints that a collector calls after scanning.
 * `execute` reads project data from the user's memory buffer, registers it with
 * `SvrCollector.append`, then asks the remote service for a QR code and renders it.
 * `getProjByQRCode` resolves a scanned code back to project data and writes it as JSON.
 * `collectorProject` and `collectorDetail` list uploaded projects and their lines. `operaProject`
 * imports or deletes the ticked rows. These three pages share one per-user buffer named
 * "FrmCollector.collectorProject". They use it to pass tbNo, tb, leftUrl, projCode and a one-shot
 * error message between requests.
 */
package site.obvoro.common.collector.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UISpan;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.pur.entity.CollectorProjectEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.UserField;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.my.forms.ui.qrcode.UIQrCode;
import site.obvoro.common.my.forms.ui.qrcode.UISavePicture;

@Webform(module = "TStock", name = "零售单", group = MenuGroupEnum.日常操作)
@Component
@Permission("users")
@Scope("prototype")
@Description("此为公共二维码页面，零售单、销售单侧边栏点击采集器二维码都跳到此处")
public class FrmCollector extends CustomForm {

    /**
     * Renders the QR-code page for the project whose data sits in the user's buffer under the
     * `code` request parameter. Each failure (empty code, unreadable JSON, failed append, failed
     * QR build) returns the page carrying only a message, so no QR code is drawn.
     */
    @Override
    public IPage execute() throws Exception {
        super.setName("采集项目二维码");

        UICustomPage page = new UICustomPage(this);
        page.addCssFile("css/FrmCarQrCode.css");
        UIHeader header = page.getHeader();

        String returnUrl = getRequest().getParameter("returnUrl");
        if (isLocalUrl(returnUrl)) {
            header.addLeftMenu(returnUrl, "上层目录");
        }
        header.setPageTitle("采集项目二维码");

        // 添加文档型按钮
        UIToolbar toolbar = page.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("请使用采集器扫描该二维码");

        String code = getRequest().getParameter("code");
        if (Utils.isEmpty(code)) {
            return page.setMessage("code 不能为空");
        }
        // The buffer is keyed by user code, the form name and the request code. Try-with-resources
        // closes it on every return path, including the early message returns below.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCollector", code)) {
            DataSet dataIn = new DataSet();
            try {
                // The buffer's "data" string must be a serialized DataSet. A parse failure stops
                // the page with a message rather than throwing.
                dataIn.setJson(buff.getString("data"));
            } catch (Exception e) {
                return page.setMessage("二维码解析异常");
            }
            DataRow head = dataIn.head();
            String projCode = head.getString("code_");
            // The project is appended locally with the full dataIn before any QR code is built. If
            // the append fails, no remote call is made.
            ServiceSign appendSvr = AdminServices.SvrCollector.append.callLocal(this, dataIn);
            if (appendSvr.isFail()) {
                return page.setMessage(appendSvr.message());
            }

            // 计算二维码链接
            ServiceSign svr = AdminServices.SvrCollector.buildQrCode.callRemote(new CenterToken(this),
                    DataRow.of(
                            "code_", projCode,
                            "obj_type_", head.getString("type_"),
                            "class_", "FrmCollector.getProjByQRCode"));
            // The QR request carries the project code, the head's type_ as the object type, and
            // "FrmCollector.getProjByQRCode" as class_. That is the method below that resolves a
            // scanned code.
            if (svr.isFail()) {
                return page.setMessage(svr.message());
            }

            // The current row of the QR service output supplies the caption name_ and the optional
            // expiration_time_. The QR value itself is read as code_ from the same data set.
            DataRow record = svr.dataOut().current();
            UIDiv freightShipBox = new UIDiv(page.getContent()).setCssClass("freightShipBox");
            UIDiv qrCodeBox = new UIDiv(freightShipBox).setCssClass("qrCodeBox");
            UIDiv qrBox = new UIDiv(qrCodeBox).setCssClass("qrBox");
            new UISpan(qrBox).setText(record.getString("name_"));

            // 二维码地址
            String qrcode = svr.dataOut().getString("code_");

            // On non-master servers a test link is added that opens getProjByQRCode directly with
            // the generated code. This lets the scan result be checked without a collector.
            if (!ServerConfig.isServerMaster()) {
                UISheetUrl section1 = new UISheetUrl(toolbar);
                section1.addUrl().setName("测试扫码结果").setSite("FrmCollector.getProjByQRCode").putParam("code", qrcode);
            }
            // 组装链接，外部通过二维码访问项目信息
            String installUrl = String.join("/", Original.external(), "i." + qrcode);

            UIQrCode uiQrCode = new UIQrCode(qrBox);
            uiQrCode.setCode(installUrl);

            if (record.hasValue("expiration_time_")) {
                new UISpan(qrBox).setText(record.getString("expiration_time_"));
            }

            // The save button captures the element matched by ".qrBox". That element holds the
            // name, the QR image and the expiry text, so the saved picture includes all three. The
            // file name is the project name.
            UISavePicture saveButton = new UISavePicture(qrCodeBox);
            saveButton.setPictureName(record.getString("name_"));
            saveButton.setSelector(".qrBox");
        }
        return page;
    }

    /**
     * Endpoint for a scanned code. It writes its result straight to the response writer and
     * returns null on every path. Errors go out as JSON data sets carrying a message, except a
     * failed download, which prints the bare message text.
     */
    public IPage getProjByQRCode() throws ServiceExecuteException, IOException {
        PrintWriter writer = getResponse().getWriter();
        String qrCode = getRequest().getParameter("code");
        DataSet dataOut = new DataSet();

        // The code's stored payload is fetched remotely with a center token. Its data_ column
        // holds a JSON row containing the project code_.
        ServiceSign getQRInfo = AdminServices.SvrQRCode.download.callRemote(new CenterToken(this),
                DataRow.of("code_", qrCode));

        if (getQRInfo.isFail()) {
            writer.print(getQRInfo.message());
            return null;
        }

        DataSet qrData = getQRInfo.dataOut();
        if (qrData.eof()) {
            writer.print(dataOut.setMessage("二维码信息不存在，请重试或联系客服处理").json());
            return null;
        }

        String data = qrData.getString("data_");
        DataRow row = new DataRow();
        try {
            row = row.setJson(data);
        } catch (Exception e) {
            writer.print(dataOut.setMessage("二维码解析异常，请重试或联系客服处理").json());
            return null;
        }

        // A row that parses but holds no fields is treated as lost data instead of being searched
        // with an empty code.
        if (row.size() < 1) {
            writer.print(dataOut.setMessage("二维码中的数据丢失，请重试或联系客服处理").json());
            return null;
        }
        String projCode = row.getString("code_");

        // Collector search by project code returns the project as the head and the collected lines
        // as rows. Both parts are used below.
        ServiceSign searchSvr = AdminServices.SvrCollector.search.callLocal(this,
                DataRow.of(
                        "code_", projCode));
        if (searchSvr.isFail()) {
            writer.print(dataOut.setMessage(searchSvr.message()).json());
            return null;
        }

        dataOut = searchSvr.dataOut();
        DataRow project = dataOut.head();

        // Every project must have type_. Without it the mode (登记 register or 复核 review) cannot be
        // chosen.
        if (!project.hasValue("type_")) {
            writer.print(new DataSet().setMessage("异常:该项目未配置项目类型(登记、复核)").json());
            return null;
        }

        // 登记模式下，直接返回所有数据
        if (project.getEnum("type_", CollectorProjectEntity.CollectorTypeEnum.class)
                == CollectorProjectEntity.CollectorTypeEnum.登记) {
            // In register mode the full search result, head and any rows, goes out unchanged with
            // no further checks.
            writer.print(dataOut.json());
            return null;
        }

        // 复核模式
        if (dataOut.eof()) {
            // Review mode needs at least one collected line and an obj_type_ on the head.
            writer.print(dataOut.setMessage("异常:审核模式下缺失采集明细").json());
            return null;
        }
        if (!project.hasValue("obj_type_")) {
            writer.print(dataOut.setMessage("异常:此采集项目缺少对象类型").json());
            return null;
        }
        CollectorProjectEntity.CollectorObjTypeEnum objType = null;
        String objTypeStr = project.getString("obj_type_");
        try {
            // valueOf throws for any name not in CollectorObjTypeEnum. That becomes a JSON message
            // naming the unsupported type instead of an exception.
            objType = CollectorProjectEntity.CollectorObjTypeEnum.valueOf(objTypeStr);
        } catch (Exception e) {
            writer.print(dataOut.setMessage(String.format("对象类型 %s 尚未不支持", objTypeStr)).json());
            return null;
        }

        // 盘点单需补充商品赋码规则
        switch (objType) {
            // Only stocktake sheets (盘点单) get code rules added to their lines; other object types
            // are sent as found. If getPartInfo throws, its message is returned instead of the
            // data.
            case 盘点单:
                try {
                    dataOut = getPartInfo(dataOut);
                } catch (Exception e) {
                    writer.print(dataOut.setMessage(e.getMessage()).json());
                    return null;
                }
                break;
            default:
                break;

        }

        writer.print(dataOut.json());

        return null;
    }

    /**
     * Adds a num_rule_ column to each collected line whose code_ matches a part's Code_. The whole
     * collect data set is passed as the lookup input. A failed lookup throws WorkingException with
     * the service message. An empty result returns the lines untouched.
     */
    private DataSet getPartInfo(DataSet collectData) throws WorkingException {
        ServiceSign partSvr = PdmServices.TAppPartInfo.searchByCodes.callLocal(this, collectData);
        if (partSvr.isFail()) {
            throw new WorkingException(partSvr.message());
        }
        DataSet partData = partSvr.dataOut();
        if (partData.eof()) {
            return collectData;
        }
        // The cursor is reset first, so the loop visits every line even if the set was positioned
        // elsewhere.
        collectData.first();
        while (collectData.fetch()) {
            // Lines without a matching part keep no num_rule_ value.
            if (partData.locate("Code_", collectData.getString("code_"))) {
                DataRow part = partData.current();
                List<String> list = new ArrayList<>();
                // 商品赋码规则
                if (part.hasValue("IDCode_")) {
                    // Each single-item code is written with multiplier 1, in the fixed order
                    // IDCode_, Barcode_, OldBarcode_, then the box code.
                    list.add(String.join("=", "1", part.getString("IDCode_")));
                }
                if (part.hasValue("Barcode_")) {
                    list.add(String.join("=", "1", part.getString("Barcode_")));
                }
                if (part.hasValue("OldBarcode_")) {
                    list.add(String.join("=", "1", part.getString("OldBarcode_")));
                }
                // 外箱码
                if (part.hasValue("BoxCode_")) {
                    // The box code's multiplier is BoxNum_ formatted as a double. With BoxNum_ 12,
                    // BoxCode_ "B1" and Barcode_ "X", the rule is "1=X,12.0=B1".
                    list.add(String.join("=",
                            String.valueOf(part.getDouble("BoxNum_")),
                            part.getString("BoxCode_")));
                }
                // A part with none of the four codes gets an empty string rather than no value.
                collectData.setValue("num_rule_", String.join(",", list));
            }
        }
        return collectData;
    }

    /**
     * Writes every CollectorObjTypeEnum constant as a JSON row of its ordinal and name, in
     * declaration order.
     */
    public IPage getCollectorObjType() throws IOException {

        PrintWriter writer = getResponse().getWriter();
        DataSet dataOut = new DataSet();
        for (CollectorProjectEntity.CollectorObjTypeEnum objType : CollectorProjectEntity.CollectorObjTypeEnum.values()) {
            dataOut.append().setValue("index", objType.ordinal()).setValue("name", objType.name());
        }
        writer.print(dataOut.json());
        return null;
    }

    /**
     * Lists collector projects that can be imported into or deleted from document tbNo. It fails
     * with a message when tbNo, tb and leftUrl are all empty, or when leftUrl is not relative.
     */
    public IPage collectorProject() {

        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptCode(html -> html.println("trCheck();"));

        String tbNo = getRequest().getParameter("tbNo");
        String tb = getRequest().getParameter("tb");
        String leftUrl = getRequest().getParameter("leftUrl");
        if (Utils.isEmpty(tbNo) && Utils.isEmpty(tb) && Utils.isEmpty(leftUrl)) {
            return jspPage.setMessage("传入的参数有误");
        }
        // isLocalUrl accepts an empty value, so an empty leftUrl still passes this check when tbNo
        // or tb is given.
        if (!isLocalUrl(leftUrl)) {
            return jspPage.setMessage("传入的参数有误");
        }

        // This buffer is shared with collectorDetail and operaProject. Storing tbNo, tb and
        // leftUrl here is how operaProject knows where to import and where to redirect.
        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCollector.collectorProject");
        try {
            buffer.setValue("tbNo", tbNo);
            buffer.setValue("tb", tb);
            buffer.setValue("leftUrl", leftUrl);

            // 添加文档型按钮
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.setCaption("操作说明");
            section.addLine("显示所有采集器上传的单据");

            // 添加头部
            UIHeader header = jspPage.getHeader();
            header.setPageTitle("采集器单据");
            header.addLeftMenu(String.format("%s?tbNo=%s", leftUrl, tbNo), "修改零售单");

            Datetime datetime = new Datetime();
            // 添加查询表单
            UIFormHorizontal search = jspPage.createSearch();
            // Defaults of 500 records and a date range from one month ago to today are placed on
            // the search row before readAll().
            search.current().setValue("maxRecord", 500)
                    .setValue("start_time_", datetime.inc(Datetime.DateType.Month, -1).getDate())
                    .setValue("end_time_", datetime.getDate());

            new StringField(search, "查询条件", "SearchText_");
            new StringField(search, "单号", "code_");
            new DateField(search, "起始日期", "start_time_");
            new DateField(search, "截止日期", "end_time_");
            new StringField(search, "载入笔数", "maxRecord");
            search.setSearchTitle("查询条件");
            new ButtonField(search.getButtons(), "查询", "submit", "search");
            search.readAll();

            // The search row itself, with filters and maxRecord, is the service input.
            ServiceSign svr = AdminServices.SvrCollector.searchCollectorProject.callLocal(this, search.current());
            if (svr.isFail()) {
                return jspPage.setMessage(svr.dataOut().message());
            }

            UIForm form = new UIForm(jspPage.getContent());
            // Both footer buttons submit this form to operaProject. The second argument passed to
            // submitForm ("project" or "projectDel") matches a case label there.
            form.setAction("FrmCollector.operaProject");
            form.setId("form");

            DataSet dataOut = svr.dataOut();

            // 添加数据表格
            DataGrid grid = jspPage.createGrid(form, dataOut);

            // 操作列
            StringField fields = new StringField(grid, "选择", "checkbox", 2);
            fields.setAlign("center").setShortName("").createText((dataSet, html) -> {
                // Every checkbox shares the name checkBoxName and carries the project code_.
                // operaProject reads all ticked values under that name.
                html.print("<input type=\"checkbox\" id=\"checkBoxName\" name=\"checkBoxName\" value=\"%s\"/>",
                        dataSet.getString("code_"));
            });

            ItField it = new ItField(grid);

            AbstractField col1 = new StringField(grid, "单据编号", "code_", 5).setAlign("center");
            AbstractField col2 = new StringField(grid, "单据名称", "name_", 5).setAlign("center");
            AbstractField col3 = new UserField(grid, "建单人员", "create_user_", "create_user_").setAlign("center");
            AbstractField col4 = new DateField(grid, "建单时间", "create_time_").setAlign("center");

            OperaField opera = new OperaField(grid);
            opera.setValue("内容");
            opera.setShortName("");
            // Each row links to collectorDetail with its project code and the current tbNo.
            opera.createUrl((dataSet, outHtml) -> outHtml.setSite("FrmCollector.collectorDetail")
                    .putParam("projCode_", dataSet.getString("code_")).putParam("tbNo", tbNo));

            // 移动版显示
            if (this.getClient().isPhone()) {
                // On phones the columns are regrouped into three stacked lines per record instead
                // of a single wide row.
                grid.addLine().addItem(it, col1);
                grid.addLine().addItem(col2, col3);
                grid.addLine().addItem(col4);
            }
            // 页尾
            UIFooter footer = jspPage.getFooter();

            // 选择框的id即复选框的名字
            footer.setCheckAllTargetId("checkBoxName");
            footer.addButton("导入", String.format("javascript:submitForm('%s','project')", form.getId()));
            footer.addButton("删除", String.format("javascript:submitForm('%s','projectDel')", form.getId()));

            // 错误信息显示
            String msg = buffer.getString("msg");
            // A message left by operaProject is shown once, then cleared, so a later reload does
            // not show it again.
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buffer.setValue("msg", "");
            }

            return jspPage;
        } finally {
            // Closed in finally so the values written above are kept even when the method returns
            // early with a service error.
            buffer.close();
        }
    }

    /**
     * Shows the collected lines of one project, using the same shared buffer as collectorProject.
     * It stores projCode for operaProject's detail cases and overwrites tbNo with this request's
     * value.
     */
    public IPage collectorDetail() {

        String projCode = getRequest().getParameter("projCode_");
        String tbNo = getRequest().getParameter("tbNo");

        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addScriptCode(html -> html.println("trCheck();"));

        if (Utils.isEmpty(projCode)) {
            return jspPage.setMessage("项目编码不得为空");
        }

        MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCollector.collectorProject");
        try {
            buffer.setValue("tbNo", tbNo);
            buffer.setValue("projCode", projCode);

            // 添加文档型按钮
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.setCaption("操作说明");
            section.addLine("显示所有采集器单据详情");

            UIHeader header = jspPage.getHeader();
            header.setPageTitle("单据详情");
            // The back link rebuilds the project list URL from leftUrl and tb previously stored by
            // collectorProject. tbNo is taken from the current request.
            jspPage.getHeader().addLeftMenu(
                    String.format("FrmCollector.collectorProject?tbNo=%s&leftUrl=%s&tb=%s", tbNo,
                            buffer.getString("leftUrl"), buffer.getString("tb")),
                    "采集器单据");

            ServiceSign svr = AdminServices.SvrCollector.searchCollectorDetail.callLocal(this, DataRow.of("code_", projCode));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.dataOut().message());
            }

            UIForm form = new UIForm(jspPage.getContent());
            form.setAction("FrmCollector.operaProject");
            form.setId("form");

            DataSet dataOut = svr.dataOut();
            // 添加数据表格
            DataGrid grid = jspPage.createGrid(form, dataOut);

            // 操作列
            StringField fields = new StringField(grid, "选择", "checkbox", 2);
            fields.setAlign("center").setShortName("").createText((dataSet, html) -> {
                // Only lines flagged is_exist_ get a checkbox. Others render an empty cell and
                // cannot be imported or deleted.
                if (dataSet.getBoolean("is_exist_")) {
                    // The checkbox value packs the collector code, part code and quantity joined
                    // by backticks. For example, "C01`P100`3.0" is passed as one item to the
                    // import or delete service.
                    html.print("<input type=\"checkbox\" id=\"checkBoxName\" name=\"checkBoxName\" value=\"%s`%s`%s\"/>",
                            dataSet.getString("col_code_"), dataSet.getString("code_"), dataSet.getDouble("num_"));
                } else {
                    html.print("");
                }
            });

            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, "采集器商品编号", "col_code_", 6);
            StringField col2 = new StringField(grid, "商品料号", "code_", 6);
            StringField col3 = new StringField(grid, "商品名", "desc_", 5);
            DoubleField col4 = new DoubleField(grid, "商品数量", "num_", 2);
            DateTimeField col5 = new DateTimeField(grid, "上次扫码时间", "last_scan_time_", 4);
            StringField col6 = new StringField(grid, "备注", "remark_", 5);

            col1.setAlign("center");
            col2.setAlign("center");
            col3.setAlign("center");
            col4.setAlign("center");
            col5.setAlign("center");
            col6.setAlign("center");

            // 移动版显示
            if (this.getClient().isPhone()) {
                // The phone layout stacks six columns into four lines per record.
                grid.addLine().addItem(it, col1);
                grid.addLine().addItem(col2, col3);
                grid.addLine().addItem(col4, col5);
                grid.addLine().addItem(col6);
            }

            // 页尾
            UIFooter footer = jspPage.getFooter();

            // 选择框的id即复选框的名字
            footer.setCheckAllTargetId("checkBoxName");
            // These buttons send opera "detail" or "detailDel" to operaProject.
            footer.addButton("导入", String.format("javascript:submitForm('%s','detail')", form.getId()));
            footer.addButton("删除", String.format("javascript:submitForm('%s','detailDel')", form.getId()));

            // 错误信息显示
            String msg = buffer.getString("msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buffer.setValue("msg", "");
            }

            return jspPage;
        } finally {
            buffer.close();
        }

    }

    /**
     * Handles the footer buttons of both list pages. tbNo, tb, leftUrl and projCode come from the
     * shared buffer, not the request. Errors are stored in the buffer's msg for the page the user
     * is sent back to.
     */
    public RedirectPage operaProject() {
        String[] checkBoxName = getRequest().getParameterValues("checkBoxName");
        String opera = getRequest().getParameter("opera");
        try (MemoryBuffer buffer = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCollector.collectorProject");) {
            String tbNo = buffer.getString("tbNo");
            String tb = buffer.getString("tb");
            String leftUrl = buffer.getString("leftUrl");

            String projCode = buffer.getString("projCode");
            StringBuilder codeList = new StringBuilder();

            // Ticked values are joined with a trailing comma. Each case first checks that
            // something was ticked, then cuts the last comma off. For example, ["A","B"] gives
            // "A,B," and then "A,B".
            if (checkBoxName != null) {
                for (String code : checkBoxName) {
                    codeList.append(code).append(",");
                }
            }
            switch (opera) {
                case "project":
                    if (checkBoxName == null) {
                        buffer.setValue("msg", "您未选中任何数据");
                        return new RedirectPage(this, "FrmCollector.collectorProject").put("tbNo", tbNo).put("tb", tb)
                                .put("leftUrl", leftUrl);
                    }
                    // Importing whole projects sends their codes as proj_code_. Success returns to
                    // leftUrl for the same tbNo; failure reloads the project list with a message.
                    ServiceSign projSvr = AdminServices.SvrCollector.importProject.callLocal(this,
                            DataRow.of("tb_", tb, "tb_no_", tbNo, "proj_code_", codeList.substring(0, codeList.length() - 1)));
                    if (projSvr.isFail()) {
                        buffer.setValue("msg", String.format("导入项目失败 %s", projSvr.dataOut().message()));
                        return new RedirectPage(this, "FrmCollector.collectorProject").put("tbNo", tbNo).put("tb", tb)
                                .put("leftUrl", leftUrl);
                    } else {
                        return new RedirectPage(this, leftUrl).put("tbNo", tbNo);
                    }
                case "projectDel":
                    if (checkBoxName == null) {
                        buffer.setValue("msg", "您未选中任何数据");
                        return new RedirectPage(this, "FrmCollector.collectorProject").put("tbNo", tbNo).put("tb", tb)
                                .put("leftUrl", leftUrl);
                    }

                    // The delete result is checked only to record a message. The project list is
                    // reloaded either way.
                    ServiceSign delProjSvr  = AdminServices.SvrCollector.deleteProject.callLocal(this,
                            DataRow.of("code_", codeList.substring(0, codeList.length() - 1)));

                    if (delProjSvr.isFail()){
                        buffer.setValue("msg", String.format("删除单据失败 %s", delProjSvr.dataOut().message()));
                    }
                    return new RedirectPage(this, "FrmCollector.collectorProject").put("tbNo", tbNo).put("tb", tb)
                            .put("leftUrl", leftUrl);
                case "detail":
                    if (checkBoxName == null) {
                        buffer.setValue("msg", "您未选中任何数据");
                        return new RedirectPage(this, "FrmCollector.collectorDetail").put("tbNo", tbNo).put("projCode_",
                                projCode);
                    }
                    // Detail import uses the same import service but sends part_code_ with the
                    // backtick-packed line values instead of proj_code_.
                    ServiceSign detailSvr = AdminServices.SvrCollector.importProject.callLocal(this,
                            DataRow.of("tb_", tb, "tb_no_", tbNo, "part_code_", codeList.substring(0, codeList.length() - 1)));
                    if (detailSvr.isFail()) {
                        buffer.setValue("msg", String.format("导入项目失败 %s", detailSvr.dataOut().message()));
                        return new RedirectPage(this, "FrmCollector.collectorDetail").put("tbNo", tbNo).put("projCode_",
                                projCode);
                    } else {
                        return new RedirectPage(this, leftUrl).put("tbNo", tbNo);
                    }
                case "detailDel":
                    if (checkBoxName == null) {
                        buffer.setValue("msg", "您未选中任何数据");
                        return new RedirectPage(this, "FrmCollector.collectorDetail").put("tbNo", tbNo).put("projCode_",
                                projCode);
                    }
                    // Detail delete needs projCode from the buffer to know which project the
                    // packed line values belong to.
                    ServiceSign delDetailSvr = AdminServices.SvrCollector.deleteDetail.callLocal(this,
                            DataRow.of("code_", codeList.substring(0, codeList.length() - 1),
                                    "proj_code_", projCode));
                    if (delDetailSvr.isFail()){
                        buffer.setValue("msg", String.format("删除单身失败 %s", delDetailSvr.dataOut().message()));
                    }
                    return new RedirectPage(this, "FrmCollector.collectorDetail").put("tbNo", tbNo).put("projCode_",
                            projCode);
                default:
                    // Any other opera value returns to leftUrl without calling a service.
                    return new RedirectPage(this, leftUrl).put("tbNo", tbNo);
            }
        }
    }

    /**
     * Passes the function id straight to the parent's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    private static boolean isLocalUrl(String url) {
        if (Utils.isEmpty(url)) {
            return true;
        }
        try {
            URI uri = new URI(url.trim());
            return uri.getScheme() == null && uri.getRawAuthority() == null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
