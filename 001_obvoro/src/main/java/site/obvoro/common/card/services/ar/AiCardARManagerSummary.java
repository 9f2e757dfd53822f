/*
 * Builds a one-sentence receivable summary from a key/value data set for the data element
 * CardARManagerSummary. checkData only requires key_ and value_ to be readable as text. The
 * template looks up three labelled rows by key_ and splices their values into the sentence.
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

@DataElement(code = "CardARManagerSummary", name = "应收汇总")
@LastModified(name = "王小明", date = "2024-02-03")
public class AiCardARManagerSummary extends AiDataElement {
    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        try {
            FieldMeta keyMeta = fields.get("key_");
            FieldMeta valueMeta = fields.get("value_");

            data.getString(keyMeta.code());
            data.getString(valueMeta.code());
        } catch (Exception e) {
            throw new DataValidateException("数据类型错误！");
        }
    }

    @Override
    public List<IBDAIDataElementTemplate> getTemplate() {
        List<IBDAIDataElementTemplate> list = new ArrayList<>();

        // 本期应收 340000 元，本期已收 0 元，末期应收 340000 元。
        list.add(ds -> {
            // The cursor is put on the first row before the lookups. Each locate that finds its
            // key leaves the cursor on that row, so the following getString reads that row's
            // value.
            ds.first();
            // A label with no matching row keeps its empty string, so that amount appears blank in
            // the sentence rather than as zero.
            String billAmount = "";
            String actualAmount = "";
            String endAmount = "";
            if (ds.locate("key_", "本期应收")) {
                billAmount = ds.getString("value_");
            }
            if (ds.locate("key_", "本期已收")) {
                actualAmount = ds.getString("value_");
            }
            if (ds.locate("key_", "期末应收")) {
                endAmount = ds.getString("value_");
            }
            String answer = String.format("本期应收 %s 元，本期已收 %s 元，末期应收 %s 元。", billAmount, actualAmount,
                    endAmount);
            return new DataElementTemplateRecord(answer, 0);
        });
        return list;
    }
}
