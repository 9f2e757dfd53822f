/*
 * Appends one inspection reading to a register body line's JSON value_ and recomputes avg_value_.
 * The JSON holds numbered triples valueN, nameN and remarkN. The method scans the existing valueN
 * keys for the highest N, their count and their running sum, then writes the new triple at N+1
 * with the current user code and saves the line. The average becomes 0 when any reading, old or
 * new, is not numeric.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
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

@Component
@Description("新增检验单单身检验值")
public class SvrTranQCAppendValue extends CustomEntityService<SvrTranQCAppendValue.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {
    /**
     * All three fields are required; it_ is turned into a string for the key lookup, so it must
     * not be null.
     */
    public static class HeadInEntity extends CustomEntity{
        @Column(name = "单据编号", nullable = false)
        String tb_no_;
        @Column(name = "单序", nullable = false)
        Integer it_;
        @Column(name = "检验值", nullable = false)
        String value_;

    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // Opens the body line by the composite key (tb_no_, it_) and throws DataQueryException
        // when no line exists.
        EntityOne<QCCheckRegisterBEntity> one = EntityOne.open(handle, QCCheckRegisterBEntity.class, new String[]{headIn.tb_no_, headIn.it_.toString()})
                .isEmptyThrow(() -> new DataQueryException("找不到单据编号：%s-%s",headIn.tb_no_, headIn.it_));

        QCCheckRegisterBEntity entity = one.get();

        DataRow value = new DataRow().setJson(entity.getValue_());
        int currentIndex = 0;
        double sumValue = 0;
        boolean isNumber = true;
        int size = 0;
        for(FieldMeta field: value.fields()){
            String code = field.code();
            if(code.startsWith("value")){
                size++;
                // The text after "value" is parsed as an integer, so value3 gives 3 and every such
                // key needs an integer suffix. Keeping the highest index rather than the count
                // means gaps such as value1 and value3 still lead to value4 next.
                Integer index = Integer.valueOf(code.substring(5));
                if(index > currentIndex){
                    currentIndex = index;
                }
                // Once one reading is not numeric, isNumber stays false and no later reading is
                // added to the sum.
                if(isNumber){
                    isNumber = Utils.isNumeric(value.getString(code));
                }
                if(isNumber){
                    sumValue += value.getDouble(code);
                }
            }
        }
        // With value1=2 and value2=4, the loop leaves currentIndex 2, size 2 and sum 6. After the
        // increments a new "6" is stored as value3, the sum becomes 12 and the average is 4.
        currentIndex++;
        size++;
        // If any reading is not numeric, the sum is forced to 0, so the stored average is 0.
        sumValue = isNumber && Utils.isNumeric(headIn.value_) ? sumValue + Double.valueOf(headIn.value_) : 0;
        String valueField = "value" + currentIndex;
        String nameField = "name" + currentIndex;
        String remarkField = "remark" + currentIndex;


        // 添加key值
        value.setValue(valueField, headIn.value_);
        // nameN records who entered the reading, and remarkN starts empty.
        value.setValue(nameField, handle.getUserCode());
        value.setValue(remarkField, "");
        entity.setValue_(value.json());
        // size is at least 1 after the increment above, so the division always has a non-zero
        // divisor.
        entity.setAvg_value_(sumValue/size);
        one.post(entity);
        return new DataSet().setOk();
    }
}
