/*
 * Supplies the Excel columns for the year report export. process_buildExport acts only on the
 * "FrmYearReport.export" template, reads the document type from tb_ in the input head, and picks
 * one builder per type. Each builder prefixes the template's file name with a label and adds a
 * leading name column. It then calls buildReportCol for twelve monthly columns plus a total,
 * optionally paired with a second "back" series. The AB builder also runs the year report search
 * again for type BG and copies its quantities into the back_ fields of dataOut, matched by
 * obj_code_.
 */
package site.obvoro.common.iPlugins.impl;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.excel.output.ComplexColumn;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.NumberColumn;
import cn.cerc.mis.excel.output.StringColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.admin.other.excel.ExportExcelFile;
import site.obvoro.common.iPlugins.ExportExcelTread_processImpl;
import site.obvoro.common.trade.TradeServices;

@Component
@LastModified(name = "赵六", date = "2023-11-14")
public class ExportExcelThread_YearReport implements ExportExcelTread_processImpl {

    @Override
    public List<String> getSupportCorpList() {
        return null;
    }

    @Override
    public void process_buildExport(IHandle handle, String templateId, DataSet dataIn, DataSet dataOut, ExportExcelFile export) throws DataValidateException {
        // For any other template id, returns without touching the template or the data.
        if (!"FrmYearReport.export".equals(templateId))
            return;
        TBType tb = dataIn.head().getEnum("tb_", TBType.class);
        ExcelTemplate template = export.getTemplate();
        List<Column> list;
        // Any type other than the five listed, BG included, is rejected with a
        // DataValidateException. If getEnum returns null, the switch itself throws
        // NullPointerException.
        switch (tb) {
            case DA -> list = buildDAReportExport(handle, dataIn, dataOut, export);
            case AB -> list = buildABReportExport(handle, dataIn, dataOut, export);
            case OD -> list = buildODReportExport(handle, dataIn, dataOut, export);
            case CR -> list = buildCRReportExport(handle, dataIn, dataOut, export);
            case CP -> list = buildCPReportExport(handle, dataIn, dataOut, export);
            default -> throw new DataValidateException("找不到单别：" + tb);
        }
        // Replaces the template's columns with the list built for the type; the builder has
        // already renamed the file by this point.
        template.setColumns(list);
    }

    // 采购报表
    private List<Column> buildDAReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
        // Prefixes rather than replaces, so a file name X becomes 采购X.
        export.getTemplate().setFileName("采购" + export.getTemplate().getFileName());
        List<Column> colunms = new ArrayList<>();
        // The leading column is built from both Desc_ and Spec_. The empty backName means only the
        // single monthly series and its total follow.
        colunms.add(new ComplexColumn(new String[]{"Desc_", "Spec_"}, "品名规格", 0));
        buildReportCol(colunms, "采购", "");
        return colunms;
    }

    // 进货报表
    private List<Column> buildABReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
        export.getTemplate().setFileName("进货" + export.getTemplate().getFileName());
        List<Column> colunms =  new ArrayList<>();
        colunms.add(new ComplexColumn(new String[]{"Desc_", "Spec_"}, "品名规格", 0));
        buildReportCol(colunms, "进货", "退货");
        // 退货数据
        DataRow headIn = dataIn.head();
        // Mutates the caller's input head: tb_ becomes BG and searchStock is set, so after this
        // call dataIn no longer holds the original AB type.
        headIn.setValue("tb_", TBType.BG).setValue("searchStock", true);
        // If the search is not OK, the back_ fields stay unset, yet the back columns are still in
        // the list.
        ServiceSign svr = TradeServices.SvrYearReport.search.callLocal(handle, headIn);
        if (svr.isOk()) {
            DataSet dsBG = svr.dataOut();
            // Rewinds dataOut before fetching its rows. Rows with no matching obj_code_ in the BG
            // result are skipped and keep no back_ values.
            dataOut.first();
            while (dataOut.fetch()) {
                if (!dsBG.locate("obj_code_", dataOut.getString("obj_code_")))
                    continue;
                // range(1, 13) covers months 1 to 12 and copies the BG row's numN_ into this row's
                // back_numN_, for example num3_ into back_num3_.
                IntStream.range(1, 13).forEach(i -> {
                    double value = dsBG.getDouble(String.format("num%d_", i));
                    dataOut.setValue(String.format("back_num%d_", i), value);
                });
                dataOut.setValue("total_back_num_", dsBG.getDouble("total_num_"));
            }
        }
        return colunms;
    }

    // 接单
    private List<Column> buildODReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
        export.getTemplate().setFileName("接单" + export.getTemplate().getFileName());
        List<Column> colunms = new ArrayList<>();
        colunms.add(new ComplexColumn(new String[]{"Desc_", "Spec_"}, "品名规格", 0));
        buildReportCol(colunms, "接单", "");
        return colunms;
    }

    // 应收
    private List<Column> buildCRReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
        export.getTemplate().setFileName("应收" + export.getTemplate().getFileName());
        List<Column> colunms = new ArrayList<>();
        colunms.add(new StringColumn("obj_name_", "客户简称", 0));
        buildReportCol(colunms, "应收", "收款");
        return colunms;
    }

    // 应付
    private List<Column> buildCPReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
        export.getTemplate().setFileName("应付" + export.getTemplate().getFileName());
        List<Column> colunms = new ArrayList<>();
        colunms.add(new StringColumn("obj_name_", "厂商简称", 0));
        buildReportCol(colunms, "应付", "付款");
        return colunms;
    }

    /**
     * For each month i from 1 to 12, adds numI_ headed "i月name", followed by back_numI_ headed
     * "i月backName" when backName is non-empty. It then adds total_num_ and, with a backName,
     * total_back_num_. With 应收 and 收款, that gives 24 interleaved monthly columns (1月应收, 1月收款, 2月应收
     * and so on) and two totals. An empty backName gives 12 monthly columns and one total.
     */
    private void buildReportCol(List<Column> colunms, String name, String backName) {
        IntStream.range(1, 13).forEach(i -> {
            colunms.add(new NumberColumn(String.format("num%d_", i), String.format("%d月%s", i, name), 0));
            if (!Utils.isEmpty(backName))
                colunms.add(new NumberColumn(String.format("back_num%d_", i), String.format("%d月%s", i, backName), 0));
        });
        colunms.add(new NumberColumn("total_num_", String.format("总%s", name), 0));
        if (!Utils.isEmpty(backName))
            colunms.add(new NumberColumn("total_back_num_", String.format("总%s", backName), 0));
    }
}
