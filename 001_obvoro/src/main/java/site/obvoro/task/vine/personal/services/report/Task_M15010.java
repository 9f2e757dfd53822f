/*
 * Emails a list of items whose stock has not changed for at least 90 days. The age test runs in
 * Java rather than SQL. run() loads every in-use item (Used_ below 2) with nonzero stock, sorted
 * by brand, classes, description and spec. It then computes days since the last change for each
 * row and adds qualifying items to the grid until five are shown. The body ends with a pointer to
 * the idle-days analysis page preset to 90 to 365 days.
 */
package site.obvoro.task.vine.personal.services.report;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.mail.HtmlGrid;
import cn.cerc.mis.mail.HtmlRow;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("库存超过三个月未变动提醒")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Task_M15010 extends CustomService implements ITaskReport {

    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select pi.Code_,pi.Unit_,pi.Desc_,pi.Spec_,ps.Stock_,ps.AvaiStock_,ps.LastUpdate_,ps.AppDate_");
        ds.add("from %s pi", "PartInfo");
        ds.add("inner join %s ps on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartStock");
        ds.add("where pi.CorpNo_='%s' and pi.Used_<2 and ps.Stock_!=0", getCorpNo());
        // Converting each text column to gbk makes the sort follow GBK order, so the five items
        // shown are the first qualifying ones in that order, not the oldest.
        ds.add("order by convert(pi.Brand_ using gbk),convert(pi.Class1_ using gbk),convert(pi.Class2_ using gbk),convert(pi.Class3_ using gbk),convert(pi.Desc_ using gbk),convert(pi.Spec_ using gbk)");
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }

        StringBuffer body = new StringBuffer();
        body.append("库存超过三个月未变动（5笔明细）如下:");

        // 显示明细
        HtmlGrid grid = new HtmlGrid(null);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("商品编号").setWidth(100);
        row.addCol("品名规格").setWidth(200);
        row.addCol("单位 ").setWidth(50);
        row.addCol("账面库存").setWidth(50);
        row.addCol("最后变更日期").setWidth(100);
        row.addCol("呆滞天数").setWidth(50);
        int i = 0;
        while (ds.fetch() && i != 5) {
            // An item with no LastUpdate_ falls back to its AppDate_, so it still gets an age.
            Datetime recVar = ds.isNull("LastUpdate_") ? ds.getFastDate("AppDate_") : ds.getFastDate("LastUpdate_");
            int preDay = new FastDate().subtract(Datetime.DateType.Day, recVar);
            // Example: a last change 100 days before today gives preDay 100 and is listed; 89 days
            // is skipped and does not advance i.
            if (preDay >= 90) {
                i += 1;
                row = grid.addRow();
                row.addCol(i).setStyle("text-align:center;");
                row.addCol(ds.getString("Code_"));
                row.addCol(ds.getString("Desc_") + "," + ds.getString("Spec_"));
                row.addCol(ds.getString("Unit_"));
                row.addCol(ds.getDouble("Stock_"));
                row.addCol(recVar);
                row.addCol(preDay);
            }
        }
        grid.getHtml(body);

        body.append("请相关人员到【<a href=\"TSchStockUpdate?DayFrom=90&DayTo=365&submit=true\">呆滞天数分析</a>】菜单查看，谢谢！");
        sendMail(this, body);
        return true;
    }

}
