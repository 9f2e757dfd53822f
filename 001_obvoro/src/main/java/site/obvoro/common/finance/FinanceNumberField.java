/*
 * Numeric grid column for finance reports, formatted to two decimals and right-aligned, that
 * computes its own totals-row value for any summary type other than none.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.core.SummaryTypeEnum;
import cn.cerc.ui.ssr.grid.GridNumberField;

import java.text.DecimalFormat;
import java.util.stream.DoubleStream;

/**
 * 财务报表通用数值类型列
 * */
public class FinanceNumberField extends GridNumberField {
    Double amount;

    public FinanceNumberField(String title, String field, int fieldWidth) {
        setFormat("0.00");
        formatStyle("0.00");
        align(AlginEnum.right);
        title(title);
        field(field);
        width(fieldWidth);
    }

    @Override
    public void outputTotal(HtmlWriter html, DataSet dataSet) {
        //根据不同的summaryType,进行不同的合计
        if (summaryType() == SummaryTypeEnum.无) {
            super.outputTotal(html, dataSet);
        } else {
            // The aggregate is computed once and cached in amount, so later calls reuse it even
            // for another dataSet; a value preset through sum(double) is printed as given.
            if (amount == null) {
                DoubleStream doubleStream = dataSet.records().stream().mapToDouble(row -> row.getDouble(field()));
                amount = switch (summaryType()) {
                    case 求和 -> doubleStream.sum();
                    // On an empty dataSet, max, min and average fall back to 0, and sum and count
                    // are 0 as well.
                    case 最大 -> doubleStream.max().orElse(0);
                    case 最小 -> doubleStream.min().orElse(0);
                    case 平均 -> doubleStream.average().orElse(0);
                    case 计数 -> (double) doubleStream.count();
                    default -> 0.0;
                };
            }
            html.print("<td align='%s'>", AlginEnum.right.name());
            if (Utils.isEmpty(getFormat())) {
                html.print(String.valueOf(amount));
            } else {
                // With the default "0.00" pattern, 1234.5 prints as 1234.50.
                html.print(new DecimalFormat(getFormat()).format(amount));
            }
            html.print("</td>");
        }
    }

    public FinanceNumberField sum() {
        setSummaryType(SummaryTypeEnum.求和);
        return this;
    }

    /**
     * Presets the total, so the footer shows this figure instead of the summed rows.
     */
    public FinanceNumberField sum(double amount) {
        setSummaryType(SummaryTypeEnum.求和);
        this.amount = amount;
        return this;
    }
}
