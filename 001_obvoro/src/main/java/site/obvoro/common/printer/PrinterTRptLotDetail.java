/*
 * Fetches lot-detail print data for one document number. It calls
 * TradeServices.TAppTranBC.GetReportData3 locally with only TBNo_, then copies the result's head
 * and rows into a new DataSet.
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
public class PrinterTRptLotDetail implements IRemotePrinter {

   @Override
   public DataSet getPrintData(IHandle handle, DataRow record) {
      DataSet dataSet = new DataSet();
      String tbNo = record.getString("TBNo_");

      try {
         // No summary flag is sent, and that is the only difference from the lot-summary printer,
         // which calls the same service.
         DataSet obj = TradeServices.TAppTranBC.GetReportData3.callLocal(handle, DataRow.of("TBNo_", tbNo))
               .getDataOutElseThrow();
         // The head values are copied before the rows are appended, so the returned set mirrors
         // the service output.
         dataSet.head().copyValues(obj.head());
         dataSet.appendDataSet(obj);
      } catch (ServiceExecuteException e) {
         throw new RuntimeException(e.getMessage());
      }
      return dataSet;
   }

   @Override
   public String getRptClass() {
      return "TRptLotDetail";
   }

   @Override
   public String getRptName() {
      return "批号明细";
   }
}
