/*
 * Writes one PurLog row for each purchase quantity change, recording the log type, document, part,
 * old and new quantity, a short text and the acting user and time.
 */
package site.obvoro.common.trade.purchase;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class PurLog extends CustomService {

    /**
     * 保存采购单数量变更日志
     *
     */
    public static void SavePurLog(IHandle handle, PurLogType type, String tbNo, String partCode,
                                  double oldNum, double newNum, String log) {
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where CorpNo_='%s'", "PurLog", handle.getCorpNo());
        // The query is used only to append one row, so its row limit is set to 0 before open.
        cdsTmp.setMaximum(0);
        cdsTmp.open();
        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", handle.getCorpNo());
        // The type is stored as the enum ordinal, so the constant order in PurLogType is the
        // persisted code.
        cdsTmp.setValue("Type_", type.ordinal());
        cdsTmp.setValue("TBNo_", tbNo);
        cdsTmp.setValue("PartCode_", partCode);
        cdsTmp.setValue("OldNum_", oldNum);
        cdsTmp.setValue("NewNum_", newNum);
        // The text is cut with Utils.copy(log, 1, 50) and passed through safeString before
        // storing.
        cdsTmp.setValue("Log_", Utils.safeString(Utils.copy(log, 1, 50)));
        cdsTmp.setValue("UpdateUser_", handle.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();
    }

}
