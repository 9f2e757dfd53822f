/*
 * Emails a warning about items whose stock has fallen below a positive safety level (WarnNum_),
 * limited to items with Used_ below 2 and UPControl_ not negative. run() queries stock joined to
 * item details and returns with a message when none match. Otherwise it renders a bordered HTML
 * grid that shows safety and current stock side by side, then mails it.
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

@Description("商品库存小于安全库存提醒")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Task_M15006 extends CustomService implements ITaskReport {
    @Override
    public boolean run() {
        MysqlQuery ds = new MysqlQuery(this);
        // The five-row cap is applied in the query, so the loop below needs no counter and the
        // grid holds at most the five rows the heading mentions.
        ds.setMaximum(5);
        ds.add("select ps.Code_ as PartCode_,ps.Stock_,ps.WarnNum_ as SafeStock_,pi.Desc_,pi.Spec_,pi.Unit_");
        ds.add("from %s ps", "PartStock");
        ds.add("inner join %s pi on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartInfo");
        // WarnNum_>0 skips items with no safety level; without it, an item at level zero would
        // still be listed whenever its stock went negative.
        ds.add("where ps.CorpNo_='%s' and ps.WarnNum_>0 and ps.Stock_<ps.WarnNum_", getCorpNo());
        ds.add("and pi.Used_<2 and pi.UPControl_>=0");
        ds.open();

        if (ds.eof()) {
            setMessage("没有需要提醒的内容");
            return true;
        }
        StringBuffer body = new StringBuffer();
        body.append("商品库存小于安全库存如下表(明细仅显示五笔)所示: <br/>");

        HtmlGrid grid = new HtmlGrid(null);
        grid.setBorder(1);
        HtmlRow row = grid.addRow().setHeader(true);
        row.addCol("序").setWidth(25).setAlign("center");
        row.addCol("商品料号").setWidth(100);
        row.addCol("品名").setWidth(150);
        row.addCol("规格").setWidth(100);
        row.addCol("单位").setWidth(50);
        row.addCol("安全库存").setWidth(60);
        row.addCol("当前库存").setWidth(60);
        // This loop walks with eof() and next() rather than fetch(), so the next() call at the
        // bottom is what ends it.
        while (!ds.eof()) {
            row = grid.addRow();
            row.addCol("" + ds.recNo()).setStyle("text-align:center;");
            row.addCol(ds.getString("PartCode_"));
            row.addCol(ds.getString("Desc_"));
            row.addCol(ds.getString("Spec_"));
            row.addCol(ds.getString("Unit_")).setStyle("text-align:center;");
            row.addCol("" + ds.getDouble("SafeStock_")).setStyle("text-align:right;");
            row.addCol("" + ds.getDouble("Stock_")).setStyle("text-align:right;");
            ds.next();
        }
        grid.getHtml(body);

        body.append("请相关人员注意，谢谢");
        this.sendMail(this, body);
        return true;
    }
}
