/*
 * Saves, in batch, whether each reviewer is allowed each status change, and is limited to the
 * admin permission. Each body row identifies a record by reviewer, type and apply status. If the
 * record exists, only its used state is updated. If not, a record is inserted with all four
 * fields. An empty body is rejected before anything is written.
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
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.security.Permission;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyFlowStatusEntity;

@Permission("admin")
@Component
@Description("批量保存需求审核人员状态变更权限设置")
public class SvrIssueFlowStatusBatchSave extends CustomEntityService<
        EmptyEntity,
        SvrIssueFlowStatusBatchSave.BodyInEntity,
        EmptyEntity,
        EmptyEntity> {

    @Strict(false)
    public static class BodyInEntity extends CustomEntity {
        /**
         * This is the first of the three key parts used to find the existing record.
         */
        @Column(name = "审核人员", length = 10, nullable = false)
        private String review_user_;

        /**
         * Together with apply_status_, this completes the record key. Both are ints here.
         */
        @Column(name = "类型", length = 11)
        private int type_;

        @Column(name = "状态变更权限", length = 11)
        private int apply_status_;

        /**
         * This is the only field changed when a matching record already exists.
         */
        @Column(name = "使用状态", length = 11)
        private UsedEnum used_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<BodyInEntity> bodyIn) throws DataException {
        // Rejects a null or empty body before any record is opened.
        DataValidateException.stopRun(Lang.as("未传入数据"), Utils.isEmpty(bodyIn));

        for (BodyInEntity bodyInEntity : bodyIn) {
            // The type and status ints are turned into strings for the key lookup. For example,
            // type 1 and status 3 are looked up as "1" and "3".
            EntityOne.open(handle, IssueApplyFlowStatusEntity.class, bodyInEntity.review_user_, String.valueOf(bodyInEntity.type_), String.valueOf(bodyInEntity.apply_status_))
                    .update(item -> item.setUsed_(bodyInEntity.used_))
                    .orElseInsert(item -> {
                        // The insert sets all three key fields, so the new record matches the key
                        // that was just looked up.
                        item.setReview_user_(bodyInEntity.review_user_);
                        item.setType_(bodyInEntity.type_);
                        item.setApply_status_(bodyInEntity.apply_status_);
                        item.setUsed_(bodyInEntity.used_);
                    });
        }

        // Nothing is returned except the success state.
        return new DataSet().setOk();
    }

    /**
     * Passes this class to ServiceSign.buildSourceCode. process does not use it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueFlowStatusBatchSave.class);
    }

}
