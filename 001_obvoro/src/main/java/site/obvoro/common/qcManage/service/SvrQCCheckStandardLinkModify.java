/*
 * Updates the measurement settings of existing link rows of one inspection standard. Every body
 * row is applied to the standard named by the first row's no_. Each row is matched by check_code_,
 * and its standard value, float limits and judge type are overwritten. All posts run inside one
 * transaction that commits only after every row has been found.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;
import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardLinkEntity;

@Component
@Description(value = "修改商品送检关联表")
@LastModified(name = "王明", date = "2023-11-02")
public class SvrQCCheckStandardLinkModify extends CustomEntityService<EmptyEntity,
        SvrQCCheckStandardLinkModify.DataInEntity, EmptyEntity, EmptyEntity> {
    @Strict(value = false)
    public static class DataInEntity extends CustomEntity {
        @Column(nullable = false)
        String no_;
        @Column(nullable = true)
        String part_code_;
        @Column(nullable = false)
        String category_code_;

        @Column(nullable = false)
        String check_code_;
        @Column(nullable = false)
        String standard_value_;
        @Column(nullable = true)
        String float_up_;
        @Column(nullable = true)
        String float_down_;
        @Column(name = "判定方式", nullable = true)
        QCCheckCodeEntity.JudgeTypeEnum judge_type_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn,
                              List<DataInEntity> bodyIn) throws ServiceException, DataException {
        DataSet dataSet = new DataSet();
        // An empty or null body does nothing and still reports success.
        if (bodyIn == null || bodyIn.isEmpty()) {
            return dataSet.setOk();
        }
        
        EntityMany<QCCheckStandardLinkEntity> many =
                EntityMany.open(handle, QCCheckStandardLinkEntity.class, bodyIn.get(0).no_);
        // Indexing by check_code_ lets each body row find its link row; a code repeated in the
        // body is applied twice, so the last row wins.
        LinkedHashMap<String, QCCheckStandardLinkEntity> map = many.map(QCCheckStandardLinkEntity::getCheck_code_);
        // 修改数据
        try (Transaction tx = new Transaction(handle)) {
            for (DataInEntity entity : bodyIn) {
                if (!map.containsKey(entity.check_code_)) {
                    // Throwing here leaves the try block before tx.commit(), so rows already
                    // posted in this loop are not committed.
                    throw new DataQueryException("检验代码 %s 不存在", entity.check_code_);
                }
                QCCheckStandardLinkEntity item = map.get(entity.check_code_);
                // Null values from the body are passed to the setters as they are, replacing the
                // stored values.
                item.setStandard_value_(entity.standard_value_);
                item.setFloat_up_(entity.float_up_);
                item.setFloat_down_(entity.float_down_);
                item.setJudge_type_(entity.judge_type_);
                many.post(item);
            }
            tx.commit();
        }
        return dataSet.setOk();
    }
}
