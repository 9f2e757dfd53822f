/*
 * Fetches shipment request detail for printing from the customer's corp rather than from the
 * current one. The customer corp number comes from the SADefaultCusCorpNo option, with a local
 * service default used when the option is empty. The detail call then runs remotely under a
 * RemoteToken for that corp, passing this corp and user as the supplier side. Service errors
 * propagate as the checked ServiceExecuteException instead of being wrapped.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.options.corp.SADefaultCusCorpNo;
import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.trade.TradeServices;

// 出货申请单
@Component
public class PrinterTRptTranSA extends UpdateReportPrintTimes implements IRemotePrinter {

    @Override
    public DataSet getPrintData(IHandle handle, DataRow record) throws ServiceExecuteException {
        String cusCorpNo = Application.getBean(SADefaultCusCorpNo.class).getValue(handle);
        // Only an empty option value triggers the fallback; the fallback's CusCorpNo_ head value
        // then becomes the target corp of the remote call.
        if ("".equals(cusCorpNo)) {
            DataSet ds = TradeServices.SvrTranSA.getDefaultCusCorpNo.callLocal(handle).getDataOutElseThrow();
            cusCorpNo = ds.head().getString("CusCorpNo_");
        }
        String tbNo = record.getString("TBNo_");
        DataRow ds1 = new DataRow();
        ds1.setValue("TBNo_", tbNo);
        // The supplier fields identify the calling corp and user to the remote corp, since the
        // call does not run under the current handle.
        ds1.setValue("SupCorpNo_", handle.getCorpNo());
        ds1.setValue("SupUserCode", handle.getUserCode());
        DataSet dataOut = TradeServices.SvrTranSA.getDetailData.callRemote(new RemoteToken(handle, cusCorpNo), ds1)
                .getDataOutElseThrow();
        // The remote output is returned as is, with no copy into a new data set.
        return dataOut;
    }

    @Override
    public String getRptClass() {
        return "TRptTranSA";
    }

    @Override
    public String getRptName() {
        return "出货申请单";
    }

    @Override
    public String getTable() {
        return "transah";
    }

}
