/*
 * Returns one check register body line as the head row of a DataSet, together with its check item
 * name. When a standard link exists for the head's standard number and the line's check code, it
 * also returns the tolerance bounds, the judge type and a pass or fail result. The head and the
 * body line must both exist, or a DataQueryException is thrown. Two judge modes apply: the average
 * is tested against the inclusive range float_down_ to float_up_, or every valueN reading must lie
 * in that range. result_ stays unset when there is no link or when the average or a bound is not
 * numeric.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;

import java.util.List;
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckCodeEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterBEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.entity.QCCheckStandardLinkEntity;

@Component
@Description("查询检验单单身")
public class SvrTranQCDownloadBody extends CustomEntityService<SvrTranQCDownloadBody.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    public static class HeadInEntity extends CustomEntity {
        @Column(name = "单据编号", nullable = false)
        String tb_no_;

        @Column(name = "单序", nullable = false)
        Integer it_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // The head is read only for its standard_no_, which forms part of the link key; a missing
        // head fails before the body is read.
        QCCheckRegisterHEntity headEntity = EntityQuery
                .findOne(handle, QCCheckRegisterHEntity.class, new String[]{headIn.tb_no_})
                .orElseThrow(() -> new DataQueryException("找不到单据编号：%s", headIn.tb_no_));

        QCCheckRegisterBEntity bodyEntity = EntityQuery
                .findOne(handle, QCCheckRegisterBEntity.class, new String[]{headIn.tb_no_, headIn.it_.toString()})
                .orElseThrow(() -> new DataQueryException("找不到单据编号：%s-%s", headIn.tb_no_, headIn.it_));

        DataSet dataSet = new DataSet();
        // The body line's fields, including value_ and avg_value_, become the head row of the
        // returned DataSet.
        dataSet.head().loadFromEntity(bodyEntity);
        BatchCache<QCCheckCodeEntity> checkLsit = EntityQuery.findBatch(handle, QCCheckCodeEntity.class);
        BatchCache<QCCheckStandardLinkEntity> linkList = EntityQuery.findBatch(handle, QCCheckStandardLinkEntity.class);

        String checkName = checkLsit.getOrDefault(QCCheckCodeEntity::getName_, bodyEntity.getCheck_code_());
        dataSet.head().setValue("check_name_", checkName);

        // Looks up the link by (standard_no_, check_code_). With no link, no float, judge or
        // result fields are set.
        linkList.get(new String[]{headEntity.getStandard_no_(), bodyEntity.getCheck_code_()}).ifPresent(item -> {
            String floatDown = item.getFloat_down_();
            String floatUp = item.getFloat_up_();
            dataSet.head().setValue("float_down_", floatDown);
            dataSet.head().setValue("float_up_", floatUp);
            // A null judge type is treated as 平均值判定.
            QCCheckCodeEntity.JudgeTypeEnum judgeType =
                    Optional.ofNullable(item.getJudge_type_()).orElse(QCCheckCodeEntity.JudgeTypeEnum.平均值判定);
            dataSet.head().setValue("judge_type_", judgeType);
            String avg = dataSet.head().getString("avg_value_");
            switch (judgeType) {
                case 平均值判定:
                    // With floatDown "9.5" and floatUp "10.5", an average of 10 gives 合格 and 11
                    // gives 不合格.
                    if (Utils.isNumeric(avg) && Utils.isNumeric(floatDown) && Utils.isNumeric(floatUp)) {
                        Double avgValue = Double.valueOf(avg);
                        if (avgValue >= Double.valueOf(floatDown) && avgValue <= Double.valueOf(floatUp)) {
                            dataSet.head().setValue("result_", "合格");
                            // This return leaves only the lambda, so 不合格 is not written over the
                            // result.
                            return;
                        }
                        dataSet.head().setValue("result_", "不合格");
                    }

                    break;
                case 点检判定:
                    // Re-parses the stored readings so that each valueN can be tested on its own.
                    DataRow value = new DataRow().setJson(dataSet.head().getString("value_"));
                    // An average of 0, which is what the append step stores when any reading is
                    // not numeric, skips judging here.
                    if (Utils.isNumeric(avg) && Utils.isNumeric(floatDown) && Utils.isNumeric(floatUp) && Double.valueOf(avg) != 0) {
                        // Only keys starting with "value" are tested. Readings 9.8 and 10.2
                        // against 9.5 to 10.5 pass; adding a 10.7 fails the whole line.
                        boolean result = value
                                .getFields()
                                .stream()
                                .filter(field -> field.code().startsWith("value"))
                                .mapToDouble(field ->
                                        value.getDouble(field.code()))
                                .allMatch(val -> val >= Double.valueOf(floatDown) && val <= Double.valueOf(floatUp));
                        dataSet.head().setValue("result_", result ? "合格" : "不合格");
                    }
                    break;
            }
        });
        return dataSet.setOk();
    }
}
