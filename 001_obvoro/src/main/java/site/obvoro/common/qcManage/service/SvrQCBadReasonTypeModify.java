/*
 * Edits an existing bad-reason category by code and returns the updated record's data set; an
 * unknown code raises an error.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCBadReasonTypeEntity;

@Component
@Description("修改不良原因分类")
public class SvrQCBadReasonTypeModify
        extends CustomEntityService<SvrQCBadReasonTypeModify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {
    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {

        EntityOne<QCBadReasonTypeEntity> one = EntityOne
                .open(handle, QCBadReasonTypeEntity.class, headIn.code_)
                .isEmptyThrow(() -> new DataQueryException("未找到不良原因类别"));

        one.update(entity -> {
            // Name and remark change only when a non-empty value is sent, so an omitted field
            // keeps its stored value.
            if (Utils.isNotEmpty(headIn.name_)) {
                entity.setName_(headIn.name_);
            }
            if (Utils.isNotEmpty(headIn.remark_)) {
                entity.setRemark_(headIn.remark_);
            }
            // enable_ is copied as received with no default, unlike the bad-reason modify service,
            // which turns a missing flag into false.
            entity.setEnable_(headIn.enable_);
        });

        // The data set held by the opened entity is returned, so the caller sees the row after the
        // update.
        return one.dataSet().setOk();
    }

    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {

        @Column(name = "分类代码", nullable = false)
        String code_;

        @Column(name = "分类名称", nullable = true)
        String name_;

        @Column(name = "使用状态", nullable = true)
        Boolean enable_;

        @Column(name = "备注", nullable = true)
        String remark_;
    }
}
