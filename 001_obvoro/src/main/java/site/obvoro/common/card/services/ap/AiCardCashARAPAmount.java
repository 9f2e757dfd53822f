/*
 * Narrates receipt and payment amounts per period for the data element CardCashARAPAmount.
 * checkData requires a text key_ column and numeric value1_ and value2_ columns. The one template
 * lists every row, in key_ order, as its key followed by the received and paid amounts.
 */
package site.obvoro.common.card.services.ap;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.my.other.DataElement;
import site.obvoro.common.my.other.DataElementTemplateRecord;
import site.obvoro.common.my.other.IBDAIDataElementTemplate;
import site.obvoro.common.my.services.AiDataElement;

@LastModified(name = "王小明", date = "2024-02-02")
@Component
@DataElement(code = "CardCashARAPAmount", name = "每月收支金额统计")
public class AiCardCashARAPAmount extends AiDataElement {

    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        // Only whether these lookups and typed reads throw matters. The values are discarded, and
        // any exception becomes the data-type error.
        try {
            FieldMeta keyMeta = fields.get("key_");
            FieldMeta value1Meta = fields.get("value1_");
            FieldMeta value2Meta = fields.get("value2_");

            data.getString(keyMeta.code());
            data.getDouble(value1Meta.code());
            data.getDouble(value2Meta.code());
        } catch (Exception e) {
            throw new DataValidateException("数据类型错误！");
        }
    }

    @Override
    public List<IBDAIDataElementTemplate> getTemplate() {
        List<IBDAIDataElementTemplate> list = new ArrayList<>();

        // 18/01 收款金额 1.1，付款金额 2.1 19/01 收款金额 2.1，付款金额 2.2 20/01 收款金额 1.4，付款金额 1.2
        list.add(ds -> {
            // Sorting by key_ before walking the rows makes the periods appear in key order rather
            // than in arrival order.
            ds.setSort(new String[] { "key_" });
            StringBuffer answer = new StringBuffer();
            ds.forEach(item -> {
                String date = item.getString("key_");
                // The amounts are taken as strings, so they print as the data set renders them,
                // with no fixed decimals.
                String aRAmount = item.getString("value1_");
                String aPAmount = item.getString("value2_");
                // Every segment ends with a space, so entries stay apart and the answer carries a
                // trailing space. An empty data set yields an empty string.
                String tempAnswer = String.format("%s 收款金额 %s，付款金额 %s ", date, aRAmount, aPAmount);
                answer.append(tempAnswer);
            });
            return new DataElementTemplateRecord(new String(answer), 0);
        });
        return list;
    }
}
