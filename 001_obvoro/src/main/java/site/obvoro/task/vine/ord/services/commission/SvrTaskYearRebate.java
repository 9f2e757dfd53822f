/*
 * Builds customer rebate statistics for a year-month range. It resets or creates a
 * cus_year_rebate_total row for each enabled customer with a customer type, rebuilds
 * cus_year_rebate_detail from finalized sales and AG return lines dated in the range, then sums
 * the details back into the totals. The steps share one BatchScript, cleaned before each
 * statement, and must run in this order: totals exist before the per-customer loop reads them, and
 * details are deleted before being inserted again so reruns do not double-count.
 */
package site.obvoro.task.vine.ord.services.commission;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;

import java.text.ParseException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.YearRebateRange;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

@Description("返点客户年度销售统计")
@Component
@Scope("prototype")
public class SvrTaskYearRebate extends CustomService {

    @Override
    public boolean execute() throws ParseException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String ym = headIn.getString("YM_");
        // YM_ from the request takes priority; the YearRebateRange option is the fallback, and an
        // empty value from both aborts with WorkingException.
        if (Utils.isEmpty(ym))
            ym = Application.getBean(YearRebateRange.class).getValue(this);
        if (Utils.isEmpty(ym)) {
            throw new WorkingException("统计年月范围为空，无法计算！");
        }
        // The range is split on '-', and each side is parsed by Datetime and reduced to a
        // year-month. Without a '-', arr has a single element and arr[1] throws.
        String[] arr = ym.split("-");
        String ymFrom = new Datetime(arr[0].trim()).getYearMonth();
        String ymTo = new Datetime(arr[1].trim()).getYearMonth();

        BatchScript bs = new BatchScript(this);
        bs.setNewLine(true);
        // Existing totals are zeroed first because the final update only reaches customers that
        // end up with detail rows; the rest must show 0 rather than a previous run's figures.
        bs.add("update %s set Amount_=0,RebateAmount_=0", "cus_year_rebate_total");
        bs.add("where CorpNo_='%s' and YMFrom_='%s' and YMTo_='%s'", getCorpNo(), ymFrom, ymTo);
        bs.exec();
        bs.clean();

        // Adds a zeroed total for each enabled customer with a non-empty CusType_ that has none
        // for this range yet, so reruns do not insert duplicates.
        bs.add("insert into %s(CorpNo_,YMFrom_,YMTo_,CusCode_,CusType_,LastYearAmount_,", "cus_year_rebate_total");
        bs.add("Amount_,RebateAmount_,AmountTarget_,OverAmount_,UpdateUser_,UpdateDate_,AppUser_,AppDate_)");
        bs.add("select CorpNo_,%s,%s,Code_,CusType_,0,0,0,0,0,'%s','%s','%s','%s'",
                ymFrom, ymTo, getUserCode(), new Datetime(), getUserCode(), new Datetime());
        bs.add("from %s c", "cusinfo");
        bs.add("where c.CorpNo_='%s' and c.Disable_=0 and ifnull(c.CusType_,'')<>''", getCorpNo());
        bs.add("and not exists(select CusCode_ from %s", "cus_year_rebate_total");
        bs.add("where CorpNo_='%s' and CusCode_=c.Code_ and YMFrom_=%s and YMTo_=%s)", getCorpNo(), ymFrom, ymTo);
        bs.exec();

        // The range runs from the first day of ymFrom's month to the last day of ymTo's month.
        String beginDate = new Datetime(ymFrom).toMonthBof().getDate();
        String endDate = new Datetime(ymTo).toMonthEof().getDate();

        bs.clean();
        bs.add("delete from %s", "cus_year_rebate_detail");
        // Detail rows in the range are cleared for every customer of the company before they are
        // inserted again, so each run rebuilds them instead of appending.
        bs.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", getCorpNo(), beginDate, endDate);
        bs.exec();

