/*
 * Renders two warning-result pages: a filtered list of results, and a detail view of one result's
 * stored data. execute() first loads active plants (Status_ 1) through the plant search service to
 * fill the plant drop-down and the plant column. It then reads the search form and passes the
 * chosen filters to the warning-data search service. Rows with status 1 link to detail(), which
 * loads the record by UID_, turns its Data_ JSON into a grid and labels the columns from the
 * warning's field-contrast setting. Both pages keep their inputs in a per-user MemoryBuffer named
 * after the page, and a failed service call shows its message and stops rendering.
 */
package site.obvoro.common.warn.form;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFormHorizontal;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * ERP预警结果管理
 */
@Component
@Scope("prototype")
public class FrmERPWarnDataManage extends CustomForm {

    /**
     * Builds the list page; it returns early with the service message if either the plant lookup
     * or the result search fails.
     */
    @Override
    public IPage execute() throws Exception {
        this.setName("预警结果");
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.addLeftMenu("FrmERPWarnbManage", "预警列表");
        header.setPageTitle("预警结果");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("显示预警结果");

        // The buffer is keyed by user and page name, warnbCode is read through it rather than from
        // the request alone, and try-with-resources closes it when the page is built.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnDataManage")) {
            String warnbCode = jspPage.getValue(buff, "warnbCode");

            // 工厂
            ServiceSign plantSvr = AdminServices.SvrPlantManage.search.callLocal(this, DataRow.of("Status_", 1));
            if (plantSvr.isFail()) {
                jspPage.setMessage(plantSvr.dataOut().message());
                return jspPage;
            }
            DataSet plantData = plantSvr.dataOut();
            // LinkedHashMap keeps the order the plant service returns, so the drop-down lists
            // plants in that order; a repeated PlantCode_ keeps the last name.
            Map<String, String> plantMap = new LinkedHashMap<>();
            while (plantData.fetch()) {
                plantMap.put(plantData.getString("PlantCode_"), plantData.getString("PlantName_"));
            }

            // 创建查询表单
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmERPWarnDataManage");
            StringField fdSearchText = new StringField(search, "查询条件", "SearchText_");
            OptionField fdPlantCode = new OptionField(search, "工厂", "PlantCode_");
            // The 所有 entry is put in before the plants so it comes first in the drop-down.
            fdPlantCode.put("", "所有");
            fdPlantCode.copyValues(plantMap);
            OptionField fdStatus = new OptionField(search, "状态", "Status_");
            // -1 is the all-statuses choice; it is also the fallback when parsing fails below, and
            // it is never passed on as Status_.
            fdStatus.put("-1", "所有状态");
            fdStatus.put("0", "失败");
            fdStatus.put("1", "成功");
            StringField fdDateFrom = new StringField(search, "起始日期", "AppDate_From");
            fdDateFrom.setPlaceholder("yyyy-MM-dd");
            fdDateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            fdDateFrom.setDialog(DialogConfig.showDateDialog());
            StringField fdDateTo = new StringField(search, "截止日期", "AppDate_To");
            fdDateTo.setPlaceholder("yyyy-MM-dd");
            fdDateTo.setPattern("\\d{4}-\\d{2}-\\d{2}");
            fdDateTo.setDialog(DialogConfig.showDateDialog());
            StringField fdMaxRecord = new StringField(search, "载入笔数", "MaxRecord_");
            // The default of 500 rows is placed in the form record before readAll(), which lets a
            // submitted value replace it.
            search.current().setValue(fdMaxRecord.getField(), 500);
            new ButtonField(search.getButtons(), "查询", "submit", "search");
            search.readAll();

            String searchText = fdSearchText.getString();
            String plantCode = fdPlantCode.getString();
            String dateFrom = fdDateFrom.getString();
            String dateTo = fdDateTo.getString();
            // A missing or non-numeric status parses to -1, the same as choosing all statuses.
            int status = Utils.strToIntDef(fdStatus.getString(), -1);
            int maxRecord = fdMaxRecord.getInt(500);

            // 查询预警结果
            DataRow warnHeadIn = new DataRow();
            warnHeadIn.setValue("MaxRecord_", maxRecord);
            warnHeadIn.setValue("WarnbCode_", warnbCode);
            warnHeadIn.setValue("SearchText_", searchText);
            warnHeadIn.setValue("PlantCode_", plantCode);
            // Status and both dates are set only when chosen, so the service gets no filter for
            // them. MaxRecord_, WarnbCode_, SearchText_ and PlantCode_ are always sent, possibly
            // empty.
            if (status != -1) warnHeadIn.setValue("Status_", status);
            if (!"".equals(dateFrom)) warnHeadIn.setValue("AppDate_From", dateFrom);
            if (!"".equals(dateTo)) warnHeadIn.setValue("AppDate_To", dateTo);
            ServiceSign warnSvr = AdminServices.SvrERPWarnData.search.callLocal(this, warnHeadIn);
            if (warnSvr.isFail()) {
                jspPage.setMessage(warnSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = warnSvr.dataOut();

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, "报表名称", "Name_", 6);
            StringField col2 = new StringField(grid, "工厂", "PlantCode_", 6);
            // Prints the plant name followed by the code in full-width brackets; for example, code
            // P01 named 一厂 prints 一厂（P01）. The name comes from the active-plant map.
            col2.createText((r, h) -> {
                String key = r.getString("PlantCode_");
                h.print("%s（%s）", plantMap.get(key), key);
            });
            RadioField col3 = new RadioField(grid, "状态", "Status_", 2);
            col3.add("失败", "成功");
            StringField col4 = new StringField(grid, "消息", "Message_", 8);

            OperaField opera1 = new OperaField(grid);
            opera1.setShortName("");
            opera1.setValue("查看明细");
            opera1.createText((r, h) -> {
                // Only results with Status_ 1 get a detail link, carrying UID_ as uid; failed rows
                // leave this cell empty.
                if (r.getInt("Status_") == 1) {
                    UrlRecord url1 = new UrlRecord();
                    url1.setName("查看明细");
                    url1.setSite("FrmERPWarnDataManage.detail");
                    url1.putParam("uid", r.getString("UID_"));
                    h.print("<a href='%s'>%s</a>", url1.getUrl(), url1.getName());
                }
            });

            // The line layout is built only for phone clients; its first line groups it, the
            // report name and the detail link, and each other column gets its own table line.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * Shows one result: the report name as a read-only header field, and the rows stored in its
     * Data_ JSON as a grid.
     */
    public IPage detail() {
        this.setName("预警结果");
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", "ERP预警管理");
        header.addLeftMenu("FrmERPWarnbManage", "预警列表");
        header.addLeftMenu("FrmERPWarnDataManage", "预警结果");
        header.setPageTitle("内容");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("显示预警结果详情");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmERPWarnDataManage.detail")) {
            // uid arrives from the link built in execute() and is read through this page's own
            // buffer.
            String uid = jspPage.getValue(buff, "uid");

            // 查询预警结果
            ServiceSign detailSvr = AdminServices.SvrERPWarnData.getData.callLocal(this, DataRow.of("UID_", uid));
            if (detailSvr.isFail()) {
                jspPage.setMessage(detailSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = detailSvr.dataOut();
            DataRow record = dataOut.current();

            // 表头信息
            UIFormHorizontal search = new UIFormHorizontal(jspPage.getDocument().getHeader());
            search.setRecord(record);
            StringField col1 = new StringField(search, "报表名称", "Name_");
            col1.setReadonly(true);
            // Data_ holds a JSON dataset, and its rows, not the service's record, become the grid
            // content.
            DataSet data = dataOut.setJson(record.getString("Data_"));
            // 取得字段对照
            ServiceSign contrastSvr = AdminServices.SvrERPWarnData.getFieldContrast.callLocal(this,
                    DataRow.of("WarnbCode_", record.getString("WarnbCode_")));
            if (contrastSvr.isFail()) {
                jspPage.setMessage(contrastSvr.dataOut().message());
                return jspPage;
            }
            String fieldContrasts = contrastSvr.dataOut().head().getString("FieldContrast_");
            // Items may be separated by an ASCII or a full-width comma, so both "A_=甲,B_=乙" and
            // "A_=甲，B_=乙" give two items.
            String[] fieldContrastArr = fieldContrasts.split("[,，]");
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), data);
            ItField it = new ItField(grid);
            // 字段对照格式：字段=标题，多项以逗号分隔
            List<StringField> list=new ArrayList<>();
            for (int i = 0; i < fieldContrastArr.length; i++) {
                String[] fieldArr = fieldContrastArr[i].split("=");
                // Items without '=' are skipped. For "Qty_=数量" the column shows field Qty_ under
                // the title 数量, and any text after a second '=' is ignored.
                if (fieldArr.length < 2)
                    continue;
                StringField col = new StringField(grid, fieldArr[1], fieldArr[0], 4);
                list.add(col);
            }
            if (getClient().isPhone()) {
                for (int i = 0; i < list.size(); i++) {
                    StringField col = list.get(i);
                    // On phones, the first configured column shares its line with it, and each
                    // later column gets its own table line.
                    if (i == 0) {
                        grid.addLine().addItem(it, col);
                    } else {
                        grid.addLine().addItem(col).setTable(true);
                    }
                }
            }
        }
        return jspPage;
    }

    /**
     * Passes the requested function id straight to the base class's default dispatch.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
