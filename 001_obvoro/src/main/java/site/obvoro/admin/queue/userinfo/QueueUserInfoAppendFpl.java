/*
 * Sets three preset user options for one user code through the remote SaveUserOptions service.
 * Each option is keyed by the simple name of its option class. Failures are only logged: execute
 * returns true either way.
 */
package site.obvoro.admin.queue.userinfo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.options.user.ShowAllCus;
import site.obvoro.common.admin.options.user.ShowLogisticsArrangeUP;
import site.obvoro.common.admin.options.user.ShowLogisticsOrderUP;

@Component
public class QueueUserInfoAppendFpl extends AbstractObjectQueue<UserInfoAppendQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueUserInfoAppendFpl.class);

    @Override
    public Class<UserInfoAppendQueueData> getClazz() {
        return UserInfoAppendQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, UserInfoAppendQueueData entity) {
        var dataIn = new DataSet();
        dataIn.head().setValue("UserCode", entity.getUserCode());
        // Each appended row is one option: Code_ is the option class's simple name and Value_ its
        // setting, with 2 for both logistics options and "on" for ShowAllCus.
        dataIn.append().setValue("Code_", ShowLogisticsArrangeUP.class.getSimpleName()).setValue("Value_", 2);
        dataIn.append().setValue("Code_", ShowLogisticsOrderUP.class.getSimpleName()).setValue("Value_", 2);
        dataIn.append().setValue("Code_", ShowAllCus.class.getSimpleName()).setValue("Value_", "on");
        // The CenterToken wraps the current handle for the remote call, and the head's UserCode
        // names the user whose options are saved.
        var svr = AdminServices.SvrUserOption.SaveUserOptions.callRemote(new CenterToken(handle), dataIn);
        // A failed call is logged with the user code and service message, but still returns true
        // like the success path.
        if (svr.isFail()) {
            log.error("{} 初始化用户账号错误 {}", entity.getUserCode(), svr.message());
            return true;
        }
        return true;
    }
}
