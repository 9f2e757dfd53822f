/*
 * Patches an existing inspection plan identified by category code and check code. The head record
 * is read into HeadInEntity, and EntityOne loads the matching row and throws when none exists.
 * Otherwise update applies a lambda that overwrites only the fields the caller actually supplied.
 * The two key codes themselves are never changed, and enable_ and required_ can be edited here,
 * although the append service fixes them. The reply is an empty DataSet marked ok.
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

@Component
@Description(value = "修改检验方案")
@LastModified(name = "李明", date = "2024-01-08")
public class SvrQCCheckPlanModify
        extends CustomEntityService<SvrQCCheckPlanModify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    /**
     * Apart from the two key codes, every field is optional; leaving a field out means keep the
     * stored value, not clear it.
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
        /**
         * Unlike its neighbours, this column sets a name and no nullable flag; process still
         * treats a null value as leave unchanged.
         */
        @Column(name = "必填否")
        public Boolean required_;
        @Column(nullable = true)
        public Boolean enable_;
        @Column(nullable = true)
        public String remark_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws ServiceException, DataException {
        // isEmptyThrow raises the not-found error before update is reached, so this path never
        // creates a missing plan.
        EntityOne.open(handle, QCCheckPlanEntity.class, new String[]{headIn.category_code_, headIn.check_code_})
                .isEmptyThrow(() -> new DataQueryException("该检验方案不存在"))
                .update(item -> {
                    // Null checks rather than value tests mean a Boolean or Double can be set to
                    // false or 0 on purpose; only an absent value is skipped.
                    if (headIn.method_ != null) {
                        item.setMethod_(headIn.method_);
                    }
                    if (headIn.mode_ != null) {
                        item.setMode_(headIn.mode_);
                    }
                    if (headIn.standard_ != null) {
                        item.setStandard_(headIn.standard_);
                    }
                    if (headIn.num_ != null) {
                        item.setNum_(headIn.num_);
                    }
                    if (headIn.aql_ != null) {
                        item.setAql_(headIn.aql_);
                    }
                    // tool_ and remark_ use Utils.isEmpty, so sending an empty string leaves the
                    // stored text as it was; no input here blanks these columns.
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
                    // Example: a head with only the keys and enable_ = false disables the plan and
                    // touches no other column.
                    if (headIn.enable_ != null) {
                        item.setEnable_(headIn.enable_);
                    }
                    if (headIn.required_ != null) {
                        item.setRequired_(headIn.required_);
                    }
                    if (!Utils.isEmpty(headIn.remark_)) {
                        item.setRemark_(headIn.remark_);
                    }

                });
        // The changed row is not returned; only the ok status comes back.
        return new DataSet().setOk();
    }
}
