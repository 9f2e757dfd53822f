/*
 * Registers a data element for seven-day waybill counts per key. It validates the current row as a
 * string key with an int value. Its template ranks rows by value in descending order, reads the
 * top and bottom rows, sums all values, and formats a sentence that is shortened when the total is
 * zero.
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

@Component
@DataElement(code = "CardWeeklyWayBillFinishNum", name = "近七天完成运单数（单）")
@LastModified(name = "张三", date = "2024-03-11")
public class AiCardWeeklyWayBillFinishNum extends AiDataElement {

    @Override
    public void checkData(DataSet ds) throws DataValidateException {
        FieldDefs fields = ds.fields();
        // A missing column or a value that cannot be read as int leads to the same localized
        // DataValidateException.
        try {
            FieldMeta key = fields.get("key");
            FieldMeta value = fields.get("value");
            ds.getString(key.code());
            ds.getInt(value.code());
        } catch (Exception e) {
            throw new DataValidateException(Lang.as("数据类型错误！"));
        }
    }

    @Override
    public List<IBDAIDataElementTemplate> getTemplate() {
        List<IBDAIDataElementTemplate> list = new ArrayList<>();
        list.add(ds -> {

            // Sorting reorders the dataset in place, so first() gives the highest value and last()
            // the lowest.
            ds.setSort(new String[]{"value desc"});
            ds.first();
            String status1 = ds.getString("key");
            String count1 = ds.getString("value");

            ds.last();
            String status2 = ds.getString("key");
            String count2 = ds.getString("value");

            // The sum walks records() directly and does not depend on where the cursor was left.
            // Values 7, 3 and 0 give 10, with 7 as highest and 0 as lowest.
            int sum = ds.records().stream().mapToInt(dataRow -> dataRow.getInt("value")).sum();

            String answer = "";
            // When every value is zero, only the total is reported. Otherwise the top and bottom
            // keys are named, and with a single row they are the same key.
            if (sum == 0) {
                answer = String.format(Lang.as("近七天里共产生了%s张运单，请予关注"), sum);
            } else {
                answer = String.format(Lang.as("近七天里共产生了%s张运单，其中【%s】运单最多有%s张，【%s】运单最少有%s张"),
                        sum, status1, count1, status2, count2);
            }

            return new DataElementTemplateRecord(answer, 1);
        });
        return list;
    }
}
