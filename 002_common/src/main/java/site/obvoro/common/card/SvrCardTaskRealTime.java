/*
 * Builds a table card listing, for each active reviewer, the issues they have marked with type2_
 * true, along with title, level, planned hours and hours spent. process first requires a non-empty
 * project list for the user. It then loads all such marks grouped by user code, the apply-flow
 * records and the issue batch. For each reviewer found in UserList and not disabled, it emits one
 * row per marked issue, or a single placeholder row when they have none. Spent hours come from a
 * separate IssueTrackEntity query for each marked issue. Results are cached per corp for ten
 * minutes.
 */
package site.obvoro.common.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.IVuiReport;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.issue.entity.IssueTrackEntity;
import site.obvoro.common.issue.utils.IssueProjectUserUtil;
import site.obvoro.common.my.forms.ui.IVuiReportTable;
import site.obvoro.common.my.other.CardGroup;

/**
 * 任务实时进度
 **/
@CardGroup("Task")
@Component
@Scope("prototype")
@Description("任务实时进度")
@ServiceCache(expire = 10 * 60, level = ServiceCacheLevel.corp)
public class SvrCardTaskRealTime extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardTaskRealTime.BodyOutEntity> implements IVuiReportTable {

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 200, name = "任务标题")
        String title_;
        @Column(length = 20, name = "姓名")
        String name_;
        @Column(length = 11, name = "任务等级")
        String level_;
        @Column(length = 11, name = "预计工时(H)")
        Integer duration_;
        @Column(length = 11, name = "耗时(H)")
        String cost_time_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // 校验权限
        var projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        // Unlike the level cards, an empty project list is refused here with
        // PassportCheckException instead of meaning no filter.
        if (Utils.isEmpty(projectList)) {
            throw new PassportCheckException(Lang.as("当前帐号没有查看实时进度的权限，请联系客服人员"));
        }

        var dataOut = new DataSet().setMeta(true);
        IVuiReport.buildFields(BodyOutEntity.class).forEach((field, name) -> dataOut.fields().add(field).setName(name));
        // There is one width per output field in declared order: 8 for the title and 2 for each of
        // the other four columns.
        dataOut.head().setValue("width_", "8,2,2,2,2");

        UserList userList = SpringBean.get(UserList.class);

        // 查询被标注为专注中的任务
        Map<String, List<IssueMarkEntity>> markMap = EntityQuery.findMany(handle, IssueMarkEntity.class, where -> where.eq("type2_", true)).stream().collect(Collectors.groupingBy(IssueMarkEntity::getUser_code_));

        // 待处理任务，批量查询避免循环查询
        Set<IssueApplyFlowEntity> applySet = EntityQuery.findMany(handle, IssueApplyFlowEntity.class);
        // Issues are loaded as a batch and looked up by apply number inside the loop, so no query
        // runs per mark for the issue itself.
        var applyBatch = EntityQuery.findBatch(handle, IssueInfoEntity.class);
        String noTitle = Lang.as("暂未标注正在处理中的任务");

        // 获取所有审批人信息，创建dataOut
        for (var applyEntity : applySet) {
            String userCode = applyEntity.getReview_user_();
            userList.get(userCode).ifPresent(user -> {
                if (user.getEnabled_() != UserInfoEntity.EnableEnum.停用) {
                    // 获取该用户标注的任务列表，处理每个任务构造dataOut，（此处预防一人多任务）
                    List<IssueMarkEntity> issueList = markMap.get(userCode);
                    // A null list means the user has marked nothing, and the user then gets the
                    // placeholder row instead.
                    if (issueList != null) {
                        // 对每个任务构造表格
                        for (var markEntity : issueList) {
                            // The row is appended before the issue lookup, so a mark whose
                            // apply_no_ has no issue still leaves an empty row with only defaults.
                            dataOut.append();
                            applyBatch.get(markEntity.getApply_no_()).ifPresent(issue -> {
                                dataOut.setValue("title_", issue.getTitle_());
                                dataOut.setValue("name_", userList.getName(userCode));
                                dataOut.setValue("level_", issue.getLevel_());
                                dataOut.setValue("duration_", issue.getDuration_());
                                // 计算耗时
                                double cost = EntityQuery.findMany(handle, IssueTrackEntity.class, where -> where.eq("apply_no_", markEntity.getApply_no_()).eq("exec_user_", userCode)).stream().mapToDouble(IssueTrackEntity::getCostTime).map(item -> item / 3600).sum();
                                // Zero hours leave cost_time_ unset, so the cell stays blank
                                // instead of showing 0.
                                if (cost > 0) {
                                    dataOut.setValue("cost_time_", Utils.roundTo(cost, -1));
                                }
                            });
                        }
                    } else {
                        // In the placeholder row, level_ and duration_ are set to empty strings
                        // and cost_time_ is not set.
                        dataOut.append();
                        dataOut.setValue("title_", noTitle);
                        dataOut.setValue("name_", userList.getName(userCode));
                        dataOut.setValue("level_", "");
                        dataOut.setValue("duration_", "");
                    }
                }
            });
        }

        return dataOut.setOk();
    }
}
