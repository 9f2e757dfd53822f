/*
 * Holds one document, keyed by tbNo, as a head-plus-rows DataSet and moves it to and from services
 * whose names subclasses supply. open loads the document through the download service on svr1.
 * append, modify and delete send the head and rows through svr2, recomputing the head total
 * TOriAmount_ from each row's OriAmount_. updateStatus reuses svr1, so it needs open to have run
 * first. The write methods report failure by returning false and keeping the service message for
 * getMessage. close clears the DataSet, so an instance can sit in try-with-resources.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LocalService;

import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.entity.UserPriceControlEnum;

public abstract class TDataSetRecord implements AutoCloseable {
    public DataSet dataSet = null;
    public LocalService svr1 = null;
    public LocalService svr2 = null;
    public AbstractForm owner = null;
    private String tb;
    public String tbNo;
    public String message;

    public TDataSetRecord(AbstractForm form) {
        owner = form;
        dataSet = new DataSet();
        // svr2 exists from construction, so append works on a new document without open; only open
        // creates svr1.
        svr2 = new LocalService(owner);
    }

    public DataSet open(String tbNo) {
        this.tbNo = tbNo;
        svr1 = new LocalService(owner);
        svr1.setService(this.getDownloadService());
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        // A failed download throws, unlike the write methods, which return false.
        if (!svr1.exec()) {
            throw new RuntimeException(svr1.message());
        }
        dataSet.head().copyValues(svr1.dataOut().head());
        dataSet.appendDataSet(svr1.dataOut());
        // TB_ from the returned head is kept for getTB.
        tb = svr1.dataOut().head().getString("TB_");
        return this.dataSet;
    }

    public boolean append() {
        svr2.setService(this.getAppendService());
        svr2.dataIn().head().copyValues(dataSet.head());

        double TOriAmount = 0;
        dataSet.first();
        while (dataSet.fetch()) {
            svr2.dataIn().append();
            svr2.dataIn().copyRecord(dataSet.current());
            // It_ is overwritten with the row's position in dataSet, so lines go out numbered
            // consecutively whatever their stored values.
            svr2.dataIn().setValue("It_", dataSet.recNo());
            // Example: rows with OriAmount_ 10 and 25.5 send a TOriAmount_ of 35.5 in the head.
            TOriAmount = TOriAmount + dataSet.getDouble("OriAmount_");
        }
        svr2.dataIn().head().setValue("TOriAmount_", TOriAmount);
        boolean result = svr2.exec();
        if (!result) {
            setMessage(svr2.message());
        } else {
            // Only on success are the returned head values and rows merged back into dataSet.
            dataSet.head().copyValues(svr2.dataOut().head());
            dataSet.appendDataSet(svr2.dataOut());
        }
        return result;
    }

    public boolean modify() {
        svr2.setService(this.getModifyService());
        svr2.dataIn().head().copyValues(dataSet.head());

        double TOriAmount = 0;
        dataSet.first();
        // Unlike append, rows keep their stored It_ here.
        while (dataSet.fetch()) {
            svr2.dataIn().append();
            svr2.dataIn().copyRecord(dataSet.current());
            TOriAmount = TOriAmount + dataSet.getDouble("OriAmount_");
        }
        svr2.dataIn().head().setValue("TOriAmount_", TOriAmount);
        boolean result = svr2.exec();
        if (!result) {
            setMessage(svr2.message());
        }
        return result;
    }

    public boolean delete(String it) {
        svr2.setService(this.getDeleteService());
        svr2.dataIn().head().copyValues(dataSet.head());
        // Starts from the head total and subtracts only the removed rows, rather than summing the
        // rows that remain.
        double TOriAmount = dataSet.head().getDouble("TOriAmount_");
        dataSet.first();
        while (dataSet.fetch()) {
            // Rows whose It_ equals it as a string are left out, and the rest get consecutive It_
            // from their position in the outgoing set. Example: It_ 1, 2, 3 with it "2" sends two
            // rows numbered 1 and 2, and subtracts row 2's OriAmount_ from the total.
            if (dataSet.getString("It_").equals(it)) {
                TOriAmount = TOriAmount - dataSet.getDouble("OriAmount_");
                continue;
            }
            svr2.dataIn().append();
            svr2.dataIn().copyRecord(dataSet.current());
            svr2.dataIn().setValue("It_", svr2.dataIn().recNo());
        }
        svr2.dataIn().head().setValue("TOriAmount_", TOriAmount);
        boolean result = svr2.exec();
        if (!result) {
            setMessage(svr2.message());
        }
        return result;
    }

    public boolean updateStatus(int status) {
        // svr1 is created only by open, so open must have run on this instance.
        svr1.setService(this.getUpdateStatusService());
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        svr1.dataIn().head().setValue("Status_", status);
        boolean result = svr1.exec();
        message = svr1.message();
        return result;
    }

    public void showInUPControl() {
        ReportOptions report = new ReportOptions(owner);
        // When the user's report option hides prices, every row's price and amount fields are
        // zeroed, and the cursor is rewound for the caller.
        if (report.getShowInUP() == UserPriceControlEnum.upHide) {
            dataSet.first();
            while (dataSet.fetch()) {
                dataSet.setValue("GoodUP_", 0);
                dataSet.setValue("Discount_", 0);
                dataSet.setValue("OriUP_", 0);
                dataSet.setValue("OriAmount_", 0);
            }
            dataSet.first();
        }
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public String getMessage() {
        // Falls back to svr2's message when none was stored, then keeps the result. Double CRLF is
        // replaced first, so "a\r\n\r\nb" becomes "a<br/>b" and not two breaks.
        message = (message == null ? svr2.message() : message);
        message = message.replaceAll("\r\n\r\n", "<br/>").replaceAll("\r\n", "<br/>");
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    // 获取更新时要使用的服务标识
    public abstract String getModifyService();

    // 获取增加时要使用的服务标识
    public abstract String getAppendService();

    // 获取删除时要使用的服务标识
    public abstract String getDeleteService();

    // 获取下载时要使用的服务标识
    public abstract String getDownloadService();

    // 获取更新状态时要使用的服务标识
    public abstract String getUpdateStatusService();

    @Override
    public void close() {
        if (dataSet != null) {
            dataSet.clear();
        }
    }

    public String getTB() throws DataValidateException {
        // tb is set only by open, so this fails on a record that was never loaded.
        if (tb == null) {
            throw new DataValidateException("TB is null.");
        }
        return tb;
    }
}
