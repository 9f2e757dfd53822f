/*
 * Reminds users about purchase orders that still need approval. It lists orders with Status_ 0
 * that have at least one detail line with Approval_ 0, counts those lines per order, and mails a
 * summary with a grid of the first five orders.
 */
package site.obvoro.task.vine.personal.services.report;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.mail.HtmlGrid;
import cn.cerc.mis.mail.HtmlRow;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;

@Description("需要审核的采购订单提醒")
@Component
@Scope("prototype")
public class Task_M15001 extends CustomService implements ITaskReport {

    @Override
    public boolean run() {

        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select h.TBNo_,h.AppUser_,count(*) as num_");
        ds.add("from %s h", "PurH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        // Grouping by TBNo_ gives one row per order, so num_ is the number of unapproved lines on
        // that order.
        ds.add("where h.CorpNo_='%s' and h.Status_=0 and b.Approval_=0 group by h.TBNo_", this.getCorpNo());
        ds.open();

        // With no matching orders, no mail is sent and the task still reports success.
        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }

        StringBuffer body = new StringBuffer();
        // ds.size() counts all matching orders, not just the five shown.
        body.append(String.format("需要审核的采购订单共：%s笔   <br/>", ds.size()));
        body.append("需要审核的采购订单（5笔明细）如下：");

        // -- 构建表格
        HtmlGrid grid = new HtmlGrid(null);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(30).setAlign("center");
        row.addCol("单号").setWidth(100);
        row.addCol("请购人员").setWidth(60);
        row.addCol("笔数").setWidth(35);
        row.addCol("备注").setWidth(200);

        while (ds.fetch()) {
            // The loop reads every row, but only records 1 to 5 become grid rows.
            if (ds.recNo() < 6) {
                row = grid.addRow();
                row.addCol(ds.recNo() + "").setStyle("text-align:center;");
                row.addCol().append(ds.getString("TBNo_"));

                String appUser = ds.getString("AppUser_");
                // AppUser_ holds a user code, and UserList turns it into a display name.
                row.addCol().append(UserList.getName(appUser));

                row.addCol(ds.getInt("num_") + "").setStyle("text-align:right;");
                // The remarks column is always left blank.
                row.addCol().append("");
            }
        }

        grid.getHtml(body);
        body.append("请相关人员及时到【请购审核】菜单进行审核，谢谢");
        sendMail(this, body);

        return true;
    }
}
