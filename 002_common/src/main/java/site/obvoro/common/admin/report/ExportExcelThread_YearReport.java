/*
 * Supplies the Excel column layout for the yearly report export, handling only the
 * FrmYearReport.export template, with the tb_ enum in the request head choosing one of five
 * builders. Each builder prefixes a type label to the template's file name and builds the columns:
 * a name column, then the monthly and total columns from buildReportCol. The AB builder also
 * copies return figures into dataOut from a second local search before the columns are set.
 */
package site.obvoro.common.admin.report;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.excel.output.Column;
import cn.cerc.mis.excel.output.ComplexColumn;
import cn.cerc.mis.excel.output.ExcelTemplate;
import cn.cerc.mis.excel.output.NumberColumn;
import cn.cerc.mis.excel.output.StringColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.excel.ExportExcelFile;
import site.obvoro.common.trade.TradeServices;

/***
 * 年度报表业务插件
 * 
 */
@LastModified(name = "王明", date = "2023-11-14")
@Component
public class ExportExcelThread_YearReport implements Plugin_ExportExcelTread_process {

	public List<String> getSupportCorpList() {
		return null;
	}

	@Override
	public void process_buildExport(IHandle handle, String templateId, DataSet dataIn, DataSet dataOut, ExportExcelFile export) throws DataValidateException {
		// Any other template id returns at once and leaves the export untouched.
		if (!"FrmYearReport.export".equals(templateId)) {
			return;
		}

		TBType tb = dataIn.head().getEnum("tb_", TBType.class);
		ExcelTemplate template = export.getTemplate();
		List<Column> list;
		switch (tb) {
		case DA: {
			list = buildDAReportExport(handle, dataIn, dataOut, export);
			break;
		}
		case AB: {
			list = buildABReportExport(handle, dataIn, dataOut, export);
			break;
		}
		case OD: {
			list = buildODReportExport(handle, dataIn, dataOut, export);
			break;
		}
		case CR: {
			list = buildCRReportExport(handle, dataIn, dataOut, export);
			break;
		}
		case CP: {
			list = buildCPReportExport(handle, dataIn, dataOut, export);
			break;
		}
		default:
			// Any TBType other than DA, AB, OD, CR and CP stops the export with an error naming
			// the value.
			throw new DataValidateException(Lang.as("找不到单别：") + tb);
		}

		// The built list replaces the template's columns; the file name was already prefixed
		// inside the builder.
		template.setColumns(list);
	}

	private List<Column> buildDAReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
		export.getTemplate().setFileName(Lang.as("采购") + export.getTemplate().getFileName());
		List<Column> colunms = new ArrayList<>();
		colunms.add(new ComplexColumn(new String[] { "Desc_", "Spec_" }, Lang.as("品名规格"), 0));
		// An empty return label adds no back_num columns, so this layout has 14 columns: the item,
		// twelve months and one total.
		buildReportCol(colunms, Lang.as("采购"), "");

		return colunms;
	}

	private List<Column> buildABReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
		export.getTemplate().setFileName(Lang.as("进货") + export.getTemplate().getFileName());
		List<Column> colunms = new ArrayList<>();
		colunms.add(new ComplexColumn(new String[] { "Desc_", "Spec_" }, Lang.as("品名规格"), 0));
		buildReportCol(colunms, Lang.as("进货"), Lang.as("退货"));

		DataRow headIn = dataIn.head();
		// headIn is the request's own head row, so tb_ stays BG and searchStock stays set on
		// dataIn after this call.
		headIn.setValue("tb_", TBType.BG).setValue("searchStock", true);
		ServiceSign svr = TradeServices.SvrYearReport.search.callLocal(handle, headIn);
		// If the BG search fails, the return columns still appear but keep whatever values dataOut
		// already had.
		if (svr.isOk()) {
			DataSet dsBG = svr.dataOut();
			dataOut.first();
			while (dataOut.fetch()) {
				// Rows are matched on obj_code_, and a row with no BG counterpart is left
				// unchanged.
				if (!dsBG.locate("obj_code_", dataOut.getString("obj_code_")))
					continue;

				// range(1, 13) yields months 1 to 12, copying num1_ to num12_ from the BG row into
				// back_num1_ to back_num12_.
				IntStream.range(1, 13).forEach(i -> {
					double value = dsBG.getDouble(String.format("num%d_", i));
					dataOut.setValue(String.format("back_num%d_", i), value);
				});
				dataOut.setValue("total_back_num_", dsBG.getDouble("total_num_"));
			}
		}

		return colunms;
	}

	private List<Column> buildODReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
		export.getTemplate().setFileName(Lang.as("接单") + export.getTemplate().getFileName());
		List<Column> colunms = new ArrayList<>();
		colunms.add(new ComplexColumn(new String[] { "Desc_", "Spec_" }, Lang.as("品名规格"), 0));
		buildReportCol(colunms, Lang.as("接单"), "");

		return colunms;
	}

	private List<Column> buildCRReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
		export.getTemplate().setFileName(Lang.as("应收") + export.getTemplate().getFileName());
		List<Column> colunms = new ArrayList<>();
		// CR and CP put obj_name_ in the first column instead of the combined Desc_ and Spec_
		// column.
		colunms.add(new StringColumn("obj_name_", Lang.as("客户简称"), 0));
		buildReportCol(colunms, Lang.as("应收"), Lang.as("收款"));

		return colunms;
	}

	private List<Column> buildCPReportExport(IHandle handle, DataSet dataIn, DataSet dataOut, ExportExcelFile export) {
		export.getTemplate().setFileName(Lang.as("应付") + export.getTemplate().getFileName());
		List<Column> colunms = new ArrayList<>();
		colunms.add(new StringColumn("obj_name_", Lang.as("厂商简称"), 0));
		buildReportCol(colunms, Lang.as("应付"), Lang.as("付款"));

		return colunms;
	}

	/**
	 * With a backName the month columns come in pairs: num1_, back_num1_, num2_, back_num2_ and so
	 * on, then total_num_ and total_back_num_, which makes 26 columns after the first.
	 */
	private void buildReportCol(List<Column> colunms, String name, String backName) {
		IntStream.range(1, 13).forEach(i -> {
			colunms.add(new NumberColumn(String.format("num%d_", i), String.format(Lang.as("%d月%s"), i, name), 0));
			if (!Utils.isEmpty(backName)) {
				colunms.add(new NumberColumn(String.format("back_num%d_", i), String.format(Lang.as("%d月%s"), i, backName), 0));
			}
		});
		colunms.add(new NumberColumn("total_num_", String.format(Lang.as("总%s"), name), 0));
		if (!Utils.isEmpty(backName)) {
			colunms.add(new NumberColumn("total_back_num_", String.format(Lang.as("总%s"), backName), 0));
		}
	}
}
