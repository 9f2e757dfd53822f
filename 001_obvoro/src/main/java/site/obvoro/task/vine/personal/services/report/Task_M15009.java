/*
 * Emails a reminder of confirmed OD sales orders (Final_ and Status_ both 1) whose delivery date
 * OutDate_ lies within the next ten days. run() groups each order header with its lines and
 * customer into one row carrying the line count, and returns with a message when none qualify.
 * Otherwise it mails the total plus a grid of the first ten orders with customer short name,
 * delivery date and line count.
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

@Description("销售交期不足十天提醒")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Task_M15009 extends CustomService implements ITaskReport {

    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select h.TBNo_,h.CusCode_,h.OutDate_,h.ManageNo_,h.Remark_,count(*) as Num_,ci.ShortName_");
        ds.add("from %s h", "OrdH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB");
        ds.add("inner join %s ci on h.CorpNo_=ci.CorpNo_ and h.CusCode_=ci.Code_", "cusinfo");
        ds.add("where h.CorpNo_='%s' and h.TB_='OD' and h.Final_=1 and h.Status_=1", getCorpNo());
        // Both bounds are inclusive and measured from the moment of the run, so an order due
        // earlier today is already excluded, while one due exactly ten days from now is kept.
        ds.add("and h.OutDate_ between now() and date_add(now(), interval 10 day)");
        ds.add("group by h.TBNo_");
        ds.setMaximum(500);
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }

        StringBuffer build = new StringBuffer();
        build.append(String.format("距销售交期不足十天单据总笔数 %d <br/>  ", ds.size()));
        build.append("距销售交期不足十天的单据如下(仅显示10张单据，请到系统里查看，谢谢)：");

        // 显示明细
        HtmlGrid grid = new HtmlGrid(null);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("单号").setWidth(100);
        row.addCol("客户简称").setWidth(70);
        row.addCol("销售交期").setWidth(100);
        row.addCol("管理编号").setWidth(100);
        row.addCol("笔数").setWidth(35);
        row.addCol("备注").setWidth(200);
        // The loop reads every row up to the query cap, but only rows with recNo under 11 become
        // grid rows.
        while (ds.fetch()) {
            if (ds.recNo() < 11) {
                row = grid.addRow();
                row.addCol("" + ds.recNo()).setStyle("text-align:center;");
                row.addCol(ds.getString("TBNo_"));
                row.addCol(ds.getString("ShortName_"));
                row.addCol(ds.getFastDate("OutDate_"));
                row.addCol(ds.getString("ManageNo_"));
                row.addCol("" + ds.getDouble("Num_")).setStyle("text-align:right;");
                row.addCol(ds.getString("Remark_"));
            }
        }
        grid.getHtml(build);

        build.append("请相关人员注意，谢谢！");
        this.sendMail(this, build);
        return true;
    }
}
