/*
 * Returns the rows of the issue apply total track table, optionally narrowed by apply number and
 * status. The filters are built inside the EntityQuery where callback, so each field adds an
 * equality condition only when it holds text. The result set is marked OK and returned unchanged.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.issue.entity.IssueApplyTotalTrackEntity;

@Component
@Description(value = "查询工单跟踪表")
public class SvrIssueApplyTotalTrackSearch extends CustomEntityService<SvrIssueApplyTotalTrackSearch.HeadInEntity, EmptyEntity, EmptyEntity, IssueApplyTotalTrackEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "工单号")
        String apply_no_;

        @Column(name = "工单状态（工单更新后状态）")
        String status_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        return EntityQuery.findDataSet(handle, IssueApplyTotalTrackEntity.class, where -> {
            // A null head, or a head whose fields are both empty, adds no condition, so every
            // track row is returned; the two filters are independent and combine with AND when
            // both are given.
            if (headIn != null) {
                if (!Utils.isEmpty(headIn.apply_no_)) {
                    where.eq("apply_no_", headIn.apply_no_);
                }
                if (!Utils.isEmpty(headIn.status_)) {
                    where.eq("status_", headIn.status_);
                }
            }
        }).setOk();
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyTotalTrackSearch.class);
    }
}
