/*
 * For each shop of the current company, counts the orders with Status_=1 dated in the last 30 days
 * and the detail lines those orders contain. It then writes both counts and the current time onto
 * every s_link_shop_info row of the company.
 */
package site.obvoro.task.vine.link.shop;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("统计店铺30天单数和笔数")
@Component
@Scope("prototype")
public class SvrTaskLinkShop extends CustomService {

    public boolean execute() {
        // 30天前日期
        String dateFrom = new Datetime().inc(Datetime.DateType.Day, -30).getDate();

        // 今天日期
        String dateTo = new Datetime().getDate();

        // 锁定成交成功的单据数 + 子查询找出对应单据的明细数
        MysqlQuery ds = new MysqlQuery(this);
        // Total counts the matched order headers per shop and Detail sums their per-order line
        // counts, e.g. two orders with 3 and 2 lines give Total 2 and Detail 5; orders with no
        // TranOCB line drop out of the inner join.
        ds.add("select h.ShopCode_,count(*) as Total,sum(s.Num_) as Detail");
        ds.add("from %s h", "TranOCH");
        ds.add("inner join (select och.ShopCode_,och.TBNo_,count(*) as Num_ from %s och", "TranOCH");
        ds.add("inner join %s b on och.CorpNo_=b.CorpNo_ and och.TBNo_=b.TBNo_", "TranOCB");
        ds.add("where och.CorpNo_='%s' and och.TBDate_ between '%s' and '%s' and och.Status_=1 group by och.TBNo_)s", getCorpNo(), dateFrom, dateTo);
        ds.add("on h.CorpNo_='%s' and h.ShopCode_=s.ShopCode_ and h.TBNo_=s.TBNo_", getCorpNo());
        ds.add("where h.CorpNo_='%s' and TBDate_ between '%s' and '%s' and h.Status_=1", getCorpNo(), dateFrom, dateTo);
        ds.add("group by h.ShopCode_");
        ds.openReadonly();

        // 遍历店铺数据更新
        MysqlQuery dsShop = new MysqlQuery(this);
        dsShop.add("select * from %s where corp_no_='%s'", "s_link_shop_info", getCorpNo());
        dsShop.open();
        // Each shop row is looked up by shop code in the read-only result, and every row is edited
        // and posted whether it matches or not.
        while (dsShop.fetch()) {
            // Shops with no orders in the window have their counts reset to zero.
            if (ds.locate("ShopCode_", dsShop.getString("shop_code_"))) {
                dsShop.edit();
                dsShop.setValue("month_count_total_", ds.getInt("Total"));
                dsShop.setValue("month_count_detail_", ds.getInt("Detail"));
                dsShop.setValue("last_date_", new Datetime());
                dsShop.post();
            } else {
                dsShop.edit();
                dsShop.setValue("month_count_total_", 0);
                dsShop.setValue("month_count_detail_", 0);
                dsShop.setValue("last_date_", new Datetime());
                dsShop.post();
            }
        }
        // Always reports success.
        return true;
    }
}
