/*
 * Creates one inspection-standard row, keyed either by a part or by part classes, together with
 * document type and object code. process first checks that the head carries the key its mode
 * needs. When a part code drives the lookup, it fills class1_ to class3_ from the part record. It
 * then rejects an exact duplicate, maps the document type to a QC category and inserts the row as
 * enabled. Only the head record is read; the body list is ignored.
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
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qc.entity.QCCategoryCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardEntity;

@Component
@Description(value = "增加商品送检标准设置")
@LastModified(name = "王明", date = "2023-10-30")
public class SvrQCCheckStandardAppend extends CustomEntityService<SvrQCCheckStandardAppend.HeadInEntity,
        EmptyEntity, EmptyEntity, EmptyEntity> {
    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = true)
        public String part_code_;
        @Column(nullable = true)
        public String obj_code_;
        @Column(nullable = false)
        public String tb_;
        @Column(nullable = false)
        public String category_code_;
        @Column(nullable = false)
        public String check_user_;
        
        @Column(name = "大类", length = 30)
        private String class1_;
        @Column(name = "中类", length = 30)
        private String class2_;
        @Column(name = "系列", length = 30)
        private String class3_;
        /**
         * true means the standard is keyed by the classes given in the input; false means
         * part_code_ is required and the classes are copied from that part, overwriting any class
         * values sent in.
         */
        @Column(name = "模式", nullable = false)
        private boolean usePartClass;
        @Column(name = "检验设备")
        private String check_equipment_;
        @Column(name = "检验标准")
        private String check_standard_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn,
                              List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // Each mode needs its own key: part mode fails on an empty part code, class mode on an
        // empty class1_, while class2_ and class3_ may stay empty.
        if (!headIn.usePartClass && Utils.isEmpty(headIn.part_code_)) {
            throw new DataValidateException("不允许商品编号为空");
        }

        if (headIn.usePartClass && Utils.isEmpty(headIn.class1_)) {
            throw new DataValidateException("不允许商品类别为空");
        }

        // 找出商品类别
        if (!headIn.usePartClass) {
            PartinfoEntity partInfo = EntityOne.
                    open(handle, PartinfoEntity.class, headIn.part_code_)
                    .getElseThrow(() -> new DataQueryException("没有查找到商品编号:%s 的商品", headIn.part_code_));
            
            // Copying the part's classes here gives a part-keyed standard the same class columns
            // that SvrQCCheckStandardLinkSearch.getCheckStanderd compares against.
            headIn.class1_ = partInfo.getClass1_();
            headIn.class2_ = partInfo.getClass2_();
            headIn.class3_ = partInfo.getClass3_();
        }
        
        // 判断送检标准是否存在
        EntityOne<QCCheckStandardEntity> standard = EntityOne.open(handle, QCCheckStandardEntity.class, where -> {
            where.eq("class1_", headIn.class1_)
                    .eq("class2_", headIn.class2_)
                    .eq("class3_", headIn.class3_)
                    .eq("obj_code_", headIn.obj_code_)
                    .eq("part_code_", headIn.part_code_)
                    .eq("tb_", headIn.tb_);
        }).isPresentThrow(() -> new DataQueryException("送检标准已存在"));

        // 根据单别确定品管类别
        QCCategoryCodeEntity.QCCategoryCodeType tempType = switch (QCCheckRegisterHEntity.QCCheckRegisterType
                .getTypeByTBNo(headIn.tb_)) {
            // Document types map to categories: inbound inspection to IQC, outbound inspection to
            // OQC, dispatch inspection to IPQC; any other type throws IllegalArgumentException
            // before anything is written.
            case 入库检验 -> QCCategoryCodeEntity.QCCategoryCodeType.IQC;
            case 出库检验 -> QCCategoryCodeEntity.QCCategoryCodeType.OQC;
            case 派工检验 -> QCCategoryCodeEntity.QCCategoryCodeType.IPQC;
            default -> throw new IllegalArgumentException("错误检验类型");
        };
        // isPresentThrow above already threw when a row matched all six key columns, with null
        // class or part values compared as given, so orElseInsert creates a new row here from
        // headIn with enable_ forced to true.
        standard.orElseInsert(item -> {
            item.setPart_code_(headIn.part_code_);
            item.setObj_code_(headIn.obj_code_);
            item.setTb_(headIn.tb_);
            item.setCategory_code_(headIn.category_code_);
            item.setQc_category_(tempType);
            item.setCheck_user_(headIn.check_user_);
            item.setCheck_equipment_(headIn.check_equipment_);
            item.setCheck_standard_(headIn.check_standard_);
            // 默认启用
            item.setEnable_(true);
            item.setClass1_(headIn.class1_);
            item.setClass2_(headIn.class2_);
            item.setClass3_(headIn.class3_);
        });
        // The result is the inserted row's data set marked ok.
        return standard.dataSet().setOk();
    }
}
