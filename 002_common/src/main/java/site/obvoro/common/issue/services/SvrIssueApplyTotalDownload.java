/*
 * Loads one work order by its number and returns it as a single-row DataSet with display names
 * added. A missing order raises a DataQueryException. The project code is resolved to its project
 * name, falling back to the raw code when no project matches. Auditor and responsible-user codes
 * are turned into names through the UserList cache. The responsible department name is added only
 * when a department code is set and a matching department exists.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;

@Component
@Description(value = "查询工单详情")
public class SvrIssueApplyTotalDownload extends CustomEntityService<SvrIssueApplyTotalDownload.HeadInEntity, EmptyEntity, EmptyEntity, IssueApplyTotalEntity> {
    @Autowired
    private UserList userList;

    // 自定义入参
    @Strict
    public static class HeadInEntity extends CustomEntity {
        /**
         * Declared non-nullable, and process uses it as the key for IssueApplyTotalEntity.
         */
        @Column(name = "工单号", nullable = false)
        String apply_no_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        IssueApplyTotalEntity entity = EntityQuery.findOne(handle, IssueApplyTotalEntity.class, headIn.apply_no_).orElseThrow(() -> new DataQueryException(Lang.as("%s 工单信息不存在！"), headIn.apply_no_));

        // When no IssueProjectEntity matches, pro_name_ carries the project code itself rather
        // than being empty.
        String proName = EntityQuery.findOne(handle, IssueProjectEntity.class, entity.getProject_())
                .map(IssueProjectEntity::getName_)
                .orElse(entity.getProject_());

        // 创建返回的 DataSet 对象并返回
        DataSet dataOut = new DataSet();
        // append creates the only record and makes it current, so the following setValue calls
        // write onto that same order row.
        dataOut.append().current().loadFromEntity(entity);
        dataOut.setValue("pro_name_", proName);
        dataOut.setValue("auditor_name_", userList.getName(entity.getAuditor_()));
        dataOut.setValue("duty_user_name_", userList.getName(entity.getDuty_user_()));
        // The department lookup runs only for a non-empty code; when no DeptEntity matches,
        // duty_dept_name_ is simply left unset.
        if (Utils.isNotEmpty(entity.getDuty_dept_())) {
            EntityQuery.findOne(handle, DeptEntity.class, entity.getDuty_dept_())
                    .ifPresent(item -> dataOut.setValue("duty_dept_name_", item.getName_()));
        }
        return dataOut.setOk();
    }
}
