/*
 * Emails a reminder of confirmed purchase documents of type DA (Final_ and Status_ both 1) whose
 * receive date falls within the next 48 hours. run() groups each header with its detail lines into
 * one row per document with a line count, and exits with a message when none qualify. Otherwise it
 * mails the total plus a grid of the first ten documents, showing the buyer's name resolved from
 * AppUser_ through UserList.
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

@Description("采购交期不足两天提醒")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Task_M15007 extends CustomService implements ITaskReport {
    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select h.TBNo_,h.TBDate_,h.UpdateDate_,h.AppUser_,h.ManageNo_,h.Remark_,count(*) as Num_");
        ds.add("from %s h", "PurH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        ds.add("where h.CorpNo_='%s' and h.TB_='DA' and h.Final_=1 and h.Status_=1", getCorpNo());
        // Grouping by TBNo_ makes count(*) the number of PurB lines per document, so the heading
        // total counts documents, not lines; for example, one order with 3 lines yields a single
        // row with Num_ 3.
        ds.add("and h.ReceiveDate_ between Now() and date_Add(Now(), INTERVAL 48 HOUR) group by h.TBNo_");
        ds.setMaximum(500);
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }
        StringBuffer body = new StringBuffer();
        body.append(String.format("距采购交期不足两天单据总笔数%d <br/>  ", ds.size()));
        body.append("距采购交期不足两天的单据如下(仅显示10张单据，请到系统里查看，谢谢):");

        // 显示明细
        HtmlGrid grid = new HtmlGrid(null);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("单号").setWidth(100);
        row.addCol("采购人员").setWidth(70);
        row.addCol("笔数").setWidth(35);
        row.addCol("管理编号").setWidth(100);
        row.addCol("备注").setWidth(200);
        while (ds.fetch()) {
            // Rows past the tenth are fetched but not rendered.
            if (ds.recNo() < 11) {
                row = grid.addRow();
                row.addCol("" + ds.recNo()).setStyle("text-align:center;");
                row.addCol(ds.getString("TBNo_"));
                String appUser = ds.getString("AppUser_");
                row.addCol(UserList.getName(appUser));
                // Num_ is read as a double, so a count of 3 prints as 3.0.
                row.addCol("" + ds.getDouble("Num_")).setStyle("text-align:center;");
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
