/*
 * Emails a reminder of sales order lines that are confirmed (Final_=1) but not finished
 * (Finish_=0), on OD orders dated within the past 72 hours. run() joins the lines to their order
 * header and customer, and exits with a message when nothing matches. Otherwise it mails the total
 * plus a grid of the first ten rows, naming the salesperson through UserList.
 */
package site.obvoro.task.vine.personal.services.report;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.mail.HtmlGrid;
import cn.cerc.mis.mail.HtmlRow;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;

@Description("可发货销售订单提醒")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Task_M15008 extends CustomService implements ITaskReport {

    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select h.TBNo_,b.It_,ci.ShortName_,h.ManageNo_,h.Remark_,h.SalesCode_");
        // The query starts from the line table and is not grouped, so each row is one order line;
        // an order with two open lines appears twice and counts twice in the total.
        ds.add("from %s b", "OrdB");
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdH");
        ds.add("inner join %s ci on h.CorpNo_=ci.CorpNo_ and h.CusCode_=ci.Code_", "cusinfo");
        ds.add("where b.CorpNo_='%s' and h.TB_='OD' and b.Finish_=0 and b.Final_=1", getCorpNo());
        // Window example: in a run at 10:00, orders dated from 10:00 three days earlier up to just
        // before now are included, while ones dated later than now are not.
        ds.add("and h.TBDate_<now() and h.TBDate_>=date_sub(now(), INTERVAL 72 HOUR)");
        ds.setMaximum(500);
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }
        StringBuffer body = new StringBuffer();
        body.append(String.format("可发货的销售订单总笔数：%d笔   <br/>", ds.size()));
        body.append("可发货销售订单如下(仅显示10张单据，请到系统里查看，谢谢):");

        // 显示明细
        HtmlGrid grid = new HtmlGrid(null);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("单号").setWidth(100);
        row.addCol("订单序").setWidth(45);
        row.addCol("客户简称").setWidth(70);
        row.addCol("主责业务").setWidth(70);
        row.addCol("管理编号").setWidth(100);
        row.addCol("备注").setWidth(200);
        while (ds.fetch()) {
            // Rows past the tenth are still fetched but not added to the grid.
            if (ds.recNo() < 11) {
                row = grid.addRow();
                row.addCol("" + ds.recNo()).setStyle("text-align:center;");
                row.addCol(ds.getString("TBNo_"));
                row.addCol("" + ds.getInt("It_")).setStyle("text-align:center;");
                row.addCol(ds.getString("ShortName_"));
                String salesCode = ds.getString("SalesCode_");
                row.addCol(UserList.getName(salesCode));
                row.addCol(ds.getString("ManageNo_"));
                row.addCol(ds.getString("Remark_"));
            }
        }
        grid.getHtml(body);

        body.append("请相关人员注意，谢谢");
        this.sendMail(this, body);
        return true;
    }

}
