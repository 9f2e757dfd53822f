/*
 * Partially updates an existing category code record identified by code_. process opens the entity
 * by the request's code and throws DataQueryException when no row matches. In the update callback
 * it copies onto the loaded row only the header fields that carry a value. String fields are
 * skipped when Utils.isEmpty reports them empty, and the enums, numbers and enable flag only when
 * null. A request carrying just a code and one field therefore changes only that field, and the
 * service returns an empty DataSet marked OK.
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
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qc.entity.QCCategoryCodeEntity;

@Component
@Description("修改品检类别编码")
@LastModified(name = "李明", date = "2023-09-28")
public class SvrQCCategoryCodeModify
        extends CustomEntityService<SvrQCCategoryCodeModify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    /**
     * Only code_ is non-nullable. Every other field is optional, and the boxed types let null mean
     * that a field was not sent.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "品管代码", length = 10, nullable = false)
        String code_;
        @Column(name = "名称", length = 20, nullable = true)
        String name_;
        @Column(name = "检验标准", length = 11, nullable = true)
        QCCategoryCodeEntity.QCCategoryCodeStandard standard_;
        @Column(name = "检验类型", length = 11, nullable = true)
        QCCategoryCodeEntity.QCCategoryCodeType type_;
        @Column(name = "品管人员", length = 10, nullable = true)
        String qc_user_;
        @Column(name = "AC", precision = 18, scale = 4, nullable = true)
        Double ac_;
        @Column(name = "RE", precision = 18, scale = 4, nullable = true)
        Double re_;
        @Column(name = "CRI", precision = 18, scale = 4, nullable = true)
        Double cri_;
        @Column(name = "MAJ", precision = 18, scale = 4, nullable = true)
        Double maj_;
        @Column(name = "MIN", precision = 18, scale = 4, nullable = true)
        Double min_;
        /**
         * enable_ is the one field that the append service in this package never takes, so it can
         * only be changed through an update.
         */
        @Column(name = "启用否", length = 1, nullable = true)
        private Boolean enable_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        EntityOne.open(handle, QCCategoryCodeEntity.class, headIn.code_)
                .isEmptyThrow(() -> new DataQueryException("类别编码 %s 不存在", headIn.code_))
                .update(item -> {
                    // Because the test is Utils.isEmpty, an empty name cannot clear the stored
                    // name. The same holds for qc_user_ below.
                    if (!Utils.isEmpty(headIn.name_))
                        item.setName_(headIn.name_);
                    if (headIn.standard_ != null)
                        item.setStandard_(headIn.standard_);
                    if (headIn.type_ != null)
                        item.setType_(headIn.type_);
                    if (!Utils.isEmpty(headIn.qc_user_))
                        item.setQc_user_(headIn.qc_user_);
                    // The numeric limits are tested only for null. An explicit 0 is therefore
                    // written, while leaving the field out keeps the stored value, and no request
                    // can set a limit back to null here.
                    if (headIn.ac_ != null)
                        item.setAc_(headIn.ac_);
                    if (headIn.re_ != null)
                        item.setRe_(headIn.re_);
                    if (headIn.cri_ != null)
                        item.setCri_(headIn.cri_);
                    if (headIn.maj_ != null)
                        item.setMaj_(headIn.maj_);
                    if (headIn.min_ != null)
                        item.setMin_(headIn.min_);
                    // Sending false disables the category and true enables it. Null leaves the
                    // flag unchanged.
                    if (headIn.enable_ != null)
                        item.setEnable_(headIn.enable_);
                });
        return new DataSet().setOk();
    }
}
