/*
 * Queue consumer that adds one to a document's print count. It reads the table, document number
 * and optional field names from the message, fills in defaults for the missing ones, and edits the
 * first matching row.
 */
package site.obvoro.common.admin.report;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.springframework.stereotype.Component;

@Component
@LastModified(main = "赵强", name = "赵强", date = "2024-04-23")
public class QueueUpdateTBPrintTimes extends AbstractObjectQueue<UpdateTBPrintTimesData> {

    @Override
    public Class<UpdateTBPrintTimesData> getClazz() {
        return UpdateTBPrintTimesData.class;
    }

    @Override
    public boolean execute(IHandle handle, UpdateTBPrintTimesData entity, MessageProps props) {
        // 单据号可附带打印帐号，格式为：单据号`打印帐号
        String tbNo = entity.getTbNo();
        String table = entity.getTable();
        String printCWAccount = "";
        // A tbNo such as A001`acct splits into document number A001 and print account acct.
        if (tbNo.contains("`")) {
            printCWAccount = tbNo.split("`")[1];
            tbNo = tbNo.split("`")[0];
        }
        String corpNo = entity.getCorpNo();
        // An empty corpNo falls back to the corp of the handle running the queue.
        if (Utils.isEmpty(corpNo)) {
            corpNo = handle.getCorpNo();
        }

        String corpNoField = "CorpNo_";
        if (!Utils.isEmpty(entity.getCorpNoField())) {
            corpNoField = entity.getCorpNoField();
        }

        String tbNoField = "TBNo_";
        if (!Utils.isEmpty(entity.getTbNoField())) {
            tbNoField = entity.getTbNoField();
        }

        String printTimesField = "PrintTimes_";
        if (!Utils.isEmpty(entity.getPrintTimesField())) {
            printTimesField = entity.getPrintTimesField();
        }

        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where %s='%s' and %s='%s'", table, corpNoField, corpNo, tbNoField, tbNo);
        // The print account narrows the match only for the printcwsorting table; for other tables
        // it is dropped.
        if (!Utils.isEmpty(printCWAccount) && table.equals("printcwsorting")) {
            cdsTmp.add("and PrintCWAccount_='%s'", printCWAccount);
        }
        cdsTmp.open();
        // Only the first row of the result is edited, and a missing row still makes the method
        // return true.
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
            cdsTmp.setValue(printTimesField, cdsTmp.getInt(printTimesField) + 1);
            cdsTmp.post();
        }
        return true;
    }
}
