/*
 * A sequence-number grid column, titled with the localized "序" and two width units wide, whose
 * footer cell either defers to the parent's total or, once sum() is called, prints the localized
 * "合计" label centered so the row lines up with the summed numeric columns.
 */
package site.obvoro.common.accounting.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.core.SummaryTypeEnum;
import cn.cerc.ui.ssr.grid.GridItField;

public class FinanceItField extends GridItField {
    SummaryTypeEnum summaryType = SummaryTypeEnum.无;

    public FinanceItField() {
        this.title(Lang.as("序"));
        width(2);
    }

    public SummaryTypeEnum summaryType() {
        return summaryType;
    }

    public FinanceItField sum() {
        summaryType = SummaryTypeEnum.求和;
        return this;
    }

    @Override
    public void outputTotal(HtmlWriter html, DataSet dataSet) {
        if (summaryType != SummaryTypeEnum.求和) {
            super.outputTotal(html, dataSet);
            return;
        }
        html.print("<td align='%s'>", AlginEnum.center.name());
        html.print(Lang.as("合计"));
        html.print("</td>");
    }
}
