/*
 * Saves each developer's available development time, keyed by user code. An empty or missing body
 * is rejected. Each body row then updates the IssueDeveloperInfoEntity record with that user code,
 * or inserts one if none exists.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.issue.entity.IssueDeveloperInfoEntity;

@Component
@Description("开发人员信息批量保存")
public class SvrIssueDeveloperInfoBatchSave extends CustomEntityService<
        EmptyEntity,
        SvrIssueDeveloperInfoBatchSave.BodyInEntity,
        EmptyEntity,
        EmptyEntity> {

    public static class BodyInEntity extends CustomEntity {
        @Column(name = "用户代码")
        String user_code_;

        /**
         * The value is written as received, including null. No range check is applied.
         */
        @Column(name = "开发时间")
        Integer develop_time_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<BodyInEntity> bodyIn) throws DataException {
        // Rejects both a null list and an empty list before any row is touched.
        if (Utils.isEmpty(bodyIn)) {
            throw new DataValidateException(Lang.as("未传入保存数据"));
        }

        for (BodyInEntity body : bodyIn) {
            // Processing stops at the first row with an empty user code. That row and any rows
            // after it are not saved.
            DataValidateException.stopRun(Lang.as("用户代码不能为空"), Utils.isEmpty(body.user_code_));

            // The record is looked up by user code alone. If the same code appears twice in one
            // batch, the later row's develop time is the one left stored.
            EntityOne.open(handle, IssueDeveloperInfoEntity.class, body.user_code_)
                    .update(item -> {
                        item.setUser_code_(body.user_code_);
                        item.setDevelop_time_(body.develop_time_);
                    })
                    .orElseInsert(item -> {
                        // The insert path sets the user code explicitly, so the new record carries
                        // the key that was just looked up.
                        item.setUser_code_(body.user_code_);
                        item.setDevelop_time_(body.develop_time_);
                    });
        }

        // Nothing is returned except the success state.
        return new DataSet().setOk();
    }
}
