/*
 * Reports this month's counts of payment and receipt slips for the data element CardCashARAPNum.
 * checkData requires a text key column and an integer value column. The template finds the two
 * counts by their labels in key.
 */
package site.obvoro.common.card.services.ar;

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

@LastModified(name = "王小明", date = "2024-02-03")
@Component
@DataElement(code = "CardCashARAPNum", name = "本月收付账款统计")
public class AiCardCashARAPNum extends AiDataElement {

    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        try {
            // These reads are probes only, and any exception from them is rethrown as the
            // data-type error.
            FieldMeta keyMeta = fields.get("key");
            FieldMeta valueMeta = fields.get("value");

            data.getString(keyMeta.code());
            data.getInt(valueMeta.code());
        } catch (Exception e) {
            throw new DataValidateException("数据类型错误！");
        }
    }

    @Override
    public List<IBDAIDataElementTemplate> getTemplate() {
        List<IBDAIDataElementTemplate> list = new ArrayList<>();

        // 本月付款单数为 1，收款单数为 0
        list.add(ds -> {
            // A missing label falls back to 0 instead of failing. For example, if the only row
            // holds the payment-slip count 3, the answer reports 3 payment slips and 0 receipt
            // slips.
            int aPcount = ds.locate("key", "付款单数") ? ds.getInt("value") : 0;
            int aRcount = ds.locate("key", "收款单数") ? ds.getInt("value") : 0;
            String answer = String.format("本月付款单数为 %d，收款单数为 %d", aPcount, aRcount);
            return new DataElementTemplateRecord(answer, 0);
        });
        return list;
    }
}
