/*
 * Serial-number column for finance grids that can show a total label in the totals row instead of
 * the default total cell.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.ssr.core.AlginEnum;
import cn.cerc.ui.ssr.core.SummaryTypeEnum;
import cn.cerc.ui.ssr.grid.GridItField;

/**
 * 财务报表通用序号索引
 * */
public class FinanceItField extends GridItField {
    SummaryTypeEnum summaryType = SummaryTypeEnum.无;

    public FinanceItField() {
        title("序");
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
        // After sum() is called, the totals row gets a centred label cell; otherwise the parent's
        // total output is used.
        if (summaryType == SummaryTypeEnum.求和) {
            html.print("<td align='%s'>", AlginEnum.center.name());
            html.print("合计");
            html.print("</td>");
        } else {
            super.outputTotal(html, dataSet);
        }
    }
}
