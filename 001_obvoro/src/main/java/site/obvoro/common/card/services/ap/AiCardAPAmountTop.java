/*
 * Validates a ranked list of supplier payable amounts and turns it into one Chinese sentence for
 * the data element CardAPAmountTop. checkData rejects a data set whose key and value columns
 * cannot be read as text and number. The single template reads the first and last rows.
 */
package site.obvoro.common.card.services.ap;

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

@LastModified(name = "王小明", date = "2024-02-02")
@Component
@DataElement(code = "CardAPAmountTop", name = "供应商应付账款汇总")
public class AiCardAPAmountTop extends AiDataElement {

    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        // The values read are thrown away, and only whether a lookup or typed read throws matters.
        // Any exception, whatever its cause, becomes the same data-type error.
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
            // The first row is reported as the largest and the last row as the smallest. Nothing
            // is sorted here, so the rows must already arrive in descending order of value.
            ds.first();
            String maxAP = ds.getString("key");
            String maxCount = ds.getString("value");
            // DecimalFormat("#") drops the fraction with half-even rounding, so 1234.5 prints as
            // 1234 and 1235.5 prints as 1236.
            maxCount = new DecimalFormat("#").format(Double.valueOf(maxCount));

            ds.last();
            String minAP = ds.getString("key");
            String minCount = ds.getString("value");
            minCount = new DecimalFormat("#").format(Double.valueOf(minCount));
            
            String answer = String.format("本月应付账款前五的供应商中，应付账款最多为%s(%s元)，最少为%s(%s元)",
                    maxAP, maxCount, minAP, minCount);
            return new DataElementTemplateRecord(answer, 0);
        });
        return list;
    }
}
