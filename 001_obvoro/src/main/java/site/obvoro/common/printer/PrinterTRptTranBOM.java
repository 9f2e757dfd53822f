/*
 * Prints a product-part detail report for one or more BOM numbers given comma-separated in TBNo_.
 * Each number is queried separately from the PDM service, and the rows from every non-empty answer
 * are appended into one result. A side DataSet collects one packing-class value per answer, and it
 * is stored as JSON in the head field Body2.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.pdm.PdmServices;

/**
 * 产品部件明细表
 */
@LastModified(name = "王五", date = "2023-10-23")
@Component
public class PrinterTRptTranBOM extends UpdateReportPrintTimes implements IRemotePrinter {
    @Override
    public DataSet getPrintData(IHandle handle, DataRow request) throws UserNotFindException {
        DataSet result = new DataSet();
        try {
            // For example, "B1,B2" makes two service calls, and an empty string makes one call
            // with an empty number.
            String[] tbNos = request.getString("TBNo_").split(",");
            DataSet tmp = new DataSet();
            for (String tbNo : tbNos) {
                DataRow dataIn = new DataRow();
                dataIn.setValue("tbNo", tbNo);
                DataSet res = PdmServices.TAppBOM.getBomDetailData.callLocal(handle, dataIn).getDataOutElseThrow();
                // An answer with no rows is skipped entirely, so it adds no rows, no packing class
                // and no head values.
                if (!res.eof()) {
                    //包装规格标识
                    String packSpecIt = res.getString("boxOrder");
                    //填充新的字段供返回
                    if (!Utils.isEmpty(res.head().getString(packSpecIt))) {
                        // boxOrder in the first row names a head field. A row is added to tmp only
                        // when that head field is non-empty, so tmp can have fewer rows than there
                        // are numbers.
                        tmp.append();
                        tmp.setValue("packClass", res.head().getString(packSpecIt));
                    }
                    // These head fields are overwritten by every non-empty answer, so the printed
                    // head shows the values of the last BOM number that returned data.
                    result.head().copyValues(res.head(), "PartCode_", "PartName", "Spec_", "Date");
                    result.appendDataSet(res);
                }
            }
            // Remark_ and Body2 are set after the loop, so both exist in the head even when no
            // number returned data.
            result.head().setValue("Remark_", "");
            result.head().setValue("Body2", tmp.json());
        } catch (ServiceExecuteException e) {
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    @Override
    public String getRptClass() {
        return "TRptTranBOM";
    }

    @Override
    public String getRptName() {
        return "产品部件明细表";
    }

    @Override
    public String getTable() {
        return "BOMH";
    }
}
