/*
 * Applies a partial update to one check code record looked up by code_. process first validates
 * any supplied name against the entity's column length. It then opens the row, raises
 * DataQueryException if it is missing, and in the update callback copies each header field that
 * carries a value. Name and unit are skipped when empty, and the remaining fields only when null.
 * It returns an empty DataSet marked OK.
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

import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.pdm.utils.EntityUtils;

/**
 * Updates an existing check code; each field is applied only when sent.
 */
@Component
@Description("修改检验代码")
@LastModified(name = "李明", date = "2023-10-08")
public class SvrQCCheckCodeModify
        extends CustomEntityService<SvrQCCheckCodeModify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    /**
     * code_ is the lookup key and the only non-nullable field.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "检验代码", length = 4, nullable = false)
        String code_;
        @Column(name = "名称", length = 20, nullable = true)
        String name_;
        @Column(name = "单位", length = 4, nullable = true)
        String unit_;
        @Column(name = "标准值", precision = 18, scale = 4)
        String value_;
        @Column(name = "启用否", length = 1, nullable = true)
        Boolean enable_;
        @Column(name = "检验标准", length =6)
        String standard_;
        @Column(name = "实验设备", length =6)
        String device_;
        @Column(name = "判定方式", length =5)
        QCCheckCodeEntity.JudgeTypeEnum judge_type_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // The length check runs only when a name is sent, matching the update below, which ignores
        // an empty name. It also runs before the row is opened, so an overlong name fails without
        // touching the record.
        if (!Utils.isEmpty(headIn.name_))
            EntityUtils.validateEntityFieldLength(QCCheckCodeEntity.class, "name_", headIn.name_.length());

        EntityOne.open(handle,QCCheckCodeEntity.class,headIn.code_)
                .isEmptyThrow(()->new DataQueryException("检验代码 %s 不存在", headIn.code_))
                .update(item -> {
                    if (!Utils.isEmpty(headIn.name_))
                        item.setName_(headIn.name_);
                    if (!Utils.isEmpty(headIn.unit_))
                        item.setUnit_(headIn.unit_);
                    // value_ is tested for null rather than emptiness. An empty string sent as the
                    // standard value therefore overwrites the stored one, unlike an empty name or
                    // unit.
                    if (headIn.value_ != null)
                        item.setValue_(headIn.value_);
                    // Sending false disables the code and true re-enables it. Null leaves the flag
                    // unchanged.
                    if (headIn.enable_ != null)
                        item.setEnable_(headIn.enable_);
                    // Standard, device and judge type, like value_, are checked only for null, so
                    // leaving one out of the request keeps the stored value.
                    if (headIn.standard_ != null)
                        item.setStandard_(headIn.standard_);
                    if (headIn.device_ != null)
                        item.setDevice_(headIn.device_);
                    if (headIn.judge_type_ != null)
                        item.setJudge_type_(headIn.judge_type_);
                });
        return new DataSet().setOk();
    }
}
