/*
 * Recomputes a requirement line's status from its issues and then starts the ticket status roll-up
 * for the same apply number. Under a per-corp, per-apply-number lock, execute loads the issues
 * found through the IX_Corp_Apply_It index. From them it takes the earliest status by enum order,
 * the latest non-empty schedule time and the count of non-requirement items. It writes these onto
 * the detail row whose requirement_ flag is true, then puts an UpdateTicketStatusData for the same
 * number on the local queue of QueueUpdateTicketStatus.
 */
package site.obvoro.common.issue.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.CustomMessageData;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;

@Component
@Description("工单需求状态同步队列")
@LastModified(name = "李明", date = "2024-04-25")
public class QueueUpdateDemandStatus extends AbstractObjectQueue<QueueUpdateDemandStatus.UpdateDemandStatusData> {

    private static final Logger log = LoggerFactory.getLogger(QueueUpdateDemandStatus.class);

    @Override
    public Class<UpdateDemandStatusData> getClazz() {
        return UpdateDemandStatusData.class;
    }

    @Override
    public boolean execute(IHandle handle, UpdateDemandStatusData data, MessageProps props) {
        // The lock key joins the corp number and apply number, so messages for different corps or
        // applications do not block each other.
        String key = MemoryBuffer.buildObjectKey(QueueUpdateDemandStatus.class, String.join(".", handle.getCorpNo(),
                data.applyNo));
        try (Locker lock = new Locker(QueueUpdateDemandStatus.class.getSimpleName(), key)) {
            // If the lock cannot be taken within 2000, execute returns false without reading or
            // writing anything.
            if (!lock.requestLock("工单需求状态同步", 2000)) {
                return false;
            }
            // 查找任务
            Set<IssueInfoEntity.IX_Corp_Apply_It> issues = EntityQuery.findMany(handle, IssueInfoEntity.IX_Corp_Apply_It.class, data.applyNo, "1");
            // The lowest ordinal wins. With issues at status ordinals 2 and 5, the requirement
            // gets the constant with ordinal 2. With no issues, the Optional is empty and the
            // status is left unchanged.
            Optional<IssueApplyTotalEntity.ApplyStatusEnum> optApplyStatus = issues.stream()
                    .map(IssueInfoEntity::getStatus_)
                    .min(Comparator.comparingInt(Enum::ordinal));
            // Null and empty times are dropped before the latest timestamp is chosen. If none
            // remain, the stored schedule time is kept.
            Optional<Datetime> optScheduleTime = issues.stream()
                    .map(IssueInfoEntity::getSchedule_time_)
                    .filter(Objects::nonNull)
                    .filter(time -> !time.isEmpty())
                    .max(Comparator.comparingLong(Datetime::getTimestamp));

            // Counts the issues whose requirement_ flag is false. These decide the task_ flag
            // below.
            long taskCount = issues.stream().filter(item -> !item.isRequirement_()).count();
            // 更新需求
            EntityOne.open(handle, IssueApplyDetailEntity.class, (Consumer<SqlWhere>) where -> where
                            .eq("apply_no_", data.applyNo)
                            .eq("requirement_", true))
                    .update(item -> {
                        // A row already in the 已关闭 status keeps it, and only non-closed rows take
                        // the derived status.
                        if (item.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已关闭) {
                            optApplyStatus.ifPresent(item::setStatus_);
                        }
                        optScheduleTime.ifPresent(item::setSchedule_time_);
                        // task_ becomes true exactly when the count is zero, including when no
                        // issues were found.
                        item.setTask_(taskCount <= 0);
                    });
            // 启动工单同步状态
             SpringBean.get(QueueUpdateTicketStatus.class)
                    .appendToLocal(handle, new QueueUpdateTicketStatus.UpdateTicketStatusData(data.applyNo));
        } catch (Exception e) {
            // Failures are logged and the method still returns true.
            log.error("更新需求状态失败 {}, applyNo: {}, it: {}", e.getMessage(), data.applyNo, e);
        }
        return true;
    }

    public static class UpdateDemandStatusData extends CustomMessageData {

        private String applyNo;

        public UpdateDemandStatusData() {
        }

        public UpdateDemandStatusData(String applyNo) {
            this.applyNo = applyNo;
        }

        @Override
        public boolean validate() {
            // A message with a null or empty apply number is rejected before the parent's own
            // checks run.
            if (Utils.isEmpty(applyNo)) {
                return false;
            }
            return super.validate();
        }
    }
}
