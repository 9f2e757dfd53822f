/*
 * Computes one month's sales commissions for the current corporation inside a single transaction.
 * execute resolves the month and rebuilds that month's salesperson hierarchy snapshot in
 * sales_level_total. It then clears the month's rows in sales_commission_detail and walks each day
 * of the month, calling computeBC for TranB1H documents and computeAG for TranB2H documents of
 * type AG. These read the day's final documents with each salesperson's level and have insertBC or
 * insertAG write one detail row per document line and per recipient, with AG amounts negated.
 * Finally, the detail amounts are summed back onto the snapshot rows. The shared BatchScript and
 * MysqlQuery are reset before each use.
 */
package site.obvoro.task.vine.ord.services.commission;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;

import java.text.ParseException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.SalesCommissionYM;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

@Description("业务提成计算")
@Component
@Scope("prototype")
public class SvrTaskComputeCommission extends CustomService {

    /**
     * Returns true once committed; a WorkingException thrown anywhere below (empty month, level-1
     * salesperson) leaves commit unreached.
     */
    public boolean execute() throws ParseException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String YM_ = headIn.getString("YM_");
        //未传年月则查询配置文件
        if(Utils.isEmpty(YM_)){
            // When the request head carries no YM_, the month comes from the SalesCommissionYM
            // setting instead.
            SalesCommissionYM salesCommissionYM = Application.getBean(SalesCommissionYM.class);
            YM_ =salesCommissionYM.getValue(this);
        }
        if(Utils.isEmpty(YM_)){
            throw new WorkingException("计算年月为空，无法计算！");
        }
        // Normalizes whatever date text was supplied to its year-month, so the later YM_ filters
        // and month bounds all refer to the same month.
        YM_ = new Datetime(YM_).getYearMonth();
        //清业务员层级合计表,清提成计算明细表(选定日期范围内数据)
        try (Transaction tx = new Transaction(this)) {
            BatchScript bs = new BatchScript(this);
            bs.setNewLine(true);
            //清空传入月份的数据
            bs.add("delete from %s where CorpNo_='%s' and YM_='%s'",
                    "sales_level_total",
                    this.getCorpNo(),
                    YM_);
            // The delete runs on its own first, so the snapshot insert below cannot collide with
            // the month's previous rows.
            bs.exec();
            // clean is required before every new statement because the script accumulates lines
            // and exec would otherwise resend earlier SQL.
            bs.clean();
            bs.add("insert into %s(CorpNo_,YM_,SalesCode_,level_,ParentCode_,Amount_,AppUser_,AppDate_)", "sales_level_total");
            bs.add("select CorpNo_,'%s',SalesCode_,Level_,ParentCode_,0,'%s','%s'",
                    YM_, this.getUserCode(), new Datetime());
            bs.add("from %s d1", "sales_level_detail");
            bs.add("inner join (select max(d2.UID_) as UID_ from %s d2", "sales_level_detail");
            // For each SalesCode_, the subquery keeps the highest UID_ among detail rows dated in
            // or before the month, so each salesperson's latest hierarchy record up to YM_ is
            // copied. Amount_ starts at 0 and is filled at the end.
            bs.add("where d2.CorpNo_='%s' and d2.ym_<='%s' group by d2.SalesCode_ order by d2.AppDate_ desc)s on s.UID_=d1.UID_", this.getCorpNo(), YM_);
            bs.add("where d1.CorpNo_='%s' and d1.ym_<='%s'", this.getCorpNo(), YM_);
            bs.exec();
            //根据YM_计算 出起始日期和终止日期
            Datetime beginDate = new Datetime(YM_).toMonthBof();
            // For a 31-day month, beginDate is the 1st and endDate the 31st, so the loop below
            // runs 31 times.
            Datetime endDate = new Datetime(YM_).toMonthEof();
            //清空该计算年月原有的计算明细
            bs.clean();
            // Detail rows are removed by TBDate_ range rather than YM_, matching how the daily
            // inserts copy the document date.
            bs.add("delete from %s", "sales_commission_detail");
            bs.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s'", this.getCorpNo(), beginDate, endDate);
            bs.exec();

            MysqlQuery ds = new MysqlQuery(this);

            while (beginDate.compareTo(endDate) <= 0) {
                // Each day's BC documents are processed before its AG documents; both reuse the
                // same script and query objects.
                computeBC(YM_, bs, beginDate.getDate(), ds);
                computeAG(YM_, bs, beginDate.getDate(), ds);
                beginDate = beginDate.inc(Datetime.DateType.Day, 1);
            }
            //汇总提成金额到业务员层级合计表
            bs.clean();
            // The day loop advanced beginDate past endDate, so it is recomputed for the summing
            // query.
            beginDate = new Datetime(YM_).toMonthBof();
            bs.add("update %s st", "sales_level_total");
            // Sums the month's detail amounts per salesperson; snapshot rows with no detail rows
            // are not matched by the join and keep Amount_ 0.
            bs.add("inner join(select CorpNo_,SalesCode_,sum(Amount_) as Amount_ from %s", "sales_commission_detail");
            bs.add("where CorpNo_='%s' and TBDate_ between '%s' and '%s' group by SalesCode_)s", this.getCorpNo(), beginDate, endDate);
            bs.add("on s.CorpNo_=st.CorpNo_ and s.SalesCode_=st.SalesCode_");
            bs.add("set st.Amount_=s.Amount_ where st.CorpNo_='%s' and st.YM_=%s",this.getCorpNo(),YM_);
            bs.exec();
            tx.commit();
        }

