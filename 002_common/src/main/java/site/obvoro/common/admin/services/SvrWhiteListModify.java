/*
 * Edits one existing whitelist entry. The row is located by corp number and UID, and a missing row
 * raises a WorkingException. The update lambda then copies over only the head fields that carry a
 * value. validateHeadIn refuses an empty UID_ first, and the reply is an empty DataSet marked ok.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.admin.whiteList.entity.WhiteListEntity;
import site.obvoro.common.admin.other.exception.WorkingException;

@Component
@Scope("prototype")
@Description("修改单个白名单信息")
public class SvrWhiteListModify extends CustomEntityService<SvrWhiteListModify.HeadInEntity, EmptyEntity, EmptyEntity, WhiteListEntity> {

    public static class HeadInEntity extends CustomEntity {
        /**
         * The column is labelled ID, but the field holds the UID_ used to locate the row.
         */
        @Column(name = "ID", length = 11)
        String UID_;
        @Column(name = "类型", length = 11)
        String type_;
        @Column(name = "值", length = 20)
        String value_;
        @Column(name = "状态", length = 11)
        String status_;
        @Column(name = "备注", length = 100)
        String remark_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        //查询是否存在
        EntityOne.open(handle, WhiteListEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("corp_no_", handle.getCorpNo());
            where.eq("UID_", headIn.UID_);
        }).isEmptyThrow(() -> new WorkingException(Lang.as("该数据不存在")))
                .update(entity -> {
                    // Empty fields are skipped rather than written, so an update cannot clear a
                    // field. For example, a head with only status_ set changes status_ and leaves
                    // type_, value_ and remark_ as stored.
                    if (!Utils.isEmpty(headIn.type_))
                        entity.setType_(headIn.type_);
                    if (!Utils.isEmpty(headIn.value_))
                        entity.setValue_(headIn.value_);
                    if (!Utils.isEmpty(headIn.status_))
                        entity.setStatus_(headIn.status_);
                    if (!Utils.isEmpty(headIn.remark_))
                        entity.setRemark_(headIn.remark_);
                });

        return new DataSet().setOk();
    }

    @Override
    protected void validateHeadIn(HeadInEntity head) throws DataValidateException {
        // Rejects the call when UID_ is empty, since the lookup needs it to target a single row of
        // the caller's corp.
        DataValidateException.stopRun(Lang.as("UID不能为空"), Utils.isEmpty(head.UID_));
    }

}
