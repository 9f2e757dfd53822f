/*
 * Prepares old-style barcode labels for a JSON array of part codes. Each code goes through
 * TAppPartStock printBarCodePDF with the requested Type_, and every result row gets the same
 * RptNum_ from the record. Barcode_ is filled from Code_, and Spec_ is overwritten with the
 * description and specification joined by a comma. The head is copied from the first row with the
 * longest such text. Malformed JSON or a validation error is rethrown unchecked with only its
 * message.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.stock.services.TAppPartStock;

@Component
public class PrinterTRptPrintBarcodeSize implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {

        try {
            DataSet dataSet = new DataSet();
            String codes = record.getString("codes");
            String type = record.getString("Type_");
            int reportNum = record.getInt("RptNum_");
            // codes must be a JSON string array such as ["P1","P2"]. An empty array yields an
            // empty DataSet with an empty head.
            String[] array = new ObjectMapper().readValue(codes, String[].class);
            int length = 0;
            for (String code : array) {
                TAppPartStock obj = Application.getBean(handle, TAppPartStock.class);
                obj.dataIn().head().setValue("Code_", code);
                obj.dataIn().head().setValue("Type_", type);
                obj.printBarCodePDF();
                DataSet dataOut = obj.dataOut();
                dataOut.setValue("RptNum_", reportNum);
                dataOut.setValue("Barcode_", dataOut.getString("Code_"));
                String name = dataOut.getString("Desc_") + "," + dataOut.getString("Spec_");
                // Spec_ is overwritten only after Desc_ and the old Spec_ have been read, so one
                // field shows both, for example "Bolt,M6".
                dataOut.setValue("Spec_", name);
                dataSet.appendDataSet(dataOut);
                if (length == 0 || name.length() > length) {
                    dataSet.head().copyValues(dataOut.current());
                }
                // The tracked length is read from the head's rewritten Spec_ (the combined name).
                length = dataSet.head().getString("Spec_").length();
            }
            return dataSet;
        } catch (DataValidateException | JsonProcessingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public String getRptClass() {
        return "TRptPrintBarcodeSize";
    }

    @Override
    public String getRptName() {
        return "旧条码";
    }
}
