/*
 * Adds many inspection plans under one category in a single call, one per body row's check code,
 * each filled with fixed default settings. All plans already stored for the category are loaded
 * once and their check codes are collected into a set. Each incoming code is tested against that
 * set, and the new entities are inserted together only after every row has passed.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckPlanEntity;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanMethodEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanModeEnum;
import site.obvoro.common.qcManage.entity.QCCheckPlanEntity.QCCheckPlanStandardEnum;

@Component
@Description(value = "批量增加检验方案")
@LastModified(name = "李明", date = "2024-01-08")
public class SvrQCCheckPlanBatchAppend
        extends CustomEntityService<SvrQCCheckPlanBatchAppend.HeadInEntity, SvrQCCheckPlanBatchAppend.DataInEntity, EmptyEntity, EmptyEntity> {

    public static class HeadInEntity extends CustomEntity {
        @Column(nullable = false)
        public String category_code_;
    }

    public static class DataInEntity extends CustomEntity {
        @Column(nullable = false)
        public String check_code_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<DataInEntity> bodyIn)
            throws ServiceException, DataException {
        ArrayList<QCCheckPlanEntity> planList = new ArrayList<>();
        // Opening by category code alone returns every existing plan in that category, which is
        // what the duplicate test needs.
        EntityMany<QCCheckPlanEntity> many = EntityMany.open(handle, QCCheckPlanEntity.class, new String[]{headIn.category_code_});
        Set<String> codes = many.stream().map(item -> item.getCheck_code_()).collect(Collectors.toSet());
        for (DataInEntity head : bodyIn) {
            // Example: with existing codes {A1, A2} and input rows B1 then A2, B1 is queued and A2
            // throws. Because planList is inserted only after the loop, B1 is not written either.
            if (!codes.add(head.check_code_)) {
                throw new DataValidateException(String.format("检验代码 %s 已存在", head.check_code_));
            }
            QCCheckPlanEntity entity = new QCCheckPlanEntity();
            entity.setCategory_code_(headIn.category_code_);
            entity.setCheck_code_(head.check_code_);
            // New plans get method 全检, mode 正常, standard G1, a quantity of 1, not required and
            // enabled; the optional measurement fields stay unset.
            entity.setMethod_(QCCheckPlanMethodEnum.全检);
            entity.setMode_(QCCheckPlanModeEnum.正常);
            entity.setStandard_(QCCheckPlanStandardEnum.G1);
            entity.setNum_(1D);
            entity.setRequired_(false);
            entity.setEnable_(true);
            planList.add(entity);
        }

        // One insert call after the loop writes the whole batch, so nothing is stored until every
        // code has passed the check.
        many.insert(planList);
        return new DataSet().setOk();
    }
}
