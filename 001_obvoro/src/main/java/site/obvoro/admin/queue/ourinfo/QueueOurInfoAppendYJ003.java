/*
 * Sets up an account set for industry YJ003 by only initialising its charge settings on the
 * central service for the queued corp number. A failure is logged and, like success, returns true.
 */
package site.obvoro.admin.queue.ourinfo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

@Component
public class QueueOurInfoAppendYJ003 extends AbstractOurInfoAppendQueue {

    private static final Logger log = LoggerFactory.getLogger(QueueOurInfoAppendYJ003.class);

    @Override
    public String industry() {
        // getQueue finds this bean by this code.
        return "YJ003";
    }

    @Override
    public boolean execute(IHandle handle, OurInfoAppendQueueData entity) {

        //  初始化收费设置
        ServiceSign svr = AdminServices.TAppCharge.initByOurInfoAppend.callRemote(new CenterToken(handle),
                DataRow.of("corp_no_", entity.getCorpNo()));
        if (svr.isFail()) {
            log.error("初始化帐套错误 {}", svr.message());
            return true;
        }

        return true;
    }
}
