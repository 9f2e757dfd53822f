/*
 * Marks a corporation's unread user messages as read once their application date is more than
 * fifteen days old. It acts only on the CSP original server and returns true whether or not it
 * ran.
 */
package site.obvoro.common.my.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.ISystemTable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 留言表出现时间超期后，将状态置为已读
 */
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@Component
public class TAppTaskMessage extends CustomService {
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private ISystemTable systemTable;

    public boolean updateStatus() {
        if (!serverConfig.isCspOriginal()) {
            // 仅在CSP程序中才执行
            return true;
        }
        // If today is day D, only rows dated before D-15 change; a row dated exactly D-15 stays
        // unread because the comparison is strict. The two fragments below form a single UPDATE
        // statement, which runs once through exec.
        String deadDate = new Datetime().inc(Datetime.DateType.Day, -15).getDate();
        BatchScript batch = new BatchScript(this);
        batch.add("update %s set Status_=1", systemTable.getUserMessages());
        batch.add("where CorpNo_='%s' and Status_=0 and AppDate_<'%s';",
                getCorpNo(), deadDate);
        batch.exec();
        return true;
    }
}
