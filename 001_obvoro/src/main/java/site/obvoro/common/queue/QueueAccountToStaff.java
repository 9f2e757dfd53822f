/*
 * Queues creation of a staff record when an account is added. append enqueues only when all ten
 * staff fields are present and otherwise returns null. execute skips staff whose mobile already
 * exists and staff without a salary plan, and appends all others through SvrStaffMan.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.HrServices;

@Component
@Description("新增帐号时一并生成员工档案队列")
public class QueueAccountToStaff extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueAccountToStaff.class);

    @Override
    public String getTopic() {
        return "queueAccountToStaff";
    }

    public String append(IHandle handle, DataRow data) {
        // If any field is missing, nothing is queued and null is returned, so callers get no
        // message id.
        if (!data.hasValue("Name_")
                || !data.hasValue("Position_")
                || !data.hasValue("IDNumber_")
                || !data.hasValue("IDAddress_")
                || !data.hasValue("Mobile_")
                || !data.hasValue("DeptCode_")
                || !data.hasValue("EntryDate_")
                || !data.hasValue("ChangeDate_")
                || !data.hasValue("ContractEndDate_")
                || !data.hasValue("CalculatePlan_")
        )
            return null;

        return super.pushToLocal(handle, data);
    }

    @Override
    public boolean execute(IHandle handle, DataRow headIn) {
        try {
            // 判断是否已存在该员工
            ServiceSign svr = HrServices.SvrStaffMan.search.callLocal(handle, DataRow.of("Mobile_", headIn.getString("Mobile_")));
            // A staff record with the same mobile already exists, so the message counts as done
            // without creating a duplicate.
            if (!svr.dataOut().eof())
                return true;

            // 如果没有薪资方案则跳过
            if (!headIn.hasValue("CalculatePlan_"))
                return true;

            // A failed append throws, is logged below and returns false.
            svr = HrServices.SvrStaffMan.append.callLocal(handle, headIn);
            return svr.isOkElseThrow();

        } catch (Exception e) {
            log.error("队列 {} 执行消息失败 {}，参数：{}", getTopic(), e.getMessage(), headIn);
            return false;
        }
    }
}
