/*
 * Lists ERP warning results and shows the detail of one result. execute loads active plants into
 * an ordered code-to-name map and builds a search form with text, plant, status, date range and
 * row limit. It sends the filled-in filters, plus a warnbCode read through the buffer, to
 * SvrERPWarnData.search and renders the rows in a grid; rows with Status_ 1 link to detail with
 * their UID_. detail loads one record by uid, turns its Data_ JSON into a dataset, and builds one
 * grid column per "field=title" pair in the warning definition's FieldContrast_ text. Each method
 * uses its own MemoryBuffer key.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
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

import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.config.DialogConfig;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.sign.AdminServices;

@Component
@Scope("prototype")
public class FrmERPWarnDataManage extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        setName(Lang.as("预警结果"));
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", Lang.as("ERP预警管理"));
        header.addLeftMenu("FrmERPWarnbManage", Lang.as("预警列表"));
        header.setPageTitle(Lang.as("预警结果"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("显示预警结果"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnDataManage")) {
            // warnbCode is not a search field; it is read through the page's buffer lookup and
            // always sent as WarnbCode_.
            String warnbCode = jspPage.getValue(buff, "warnbCode");
            // Only plants with Status_ 1 are fetched; a failure returns the page with the service
            // message and no search form or grid.
            ServiceSign plantSvr = AdminServices.SvrPlantManage.search.callLocal(this,
                    DataRow.of("Status_", 1));
            if (plantSvr.isFail()) {
                jspPage.setMessage(plantSvr.dataOut().message());
                return jspPage;
            }
            DataSet plantData = plantSvr.dataOut();
            // LinkedHashMap keeps the service's row order for the plant dropdown, and the same map
            // later turns a row's plant code into its name in the grid.
            Map<String, String> plantMap = new LinkedHashMap<>();
            while (plantData.fetch()) {
                plantMap.put(plantData.getString("PlantCode_"), plantData.getString("PlantName_"));
            }
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmERPWarnDataManage");
            StringField fdSearchText = new StringField(search, Lang.as("查询条件"), "SearchText_");
            OptionField fdPlantCode = new OptionField(search, Lang.as("工厂"), "PlantCode_");
            // The empty key is listed first as "all"; its empty value is still sent as PlantCode_
            // because that field is always set.
            fdPlantCode.put("", Lang.as("所有"));
            fdPlantCode.copyValues(plantMap);
            OptionField fdStatus = new OptionField(search, Lang.as("状态"), "Status_");
            // "-1" means all statuses: the conversion below maps it, or any non-numeric text, to
            // -1, and Status_ is then left out of the request.
            fdStatus.put("-1", Lang.as("所有状态"));
            fdStatus.put("0", Lang.as("失败"));
            fdStatus.put("1", Lang.as("成功"));
            StringField fdDateFrom = new StringField(search, Lang.as("起始日期"), "AppDate_From");
            fdDateFrom.setPlaceholder("yyyy-MM-dd");
            fdDateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            fdDateFrom.setDialog(DialogConfig.showDateDialog());
            StringField fdDateTo = new StringField(search, Lang.as("截止日期"), "AppDate_To");
            fdDateTo.setPlaceholder("yyyy-MM-dd");
            fdDateTo.setPattern("\\d{4}-\\d{2}-\\d{2}");
            fdDateTo.setDialog(DialogConfig.showDateDialog());
            StringField fdMaxRecord = new StringField(search, Lang.as("载入笔数"), "MaxRecord_");
            // 500 is preset on the search record before readAll, and getInt(500) below falls back
            // to 500 again when the field reads nothing numeric.
            search.current().setValue(fdMaxRecord.getField(), 500);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();
            String searchText = fdSearchText.getString();
            String plantCode = fdPlantCode.getString();
            String dateFrom = fdDateFrom.getString();
            String dateTo = fdDateTo.getString();
            int status = Utils.strToIntDef(fdStatus.getString(), -1);
            int maxRecord = fdMaxRecord.getInt(500);

            // MaxRecord_, WarnbCode_, SearchText_ and PlantCode_ are always sent; Status_ and each
            // date only when chosen, e.g. status "0" sends Status_=0 while "-1" sends none.
            DataRow headIn = new DataRow();
            headIn.setValue("MaxRecord_", maxRecord);
            headIn.setValue("WarnbCode_", warnbCode);
            headIn.setValue("SearchText_", searchText);
            headIn.setValue("PlantCode_", plantCode);
            if (status != -1) {
                headIn.setValue("Status_", status);
            }
            if (!"".equals(dateFrom)) {
                headIn.setValue("AppDate_From", dateFrom);
            }
            if (!"".equals(dateTo)) {
                headIn.setValue("AppDate_To", dateTo);
            }
            ServiceSign warnSvr = AdminServices.SvrERPWarnData.search.callLocal(this, headIn);
            if (warnSvr.isFail()) {
                jspPage.setMessage(warnSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = warnSvr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);
            StringField col1 = new StringField(grid, Lang.as("报表名称"), "Name_", 6);
            StringField col2 = new StringField(grid, Lang.as("工厂"), "PlantCode_", 6);
            // The plant cell prints the mapped name followed by the code in full-width
            // parentheses.
            col2.createText(((record, html) -> {
                String key = record.getString("PlantCode_");
                html.print("%s（%s）", plantMap.get(key), key);
            }));
            // The two labels are given in the order failure, success.
            RadioField col3 = new RadioField(grid, Lang.as("状态"), "Status_", 2);
            col3.add(Lang.as("失败"), Lang.as("成功"));
            StringField col4 = new StringField(grid, Lang.as("消息"), "Message_", 8);
            OperaField opera1 = new OperaField(grid);
            opera1.setShortName("");
            opera1.setValue(Lang.as("查看明细"));
            // Only rows with Status_ 1 get a detail link carrying their UID_ as "uid"; other rows
            // leave the cell empty.
            opera1.createText(((record, html) -> {
                if (record.getInt("Status_") == 1) {
                    UrlRecord url = new UrlRecord();
                    url.setName(Lang.as("查看明细"));
                    url.setSite("FrmERPWarnDataManage.detail");
                    url.putParam("uid", record.getString("UID_"));
                    html.print("<a href='%s'>%s</a>", url.getUrl(), url.getName());
                }
            }));
            // The line-by-line layout is added only for phone clients; on other clients the grid
            // keeps the column layout it builds from the fields.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera1);
                grid.addLine().addItem(col2).setTable(true);
                grid.addLine().addItem(col3).setTable(true);
                grid.addLine().addItem(col4).setTable(true);
            }
        }
        return jspPage;
    }

    public IPage detail() {
        setName(Lang.as("预警结果"));
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmERPWarnManage", Lang.as("ERP预警管理"));
        header.addLeftMenu("FrmERPWarnbManage", Lang.as("预警列表"));
        header.addLeftMenu("FrmERPWarnDataManage", Lang.as("预警结果"));
        header.setPageTitle(Lang.as("内容"));
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("显示预警结果详情"));
        // detail uses its own buffer key, so the uid it reads is kept apart from the list page's
        // values.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmERPWarnDataManage.detail")) {
            String uid = jspPage.getValue(buff, "uid");

            ServiceSign detailSvr = AdminServices.SvrERPWarnData.getData.callLocal(this, DataRow.of("UID_", uid));
            if (detailSvr.isFail()) {
                jspPage.setMessage(detailSvr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = detailSvr.dataOut();
            // The head row supplies the name shown, the Data_ JSON and the WarnbCode_ used to
            // fetch the field list.
            DataRow record = dataOut.head();
            UIFormHorizontal search = new UIFormHorizontal(jspPage.getDocument().getHeader());
            // A header form bound to the head record shows the report name as read-only.
            search.setRecord(record);
            StringField col1 = new StringField(search, Lang.as("报表名称"), "Name_");
            col1.setReadonly_2(true);

            // The Data_ JSON text is loaded with setJson, and the dataset it returns is the grid
            // source below.
            DataSet data = dataOut.setJson(record.getString("Data_"));
            // 获取字段
            ServiceSign contrastSvr = AdminServices.SvrERPWarnData.getFieldContrast.callLocal(this, DataRow.of("WarnbCode_", record.getString("WarnbCode_")));
            if (contrastSvr.isFail()) {
                jspPage.setMessage(contrastSvr.dataOut().message());
                return jspPage;
            }
            String fieldContrasts = contrastSvr.dataOut().head().getString("FieldContrast_");
            // Entries may be separated by an ASCII comma or a full-width comma, e.g.
            // "Code_=编号，Name_=名称" gives two entries.
            String[] fieldContrastArr = fieldContrasts.split("[,，]");
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), data);
            ItField it = new ItField(grid);
            List<StringField> list = new ArrayList<>();
            for (int i = 0 ; i < fieldContrastArr.length; i ++){
                // Each entry is "field=title": part 0 names the data field and part 1 the column
                // title, e.g. "Code_=编号" binds a column titled 编号 to Code_; entries without "="
                // are skipped and parts after the second are ignored.
                String[] fieldArr = fieldContrastArr[i].split("=");
                if (fieldArr.length < 2)
                    continue;
                StringField col = new StringField(grid, fieldArr[1], fieldArr[0], 4);
                list.add(col);
            }
            // On phones the first column shares its line with the index field and every later
            // column gets its own table line; an empty list adds no lines.
            if (getClient().isPhone()) {
                for (int i = 0 ; i < list.size(); i++ ){
                    StringField col = list.get(i);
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
     * Passes every function id to the base form's callDefault.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
