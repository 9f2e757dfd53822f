/*
 * Creates one inspection plan row keyed by category code and check code, and refuses to create it
 * when that key already exists. The caller's head record is read into HeadInEntity. process looks
 * the key up through EntityOne and throws if a row is found; otherwise it fills a new
 * QCCheckPlanEntity from the head fields and inserts it. Optional fields that arrive null or blank
 * are left untouched, so the new row keeps the entity's own starting values for them. The plan is
 * always created enabled, and the result is an empty DataSet marked ok.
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

import site.obvoro.common.qcManage.entity.QCCheckPlanEntity;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanMethodEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanModeEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanResultTypeEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanStandardEnum;

/**
 * The generic arguments give a head input type and EmptyEntity for the body, so callers send one
 * head record and no detail rows, and nothing but the ok status comes back.
 */
@Component
@Description(value = "新增检验方案")
@LastModified(name = "李明", date = "2023-10-08")
public class SvrQCCheckPlanAppend
        extends CustomEntityService<SvrQCCheckPlanAppend.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    /**
     * Only category_code_ and check_code_ are declared non-nullable; every other column may be
     * left out and is then skipped when the row is built.
     */
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = false)
        public String category_code_;
        @Column(nullable = false)
        public String check_code_;
        @Column(nullable = true)
        public QCCheckPlanMethodEnum method_;
        @Column(nullable = true)
        public QCCheckPlanModeEnum mode_;
        @Column(nullable = true)
        public QCCheckPlanStandardEnum standard_;
        @Column(nullable = true)
        public Double num_;
        @Column(nullable = true)
        public Double aql_;
        @Column(nullable = true)
        public String tool_;
        @Column(nullable = true)
        public QCCheckPlanResultTypeEnum result_type_;
        @Column(nullable = true)
        public Double scale_;
        @Column(nullable = true)
        public Double allow_up_;
        @Column(nullable = true)
        public Double allow_down_;
        @Column(nullable = true)
        public Double cri_;
        @Column(nullable = true)
        public Double maj_;
        @Column(nullable = true)
        public Double min_;
        @Column(nullable = true)
        public String remark_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // The two codes together form the lookup key, in that order; isPresentThrow stops the call
        // with the existing-plan error before orElseInsert runs, so an existing row is never
        // overwritten by this service.
        EntityOne.open(handle, QCCheckPlanEntity.class, new String[]{headIn.category_code_, headIn.check_code_})
                .isPresentThrow(() -> new DataQueryException("检验方案已存在"))
                .orElseInsert(item -> {
                    item.setCategory_code_(headIn.category_code_);
                    item.setCheck_code_(headIn.check_code_);
                    // Each optional value is copied only when present; for example, a head with
                    // method_ set and num_ absent gives a row whose method_ is the input and whose
                    // num_ is whatever a new entity starts with.
                    if (headIn.method_ != null) {
                        item.setMethod_(headIn.method_);
                    }
                    if (headIn.standard_ != null) {
                        item.setStandard_(headIn.standard_);
                    }
                    if (headIn.mode_ != null) {
                        item.setMode_(headIn.mode_);
                    }
                    if (headIn.num_ != null) {
                        item.setNum_(headIn.num_);
                    }
                    if (headIn.aql_ != null) {
                        item.setAql_(headIn.aql_);
                    }
                    // Text fields use Utils.isEmpty rather than a null test, so an empty string is
                    // treated the same as a missing one.
                    if (!Utils.isEmpty(headIn.tool_)) {
                        item.setTool_(headIn.tool_);
                    }
                    if (headIn.result_type_ != null) {
                        item.setResult_type_(headIn.result_type_);
                    }
                    if (headIn.scale_ != null) {
                        item.setScale_(headIn.scale_);
                    }
                    if (headIn.allow_up_ != null) {
                        item.setAllow_up_(headIn.allow_up_);
                    }
                    if (headIn.allow_down_ != null) {
                        item.setAllow_down_(headIn.allow_down_);
                    }
                    if (headIn.cri_ != null) {
                        item.setCri_(headIn.cri_);
                    }
                    if (headIn.maj_ != null) {
                        item.setMaj_(headIn.maj_);
                    }
                    if (headIn.min_ != null) {
                        item.setMin_(headIn.min_);
                    }
                    if (!Utils.isEmpty(headIn.remark_)) {
                        item.setRemark_(headIn.remark_);
                    }
                    // Enable is not read from the input, so every plan created here starts
                    // enabled.
                    item.setEnable_(true);
                });
        // The inserted row is not echoed back; callers must query again to see it.
        return new DataSet().setOk();
    }
}
