/*
 * Registers a data element that summarizes waybill counts per status. checkData requires the
 * current row's key to read as a string and its value as an int. The template sorts rows by value
 * in descending order and takes the first and last rows as the most and least frequent status. It
 * then totals every value and formats either a zero-total notice or the full sentence with the
 * total and both extremes.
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
@DataElement(code = "CardWaybillStatusAnalysis", name = "全部派单状态汇总（180天）")
@LastModified(name = "张三", date = "2024-03-11")
public class AiCardWaybillStatusAnalysis extends AiDataElement {

    @Override
    public void checkData(DataSet ds) throws DataValidateException {
        FieldDefs fields = ds.fields();
        // Errors from the lookup or from getInt on the value column are reported as one localized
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

            // Here the sort key is a plain column name, not passed through Lang.as.
            ds.setSort(new String[]{"value desc"});
            ds.first();
            String status1 = ds.getString("key");
            // Counts are read as strings so they fill the %s placeholders directly.
            String count1 = ds.getString("value");

            ds.last();
            String status2 = ds.getString("key");
            String count2 = ds.getString("value");

            // The total is taken over records(), so the sort order and cursor moves above don't
            // change it. Values 40, 15 and 5 give a sum of 60, with 40 as most and 5 as least.
            int sum = ds.records().stream().mapToInt(dataRow -> dataRow.getInt("value")).sum();

            String answer = "";
            // With a zero total the message leaves out the status names and reports 0 waybills.
            // With one row, first and last are the same row, so most and least name the same
            // status.
            if (sum == 0) {
                answer = String.format(Lang.as("半年里共产生了%s张运单，不容乐观，请予关注"), sum);
            } else {
                answer = String.format(Lang.as("半年里共产生了%s张运单，其中【%s】运单最多有%s张，【%s】运单最少有%s张"),
                        sum, status1, count1, status2, count2);
            }

            return new DataElementTemplateRecord(answer, 1);
        });
        return list;
    }
}
