/*
 * Summarises pending finance documents into one sentence for the data element CardCashSummary.
 * checkData requires a text key_ column and a numeric value_ column. The template looks up three
 * counts by their key_ labels.
 */
package site.obvoro.common.card.services.ar;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.other.DataElement;
import site.obvoro.common.my.other.DataElementTemplateRecord;
import site.obvoro.common.my.other.IBDAIDataElementTemplate;
import site.obvoro.common.my.services.AiDataElement;

@DataElement(code = "CardCashSummary", name = "企业财务单据汇总")
@LastModified(name = "王小明", date = "2024-02-04")
public class AiCardCashSummary extends AiDataElement {

    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        // The values are discarded. A failed lookup or numeric read is rethrown as the data-type
        // error.
        try {
            FieldMeta keyMeta = fields.get("key_");
            FieldMeta valueMeta = fields.get("value_");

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
            // billAmount, actualAmount and endAmount hold the values of the three labelled rows,
            // in the order the sentence prints them. Each stays empty if its label is missing,
            // which leaves a blank in the answer.
            String billAmount = "";
            String actualAmount = "";
            String endAmount = "";
            if (ds.locate("key_", "待处理付款申请单")) {
                // checkData tests value_ as a number, but the template reads it as text, so it
                // prints as the data set renders it.
                billAmount = ds.getString("value_");
            }
            if (ds.locate("key_", "待处理请款单")) {
                actualAmount = ds.getString("value_");
            }
            if (ds.locate("key_", "可冲账收款单")) {
                endAmount = ds.getString("value_");
            }
            String answer = String.format("待处理付款申请单 %s 笔，待处理请款单 %s 单，可冲账收款单 %s 单。", billAmount, actualAmount,
                    endAmount);
            return new DataElementTemplateRecord(answer, 0);
        });
        return list;
    }
}
