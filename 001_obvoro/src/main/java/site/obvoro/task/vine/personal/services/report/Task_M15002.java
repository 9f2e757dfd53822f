/*
 * Reminds users about purchase-order drafts that have sat for more than a day. It selects headers
 * with TB_ 'DA', not final and with Status_ 0, that have approved detail lines and an UpdateDate_
 * at least 24 hours old. It then mails the total count and a grid of the first five.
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

@Description("采购单草稿超过一天未生效")
@Component
@Scope("prototype")
public class Task_M15002 extends CustomService implements ITaskReport {

    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select h.TBNo_,h.AppUser_,h.ManageNo_,h.Remark_,count(*) as num_");
        ds.add("from %s h", "PurH");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB");
        ds.add("where h.CorpNo_='%s' and h.TB_='DA' and h.Final_=0 and h.Status_=0", this.getCorpNo());
        // The 24-hour cutoff is measured from the database's Now(), not from the application
        // clock.
        ds.add("and b.Approval_=1 and h.UpdateDate_<=date_sub(Now(), INTERVAL 24 HOUR) group by h.TBNo_");
        ds.open();

        // With nothing to report, it returns true without sending mail.
        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }

        StringBuffer body = new StringBuffer();
        body.append(String.format("采购单草稿超过一天未生效共：%d笔   <br/>", ds.size()));
        body.append("采购单草稿超过一天未生效（5笔明细）如下：");

        HtmlGrid grid = new HtmlGrid(null);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("单号").setWidth(100);
        row.addCol("采购人员").setWidth(70);
        row.addCol("笔数").setWidth(35);
        row.addCol("管理编号").setWidth(100);
        row.addCol("备注").setWidth(200);

        while (ds.fetch()) {
            // Only records 1 to 5 are rendered, while ds.size() above still counts them all.
            if (ds.recNo() < 6) {
                row = grid.addRow();
                row.addCol(ds.recNo() + "").setStyle("text-align:center;");
                row.addCol(ds.getString("TBNo_"));

                String appUser = ds.getString("AppUser_");
                row.addCol(UserList.getName(appUser));

                row.addCol(ds.getInt("num_") + "").setStyle("text-align:center;");
                // Besides the order number and buyer name, the management number and remark
                // columns come straight from the header.
                row.addCol(ds.getString("ManageNo_"));
                row.addCol(ds.getString("Remark_"));
            }
        }
        grid.getHtml(body);

        body.append("请相关人员及时到【采购订单】菜单进行生效动作，谢谢");
        sendMail(this, body);
        return true;
    }
}