        // 按客户计算
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select ct.*,c.JoinDate_ from %s ct", "cus_year_rebate_total");
        ds.add("inner join %s c on c.CorpNo_=ct.CorpNo_ and c.Code_=ct.CusCode_", "cusinfo");
        ds.add("where ct.CorpNo_='%s' and ct.YMFrom_='%s' and YMTo_='%s'", getCorpNo(), ymFrom, ymTo);
        ds.open();
        while (ds.fetch()) {
            String startDate = beginDate;
            String cusCode = ds.getString("CusCode_");
            String joinDate = ds.getString("JoinDate_");
            // A customer who joined after the range start only counts documents from JoinDate_
            // onward; the dates are compared as strings.
            if (!Utils.isEmpty(joinDate) && joinDate.compareTo(beginDate) > 0)
                startDate = joinDate;
            computeBC(cusCode, startDate, endDate, bs);
            computeAG(cusCode, startDate, endDate, bs);
        }

        bs.clean();
        // Sums the rebuilt details for each customer into the totals; RebateAmount_ leaves out
        // lines whose part has a covering part_rebate entry.
        bs.add("update %s ct", "cus_year_rebate_total");
        bs.add("inner join (select CorpNo_,CusCode_,sum(OriAmount_) as Amount_,sum(RebateAmount_) as RebateAmount_");
        bs.add("from %s where CorpNo_='%s' and TBDate_ between '%s' and '%s' group by CusCode_)s",
                "cus_year_rebate_detail", getCorpNo(), beginDate, endDate);
        bs.add("on s.CorpNo_=ct.CorpNo_ and s.CusCode_=ct.CusCode_");
        bs.add("set ct.Amount_=s.Amount_,ct.RebateAmount_=s.RebateAmount_");
        bs.add("where ct.CorpNo_='%s' and ct.YMFrom_='%s' and YMTo_='%s'", getCorpNo(), ymFrom, ymTo);
        bs.exec();
        return true;
    }

    /**
     * Copies each line of finalized sales documents for the customer and date range into the
     * detail table. RebateAmount_ is 0 when part_rebate has an entry for the part whose
     * EffectDate_ to EndDate_ covers the document date; otherwise it is the full OriAmount_.
     */
    private void computeBC(String cusCode, String beginDate, String endDate, BatchScript bs) {
        bs.clean();
        bs.add("insert into %s(CorpNo_,TBDate_,CusCode_,SalesCode_,TBNo_,It_,", "cus_year_rebate_detail");
        bs.add("PartCode_,Desc_,Spec_,Unit_,Num_,OriUP_,OriAmount_,RebateAmount_)");
        bs.add("select h.CorpNo_,h.TBDate_,'%s',h.SalesCode_,h.TBNo_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,", cusCode);
        bs.add("b.Num_,b.OriUP_,b.OriAmount_,");
        bs.add("(case when pr.PartCode_ is not null then 0 else b.OriAmount_ end) as RebateAmount_");
        bs.add("from %s h", "TranB1H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        bs.add("left join %s pr on b.CorpNo_=pr.CorpNo_ and b.PartCode_=pr.PartCode_ and h.TBDate_ between pr.EffectDate_ and pr.EndDate_", "part_rebate");
        bs.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.CusCode_='%s' and h.Final_=1",
                getCorpNo(), beginDate, endDate, cusCode);
        bs.exec();
    }

    /**
     * Works like computeBC for AG return documents, but OriAmount_ and RebateAmount_ are negated
     * so returns reduce the sums; a returned line of 300 is stored as -300.
     */
    private void computeAG(String cusCode, String beginDate, String endDate, BatchScript bs) {
        bs.clean();
        bs.add("insert into %s(CorpNo_,TBDate_,CusCode_,SalesCode_,TBNo_,It_,", "cus_year_rebate_detail");
        bs.add("PartCode_,Desc_,Spec_,Unit_,Num_,OriUP_,OriAmount_,RebateAmount_)");
        bs.add("select h.CorpNo_,h.TBDate_,'%s',h.SalesCode_,h.TBNo_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,", cusCode);
        bs.add("b.Num_,b.OriUP_,b.OriAmount_*-1,");
        bs.add("(case when pr.PartCode_ is not null then 0 else b.OriAmount_*-1 end) as RebateAmount_");
        bs.add("from %s h", "TranB2H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        bs.add("left join %s pr on b.CorpNo_=pr.CorpNo_ and b.PartCode_=pr.PartCode_ and h.TBDate_ between pr.EffectDate_ and pr.EndDate_", "part_rebate");
        bs.add("where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='%s' and h.CusCode_='%s' and h.Final_=1",
                getCorpNo(), beginDate, endDate, TBType.AG.name(), cusCode);
        bs.exec();
    }

}
