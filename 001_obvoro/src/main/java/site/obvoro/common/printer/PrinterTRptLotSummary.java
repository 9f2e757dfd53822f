/*
 * Fetches lot-summary print data for one document number. It makes a local call to the same
 * GetReportData3 service that the lot-detail printer uses, but adds a PrinterSummary field. The
 * result's head and rows are copied into a new DataSet.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.trade.TradeServices;

@Component
public class PrinterTRptLotSummary implements IRemotePrinter {

   @Override
   public DataSet getPrintData(IHandle handle, DataRow record) {
      DataSet dataSet = new DataSet();
      String tbNo = record.getString("TBNo_");

      try {
         // The PrinterSummary field, set to the string "PrinterSummary", is the only input that
         // separates this call from the detail printer's call.
         DataSet obj = TradeServices.TAppTranBC.GetReportData3
               .callLocal(handle, DataRow.of("TBNo_", tbNo, "PrinterSummary", "PrinterSummary"))
               .getDataOutElseThrow();
         // The head is copied first and then every service row is appended; a failed call never
         // reaches this point.
         dataSet.head().copyValues(obj.head());
         dataSet.appendDataSet(obj);
      } catch (ServiceExecuteException e) {
         throw new RuntimeException(e.getMessage());
      }
      return dataSet;
   }

   @Override
   public String getRptClass() {
      return "TRptLotSummary";
   }

   @Override
   public String getRptName() {
      return "批号汇总";
   }
}
