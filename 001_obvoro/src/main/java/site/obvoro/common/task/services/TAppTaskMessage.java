/*
 * Sets Status_ from 0 to 1 on the current company's messages whose AppDate_ is more than 15 days
 * old. On servers where ServerConfig.isCspOriginal() is false it does nothing and still reports
 * success.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class TAppTaskMessage extends CustomService {

    public boolean updateStatus() {
        if (!ServerConfig.isCspOriginal()) {
            return true;
        }

        // 15天前仍为 Status_=0 的消息，统一更新为 Status_=1
        String deadDate = new Datetime().inc(Datetime.DateType.Day, -15).getDate();

        BatchScript script = new BatchScript(this);
        script.add("update %s set Status_=1", systemTable.getUserMessages());
        // Only rows of the current company are touched.
        script.add("where CorpNo_='%s' and Status_=0 and AppDate_<'%s';", this.getCorpNo(), deadDate);
        script.exec();
        return true;
    }
}
