/*
 * Registers a Spring component as a data element that checks a key/value dataset and builds one
 * summary sentence naming the rows with the highest and lowest count. checkData only probes the
 * column types of the current row. The single template sorts the dataset in place, reads its first
 * and last rows, and returns the formatted text in a DataElementTemplateRecord.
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
@DataElement(code = "CardSemesterWaybillList", name = "近半年完成运单汇总")
public class AiCardSemesterWaybillList extends AiDataElement {

    @Override
    public void checkData(DataSet ds) throws DataValidateException {
        FieldDefs fields = ds.fields();
        // Any exception raised while looking up the key and value columns or reading them as
        // string and double is turned into one DataValidateException with a localized message.
        try {
            FieldMeta key = fields.get("key");
            FieldMeta value = fields.get("value");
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
            // The dataset is sorted on the value column in descending order. After sorting,
            // first() is the largest count and last() the smallest: counts 12, 30 and 5 give 30
            // first and 5 last.
            ds.setSort(new String[]{"value desc"});
            ds.first();
            String date1 = ds.getString("key");
            String count1 = ds.getString("value");

            ds.last();
            String date2 = ds.getString("key");
            String count2 = ds.getString("value");

            String answer = String.format(
                    Lang.as("最近半年里，运单完成数量最多的是%s，共有%s个运单；运单完成数量最少的是%s，只有%s个运单"),
                    date1, count1, date2, count2);

            // The second constructor argument is 1 here, while the trade amount element passes 0.
            return new DataElementTemplateRecord(answer, 1);
        });
        return list;
    }
}
