/*
 * Reports parts with negative stock in the current year-month. The first query counts such parts
 * per warehouse (CWCode_), counting only parts whose Used_ is below 2. For each warehouse, it adds
 * a count line to the mail body and runs a second query for at most five of that warehouse's
 * negative-stock parts. Those rows go into one shared grid, and the grid is written into the body
 * after all the count lines.
 */
package site.obvoro.task.vine.personal.services.report;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.mail.HtmlGrid;
import cn.cerc.mis.mail.HtmlRow;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("库存为负数的商品提醒")
@Component
@Scope("prototype")
public class Task_M15003 extends CustomService implements ITaskReport {

    @Override
    public boolean run() {

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select st.CWCode_,count(*) as Num_ from %s st", "StockNum");
        ds.add("inner join %s pi on pi.CorpNo_=st.CorpNo_ and pi.Code_=st.PartCode_", "PartInfo");
        // Stock rows are keyed by year-month, so only the current month's balances are checked.
        ds.add("where st.CorpNo_='%s' and st.YM_=%s", this.getCorpNo(), new Datetime().getYearMonth());
        ds.add("and st.Stock_<0 and pi.Used_<2 group by st.CWCode_");
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }

        StringBuffer body = new StringBuffer();
        body.append("库存为负数的商品汇总（明细（前五笔）如下）: <br/>");

        HtmlGrid grid = new HtmlGrid(null);
        grid.setBorder(1);

        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("仓别").setWidth(100);
        row.addCol("商品料号").setWidth(100);
        row.addCol("品名").setWidth(150);
        row.addCol("规格").setWidth(100);
        row.addCol("单位").setWidth(50);
        row.addCol("当前库存").setWidth(60);

        // One query object is reused for every warehouse; clear() resets its SQL before each
        // rebuild.
        MysqlQuery dd = new MysqlQuery(this);
        // The eof/next loop walks the warehouse rows in order; after open, a non-empty result is
        // positioned on its first record.
        while (!ds.eof()) {
            // These per-warehouse count lines come before the grid in the final body, because
            // getHtml only runs after this loop.
            body.append(String.format("仓别：%s, 笔数：%d <br/>", ds.getString("CWCode_"), ds.getInt("Num_")));

            dd.clear();
            dd.add("select sc.CWCode_,sc.PartCode_,sc.Stock_,pi.Desc_,pi.Spec_,pi.Unit_ from %s sc", "StockNum");
            dd.add("inner join %s pi on pi.CorpNo_=sc.CorpNo_ and pi.Code_=sc.PartCode_", "PartInfo");
            dd.add("where sc.CorpNo_='%s' and sc.YM_=%s", this.getCorpNo(), new Datetime().getYearMonth());
            dd.add("and sc.CWCode_='%s' and sc.Stock_<0 and pi.Used_<2", ds.getString("CWCode_"));
            // The five-row cap applies to each warehouse separately. Three warehouses can
            // therefore add up to 15 grid rows, and the sequence number starts again at each
            // warehouse because it comes from dd.
            dd.setMaximum(5);
            dd.open();

            dd.first();
            while (!dd.eof()) {
                row = grid.addRow();
                row.addCol(dd.recNo() + "").setStyle("text-align:center;");
                row.addCol(dd.getString("CWCode_"));
                row.addCol(dd.getString("PartCode_"));
                row.addCol(dd.getString("Desc_"));
                row.addCol(dd.getString("Spec_"));
                row.addCol(dd.getString("Unit_")).setStyle("text-align:center;");
                row.addCol(dd.getDouble("Stock_") + "").setStyle("text-align:right;");
                dd.next();
            }
            ds.next();
        }
        grid.getHtml(body);
        body.append("请相关人员引起高度重视，谢谢");

        sendMail(this, body);
        return true;
    }
}