        return true;
    }

    /**
     * Processes AG-type TranB2H documents dated beginDate whose Status_ and Final_ are both 1, in
     * TBNo_ order, choosing the recipient tiers from the salesperson's level in the month
     * snapshot.
     */
    private void computeAG(String YM_, BatchScript bs, String beginDate, MysqlQuery ds) throws WorkingException {
        //此处开始计算
        ds.clear();
        ds.add("select h.TBNo_,h.SalesCode_,st.Level_,st.ParentCode_,");
        // TopUser is the month's single level-1 salesperson; the scalar subquery must return at
        // most one row for the query to run.
        ds.add("(select SalesCode_ from %s where CorpNo_='%s' and YM_=%s and Level_=1) as TopUser", "sales_level_total", this.getCorpNo(), YM_);
        ds.add("from %s h", "TranB2H");
        // The inner join skips documents whose salesperson has no snapshot row for the month.
        ds.add("inner join %s st on st.CorpNo_=h.CorpNo_ and st.SalesCode_=h.SalesCode_ and st.YM_=%s", "sales_level_total", YM_);
        ds.add("where h.CorpNo_='%s' and h.TBDate_='%s' and h.TB_='%s' and h.Status_=1 and h.Final_=1", this.getCorpNo(), beginDate, TBType.AG.name());
        ds.add("order by h.TBNo_");
        ds.open();
        //循环单据逐一获取需录入的数据
        while (ds.fetch()) {
            String salesCode = ds.getString("SalesCode_");
            int salesLevel = ds.getInt("Level_");
            String tbNo = ds.getString("TBNo_");
            String parentCode = ds.getString("ParentCode_");
            String topUser = ds.getString("TopUser");

            // A level-1 salesperson on a document aborts the whole calculation, and the
            // transaction is not committed.
            if (salesLevel == 1) {
                throw new WorkingException(String.format("业务提成计算失败，单号 %s 业务员 %s 等级有误，不允许等级1直接做单！", tbNo, salesCode));
            }
            // Level 3 yields three recipients (self, parent, top). Any other level passes an empty
            // first code, so the document's salesperson takes the level-2 share and the top user
            // the level-1 share.
            if (salesLevel == 3) {
                insertAG(bs, tbNo, salesCode, parentCode, topUser);
            } else {
                insertAG(bs, tbNo, "", salesCode, topUser);
            }
        }
    }

    /**
     * Same flow as computeAG, but over all final TranB1H documents of the day with no TB_ filter,
     * writing positive amounts through insertBC.
     */
    private void computeBC(String YM_, BatchScript bs, String beginDate, MysqlQuery ds) throws WorkingException {
        //此处开始计算
        ds.clear();
        ds.add("select h.TBNo_,h.SalesCode_,st.Level_,st.ParentCode_,");
        ds.add("(select SalesCode_ from %s where CorpNo_='%s' and YM_=%s and Level_=1) as TopUser", "sales_level_total", this.getCorpNo(), YM_);
        ds.add("from %s h", "TranB1H");
        ds.add("inner join %s st on st.CorpNo_=h.CorpNo_ and st.SalesCode_=h.SalesCode_ and st.YM_=%s", "sales_level_total", YM_);
        ds.add("where h.CorpNo_='%s' and h.TBDate_='%s' and h.Status_=1 and h.Final_=1", this.getCorpNo(), beginDate);
        ds.add("order by h.TBNo_");
        ds.open();
        //循环单据逐一获取需录入的数据
        while (ds.fetch()) {
            String salesCode = ds.getString("SalesCode_");
            int salesLevel = ds.getInt("Level_");
            String tbNo = ds.getString("TBNo_");
            String parentCode = ds.getString("ParentCode_");
            String topUser = ds.getString("TopUser");

            if (salesLevel == 1) {
                throw new WorkingException(String.format("业务提成计算失败，单号 %s 业务员 %s 等级有误，不允许等级1直接做单！", tbNo, salesCode));
            }
            if (salesLevel == 3) {
                insertBC(bs, tbNo, salesCode, parentCode, topUser);
            } else {
                insertBC(bs, tbNo, "", salesCode, topUser);
            }
        }
    }

    /**
     * Builds one INSERT ... SELECT that unions up to three selects over the document's final lines
     * with SpareNum_ 0. Each select credits one recipient in SalesCode_, keeps the document's
     * salesperson in UserCode_, and negates the amounts.
     */
    private void insertAG(BatchScript bs, String tbNo, String salesCode, String parentCode, String topUser) {
        bs.clean();
        bs.add("insert into %s(CorpNo_,TBDate_,TBNo_,CusCode_,SalesCode_,", "sales_commission_detail");
        bs.add("UserCode_,PartCode_,It_,Desc_,Spec_,Unit_,Num_,OriUP_,OriAmount_,Scale_,Amount_)");
        // An empty salesCode drops this level-3 select and its trailing union, leaving only the
        // parent and top selects.
        if(!Utils.isEmpty(salesCode)){
            bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,'%s',h.SalesCode_,b.PartCode_,", salesCode);
            bs.add("b.It_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_*-1,");
            // The level number picks the scale column, here LevelScale3_. With OriAmount_ 100,
            // ExRate_ 1 and scale 0.05, Amount_ is round(100*1*0.05*-1, 2) = -5.00.
            bs.add("pt.LevelScale%s_,round(b.OriAmount_*h.ExRate_*pt.LevelScale%s_*-1, 2)", 3, 3);
            bs.add("from %s h", "TranB2H");
            bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
            bs.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_=p.Code_", "PartInfo");
            // Only customers present in t_commission_cus_set produce rows; other documents insert
            // nothing.
            bs.add("inner join %s cs on cs.CorpNo_=h.CorpNo_ and cs.CusCode_=h.CusCode_", "t_commission_cus_set");
            bs.add("inner join %s pt on b.CorpNo_=pt.CorpNo_", "part_level_scale_total");
            // The scale row is looked up by the part's Marque_ when it is non-empty, otherwise by
            // the line's own PartCode_.
            bs.add("and pt.PartCode_=(case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end)");
            bs.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.Final_=1 and b.SpareNum_=0", this.getCorpNo(), tbNo);
            // UNION, unlike UNION ALL, collapses rows identical in every column, so two recipients
            // with the same code and scale on one line yield one row.
            bs.add("union");
        }
        bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,'%s',h.SalesCode_,b.PartCode_,",parentCode);
        bs.add("b.It_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_*-1,");
        bs.add("pt.LevelScale%s_,round(b.OriAmount_*h.ExRate_*pt.LevelScale%s_*-1, 2)", 2, 2);
        bs.add("from %s h", "TranB2H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        bs.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_=p.Code_", "PartInfo");
        bs.add("inner join %s cs on cs.CorpNo_=h.CorpNo_ and cs.CusCode_=h.CusCode_", "t_commission_cus_set");
        bs.add("inner join %s pt on b.CorpNo_=pt.CorpNo_","part_level_scale_total");
        bs.add("and pt.PartCode_=(case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end)");
        bs.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.Final_=1 and b.SpareNum_=0", this.getCorpNo(), tbNo);
        bs.add("union");
        bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,'%s',h.SalesCode_,b.PartCode_,",topUser);
        bs.add("b.It_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_*-1,");
        bs.add("pt.LevelScale%s_,round(b.OriAmount_*h.ExRate_*pt.LevelScale%s_*-1, 2)", 1, 1);
        bs.add("from %s h", "TranB2H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        bs.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_=p.Code_", "PartInfo");
        bs.add("inner join %s cs on cs.CorpNo_=h.CorpNo_ and cs.CusCode_=h.CusCode_", "t_commission_cus_set");
        bs.add("inner join %s pt on b.CorpNo_=pt.CorpNo_","part_level_scale_total");
        bs.add("and pt.PartCode_=(case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end)");
        bs.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.Final_=1 and b.SpareNum_=0", this.getCorpNo(), tbNo);
        bs.exec();
    }

    /**
     * Mirror of insertAG reading TranB1H and TranB1B, with OriAmount_ and Amount_ kept positive.
     */
    private void insertBC(BatchScript bs, String tbNo, String salesCode, String parentCode, String topUser) {
        bs.clean();
        bs.add("insert into %s(CorpNo_,TBDate_,TBNo_,CusCode_,SalesCode_,", "sales_commission_detail");
        bs.add("UserCode_,PartCode_,It_,Desc_,Spec_,Unit_,Num_,OriUP_,OriAmount_,Scale_,Amount_)");
        if(!Utils.isEmpty(salesCode)){
            bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,'%s',h.SalesCode_,b.PartCode_,",salesCode);
            bs.add("b.It_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_,");
            // With OriAmount_ 100, ExRate_ 1 and LevelScale3_ 0.05, this select stores Scale_ 0.05
            // and Amount_ 5.00.
            bs.add("pt.LevelScale%s_,round(b.OriAmount_*h.ExRate_*pt.LevelScale%s_, 2)", 3, 3);
            bs.add("from %s h", "TranB1H");
            bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
            bs.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_=p.Code_", "PartInfo");
            bs.add("inner join %s cs on cs.CorpNo_=h.CorpNo_ and cs.CusCode_=h.CusCode_", "t_commission_cus_set");
            bs.add("inner join %s pt on b.CorpNo_=pt.CorpNo_", "part_level_scale_total");
            bs.add("and pt.PartCode_=(case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end)");
            bs.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.Final_=1 and b.SpareNum_=0", this.getCorpNo(), tbNo);
            bs.add("union");
        }
        bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,'%s',h.SalesCode_,b.PartCode_,",parentCode);
        bs.add("b.It_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_,");
        bs.add("pt.LevelScale%s_,round(b.OriAmount_*h.ExRate_*pt.LevelScale%s_, 2)", 2, 2);
        bs.add("from %s h", "TranB1H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        bs.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_=p.Code_", "PartInfo");
        bs.add("inner join %s cs on cs.CorpNo_=h.CorpNo_ and cs.CusCode_=h.CusCode_", "t_commission_cus_set");
        bs.add("inner join %s pt on b.CorpNo_=pt.CorpNo_", "part_level_scale_total");
        bs.add("and pt.PartCode_=(case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end)");
        bs.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.Final_=1 and b.SpareNum_=0", this.getCorpNo(), tbNo);
        bs.add("union");
        bs.add("select h.CorpNo_,h.TBDate_,h.TBNo_,h.CusCode_,'%s',h.SalesCode_,b.PartCode_,",topUser);
        bs.add("b.It_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.OriUP_,b.OriAmount_,");
        bs.add("pt.LevelScale%s_,round(b.OriAmount_*h.ExRate_*pt.LevelScale%s_, 2)", 1, 1);
        bs.add("from %s h", "TranB1H");
        bs.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        bs.add("inner join %s p on b.CorpNo_=p.CorpNo_ and b.PartCode_=p.Code_", "PartInfo");
        bs.add("inner join %s cs on cs.CorpNo_=h.CorpNo_ and cs.CusCode_=h.CusCode_", "t_commission_cus_set");
        bs.add("inner join %s pt on b.CorpNo_=pt.CorpNo_", "part_level_scale_total");
        bs.add("and pt.PartCode_=(case when ifnull(p.Marque_,'')='' then b.PartCode_ else p.Marque_ end)");
        bs.add("where h.CorpNo_='%s' and h.TBNo_='%s' and b.Final_=1 and b.SpareNum_=0", this.getCorpNo(), tbNo);
        // One exec inserts all recipient rows for the document; the caller's next statement begins
        // with clean.
        bs.exec();
    }
}
