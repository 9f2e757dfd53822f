/*
 * Validates a payable table with one row per counterparty and turns it into two answer texts for
 * the data element CardAPBillAmountList. checkData requires a text Name_ column and four numeric
 * amount columns. getTemplate returns a fixed title template, followed by a template that totals
 * each amount column over all rows.
 */
package site.obvoro.common.card.services.ap;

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

@LastModified(name = "王小明", date = "2024-02-03")
@DataElement(code = "CardAPBillAmountList", name = "本期应付汇总")
public class AiCardAPBillAmountList extends AiDataElement {

    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        // These reads are only probes, and their values are discarded. Any failure in looking up a
        // column or converting it becomes one generic data-type error.
        try {
            FieldMeta nameMeta = fields.get("Name_");
            FieldMeta initAmountMeta = fields.get("InitAmount_");
            FieldMeta billAmountMeta = fields.get("BillAmount_");
            FieldMeta actualAmountMeta = fields.get("ActualAmount_");
            FieldMeta endAmountMeta = fields.get("EndAmount_");

            data.getString(nameMeta.code());
            data.getDouble(initAmountMeta.code());
            data.getDouble(billAmountMeta.code());
            data.getDouble(actualAmountMeta.code());
            data.getDouble(endAmountMeta.code());
        } catch (Exception e) {
            throw new DataValidateException("数据类型错误！");
        }
    }

    @Override
    public List<IBDAIDataElementTemplate> getTemplate() {
        List<IBDAIDataElementTemplate> list = new ArrayList<>();

        // This template ignores the data set and always yields the fixed title text.
        list.add(ds -> new DataElementTemplateRecord("本期应付汇总", 0));

        list.add(ds -> {
            // Each total is a separate pass over every record, reading with getDouble(field, -2).
            // An empty data set gives 0.0 for all four totals.
            double initAmount = ds.records().stream()
                    .mapToDouble(row -> row.getDouble("InitAmount_", -2))
                    .sum();
            double billAmount = ds.records().stream()
                    .mapToDouble(row -> row.getDouble("BillAmount_", -2))
                    .sum();
            double actualAmount = ds.records().stream()
                    .mapToDouble(row -> row.getDouble("ActualAmount_", -2))
                    .sum();
            double endAmount = ds.records().stream()
                    .mapToDouble(row -> row.getDouble("EndAmount_", -2))
                    .sum();
            // %f prints six decimal places, so a total of 1500.5 appears as 1500.500000.
            String answer = String.format("本期期初余额共 %f，本期应付金额 %f ，本期支付金额 %f，期末余额 %f", initAmount,
                    billAmount, actualAmount, endAmount);
            return new DataElementTemplateRecord(answer, 0);
        });

        return list;
    }
}
