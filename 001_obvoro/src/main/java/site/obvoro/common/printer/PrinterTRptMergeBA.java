/*
 * Produces merged material-requisition print data for one document number. It calls
 * ManufactureServices.TAppTranBA.getMergePrintData locally with TBNo_ and copies the returned head
 * and rows into a new DataSet. A ServiceExecuteException is rethrown as RuntimeException with its
 * message.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.sign.ManufactureServices;

@Component
public class PrinterTRptMergeBA implements IRemotePrinter {

   @Override
   public DataSet getPrintData(IHandle handle, DataRow record) {
      DataSet dataSet = new DataSet();
      String tbNo = record.getString("TBNo_");
      DataSet dataOut = null;
      try {
         // getDataOutElseThrow throws on failure and the catch always rethrows, so dataOut is
         // non-null whenever the copy below runs.
         dataOut = ManufactureServices.TAppTranBA.getMergePrintData
               .callLocal(handle, DataRow.of("TBNo_", tbNo))
               .getDataOutElseThrow();
      } catch (ServiceExecuteException e) {
         throw new RuntimeException(e.getMessage());
      }
      // The head values are copied before the rows are appended, so the returned set has the same
      // head and rows as the service output.
      dataSet.head().copyValues(dataOut.head());
      dataSet.appendDataSet(dataOut);

      return dataSet;
   }

   @Override
   public String getRptClass() {
      return "TRptMergeBA";
   }

   @Override
   public String getRptName() {
      return "领料单合并";
   }
}
