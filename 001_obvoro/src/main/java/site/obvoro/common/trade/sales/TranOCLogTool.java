/*
 * Records one order-log entry per call. The constructor fixes the upstream corp number, the order
 * number and a status taken from the ordinal of a TranOCLevels value. Chained setters fill in the
 * message and the user, and save inserts the row into tranoclogs. The log text must be set before
 * save is called, or save throws.
 */
package site.obvoro.common.trade.sales;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

public class TranOCLogTool {
    private String corpNo;
    private String cusCorpNo;
    private String tbNo;
    private String log;
    private int status;
    private String appUser;

    /**
     * Rejects a null or empty corpNo or tbNo with a RuntimeException. cusCorpNo is stored without
     * a check, and the setters below do not repeat these checks.
     */
    public TranOCLogTool(String corpNo, String cusCorpNo, String tbNo, TranOCLevels level) {
        if (corpNo == null || "".equals(corpNo))
            throw new RuntimeException("上游帐套不允许为空");
        this.corpNo = corpNo;
        this.cusCorpNo = cusCorpNo;
        if (tbNo == null || "".equals(tbNo))
            throw new RuntimeException("订单编号不允许为空");
        this.tbNo = tbNo;
        // Status is the enum constant's position, so reordering the TranOCLevels constants changes
        // the numbers that get stored.
        this.status = level.ordinal();
    }

    public void save(IHandle handle) {
        if (log == null || "".equals(log))
            throw new RuntimeException("日志内容不允许为空");
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s", "tranoclogs");
        // A maximum of zero opens the table with no rows loaded, only its columns, so append adds
        // exactly one new record.
        cdsTmp.setMaximum(0);
        cdsTmp.open();
        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", corpNo);
        cdsTmp.setValue("CusCorpNo_", cusCorpNo);
        cdsTmp.setValue("TBNo_", tbNo);
        cdsTmp.setValue("Log_", this.log);
        cdsTmp.setValue("Status_", this.status);
        cdsTmp.setValue("AppUser_", this.appUser);
        // AppDate_ is stamped with the current time when save runs, not when the object is built.
        cdsTmp.setValue("AppDate_", new Datetime());
        cdsTmp.post();
    }

    public String getCorpNo() {
        return corpNo;
    }

    public TranOCLogTool setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    public String getCusCorpNo() {
        return cusCorpNo;
    }

    public TranOCLogTool setCusCorpNo(String cusCorpNo) {
        this.cusCorpNo = cusCorpNo;
        return this;
    }

    public String getTbNo() {
        return tbNo;
    }

    public TranOCLogTool setTbNo(String tbNo) {
        this.tbNo = tbNo;
        return this;
    }

    public String getLog() {
        return log;
    }

    public TranOCLogTool setLog(String log) {
        this.log = log;
        return this;
    }

    /**
     * Passes msg through String.format, so setLog("%s shipped", no) stores the formatted text. A
     * pattern that does not match its arguments throws from String.format.
     */
    public TranOCLogTool setLog(String msg, Object... args) {
        this.log = String.format(msg, args);
        return this;
    }

    public int getStatus() {
        return status;
    }

    public TranOCLogTool setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getAppUser() {
        return appUser;
    }

    public TranOCLogTool setAppUser(String appUser) {
        this.appUser = appUser;
        return this;
    }
}
