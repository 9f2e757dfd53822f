/*
 * Queue message carrying one print-count increment. Corp, document number and table are required,
 * while the three field names are optional and fall back in QueueUpdateTBPrintTimes to TBNo_,
 * CorpNo_ and PrintTimes_.
 */
package site.obvoro.common.admin.report;

import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(main = "赵强", name = "赵强", date = "2024-04-23")
public class UpdateTBPrintTimesData extends CustomMessageData {
    private String corpNo;
    /**
     * May carry a print account after a backtick, which the consumer splits off before querying.
     */
    private String tbNo;
    /**
     * The consumer uses this table name as given in its query.
     */
    private String table;
    private String tbNoField;       // 单号字段 默认TBNo_
    private String corpNoField;     // 帐套字段 默认 CorpNo_
    private String printTimesField; // 更新打印次数字段 默认 PrintTimes_

    public UpdateTBPrintTimesData() {
        super();
    }

    /**
     * The field-name overrides stay null here, so the consumer uses its defaults.
     */
    public UpdateTBPrintTimesData(String corpNo, String tbNo, String table) {
        super();
        this.corpNo = corpNo;
        this.tbNo = tbNo;
        this.table = table;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public void setCorpNo(String corpNo) {
        this.corpNo = corpNo;
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getTbNoField() {
        return tbNoField;
    }

    public void setTbNoField(String tbNoField) {
        this.tbNoField = tbNoField;
    }

    public String getCorpNoField() {
        return corpNoField;
    }

    public void setCorpNoField(String corpNoField) {
        this.corpNoField = corpNoField;
    }

    public String getPrintTimesField() {
        return printTimesField;
    }

    public void setPrintTimesField(String printTimesField) {
        this.printTimesField = printTimesField;
    }

    @Override
    public boolean validate() {
        // A message lacking corpNo, tbNo or table is rejected before the parent checks run.
        if (Utils.isEmpty(corpNo)) {
            return false;
        }
        if (Utils.isEmpty(tbNo)) {
            return false;
        }
        if (Utils.isEmpty(table)) {
            return false;
        }
        return super.validate();
    }
}
