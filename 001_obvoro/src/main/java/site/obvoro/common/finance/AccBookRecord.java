/*
 * Loads one accounting book entry and changes its status by running named TAppAccBook services
 * through LocalService, copying the service results into the inherited dataSet and message.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.LocalService;

import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.core.WorkingException;

public class AccBookRecord extends TDataSetRecord {

    public AccBookRecord(AbstractForm owner) {
        super(owner);
    }

    /**
     * Fetches the entry identified by tbNo and it. On failure it throws with the service message;
     * otherwise it copies the returned head and rows into dataSet and returns it.
     */
    public DataSet open(String tbNo, String it) throws WorkingException {
        super.tbNo = tbNo;
        svr1 = new LocalService(owner);
        svr1.setService(getDownloadService());
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        svr1.dataIn().head().setValue("It_", it);
        if (!svr1.exec()) {
            throw new WorkingException(svr1.message());
        }
        this.dataSet.head().copyValues(svr1.dataOut().head());
        this.dataSet.appendDataSet(svr1.dataOut());
        return this.dataSet;
    }

    @Override
    public String getModifyService() {
        return "TAppAccBook.modify";
    }

    @Override
    public String getAppendService() {
        return "TAppAccBook.append";
    }

    /**
     * Deletion is routed to the same service as modification.
     */
    @Override
    public String getDeleteService() {
        return "TAppAccBook.modify";
    }

    @Override
    public String getDownloadService() {
        return "TAppAccBook.download";
    }

    // 返回false表示调用失败，错误信息保存在 message 里
    public boolean updateStatus(String tbNo, String it, TBStatusEnum status) {
        // Reuses the service object created in open and only swaps its service name. The service
        // message is stored in message whether or not the call succeeds.
        svr1.setService(getUpdateStatusService());
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        svr1.dataIn().head().setValue("It_", it);
        svr1.dataIn().head().setValue("Status_", status);
        boolean result = svr1.exec();
        super.message = svr1.message();
        return result;
    }

    @Override
    public String getUpdateStatusService() {
        return "TAppAccBook.update_status";
    }

}
