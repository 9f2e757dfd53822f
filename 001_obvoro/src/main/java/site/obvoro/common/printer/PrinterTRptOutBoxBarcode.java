/*
 * Assembles outer-box barcode labels by running TAppPartStock printBarCodePDF once per part. The
 * parts come from a JSON dataset in codeAndNum, with code, counts and price per row, or, when that
 * is empty, from a JSON array of part codes in codes. Each result row gets its print count in
 * RptNum_ and a combined Name_ of description and specification before it is appended. The report
 * head is copied from the row with the longest Name_. JSON or validation failures are rethrown
 * unchecked with only their message.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.stock.services.TAppPartStock;

@Component
public class PrinterTRptOutBoxBarcode implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        try {

            String codeAndNum = record.getString("codeAndNum");
            String codes = record.getString("codes");
            String type = record.getString("Type_");
            TAppPartStock obj;
            DataSet dataSet = new DataSet();
            int reportNum = record.getInt("RptNum_");
            if (!Utils.isEmpty(codeAndNum)) {
                DataSet ds = new DataSet();
                ds.setJson(codeAndNum);
                int length = 0;
                while (ds.fetch()) {
                    // In this branch the record's RptNum_ is replaced per row: type idCode1 takes
                    // IDCodeNum, and any other type takes BoxNum.
                    reportNum = "idCode1".equals(type) ? ds.getInt("IDCodeNum") : ds.getInt("BoxNum");
                    obj = Application.getBean(handle, TAppPartStock.class);
                    obj.dataIn().head().setValue("Code_", ds.getString("PartCode_"));
                    obj.dataIn().head().setValue("Type_", type);
                    obj.printBarCodePDF();
                    DataSet dataOut = obj.dataOut();
                    dataOut.setValue("RptNum_", reportNum);
                    dataOut.setValue("ListUP_", ds.getDouble("ListUP_"));
                    String name = dataOut.getString("Desc_") + "," + dataOut.getString("Spec_");
                    dataOut.setValue("Name_", name);
                    dataSet.appendDataSet(dataOut);
                    // The head keeps the first row with the longest Name_. For names "A,B",
                    // "Long,X", "C,D", the head is copied on rows one and two only, since an equal
                    // or shorter name never replaces it.
                    if (length == 0 || name.length() > length) {
                        dataSet.head().copyValues(dataOut.current());
                    }
                    length = dataSet.head().getString("Name_").length();
                }
            } else {
                String[] array = new ObjectMapper().readValue(codes, String[].class);
                int length = 0;
                for (String code : array) {
                    obj = Application.getBean(handle, TAppPartStock.class);
                    obj.dataIn().head().setValue("Code_", code);
                    obj.dataIn().head().setValue("Type_", type);
                    obj.printBarCodePDF();
                    DataSet dataOut = obj.dataOut();
                    // In this branch every label uses the single RptNum_ from the record, and no
                    // ListUP_ is set.
                    dataOut.setValue("RptNum_", reportNum);
                    String name = dataOut.getString("Desc_") + "," + dataOut.getString("Spec_");
                    dataOut.setValue("Name_", name);
                    dataSet.appendDataSet(dataOut);

                    if (length == 0 || name.length() > length) {
                        dataSet.head().copyValues(dataOut.current());
                    }
                    length = dataSet.head().getString("Name_").length();
                }
            }
            return dataSet;
        } catch (DataValidateException | JsonProcessingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptOutBoxBarcode";
    }

    @Override
    public String getRptName() {
        return "外箱条码";
    }

}
