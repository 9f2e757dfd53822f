/*
 * Rebuilds the monthly rebate sales statistics for rebate customers from final sales documents and
 * AG-type returns. execute clears the chosen month's rows that carry no remark, then walks each
 * active rebate customer day by day. computeBC and computeAG insert line-level rows into
 * cus_rebate_detail and header-level rows into cus_rebate_total. A last UPDATE fills each total
 * from the sums of its detail lines. All SQL goes through one shared BatchScript, which is cleaned
 * before each new statement.
 */
package site.obvoro.task.vine.ord.services.commission;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import java.text.ParseException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

@Description("返点客户按月销售统计")
@Component
@Scope("prototype")
public class SvrTaskCusRebate extends CustomService {

    /**
     * Requires YM_ in the input head, which is used to find the month's first and last dates.
     */
    public boolean execute() throws ParseException, WorkingException {
        DataRow headIn = dataIn().head();

        String ym = headIn.getString("YM_");
        if (Utils.isEmpty(ym)) {
            throw new WorkingException("统计年月为空，无法计算！");
        }

        String beginDate = new Datetime(ym).toMonthBof().getDate();
        String endDate = new Datetime(ym).toMonthEof().getDate();

        BatchScript bs = new BatchScript(this);
        bs.setNewLine(true);
        // 清除该月未备注的记录
        bs.add("delete from %s", "cus_rebate_detail");
        // Detail rows must be deleted before their totals, because the subquery finds them through
        // cus_rebate_total. Rows whose total has a remark are kept.
        bs.add("where CorpNo_='%s' and TBNo_ in(select TBNo_ from %s", getCorpNo(), "cus_rebate_total");
        bs.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and ifnull(Remark_,'')='')", getCorpNo(), beginDate, endDate);
        bs.exec();
        bs.clean();
        // Totals with a non-empty Remark_ survive. The later not-exists checks stop those
        // documents from being inserted again.
        bs.add("delete from %s", "cus_rebate_total");
        bs.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' and ifnull(Remark_,'')=''", getCorpNo(), beginDate, endDate);
        bs.exec();

        // 获取所有返点客户
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Code_,JoinDate_ from %s", "cusinfo");
        // A customer counts as a rebate customer only when not disabled and CusType_ is non-empty.
        ds.add("where CorpNo_='%s' and Disable_=0 and ifnull(CusType_,'')<>''", getCorpNo());
        ds.open();
        while (ds.fetch()) {
            // 计算开始时间，默认从月初开始
            String startDate = beginDate;
            String cusCode = ds.getString("Code_");
            String joinDate = ds.getString("JoinDate_");
            // For a customer who joined mid-month, counting starts at the join date. If the join
            // date is after the month end, the loop below does not run.
            if (!Utils.isEmpty(joinDate) && new Datetime(joinDate).compareTo(new Datetime(beginDate)) > 0) {
                startDate = joinDate;
            }

            // Runs one day at a time, from the start date through endDate inclusive. Each pass
            // queries that day's documents.
            while (new Datetime(startDate).compareTo(new Datetime(endDate)) <= 0) {
                // 计算销售单
                computeBC(startDate, bs, cusCode);
                // 计算退货单
                computeAG(startDate, bs, cusCode);
                startDate = new Datetime(startDate).inc(Datetime.DateType.Day, 1).getDate();
            }
        }

        bs.clean();
        // 更新客户返点累计单
        bs.add("update %s ct", "cus_rebate_total");
        // Sums detail lines per document across the company. The WHERE clause limits updates to
        // this month's totals that have no remark.
        bs.add("inner join (select CorpNo_,TBNo_,sum(OriAmount_) as Amount_,sum(RebateAmount_) as RebateAmount_");
        bs.add("from %s where CorpNo_='%s' group by TBNo_)s", "cus_rebate_detail", getCorpNo());
        bs.add("on s.CorpNo_=ct.CorpNo_ and s.TBNo_=ct.TBNo_");
        bs.add("set ct.TOriAmount_=s.Amount_,ct.RebateAmount_=s.RebateAmount_");
        // For example, lines of 300 (no part_rebate entry) and 200 (part in part_rebate) give
        // TOriAmount_ 500 and RebateAmount_ 300.
        bs.add("where ct.CorpNo_='%s' and ct.TBDate_ between '%s' and '%s' and ifnull(Remark_,'')=''",
                getCorpNo(), beginDate, endDate);
        bs.exec();

