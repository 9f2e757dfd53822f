/*
 * Loads and updates account-book entries keyed by document number plus line item. It reuses the
 * header/line handling and save flow of TbDataSet, and routes every call to the TAppAccBook
 * services. open must run before updateStatus, because open is the only place here that creates
 * svr1.
 */
package site.obvoro.common.accounting.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.LocalService;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.exception.WorkingException;

public class AccBookRecord extends TbDataSet {

    public AccBookRecord(AbstractForm owner) {
        super(owner);
    }

    /**
     * Unlike the inherited open, this sends TBNo_ and It_ as one head row and throws
     * WorkingException with the service message on failure. It never assigns the private TB value,
     * so getTB still throws unless the inherited open was also used.
     */
    public DataSet open(String tbNo, String it) throws WorkingException {
        this.tbNo = tbNo;
        svr1 = new LocalService(this.getDownloadService());
        if (!svr1.exec(owner, DataRow.of("TBNo_", tbNo, "It_", it)).isOk())
            throw new WorkingException(svr1.message());
        dataSet.head().copyValues(svr1.dataOut().head());
        dataSet.appendDataSet(svr1.dataOut());
        return dataSet;
    }

    /**
     * Changes the status of a single line. The service reply is stored in message whether or not
     * the call succeeds.
     */
    public boolean updateStatus(String tbNo, String it, TBStatusEnum status) {
        svr1.setService(this.getUpdateStatusService());
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        svr1.dataIn().head().setValue("It_", it);
        svr1.dataIn().head().setValue("Status_", status);
        boolean result = svr1.exec();
        message = svr1.message();
        return result;
    }

    @Override
    public String getModifyService() {
        return "TAppAccBook.modify";
    }

    @Override
    public String getAppendService() {
        return "TAppAccBook.append";
    }

    @Override
    public String getDeleteService() {
        return "TAppAccBook.modify";
    }

    @Override
    public String getDownloadService() {
        return "TAppAccBook.download";
    }

    @Override
    public String getUpdateStatusService() {
        return "TAppAccBook.update_status";
    }
}
