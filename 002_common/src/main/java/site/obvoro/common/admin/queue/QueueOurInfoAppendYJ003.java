/*
 * Industry queue for YJ003 that passes the new corpNo to ApiCharge.initByOurInfoAppend. A failure
 * is only logged, and true is returned either way.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.MessageProps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.csp.api.ApiCharge;
import site.obvoro.csp.api.CspServer;

@Component
public class QueueOurInfoAppendYJ003 extends AbstractOurInfoAppendQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueOurInfoAppendYJ003.class);

    @Override
    public String industry() {
        return "YJ003";
    }

    @Override
    public boolean execute(IHandle handle, OurInfoAppendQueueData entity, MessageProps props) {
        // This service takes the key as corp_no_, not CorpNo_.
        DataSet svr = CspServer.target(ApiCharge.class).initByOurInfoAppend(handle, DataRow.of("corp_no_", entity.getCorpNo()));
        if (svr.isFail()) {
            log.error("初始化帐套错误 {}", svr.message());
            return true;
        }
        return true;
    }
}
