/*
 * Rewrites the inspection values of one inspection-register body row and recomputes that row's
 * average. The row is found by head number plus line sequence, and its JSON value is rebuilt from
 * the submitted lines. Each entry keeps its old author when unchanged and gets the current user
 * when changed. The entity is then posted back.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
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

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.entity.QCCheckRegisterBEntity;

// 修改检验单单身检验值
@Component
@Description(value = "修改检验单单身检验值")
public class SvrTranQCModifyValue
        extends CustomEntityService<SvrTranQCModifyValue.HeadInEntity, SvrTranQCModifyValue.DataInEntity, EmptyEntity, EmptyEntity> {

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<DataInEntity> bodyIn)
            throws ServiceException, DataException {

        // The key is the bill number plus the line sequence converted to text. If no row matches,
        // a DataQueryException is thrown before anything is changed.
        var one = EntityOne
                .open(handle, QCCheckRegisterBEntity.class, new String[]{headIn.tb_no_, headIn.it_.toString()})
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s-%s", headIn.tb_no_, headIn.it_));

        var entity = one.get();
        var value = new DataRow().setJson(entity.getValue_());
        // newValue starts empty, so entries in the stored JSON whose sequence is not among the
        // submitted lines are dropped from the saved value.
        var newValue = new DataRow();
        double sumValue = 0;
        boolean isNumber = true;
        for (var body : bodyIn) {
            var valueField = "value" + body.it;
            var remarkField = "remark" + body.it;
            var nameField = "name" + body.it;

            // An entry counts as unchanged only when both its value and its remark match. In that
            // case the stored name is kept; any difference stamps the current user code as its
            // name.
            if (value.getString(valueField).equals(body.value)
                    && value.getString(remarkField).equals(body.remark)) {
                newValue.setValue(valueField, value.getString(valueField));
                newValue.setValue(remarkField, value.getString(remarkField));
                newValue.setValue(nameField, value.getString(nameField));
            } else {
                newValue.setValue(valueField, body.value);
                newValue.setValue(remarkField, body.remark);
                newValue.setValue(nameField, handle.getUserCode());
            }

            // Once one value is not numeric, isNumber stays false and summing stops for the
            // remaining lines.
            if (isNumber)
                isNumber = Utils.isNumeric(newValue.getString(valueField));

            if (isNumber)
                sumValue += newValue.getDouble(valueField);
        }

        // For example, values "1.5" and "2.5" give sum 4 and average 2.00. Values "1" and "x"
        // force the sum to 0, so the average is 0.
        sumValue = isNumber ? sumValue : 0;
        entity.setValue_(newValue.json());
        // 重新计算平均值
        entity.setAvg_value_(Utils.roundTo(sumValue / Math.max(1, bodyIn.size()), -2));
        one.post(entity);

        return new DataSet().setOk();
    }

    /**
     * Identifies the body row to modify by bill number and line sequence.
     */
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "单据编号", nullable = false)
        String tb_no_;
        @Column(name = "单序", nullable = false)
        Integer it_;
    }

    /**
     * Each line supplies the sequence that suffixes the JSON keys value, remark and name.
     */
    @Strict(false)
    public static class DataInEntity extends CustomEntity {
        @Column(name = "序", nullable = false)
        Integer it;
        @Column(name = "检验值", nullable = false)
        String value;
        @Column(name = "备注", nullable = true)
        String remark;
    }
}
