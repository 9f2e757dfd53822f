/*
 * Validates a ranked list of receivable amounts per counterparty and narrates it for the data
 * element CardARAmountTop. checkData rejects data whose key and value columns cannot be read as
 * text and number. The one template reports the first row as the largest and the last row as the
 * smallest.
 */
package site.obvoro.common.card.services.ar;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.other.DataElement;
import site.obvoro.common.my.other.DataElementTemplateRecord;
import site.obvoro.common.my.other.IBDAIDataElementTemplate;
import site.obvoro.common.my.services.AiDataElement;

@Component
@DataElement(code = "CardARAmountTop", name = "应收账款客户汇总")
@LastModified(name = "王小明", date = "2024-02-03")
public class AiCardARAmountTop extends AiDataElement {

    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        // The typed reads serve only to provoke a conversion failure. Such a failure, like a
        // failed lookup, is rethrown as the data-type error.
        try {
            FieldMeta keyMeta = fields.get("key");
            FieldMeta valueMeta = fields.get("value");

            data.getString(keyMeta.code());
            data.getDouble(valueMeta.code());
        } catch (Exception e) {
            throw new DataValidateException("数据类型错误！");
        }
    }

    @Override
    public List<IBDAIDataElementTemplate> getTemplate() {
        List<IBDAIDataElementTemplate> list = new ArrayList<>();

        list.add(ds -> {
            // No sorting happens here, so the rows must already be ordered from largest to
            // smallest value for the sentence to hold.
            ds.first();
            String maxAR = ds.getString("key");
            String maxCount = ds.getString("value");
            maxCount = new DecimalFormat("#").format(Double.valueOf(maxCount));

            ds.last();
            String minAR = ds.getString("key");
            String minCount = ds.getString("value");
            // DecimalFormat("#") rounds to a whole number, half-even, so 980.6 prints as 981.
            minCount = new DecimalFormat("#").format(Double.valueOf(minCount));
            String answer = String.format("本月应收账款前五的供应商中，应收账款最多为%s(%s元)，最少为%s(%s元)",
                    maxAR, maxCount, minAR, minCount);
            // The record is built with 1, where every other template in these files passes 0.
            return new DataElementTemplateRecord(answer, 1);
        });
        return list;
    }

}
