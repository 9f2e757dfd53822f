/*
 * Lists the developers taken from the review-flow records, together with their contact details,
 * department and stored development hours. Each flow row's reviewer code is resolved through the
 * UserList cache. The reviewer is then filtered by name substring and by exact department code,
 * and disabled users are skipped. Department name and code come from a department cache, and the
 * stored develop time is overlaid when a developer-info record exists. The rows are sorted by
 * department code, descending.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.issue.entity.IssueDeveloperInfoEntity;

@Component
@Description("开发人员信息查询")
public class SvrIssueDeveloperInfoSearch extends
        CustomEntityService<SvrIssueDeveloperInfoSearch.HeadInEntity,
                EmptyEntity,
                EmptyEntity,
                SvrIssueDeveloperInfoSearch.BodyOutEntity> {

    /**
     * UserList resolves a user code to an Optional user entry. Reviewers it cannot resolve are
     * left out of the result.
     */
    @Autowired
    private UserList userList;

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        /**
         * This is a substring match. For example, 'an' matches the name 'Dan'.
         */
        @Column(name = "人员姓名")
        String name_;

        /**
         * This is compared for exact equality with the user's department code.
         */
        @Column(name = "责任部门")
        String duty_dept_;
    }

    @Strict(false)
    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "人员姓名")
        String name_;

        @Column(name = "人员手机")
        String mobile_;

        @Column(name = "帐套")
        String corp_no_;

        @Column(name = "用户代码")
        String user_code_;

        /**
         * This is filled only when an IssueDeveloperInfoEntity exists for the user. Otherwise the
         * row carries no develop time.
         */
        @Column(name = "可用于开发的时间（小时）")
        Integer develop_time_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // All flow rows are read without a filter. Each row is handled separately, so a reviewer
        // listed in several flow rows appears once per row.
        Set<IssueApplyFlowEntity> developerSet = EntityQuery.findMany(handle, IssueApplyFlowEntity.class);
        DataSet dataOut = new DataSet();
        // Both batch caches are created before the loop. Per-user lookups inside the loop then
        // come from these caches.
        BatchCache<IssueDeveloperInfoEntity> developerBatch = EntityQuery.findBatch(handle, IssueDeveloperInfoEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        for (IssueApplyFlowEntity developer : developerSet) {
            // Each return inside this lambda skips only the current reviewer and moves on to the
            // next flow row.
            userList.get(developer.getReview_user_()).ifPresent(item -> {
                if (headIn != null) {
                    // 人员姓名
                    if (!Utils.isEmpty(headIn.name_) && !item.getName_().contains(headIn.name_)) {
                        return;
                    }

                    // 责任部门
                    if (!Utils.isEmpty(headIn.duty_dept_) && !item.getDeptCode_().equals(headIn.duty_dept_)) {
                        return;
                    }
                }

                // 停用了就不返回
                if (item.getEnabled_() == UserInfoEntity.EnableEnum.停用) {
                    return;
                }

                // These stay empty strings when the user's department code has no entry in the
                // department cache.
                String deptName = "";
                String deptCode = "";

                // 使用部门缓存获取部门信息
                Optional<DeptEntity> dept = deptBatch.get(item.getDeptCode_());
                if (dept.isPresent()) {
                    deptName = dept.get().getName_();
                    deptCode = dept.get().getCode_();
                }

                // Department name and code are written by field name even though BodyOutEntity
                // does not declare them.
                dataOut.append()
                        .setValue("user_code_", item.getCode_())
                        .setValue("name_", item.getName_())
                        .setValue("mobile_", item.getMobile_())
                        .setValue("dept_name_", deptName)
                        .setValue("dept_code_", deptCode);

                // loadFromEntity copies the developer-info fields onto the row just appended,
                // which is still current. This is how develop_time_ reaches the output.
                developerBatch.get(item.getCode_()).ifPresent(info ->
                    dataOut.current().loadFromEntity(info)
                );
            });
        }

        // Rows are sorted by department code, descending, only after every reviewer has been
        // added.
        dataOut.setSort("dept_code_ desc");
        return dataOut.setOk();
    }
}
