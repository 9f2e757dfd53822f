/*
 * Base class for a document with a header and lines that is read and written through named local
 * services supplied by subclasses. open fills dataSet from the download service. append, modify
 * and delete then send the header plus lines through svr2, recomputing the TOriAmount_ total from
 * the lines' OriAmount_ values. updateStatus uses svr1, which only open creates. Errors are kept
 * in message, and getMessage formats them for HTML display.
 */
package site.obvoro.common.accounting.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LocalService;

import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.ReportOptions;

public abstract class TbDataSet implements AutoCloseable {
    public DataSet dataSet = null;
    /**
     * svr1 stays null until open runs. svr2 is created in the constructor and reused by every
     * write.
     */
    public LocalService svr1 = null;
    public LocalService svr2 = null;
    public AbstractForm owner = null;
    /**
     * Document type read from the downloaded header's TB_ field; only open(String) assigns it.
     */
    private String tb;
    public String tbNo;
    public String message;

    public TbDataSet(AbstractForm owner) {
        this.owner = owner;
        this.dataSet = new DataSet();
        this.svr2 = new LocalService(this.owner);
    }

    public DataSet open(String tbNo) {
        this.tbNo = tbNo;
        svr1 = new LocalService(owner, this.getDownloadService());
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        if (!svr1.exec())
            throw new RuntimeException(svr1.message());
        dataSet.head().copyValues(svr1.dataOut().head());
        dataSet.appendDataSet(svr1.dataOut());
        tb = svr1.dataOut().head().getString("TB_");
        return dataSet;
    }

    public boolean append() {
        svr2.setService(this.getAppendService());
        svr2.dataIn().head().copyValues(dataSet.head());
        double TOriAmount = 0;
        // Each line is sent with It_ renumbered to its 1-based position. The header total is the
        // sum of all the lines' OriAmount_ values.
        dataSet.first();
        while (dataSet.fetch()) {
            svr2.dataIn().append();
            svr2.dataIn().copyRecord(dataSet.current());
            svr2.dataIn().setValue("It_", dataSet.recNo());
            TOriAmount += dataSet.getDouble("OriAmount_");
        }
        svr2.dataIn().head().setValue("TOriAmount_", TOriAmount);
        boolean result = svr2.exec();
        if (!result) {
            this.setMessage(svr2.message());
        } else {
            // On success the server's header is copied into dataSet and its returned rows are
            // appended there.
            dataSet.head().copyValues(svr2.dataOut().head());
            dataSet.appendDataSet(svr2.dataOut());
        }
        return result;
    }

    public boolean modify() {
        svr2.setService(this.getModifyService());
        svr2.dataIn().head().copyValues(dataSet.head());
        double TOriAmount = 0;
        // Unlike append, lines keep their own It_ values.
        dataSet.first();
        while (dataSet.fetch()) {
            svr2.dataIn().append();
            svr2.dataIn().copyRecord(dataSet.current());
            TOriAmount += dataSet.getDouble("OriAmount_");
        }
        svr2.dataIn().head().setValue("TOriAmount_", TOriAmount);
        boolean result = svr2.exec();
        if (!result) {
            this.setMessage(svr2.message());
        }
        return result;
    }

    public boolean delete(String it) {
        svr2.setService(this.getDeleteService());
        svr2.dataIn().head().copyValues(dataSet.head());
        // Starts from the stored header total and subtracts the removed line. For example, a total
        // of 300 with lines It_ 1, 2 and 3 at 100 each, and it equal to 2, sends lines renumbered
        // 1 and 2 with a total of 200. A null it matches no line.
        double TOriAmount = dataSet.head().getDouble("TOriAmount_");
        dataSet.first();
        while (dataSet.fetch()) {
            if (dataSet.getString("It_").equals(it)) {
                TOriAmount -= dataSet.getDouble("OriAmount_");
                continue;
            }
            svr2.dataIn().append();
            svr2.dataIn().copyRecord(dataSet.current());
            svr2.dataIn().setValue("It_", svr2.dataIn().recNo());
        }
        svr2.dataIn().head().setValue("TOriAmount_", TOriAmount);
        boolean result = svr2.exec();
        if (!result) {
            this.setMessage(svr2.message());
        }
        return result;
    }

    /**
     * Requires a prior open, because svr1 is created there. message is overwritten with the
     * service reply even on success.
     */
    public boolean updateStatus(int status) {
        svr1.setService(this.getUpdateStatusService());
        svr1.dataIn().head().setValue("TBNo_", tbNo);
        svr1.dataIn().head().setValue("Status_", status);
        boolean result = svr1.exec();
        message = svr1.message();
        return result;
    }

    public void showInUPControl() {
        ReportOptions report = new ReportOptions(owner);
        // When unit prices must be hidden, the price and amount fields of every line are zeroed in
        // dataSet itself. The cursor is then rewound to the first line.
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
        // Falls back to svr2's message when none was stored, and keeps the formatted text in
        // message. A double CRLF is replaced before a single one, so a\r\n\r\nb becomes a<br/>b.
        message = message == null ? svr2.message() : message;
        message = message.replaceAll("\r\n\r\n", "<br/>");
        message = message.replaceAll("\r\n", "<br/>");
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public abstract String getModifyService();

    public abstract String getAppendService();

    public abstract String getDeleteService();

    public abstract String getDownloadService();

    public abstract String getUpdateStatusService();

    @Override
    public void close() {
        if (dataSet != null)
            dataSet.clear();
    }

    /**
     * Throws DataValidateException until open(String) has stored a TB_ value.
     */
    public String getTB() throws DataValidateException {
        if (tb == null)
            throw new DataValidateException("TB is null.");
        return tb;
    }
}
