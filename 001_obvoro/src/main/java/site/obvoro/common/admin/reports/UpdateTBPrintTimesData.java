/*
 * Message payload consumed by QueueUpdateTBPrintTimes. The constructor takes the required company,
 * document number and table. The three column-name fields are optional overrides, and the consumer
 * replaces each blank one with its own default column.
 */
package site.obvoro.common.admin.reports;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

@LastModified(name = "张三", date = "2024-04-23", main = "张三")
public class UpdateTBPrintTimesData extends CustomMessageData {

    private String corpNo; // 公司别
    private String tbNo; // 单据编号
    private String table; // 要更新的表
    private String tbNoField; // 单号字段
    private String corpNoField; // 公司别字段
    private String printTimesField; // 打印次数字段

    /**
     * The document number may carry an account suffix after a backtick, which the consumer splits
     * off for the printcwsorting table.
     */
    public UpdateTBPrintTimesData(String corpNo, String tbNo, String table) {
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
        if (Utils.isEmpty(corpNo) || Utils.isEmpty(tbNo) || Utils.isEmpty(table)) {
            return false;
        }
        return super.validate();
    }

}
