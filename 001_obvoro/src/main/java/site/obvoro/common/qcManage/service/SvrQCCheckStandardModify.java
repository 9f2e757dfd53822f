/*
 * Updates one existing inspection standard from the head record. process loads the row by no_ and
 * re-checks for a duplicate only when the document type or object code changes. It then applies
 * the head values: some always overwrite the stored ones, others only when supplied. The body list
 * is ignored.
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
import java.util.Objects;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardEntity;

@Component
@Description(value = "修改商品送检标准设置")
@LastModified(name = "王明", date = "2023-10-30")
public class SvrQCCheckStandardModify extends CustomEntityService<SvrQCCheckStandardModify.HeadInEntity,
        EmptyEntity, EmptyEntity, EmptyEntity> {
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = false)
        public String no_;
        @Column(nullable = true)
        public String part_code_;
        @Column(nullable = true)
        public String obj_code_;
        @Column(nullable = true)
        public String tb_;
        @Column(nullable = true)
        public String category_code_;
        /**
         * This is an index into QCCategoryCodeType.values(), not a code.
         */
        @Column(nullable = true)
        public Integer qc_category_;
        @Column(nullable = true)
        public String check_user_;
        @Column(nullable = true)
        public Boolean enable_;
        
        @Column(name = "大类", length = 30, nullable = false)
        private String class1_;
        @Column(name = "中类", length = 30)
        private String class2_;
        @Column(name = "系列", length = 30)
        private String class3_;
        @Column(name = "检验设备", length = 20)
        private String check_equipment_;
        @Column(name = "检验标准", length = 20)
        private String check_standard_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // 判断送检标准是否存在
        EntityOne<QCCheckStandardEntity> entityOne = EntityOne.open(handle,
                        QCCheckStandardEntity.class,
                        headIn.no_)
                .isEmptyThrow(() -> new DataQueryException("该送检标准设置不存在"));

        // 若更换了单别、对象编号则需判断是否存在该送检标准
        QCCheckStandardEntity entity = entityOne.get();
        // Objects.equals treats two nulls as equal but null and an empty string as different, so
        // switching between those two also triggers the duplicate check.
        if (!Objects.equals(entity.getObj_code_(), headIn.obj_code_) 
                || !Objects.equals(entity.getTb_(), headIn.tb_)) {
            // The duplicate key comes wholly from the head values, so the class and part fields
            // sent in the head, not the stored ones, decide whether another standard already uses
            // the new key.
            EntityOne.open(handle, QCCheckStandardEntity.class, where -> {
                        where.eq("class1_", headIn.class1_)
                                .eq("class2_", headIn.class2_)
                                .eq("class3_", headIn.class3_)
                                .eq("obj_code_", headIn.obj_code_)
                                .eq("tb_", headIn.tb_)
                                .eq("part_code_", headIn.part_code_);
                    })
                    .isPresentThrow(() -> new DataQueryException("送检标准已存在"));
        }
        // 进行更新操作
        entityOne.update(item -> {
            // obj_code_, check_equipment_ and check_standard_ are always overwritten, so leaving
            // them out of the head clears them.
            item.setObj_code_(headIn.obj_code_);
            // tb_, category_code_ and check_user_ change only when non-empty, so an empty string
            // keeps the stored value.
            if (!Utils.isEmpty(headIn.tb_)) {
                item.setTb_(headIn.tb_);
            }
            if (!Utils.isEmpty(headIn.category_code_)) {
                item.setCategory_code_(headIn.category_code_);
            }
            if (!Utils.isEmpty(headIn.check_user_)) {
                item.setCheck_user_(headIn.check_user_);
            }
            // enable_ and the class fields change only when non-null, so an empty class string
            // clears the stored class while null keeps it.
            if (headIn.enable_ != null) {
                item.setEnable_(headIn.enable_);
            }
            if (headIn.class1_ != null) {
                item.setClass1_(headIn.class1_);
            }
            if (headIn.class2_ != null) {
                item.setClass2_(headIn.class2_);
            }
            if (headIn.class3_ != null) {
                item.setClass3_(headIn.class3_);
            }
            if (headIn.qc_category_ != null) {
                // For example, qc_category_ = 1 sets the second constant of QCCategoryCodeType; a
                // negative value or one past the last constant throws
                // ArrayIndexOutOfBoundsException.
                item.setQc_category_(QCCategoryCodeEntity.QCCategoryCodeType.values()[headIn.qc_category_]);
            }
            item.setCheck_equipment_(headIn.check_equipment_);
            item.setCheck_standard_(headIn.check_standard_);
        });

        // 返回成功的结果集
        return new DataSet().setOk();
    }
}
