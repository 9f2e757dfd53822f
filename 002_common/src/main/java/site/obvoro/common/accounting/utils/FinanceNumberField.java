/*
 * A right-aligned numeric grid column whose footer shows an aggregate of its field over every
 * record of the DataSet. The aggregate is worked out on the first outputTotal call, stored in
 * amount and reused on later calls. sum(double) fills amount ahead of time, so the footer prints
 * that value without scanning the records.
 */
package site.obvoro.common.accounting.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.core.SummaryTypeEnum;
import cn.cerc.ui.ssr.grid.GridNumberField;

import java.text.DecimalFormat;
import java.util.stream.DoubleStream;

public class FinanceNumberField extends GridNumberField {
    /**
     * Null until the footer is first rendered or sum(double) sets it; once set it is never
     * recomputed.
     */
    Double amount;

    public FinanceNumberField(String title, String field, int fieldWidth, String format) {
        if (Utils.isNotEmpty(format)) {
            setFormat(format);
            formatStyle(format);
        }
        align(AlginEnum.right);
        title(title);
        field(field);
        width(fieldWidth);
    }

    @Override
    public void outputTotal(HtmlWriter html, DataSet dataSet) {
        if (summaryType() == SummaryTypeEnum.无) {
            super.outputTotal(html, dataSet);
            return;
        }
        if (amount == null) {
            DoubleStream doubleStream = dataSet.records().stream().mapToDouble(row -> row.getDouble(field()));
            Double d;
            switch (summaryType()) {
                case 求和:
                    d = doubleStream.sum();
                    break;
                case 最大:
                    // On a DataSet with no records, max, min and average fall back to 0.0, while
                    // sum and count give 0.0 on their own; for values 3 and 5, 最大 gives 5.0 and 平均
                    // gives 4.0.
                    d = doubleStream.max().orElse(0.0);
                    break;
                case 最小:
                    d = doubleStream.min().orElse(0.0);
                    break;
                case 平均:
                    d = doubleStream.average().orElse(0.0);
                    break;
                case 计数:
                    d = (double) doubleStream.count();
                    break;
                default:
                    d = 0.0;
                    break;
            }
            amount = d;
        }

        html.print("<td align='%s'>", AlginEnum.right.name());
        // With format "0.00", 1234.5 prints as "1234.50"; with no format, String.valueOf gives
        // "1234.5".
        if (Utils.isEmpty(getFormat())) {
            html.print(String.valueOf(amount));
        } else {
            html.print(new DecimalFormat(getFormat()).format(amount));
        }
        html.print("</td>");
    }

    public FinanceNumberField sum() {
        setSummaryType(SummaryTypeEnum.求和);
        return this;
    }

    public FinanceNumberField sum(double amount) {
        setSummaryType(SummaryTypeEnum.求和);
        this.amount = amount;
        return this;
    }


}
