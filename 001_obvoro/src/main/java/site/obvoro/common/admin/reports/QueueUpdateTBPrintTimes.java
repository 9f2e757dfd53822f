/*
 * Consumes queued print-count messages and adds one to the print counter of a single document row.
 * execute reads the message and splits an optional account suffix off the document number. It then
 * fills a blank company or blank column names with defaults, selects the row by company and
 * document number, and increments the counter. Table and column names go through quoteName and
 * values through quoteValue before they are formatted into the SQL text.
 */
package site.obvoro.common.admin.reports;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.stereotype.Component;
import site.obvoro.common.admin.report.UpdateTBPrintTimesData;

@LastModified(name = "张三", date = "2024-04-23", main = "张三")
@Component
public class QueueUpdateTBPrintTimes extends AbstractObjectQueue<UpdateTBPrintTimesData> {

    @Override
    public Class<UpdateTBPrintTimesData> getClazz() {
        return UpdateTBPrintTimesData.class;
    }

    @Override
    public boolean execute(IHandle handle, UpdateTBPrintTimesData data) {
        String tbNo = data.getTbNo();
        String table = data.getTable();
        String printCWAccount = "";
        // A number such as "TB001`A01" yields document number "TB001" and account "A01"; without a
        // backtick the account stays empty.
        if (tbNo.contains("`")) {
            printCWAccount = tbNo.split("`")[1];
            tbNo = tbNo.split("`")[0];
        }
        String corpNo = data.getCorpNo();
        // An empty company in the message falls back to the company of the handle that runs the
        // queue.
        if (Utils.isEmpty(corpNo)) {
            corpNo = handle.getCorpNo();
        }

        // Despite its name, this holds the company column used in the where clause and is taken
        // from getCorpNoField; the next variable holds the document number column and is taken
        // from getTbNoField.
        String tbNoField = "CorpNo_";
        if (!Utils.isEmpty(data.getCorpNoField())) {
            tbNoField = data.getCorpNoField();
        }
        String printTimesField = "TBNo_";
        if (!Utils.isEmpty(data.getTbNoField())) {
            printTimesField = data.getTbNoField();
        }
        String field = "PrintTimes_";
        if (!Utils.isEmpty(data.getPrintTimesField())) {
            field = data.getPrintTimesField();
        }

        // 传入的是公司别与单据编号
        var cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where %s='%s' and %s='%s'", quoteName(table), quoteName(tbNoField),
                quoteValue(corpNo), quoteName(printTimesField), quoteValue(tbNo));
        // The account filter is added only for the printcwsorting table and only when an account
        // was split off.
        if (!Utils.isEmpty(printCWAccount) && table.equals("printcwsorting")) {
            cdsTmp.add("and PrintCWAccount_='%s'", quoteValue(printCWAccount));
        }
        cdsTmp.open();
        // Only the first matching row is updated, so a counter of 2 becomes 3. With no match
        // nothing changes and true is still returned.
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
            cdsTmp.setValue(field, cdsTmp.getInt(field) + 1);
            cdsTmp.post();
        }
        return true;
    }

    @Override
    public void setOriginal(String original) {
        super.setOriginal(original);
    }

    private static String quoteName(String name) {
        // Wraps the name in backticks and doubles any backtick inside it, so "a`b" becomes
        // "`a``b`".
        return "`" + name.replace("`", "``") + "`";
    }

    private static String quoteValue(String value) {
        // Doubles backslashes and single quotes so the value stays inside the quoted literal; null
        // passes through unchanged.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

}
