/*
 * Validates a receivable table with one row per counterparty and totals it into one answer text
 * for the data element CardARBillAmountList. checkData requires a text Name_ column and four
 * numeric amount columns: opening balance, amount billed, amount received and closing balance. The
 * single template sums each of these columns over every row and formats the four totals into one
 * Chinese sentence.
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

@DataElement(code = "CardARBillAmountList", name = "本期应收账款汇总")
@LastModified(name = "王小明", date = "2024-02-03")
public class AiCardARBillAmountList extends AiDataElement {
    @Override
    public void checkData(DataSet data) throws DataValidateException {

        FieldDefs fields = data.fields();
        // The values read here are discarded. A failed column lookup or numeric conversion is
        // rethrown as the generic data-type error.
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

        list.add(ds -> {
            // Each total walks all records again using getDouble(field, -2). An empty data set
            // produces 0.0 for every total rather than an error.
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
            // %f always prints six decimals, so a summed 2000.25 appears as 2000.250000 and zero
            // appears as 0.000000.
            String answer = String.format("本期期初余额共 %f，本期应收金额 %f ，本期收款金额 %f，期末余额 %f", initAmount,
                    billAmount,
                    actualAmount, endAmount);
            return new DataElementTemplateRecord(answer, 0);
        });

        return list;
    }
}
