/*
 * Lists purchase-receipt drafts that are still not final at least 24 hours after their last
 * update. It shows up to ten of them with supplier short name, receipt number and document date,
 * and mails the grid.
 */
package site.obvoro.task.vine.personal.services.report;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.mail.HtmlGrid;
import cn.cerc.mis.mail.HtmlRow;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("进货单草稿大于一天未生效提醒")
@Component
@Scope("prototype")
public class Task_M15004 extends CustomService implements ITaskReport {

    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select si.ShortName_,h.TBNo_,h.TBDate_ from %s h", "TranA2H");
        // The inner join drops any receipt whose supplier code has no supinfo row.
        ds.add("inner join %s si on h.CorpNo_=si.CorpNo_ and h.SupCode_=si.Code_", "supinfo");
        ds.add("where h.CorpNo_='%s' and h.TB_='AB' and h.Final_=0 and h.Status_=0", this.getCorpNo());
        ds.add("and h.UpdateDate_<=date_sub(Now(), INTERVAL 24 HOUR)");
        // The result is capped at ten rows, and unlike the other reminders there is no separate
        // total, so the mail shows at most ten receipts.
        ds.setMaximum(10);
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }

        StringBuffer body = new StringBuffer();
        body.append("进货单草稿大于一天未生效提醒：");

        HtmlGrid grid = new HtmlGrid(null);
        grid.setBorder(1);

        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("供应商简称").setWidth(100);
        row.addCol("进货单号").setWidth(100);
        row.addCol("单据日期").setWidth(100);

        while (!ds.eof()) {
            row = grid.addRow();
            row.addCol(ds.recNo() + "").setStyle("text-align:center;");
            row.addCol(ds.getString("ShortName_"));
            row.addCol(ds.getString("TBNo_"));
            // TBDate_ is shown as a date only, without the time.
            row.addCol(ds.getDatetime("TBDate_").getDate());
            ds.next();
        }
        grid.getHtml(body);

        body.append("请相关人员到【进货单】菜单进行相关操作，谢谢！");
        sendMail(this, body);

        return true;
    }
}
