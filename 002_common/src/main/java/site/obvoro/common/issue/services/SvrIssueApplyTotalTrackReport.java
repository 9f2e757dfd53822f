/*
 * Reports, for one work order, the hours between each reached status and every later one, built
 * from its track records. process first folds the tracks into a DataRow keyed by status name that
 * holds the time each status was reached, giving skipped intermediate statuses the same time. A
 * move to 已作废 is recorded separately and flagged in the head. It then emits one row per source
 * status, from 待处理 up to just before 已关闭, with statusN_ holding the hours to the later status
 * whose ordinal is N, and sorts the rows by status_.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity.ApplyStatusEnum;
import site.obvoro.common.issue.entity.IssueApplyTotalTrackEntity;

/**
 * 工单耗时统计
 */
@Component
@Description(value = "工单耗时统计报表")
public class SvrIssueApplyTotalTrackReport extends CustomEntityService<
        SvrIssueApplyTotalTrackReport.HeadInEntity,
        EmptyEntity,
        SvrIssueApplyTotalTrackReport.HeadOutEntity,
        SvrIssueApplyTotalTrackReport.BodyOutEntity> {

    // 自定义入参
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        /**
         * Not marked non-nullable; process rejects an empty value itself with stopRun.
         */
        @Column(name = "工单号")
        String apply_no_;
    }

    public static class HeadOutEntity extends CustomEntity {
        /**
         * Set when any track moves to 已作废; void_old_status_ holds the ordinal it left, or -1 when
         * no old status was recorded, and the last such track iterated wins.
         */
        @Column(name = "存在作废状态")
        boolean has_void_;
        @Column(name = "变更为作废的状态")
        Integer void_old_status_;
    }

    public static class BodyOutEntity extends CustomEntity {
        /**
         * status_ holds the source status ordinal, and each statusN_ column holds hours rounded to
         * two decimals.
         */
        @Column(name = "工单状态", length = 4)
        IssueApplyTotalEntity.ApplyStatusEnum status_;
        @Column(name = "已审核", length = 4)
        Double status1_;
        @Column(name = "已复核", length = 4)
        Double status2_;
        @Column(name = "已开发", length = 4)
        Double status3_;
        @Column(name = "已测试", length = 4)
        Double status4_;
        @Column(name = "已上线", length = 4)
        Double status5_;
        @Column(name = "已结案", length = 4)
        Double status6_;
        @Column(name = "已作废", length = 4)
        Double status7_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        DataValidateException.stopRun(Lang.as("工单号不能为空"), headIn == null || Utils.isEmpty(headIn.apply_no_));

        // 统计各个状态的耗时
        Set<IssueApplyTotalTrackEntity> tracks =
                EntityQuery.findMany(handle, IssueApplyTotalTrackEntity.class, headIn.apply_no_);
        // 收集各状态的变更时间
        DataRow trackStream = new DataRow();

        HeadOutEntity headOut = new HeadOutEntity();
        for (IssueApplyTotalTrackEntity track : tracks) {
            // Using -1 when there is no old status makes the fill loop start at ordinal 0.
            int oldStatus = Optional.ofNullable(track.getOld_status_()).map(Enum::ordinal).orElse(-1);
            ApplyStatusEnum status = track.getStatus_();
            if (status == ApplyStatusEnum.已作废) {
                // 作废单独处理
                trackStream.setValue(ApplyStatusEnum.已作废.name(), track.getTrack_time_());
                headOut.has_void_ = true;
                headOut.void_old_status_ = oldStatus;
                continue;
            } else if (oldStatus > status.ordinal()) {
                continue;
            }
            // 往后顺延，补齐跳过的中间状态的时间
            for (int i = oldStatus + 1; i <= status.ordinal(); i++) {
                trackStream.setValue(ApplyStatusEnum.values()[i].name(), track.getTrack_time_());
            }
        }

        DataSet dataOut = new DataSet();
        FieldDefs fields = trackStream.fields();
        // Statuses from 已关闭 onward are never used as a source; statuses after the current one, 已作废
        // included, can still be targets.
        for (int i = ApplyStatusEnum.待处理.ordinal(); i < ApplyStatusEnum.已关闭.ordinal(); i++) {
            ApplyStatusEnum curStatus = ApplyStatusEnum.values()[i];
            Datetime curTime = trackStream.getDatetime(curStatus.name());
            if (curTime.isEmpty()) continue;

            for (FieldMeta field : fields) {
                // Every field in trackStream was written under an enum name, so valueOf resolves
                // each one.
                ApplyStatusEnum applyStatus = ApplyStatusEnum.valueOf(field.code());
                if (applyStatus.ordinal() <= curStatus.ordinal()) continue;
                Datetime datetime = trackStream.getDatetime(field.code());
                if (datetime.isEmpty()) continue;
                // 当前状态 到 目标状态的耗时(小时)，外加保留两位小数
                double value = datetime.subtract(Datetime.DateType.Second, curTime) / 3600.0;
                String fieldCode = String.format("status%s_", applyStatus.ordinal());
                // Reuses the row of this source status and appends one only for its first target.
                if (!dataOut.locate("status_", i)) {
                    dataOut.append();
                }
                // Adds onto the existing column value, which is 0 on a fresh row, then rounds to
                // two decimals.
                dataOut.setValue("status_", i).setValue(fieldCode, Utils.roundTo(dataOut.getDouble(fieldCode) + value, -2));
            }
        }
        dataOut.setSort("status_");
        dataOut.head().loadFromEntity(headOut);
        return dataOut.setOk();
    }
}
