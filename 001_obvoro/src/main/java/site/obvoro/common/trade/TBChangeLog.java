/*
 * Records one change to a document as a row in the tbchangelog table. Callers set the table,
 * document number, line number, field, old and new values and a log text through the setters, then
 * call save. save copies those fields into a DataRow, adds the company and user from the handle
 * plus the current time, and inserts the row through a MySQL client that is closed when the insert
 * ends. Fields never set are passed as their Java defaults: null for the strings and 0 for it.
 */
package site.obvoro.common.trade;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlOperator;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlClient;

public class TBChangeLog {
    private String tb;
    private String tbNo;
    /**
     * Line number within the document named by tb and tbNo; it is 0 when never set.
     */
    private int it;
    private String field;
    private String fieldName;
    private String oldValue;
    private String newValue;
    private String log;

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public String getTbNo() {
        return tbNo;
    }

    public void setTbNo(String tbNo) {
        this.tbNo = tbNo;
    }

    public int getIt() {
        return it;
    }

    public void setIt(int it) {
        this.it = it;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void save(IHandle handle) {
        DataRow rs = new DataRow();
        // UID_ is declared as an auto-increment identity column and given no value, so the
        // database assigns the key on insert.
        rs.fields().add("UID_", FieldMeta.FieldKind.Storage).setIdentification(true).setAutoincrement(true);

        rs.fields().add("CorpNo_", FieldMeta.FieldKind.Storage);
        // The company and user come from the handle, not from this object, so the same instance
        // saved under another handle logs under that company and user.
        rs.setValue("CorpNo_", handle.getCorpNo());
        rs.fields().add("TB_", FieldMeta.FieldKind.Storage);
        rs.setValue("TB_", this.tb);
        rs.fields().add("TBNo_", FieldMeta.FieldKind.Storage);
        rs.setValue("TBNo_", this.tbNo);
        rs.fields().add("It_", FieldMeta.FieldKind.Storage);
        rs.setValue("It_", this.it);
        rs.fields().add("Log_", FieldMeta.FieldKind.Storage);
        rs.setValue("Log_", this.log);
        rs.fields().add("Field_", FieldMeta.FieldKind.Storage);
        rs.setValue("Field_", this.field);
        rs.fields().add("FieldName_", FieldMeta.FieldKind.Storage);
        rs.setValue("FieldName_", this.fieldName);
        rs.fields().add("OldValue_", FieldMeta.FieldKind.Storage);
        rs.setValue("OldValue_", this.oldValue);
        rs.fields().add("NewValue_", FieldMeta.FieldKind.Storage);
        rs.setValue("NewValue_", this.newValue);
        rs.fields().add("AppUser_", FieldMeta.FieldKind.Storage);
        rs.setValue("AppUser_", handle.getUserCode());
        rs.fields().add("AppDate_", FieldMeta.FieldKind.Storage);
        // The timestamp is taken when save runs, not when the setters ran.
        rs.setValue("AppDate_", new Datetime());

        // Try-with-resources closes the client after the insert, including when the insert throws.
        try (MysqlClient client = handle.getMysql().getClient()) {
            SqlOperator operator = new SqlOperator(handle, SqlServerType.Mysql);
            operator.setTable("tbchangelog");
            operator.insert(client.getConnection(), rs);
        }
    }
}
