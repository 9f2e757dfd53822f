/*
 * Rolls child application statuses up into their parent total row and repeats the roll-up up the
 * tree. Under a per-corp, per-apply-number lock, execute loads the non-voided children whose
 * parent_ is the apply number. From them it derives the earliest status, the highest-ranked type,
 * the latest schedule time and the summed duration, and writes these onto the total row. If that
 * row has its own parent_, execute enqueues the same message for the parent, so the update walks
 * upward one level per message.
 */
package site.obvoro.common.issue.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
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
@Description("工单状态同步队列")
@LastModified(name = "赵强", date = "2023-12-06")
public class QueueUpdateTicketStatus extends AbstractObjectQueue<QueueUpdateTicketStatus.UpdateTicketStatusData> {

    private static final Logger log = LoggerFactory.getLogger(QueueUpdateTicketStatus.class);

    @Override
    public Class<UpdateTicketStatusData> getClazz() {
        return UpdateTicketStatusData.class;
    }

    @Override
    public boolean execute(IHandle handle, UpdateTicketStatusData data, MessageProps props) {
        // Key of corp number and apply number, so only roll-ups of the same application wait on
        // each other.
        String key = String.join(".", handle.getCorpNo(), data.applyNo);
        try (Locker lock = new Locker(QueueUpdateTicketStatus.class.getSimpleName(), key)) {
            // Returns false without touching data when the lock is not obtained within 2000.
            if (!lock.requestLock("工单状态同步队列", 2000)) {
                return false;
            }
            // 查找子单
            Set<IssueApplyDetailEntity> details = EntityQuery.findMany(handle, IssueApplyDetailEntity.class, (Consumer<SqlWhere>) where -> where
                    .eq("parent_", data.applyNo)
                    .neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废));
            // As with requirements, the child status with the smallest ordinal becomes the
            // parent's status. With no children, the status stays unchanged.
            Optional<IssueApplyTotalEntity.ApplyStatusEnum> optStatus = details.stream()
                    .map(IssueInfoEntity::getStatus_)
                    .min(Comparator.comparingInt(Enum::ordinal));
            Optional<IssueApplyDetailEntity.ApplyTaskTypeEnum> optType = details.stream()
                    .map(IssueInfoEntity::getType_)
                    .max(Comparator.comparingInt(type -> {
                        if (type == IssueApplyDetailEntity.ApplyTaskTypeEnum.其他) {
                            return -1;
                        }
                        return type.ordinal();
                    }));
            Optional<Datetime> optScheduleTime = details.stream()
                    .map(IssueInfoEntity::getSchedule_time_)
                    .filter(Objects::nonNull)
                    .filter(time -> !time.isEmpty())
                    .max(Comparator.comparingLong(Datetime::getTimestamp));
            // Sums every child's duration. With no children, the sum is 0 and still overwrites the
            // stored duration.
            int duration = details.stream().mapToInt(IssueInfoEntity::getDuration_).sum();
            EntityOne<IssueApplyTotalEntity> totalOne = EntityOne.open(handle, IssueApplyTotalEntity.class, (Consumer<SqlWhere>) where -> where
                            .eq("apply_no_", data.applyNo))
                    .update(item -> {
                        optScheduleTime.ifPresent(item::setSchedule_time_);
                        optStatus.ifPresent(item::setStatus_);
                        optType.ifPresent(item::setType_);
                        // The parent's level is computed from a fresh stream over the same
                        // filtered children.
                        item.updateLevel(details.stream());
                        item.setDuration_(duration);
                    });
            // Reads back the row just updated to learn its parent.
            IssueApplyTotalEntity entity = totalOne.get();
            // 更新父单
            if (Utils.isNotEmpty(entity.getParent_())) {
                // Enqueues the parent on this same queue. Each level runs as its own message with
                // its own lock, so no lock is held across levels.
                this.appendToLocal(handle, new UpdateTicketStatusData(entity.getParent_()));
            }
        } catch (Exception e) {
            // Exceptions are logged, and the message counts as handled because true is returned.
            log.error("更新工单状态失败 {}, applyNo: {}", e.getMessage(), data.applyNo, e);
        }
        return true;
    }

    public static class UpdateTicketStatusData extends CustomMessageData {

        private String applyNo;

        public UpdateTicketStatusData() {
        }

        public UpdateTicketStatusData(String applyNo) {
            this.applyNo = applyNo;
        }

        @Override
        public boolean validate() {
            // Empty or null apply numbers fail validation.
            if (Utils.isEmpty(applyNo)) {
                return false;
            }
            return super.validate();
        }
    }
}
