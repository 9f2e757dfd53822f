/*
 * Updates an existing bad-reason record found by its code, replacing its name, category code and
 * enabled flag from the request. A missing code raises an error that includes the code, and the
 * result is an empty data set.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCBadReasonEntity;

@Component
@Description(value = "修改不良原因")
@LastModified(name = "陈明", date = "2023-11-07")
public class SvrQCBadReasonModify
        extends CustomEntityService<SvrQCBadReasonModify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {
    @Override
    protected DataSet process(IHandle handle, SvrQCBadReasonModify.HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // code_ is the only lookup key; none of the other request fields can locate the record.
        EntityOne.open(handle, QCBadReasonEntity.class, headIn.code_)
                .isEmptyThrow(() -> new DataQueryException("不存在 %s 原因编码", headIn.code_))
                .update(entity -> {
                    // Name and category code are written as received, even when null, and the type
                    // code is not touched here.
                    entity.setName_(headIn.name_);
                    entity.setCategory_code_(headIn.category_code_);
                    // An omitted enable_ disables the reason rather than keeping its current
                    // state.
                    entity.setEnable_(Optional.ofNullable(headIn.enable_).orElse(false));
                });
        return new DataSet().setOk();
    }

    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "原因编码", nullable = false)
        String code_;

        @Column(name = "不良原因", nullable = false)
        String name_;

        @Column(name = "检测方案代码", nullable = true)
        String category_code_;

        @Column(name = "启用否", nullable = true)
        Boolean enable_;
    }
}
