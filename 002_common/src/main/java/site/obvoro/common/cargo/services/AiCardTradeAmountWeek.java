/*
 * Registers a data element whose checkData probes the key_ and value_ columns of the current row.
 * Its single template totals one numeric column over all rows and returns one of two fixed
 * localized verdicts, depending on whether that total is above 1000.
 */
package site.obvoro.common.cargo.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.other.DataElement;
import site.obvoro.common.my.other.DataElementTemplateRecord;
import site.obvoro.common.my.other.IBDAIDataElementTemplate;
import site.obvoro.common.my.services.AiDataElement;

@LastModified(name = "张三", date = "2024-01-30")
@Component
@DataElement(code = "CardTradeAmountWeek", name = "近七天运单交易金额")
public class AiCardTradeAmountWeek extends AiDataElement {

    @Override
    public void checkData(DataSet ds) throws DataValidateException {
        FieldDefs fields = ds.fields();
        // Failures during the column lookup or the typed reads all become the same
        // DataValidateException.
        try {
            FieldMeta key = fields.get("key_");
            FieldMeta value = fields.get("value_");
            ds.getString(key.code());
            ds.getDouble(value.code());
        } catch (Exception e) {
            throw new DataValidateException(Lang.as("数据类型错误！"));
        }
    }

    @Override
    public List<IBDAIDataElementTemplate> getTemplate() {
        List<IBDAIDataElementTemplate> list = new ArrayList<>();
        list.add(ds -> {
            // Streaming over records() reads every row without first()/last() positioning, and an
            // empty dataset sums to 0.
            double sum = ds.records().stream().mapToDouble(value -> value.getDouble("value_")).sum();
            // The test is strictly greater, so a total of exactly 1000 gets the warning message,
            // while 600 + 401 = 1001 gets the positive one.
            if (sum > 1000) {
                // Neither message includes the computed total.
                return new DataElementTemplateRecord(Lang.as("近七天运单交易金额表现还不错，大家继续加油！"), 0);
            } else {
                return new DataElementTemplateRecord(Lang.as("近七天运单交易金额不太好，请注意！"), 0);
            }
        });
        return list;
    }
}
