/*
 * Emails a reminder listing the company's sales documents of type BC that are still unconfirmed
 * (Final_ and Status_ both 0) and were last updated at least 24 hours ago. run() loads the
 * matching headers joined to customer info and stops with a message when nothing qualifies.
 * Otherwise it builds an HTML body with the total count and a grid of the first five records, then
 * hands it to sendMail. The Spring prototype scope gives each lookup a fresh instance, so nothing
 * carries over between runs.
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

@Description("大于一天未生效的销售单提醒")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Task_M15005 extends CustomService implements ITaskReport {
    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select ci.SalesCode_,ci.ShortName_,h.TBNo_,h.TBDate_,h.UpdateDate_");
        ds.add("from %s h", "TranB1H");
        ds.add("inner join %s ci on h.CorpNo_=ci.CorpNo_ and h.CusCode_=ci.Code_", "cusinfo");
        ds.add("where h.CorpNo_='%s' and h.TB_='BC' and h.Final_=0 and h.Status_=0", getCorpNo());
        // Cutoff example: in a run at 10:00, a document updated at 09:00 the day before qualifies,
        // but one updated at 11:00 the day before does not yet.
        ds.add("and h.UpdateDate_<=date_sub(Now(), INTERVAL 24 HOUR)");
        ds.setMaximum(500);
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }
        StringBuffer body = new StringBuffer();
        body.append(String.format("未生效的销售单共：%d笔   <br/>", ds.size()));
        body.append("未生效的销售单（5笔明细）如下:");

        // 显示明细
        HtmlGrid grid = new HtmlGrid(null);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("客户简称").setWidth(100);
        row.addCol("销售单号").setWidth(100);
        row.addCol("单据日期").setWidth(100);
        row.addCol("主责业务").setWidth(100);
        row.addCol("更新日期").setWidth(100);
        while (ds.fetch()) {
            // Only records whose recNo is under 6 become grid rows; the rest are still fetched.
            if (ds.recNo() < 6) {
                row = grid.addRow();
                row.addCol("" + ds.recNo()).setStyle("text-align:center;");
                row.addCol(ds.getString("ShortName_"));
                row.addCol(ds.getString("TBNo_"));
                row.addCol(ds.getDatetime("TBDate_").getDate());
                String salesCode = ds.getString("SalesCode_");
                // The salesperson's code is turned into a display name through UserList before it
                // is shown.
                row.addCol(UserList.getName(salesCode));
                row.addCol(ds.getDatetime("UpdateDate_").getDate());
            }
        }
        grid.getHtml(body);
        body.append("请相关人员到【销售单】菜单进行相关操作，谢谢！");
        this.sendMail(this, body);
        return true;
    }

}