        return true;
    }

    // 统计销售单
    private void computeBC(String beginDate, BatchScript bs, String cusCode) {
        bs.clean();
        // Copies the lines of this customer's final sales documents dated beginDate. Documents
        // that already have detail rows are skipped.
        bs.add("insert into %s(CorpNo_,TBNo_,It_,PartCode_,Desc_,Spec_,Unit_,Num_,OriUP_,", "cus_rebate_detail");
        bs.add("OriAmount_,RebateAmount_)");
        bs.add("select b.CorpNo_,b.TBNo_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_,");
        // A part with a part_rebate entry effective on that day gets no rebate amount. Every other
        // line counts at its full amount.
        bs.add("(case when pr.PartCode_ is not null then 0 else b.OriAmount_ end) as RebateAmount_");
        bs.add("from %s h", "TranB1H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        bs.add("left join %s pr on b.CorpNo_=pr.CorpNo_ and b.PartCode_=pr.PartCode_ and '%s' between pr.EffectDate_ and pr.EndDate_", "part_rebate", beginDate);
        bs.add("where h.CorpNo_='%s' and h.TBDate_='%s' and h.CusCode_='%s' and h.Final_=1", getCorpNo(), beginDate, cusCode);
        bs.add("and not exists(select TBNo_ from %s where CorpNo_='%s' and TBNo_=h.TBNo_)", "cus_rebate_detail", getCorpNo());
        bs.exec();

        bs.clean();
        // RebateAmount_ is inserted as 0, and TOriAmount_ comes from the header. Both are
        // overwritten by the closing UPDATE in execute.
        bs.add("insert into %s(CorpNo_,TBDate_,TBNo_,CusCode_,SalesCode_,TOriAmount_,RebateAmount_,", "cus_rebate_total");
        bs.add("UpdateUser_,UpdateDate_,AppUser_,AppDate_)");
        bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,h.SalesCode_,h.TOriAmount_,0,");
        bs.add("'%s','%s','%s','%s'", getUserCode(), new Datetime(), getUserCode(), new Datetime());
        bs.add("from %s h", "TranB1H");
        bs.add("where h.CorpNo_='%s' and h.TBDate_='%s' and h.CusCode_='%s' and h.Final_=1", getCorpNo(), beginDate, cusCode);
        bs.add("and not exists(select TBNo_ from %s where CorpNo_='%s' and TBNo_=h.TBNo_)", "cus_rebate_total", getCorpNo());
        bs.exec();
    }

    // 统计退货单
    private void computeAG(String beginDate, BatchScript bs, String cusCode) {
        bs.clean();
        bs.add("insert into %s(CorpNo_,TBNo_,It_,PartCode_,Desc_,Spec_,Unit_,Num_,OriUP_,", "cus_rebate_detail");
        bs.add("OriAmount_,RebateAmount_)");
        // Return lines are stored negated, so they lower both the original and rebate sums for the
        // document.
        bs.add("select b.CorpNo_,b.TBNo_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_*-1,");
        bs.add("(case when pr.PartCode_ is not null then 0 else b.OriAmount_*-1 end) as RebateAmount_");
        bs.add("from %s h", "TranB2H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        bs.add("left join %s pr on b.CorpNo_=pr.CorpNo_ and b.PartCode_=pr.PartCode_ and '%s' between pr.EffectDate_ and pr.EndDate_", "part_rebate", beginDate);
        // Only final documents of type TBType.AG are counted as returns.
        bs.add("where h.CorpNo_='%s' and h.TBDate_='%s' and h.TB_='%s' and h.CusCode_='%s' and h.Final_=1", getCorpNo(), beginDate, TBType.AG.name(), cusCode);
        bs.add("and not exists(select TBNo_ from %s where CorpNo_='%s' and TBNo_=h.TBNo_)", "cus_rebate_detail", getCorpNo());
        bs.exec();

        bs.clean();
        bs.add("insert into %s(CorpNo_,TBDate_,TBNo_,CusCode_,SalesCode_,TOriAmount_,RebateAmount_,", "cus_rebate_total");
        bs.add("UpdateUser_,UpdateDate_,AppUser_,AppDate_)");
        bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,h.SalesCode_,h.TOriAmount_*-1,0,");
        bs.add("'%s','%s','%s','%s'", getUserCode(), new Datetime(), getUserCode(), new Datetime());
        bs.add("from %s h", "TranB2H");
        bs.add("where h.CorpNo_='%s' and h.TBDate_='%s' and h.TB_='%s' and h.CusCode_='%s' and h.Final_=1", getCorpNo(), beginDate, TBType.AG.name(), cusCode);
        bs.add("and not exists(select TBNo_ from %s where CorpNo_='%s' and TBNo_=h.TBNo_)", "cus_rebate_total", getCorpNo());
        bs.exec();
    }
}
