/*
 * Produces a packing list for one box. TBNo_ carries the box number and a second number separated
 * by a backtick, and the local TAppTranSN getReportData service returns the head and lines. The
 * head fields are copied, then renamed or mapped to the labels the report expects. Item lines have
 * description and specification merged, and the distinct ODManageNo values are joined into the
 * head.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

import java.util.HashSet;
import java.util.Set;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.stock.StockServices;

@Component
public class PrinterTRptScanBCList implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) {
        DataSet dataSet = new DataSet();
        String tbNo = record.getString("TBNo_");
        // TBNo_ must look like "box`number". A value without a backtick makes index 1 throw
        // ArrayIndexOutOfBoundsException.
        String sbNo = tbNo.split("`")[1];
        String BoxNo = tbNo.split("`")[0];
        DataSet dataOut = StockServices.TAppTranSN.getReportData.callLocal(handle, DataRow.of("SBNo_", sbNo, "BoxNo_", BoxNo)).dataOut();
        DataRow headOut = dataOut.head();
        dataSet.head().copyValues(headOut);
        dataSet.head().setValue("Destination_", headOut.getString("Address_"));
        dataSet.head().setValue("Consignee_", headOut.getString("ShortName_") + "，" + headOut.getString("Contact_"));
        dataSet.head().setValue("PhoneNumber_", headOut.getString("Mobile_"));
        dataSet.head().setValue("Tel_", headOut.getString("Tel1_"));
        dataSet.head().setValue("BCNo_", headOut.getString("TBNo_"));
        dataSet.head().setValue("Weight_", headOut.getDouble("Wight_"));
        // Fields with no source, such as LargeSpeciesNum_ and the three box counts, are set to
        // fixed blank or zero values.
        dataSet.head().setValue("LargeSpeciesNum_", "");
        dataSet.head().setValue("SpecificationsNum_", headOut.getInt("TotalSize"));
        dataSet.head().setValue("TotalNum_", headOut.getInt("TNum_"));
        dataSet.head().setValue("IsList_", headOut.getBoolean("IsList_") ? "有" : "无");
        dataSet.head().setValue("InBox_", 0);
        dataSet.head().setValue("SmallBox_", 0);
        dataSet.head().setValue("IndependentNum_", 0);
        dataSet.head().setValue("TotalPiece_", headOut.getInt("TNum_"));
        Set<String> items = new HashSet<>();
        // Each line's Desc_ is rewritten in place as "Desc_,Spec_" before the rows are appended.
        // ODManageNo values go into a HashSet, so duplicates collapse and the join order is not
        // fixed.
        while (dataOut.fetch()) {
            dataOut.setValue("Desc_", dataOut.getString("Desc_") + "," + dataOut.getString("Spec_"));
            items.add(dataOut.getString("ODManageNo"));
        }
        dataSet.head().setValue("ODManageNo", items.isEmpty() ? "" : String.join(",", items));
        dataSet.appendDataSet(dataOut);

        return dataSet;
    }

    @Override
    public String getRptClass() {
        return "TRptScanBCList";
    }

    @Override
    public String getRptName() {
        return "装箱明细";
    }

}
