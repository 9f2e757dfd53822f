/*
 * Queues new-account data so that a staff record can be created from it. append enqueues a row
 * through a SimpleGroup and returns the message id only when every required staff field has a
 * value, otherwise null. execute handles a queued row by looking up staff by mobile number. It
 * returns ok without writing when a match exists or CalculatePlan_ is empty; otherwise it calls
 * the staff append service.
 */
package site.obvoro.common.person.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.queue.rabbitmq.SimpleGroup;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.HrServices;

@Component
@Description("新增帐号时一并生成员工档案队列")
public class QueueAccountToStaff extends AbstractDataRowQueue {
    @Override
    public String getTopic() {
        return "queueAccountToStaff";
    }

    public String append(IHandle handle, DataRow data) {
        if (data.hasValue("Name_") && data.hasValue("Position_") && data.hasValue("IDNumber_")
                && data.hasValue("IDAddress_") && data.hasValue("Mobile_") && data.hasValue("DeptCode_")
                && data.hasValue("EntryDate_") && data.hasValue("ChangeDate_") && data.hasValue("ContractEndDate_")
                && data.hasValue("CalculatePlan_")) {
            SimpleGroup group = new SimpleGroup(handle);
            MessageData result = group.addItem(super.getToLocal(handle, data));
            group.start();
            return result.getMsgId();
        }
        return null;
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow headIn, MessageProps props) {
        // Any exception from either service call is caught below and returned as a failure
        // carrying its message.
        try {
            ServiceSign svr = HrServices.SvrStaffMan.search.callLocal(handle,
                    DataRow.of("Mobile_", headIn.getString("Mobile_")));
            if (!svr.dataOut().eof()) {
                return SimpleMessage.ok();
            }
            if (!headIn.hasValue("CalculatePlan_")) {
                return SimpleMessage.ok();
            }
            return HrServices.SvrStaffMan.append.callLocal(handle, headIn).dataOut().elseThrow();
        } catch (Exception e) {
            return SimpleMessage.fail(e.getMessage());
        }
    }
}
