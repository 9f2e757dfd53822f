/*
 * Produces sorting-slip print data from a compound document key. TBNo_ carries two values joined
 * by a backtick: the document number and a print account. These go to
 * TradeServices.TAppTranBC.getPrintCWData as a local call. The result's head and rows are then
 * copied into a new DataSet. The class also inherits from UpdateReportPrintTimes and names its
 * table through getTable.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.trade.TradeServices;

@Component
public class PrinterTRptCWSorting extends UpdateReportPrintTimes implements IRemotePrinter {

   @Override
   public DataSet getPrintData(IHandle handle, DataRow record) {
      DataSet dataSet = new DataSet();
      String tbNo = record.getString("TBNo_");
      // split drops trailing empty strings, so "A`B" gives {"A","B"}. Both "A" and "A`" give a
      // one-element array, and reading arr[1] then throws ArrayIndexOutOfBoundsException.
      String[] arr = tbNo.split("`");
      DataSet dataOut = null;
      try {
         dataOut = TradeServices.TAppTranBC.getPrintCWData
               .callLocal(handle, DataRow.of("TBNo_", arr[0], "PrintCWAccount_", arr[1]))
               .getDataOutElseThrow();
      } catch (ServiceExecuteException e) {
         throw new RuntimeException(e.getMessage());
      }
      // dataOut is always assigned here, because the catch block above never falls through. The
      // head is copied first, then every row is appended.
      dataSet.head().copyValues(dataOut.head());
      dataSet.appendDataSet(dataOut);

      return dataSet;
   }

   @Override
   public String getRptClass() {
      return "TRptCWSorting";
   }

   @Override
   public String getRptName() {
      return "分拣小票";
   }

   @Override
   public String getTable() {
      return "printcwsorting";
   }
}
