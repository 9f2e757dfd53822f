/*
 * Gives a newly appended user account its default option values. The DataSet head carries the user
 * code. Each row pairs an option code, taken from the option class's simple name, with a value.
 * All rows are sent in one SaveUserOptions call through CspServer. A failure is logged with the
 * user code and the service message, and execute then returns false so the message is not
 * acknowledged as done.
 */
package site.obvoro.common.admin.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.user.ShowAllCus;
import site.obvoro.common.admin.services.options.user.ShowLogisticsArrangeUP;
import site.obvoro.common.admin.services.options.user.ShowLogisticsOrderUP;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.CspServer;

@Component
public class QueueUserInfoAppendFpl extends AbstractObjectQueue<UserInfoAppendQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueUserInfoAppendFpl.class);

    @Override
    public Class<UserInfoAppendQueueData> getClazz() {
        return UserInfoAppendQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, UserInfoAppendQueueData entity, MessageProps props) {
        DataSet dataIn = new DataSet();
        dataIn.head().setValue("UserCode", entity.getUserCode());

        // Code_ is the class's simple name, so renaming ShowLogisticsArrangeUP,
        // ShowLogisticsOrderUP or ShowAllCus changes the stored key. The two logistics options get
        // the number 2, and ShowAllCus gets the text on.
        dataIn.append().setValue("Code_", ShowLogisticsArrangeUP.class.getSimpleName())
                .setValue("Value_", 2);

        dataIn.append().setValue("Code_", ShowLogisticsOrderUP.class.getSimpleName())
                .setValue("Value_", 2);

        dataIn.append().setValue("Code_", ShowAllCus.class.getSimpleName())
                .setValue("Value_", "on");

        DataSet svr = CspServer.target(ApiUserOption.class).SaveUserOptions(handle, dataIn);
        if (svr.isFail()) {
            log.error("{} 初始化用户账号错误 {}", entity.getUserCode(), svr.message());
            return false;
        }
        return true;
    }
}
