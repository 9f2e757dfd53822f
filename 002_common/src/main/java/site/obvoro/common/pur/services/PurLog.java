/*
 * Appends one PurLog row per call, recording a part's old and new quantity on a document along
 * with the company, the current user and the time.
 */
package site.obvoro.common.pur.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import org.springframework.stereotype.Component;

import site.obvoro.common.pur.entity.PurLogType;

@Component
public class PurLog {
    /**
     * 保存采购数量变更记录
     */
    public void savePurLog(IHandle handle, PurLogType type, String tbNo, String partCode, double oldNum, double newNum,
            String log) {
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where CorpNo_='%s'", "PurLog", handle.getCorpNo());
        // A zero maximum loads no existing rows, so the query only supplies the table layout for
        // the append.
        cdsTmp.setMaximum(0);
        cdsTmp.open();
        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", handle.getCorpNo());
        // The type is stored by ordinal, so reordering PurLogType would change what stored rows
        // mean.
        cdsTmp.setValue("Type_", type.ordinal());
        cdsTmp.setValue("TBNo_", tbNo);
        cdsTmp.setValue("PartCode_", partCode);
        cdsTmp.setValue("OldNum_", oldNum);
        cdsTmp.setValue("NewNum_", newNum);
        // Keeps at most the first 50 characters of the message.
        cdsTmp.setValue("Log_", Utils.safeString(Utils.copy(log, 1, 50)));
        cdsTmp.setValue("UpdateUser_", handle.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();
    }
}
