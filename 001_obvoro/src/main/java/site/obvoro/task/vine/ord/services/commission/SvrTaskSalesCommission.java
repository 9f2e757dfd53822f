/*
 * Accrues sales commission for the current year: for each customer and salesperson setting dated
 * this year, it reads audited sales and return lines, records each line once in
 * t_commission_sales_part_detail, and adds the change since the last run into a per-customer row
 * and into the salesperson's unsettled totals. appendPartDetail returns only the difference from
 * what was stored before. As a result, getAmountAndSaveDetail, appendCusDetail and process all add
 * deltas rather than recomputing sums. A salesperson's first run scans from 1 January, and later
 * runs scan from the LastDate_ of the unsettled total, which setLastDate restamps once every
 * setting is handled.
 */
package site.obvoro.task.vine.ord.services.commission;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;

@Description("业务奖金结算")
@Component
@Scope("prototype")
public class SvrTaskSalesCommission extends CustomService {

    /**
     * Each setting row is processed on its own. When several customers share one salesperson, the
     * first creates that salesperson's total and the later ones take the existing-total path in
     * process.
     */
    public boolean execute() {
        // 年份第一天
        String year = new Datetime().getYear();
        String yearBeginDate = year + "-01-01";
        // 取业务客户设定
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select CusCode_,SalesCode_,SalesScale_ from %s", "t_commission_cus_set");
        // Only settings whose BeginDate_ lies in the current calendar year are picked up; settings
        // dated in other years are skipped.
        ds.add("where CorpNo_='%s' and extract(year from BeginDate_)=%s", getCorpNo(), year);
        ds.open();
        while (ds.fetch()) {
            String cusCode = ds.getString("CusCode_");
            String salesCode = ds.getString("SalesCode_");
            double salesScale = ds.getDouble("SalesScale_");
            process(cusCode, salesCode, salesScale, yearBeginDate, year);
        }
        // This must run after every setting is processed, because process reads LastDate_ as the
        // start of its scan window; stamping it now marks where the next run begins.
        setLastDate(year);
        return true;
    }

    /**
     * Stamps the current time into LastDate_ of every unsettled total for the year, whichever
     * salesperson it belongs to.
     */
    private void setLastDate(String year) {
        // 取未结算的业务
        MysqlQuery dsTotal = new MysqlQuery(this);
        dsTotal.add("select * from %s", "t_commission_sales_total");
        dsTotal.add("where CorpNo_='%s' and Year_=%s and Final_=0", getCorpNo(), year);
        dsTotal.open();
        while (dsTotal.fetch()) {
            dsTotal.edit();
            dsTotal.setValue("LastDate_", new Datetime());
            dsTotal.post();
        }
    }

    /**
     * Finds or opens the salesperson's unsettled total, gets the sales delta for one customer, and
     * adds it to that salesperson's unsettled totals.
     */
    private void process(String cusCode, String salesCode, double salesScale, String yearBeginDate, String year) {
        // 取此业务员的汇总，可能会有多个号
        MysqlQuery dsTotal = new MysqlQuery(this);
        dsTotal.add("select * from %s", "t_commission_sales_total");
        dsTotal.add("where CorpNo_='%s' and Year_=%s and SalesCode_='%s'", getCorpNo(), year, salesCode);
        dsTotal.open();
        // 若不存在此业务员汇总资料，新增汇总并从年初开始计算
        if (dsTotal.eof()) {
            appendTotal(salesCode, year, dsTotal);
            // appendTotal leaves dsTotal on the row it just posted, so UID_ is read from that row
            // and becomes the SalesUID_ of the detail rows.
            int salesUid = dsTotal.getInt("UID_");
            double amount = getAmountAndSaveDetail(salesUid, salesCode, cusCode, salesScale, yearBeginDate, true, year);
            dsTotal.edit();
            dsTotal.setValue("SaleAmount_", amount);
            dsTotal.setValue("Amount_", Utils.roundTo(amount * salesScale, -2));
            dsTotal.setValue("TAmount_", Utils.roundTo(amount * salesScale, -2));
            dsTotal.post();
            return;
        }
        // 定位未结算的业务单头，若没有，则增加一个新的
        int uid = 0;
        boolean hasNotFinal = false;
        // Yesterday is only the fallback start. The scan below overwrites it with the LastDate_ of
        // each total it passes and stops at the first unsettled one, so if every total is settled,
        // the date comes from the last total fetched.
        String lastDate = new Datetime().inc(Datetime.DateType.Day, -1).getDate();
        dsTotal.first();
        while (dsTotal.fetch()) {
            lastDate = dsTotal.getFastDate("LastDate_").getDate();
            if (!dsTotal.getBoolean("Final_")) {
                hasNotFinal = true;
                uid = dsTotal.getInt("UID_");
                break;
            }
        }
        // Every existing total is settled, so a new unsettled one is opened to receive this run's
        // amounts.
        if (!hasNotFinal) {
            appendTotal(salesCode, year, dsTotal);
            uid = dsTotal.getInt("UID_");
        }
        // The result is the net change in sales since the stored details, not a full sum.
        double amount = getAmountAndSaveDetail(uid, salesCode, cusCode, salesScale, lastDate, false, year);
        // 更新结算汇总
        dsTotal.first();
        // Adds the delta to every unsettled total. Amount_ is read back after it is set, so
        // TAmount_ uses the new value: with SaleAmount_ 1000, Amount_ 50, DiffAmount_ 5, a delta
        // of 200 and scale 0.05, the row becomes 1200, 60 and 65.
        while (dsTotal.fetch()) {
            if (dsTotal.getBoolean("Final_"))
                continue;
            double tAmount = dsTotal.getDouble("SaleAmount_") + amount;
            dsTotal.edit();
            dsTotal.setValue("SaleAmount_", tAmount);
            dsTotal.setValue("Amount_", dsTotal.getDouble("Amount_") + Utils.roundTo(amount * salesScale, -2));
            dsTotal.setValue("TAmount_", dsTotal.getDouble("Amount_") + dsTotal.getDouble("DiffAmount_"));
            dsTotal.post();
        }
    }

    // 保存此客户的销售明细，同时计算此笔总的销售金额
    private double getAmountAndSaveDetail(int salesUid, String salesCode, String cusCode, double salesScale, String beginDate, boolean isFirst, String year) {
        // Sales lines, return lines and, on later runs, the rechecked documents all add their
        // deltas into this one figure, which appendCusDetail then posts for the customer.
        double amount = 0;
        // 销售单
        MysqlQuery dsBC = new MysqlQuery(this);
        dsBC.setMaximum(-1);
        dsBC.add("select h.TBDate_,h.Status_,b.TBNo_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.SpareNum_,b.OriUP_,b.OriAmount_");
        dsBC.add("from %s h", "TranB1H");
        dsBC.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B");
        dsBC.add("where h.CorpNo_='%s' and h.CusCode_='%s' and h.SalesCode_='%s'", getCorpNo(), cusCode, salesCode);
        // The window is on UpdateDate_, so a document edited after beginDate is read again;
        // appendPartDetail makes such a re-read count only the difference.
        dsBC.add("and h.UpdateDate_ between '%s' and '%s'", beginDate, new Datetime().getDate());
        // Lines flagged Exclude_=1 in t_commission_part for the same document and item are left
        // out.
        dsBC.add("and not exists(select * from %s where CorpNo_='%s' and TBNo_=b.TBNo_ and it_=b.It_ and Exclude_=1)", "t_commission_part", getCorpNo());
        dsBC.add("order by h.TBDate_,b.TBNo_,b.It_");
        dsBC.open();
        while (dsBC.fetch()) {
            amount += appendPartDetail(dsBC.current(), salesUid, year, salesCode, cusCode, salesScale);
        }
        // 退货单
        MysqlQuery dsAG = new MysqlQuery(this);
        dsAG.setMaximum(-1);
        dsAG.add("select h.TBDate_,h.Status_,b.TBNo_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.SpareNum_,b.OriUP_,b.OriAmount_");
        dsAG.add("from %s h", "TranB2H");
        dsAG.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B");
        // Only return documents of type AG are read here; their amounts are made negative in
        // appendPartDetail.
        dsAG.add("where h.CorpNo_='%s' and h.CusCode_='%s' and h.TB_='%s' and h.SalesCode_='%s'", getCorpNo(), cusCode, TBType.AG.name(), salesCode);
        dsAG.add("and h.UpdateDate_ between '%s' and '%s'", beginDate, new Datetime().getDate());
        dsAG.add("order by h.TBDate_,b.TBNo_,b.It_");
        dsAG.open();
        while (dsAG.fetch()) {
            amount += appendPartDetail(dsAG.current(), salesUid, year, salesCode, cusCode, salesScale);
        }
        if (!isFirst) {
            // 非首次计算时，重新处理近一天内调整过佣金设定的单据
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select distinct TBNo_ from %s", "t_commission_part");
            // Sales documents whose commission-part setting changed between yesterday and today
            // are read again in full, whatever their own UpdateDate_, so their lines are picked up
            // even when the document itself was not edited in the window.
            ds.add("where CorpNo_='%s' and UpdateDate_ between '%s' and '%s'", getCorpNo(), (new Datetime()).inc(Datetime.DateType.Day, -1).getDate(), (new Datetime()).getDate());
            ds.open();
            while (ds.fetch()) {
                String tbNo = ds.getString("TBNo_");
                // dsBC is reused, and clear() drops the earlier SQL before the per-document query
                // is built.
                dsBC.clear();
                dsBC.add("select h.TBDate_,h.Status_,b.TBNo_,b.It_,b.PartCode_,b.Desc_,b.Spec_,b.Unit_,b.Num_,b.SpareNum_,b.OriUP_,b.OriAmount_");
                dsBC.add("from %s b", "TranB1B");
                dsBC.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
                dsBC.add("where b.CorpNo_='%s' and b.TBNo_='%s'", getCorpNo(), tbNo);
                dsBC.add("and h.CusCode_='%s' and h.SalesCode_='%s'", cusCode, salesCode);
                dsBC.add("and not exists(select * from %s where CorpNo_='%s' and TBNo_=b.TBNo_ and it_=b.It_ and Exclude_=1)", "t_commission_part", getCorpNo());
                dsBC.open();
                while (dsBC.fetch()) {
                    amount += appendPartDetail(dsBC.current(), salesUid, year, salesCode, cusCode, salesScale);
                }
            }
        }
        // 增加客户明细
        return appendCusDetail(salesUid, salesCode, cusCode, salesScale, year, amount);
    }

    // 将此客户此回合的合计金额写入客户明细表
    private double appendCusDetail(int salesUid, String salesCode, String cusCode, double salesScale, String year, double amount) {
        // There is one row per year, total UID, salesperson and customer. TAmount_ accumulates the
        // sales deltas, and Amount_ is recomputed from that running total rather than summed from
        // rounded parts. The method returns the delta unchanged so process can add it to the
        // salesperson's totals.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_commission_sales_cus_detail");
        ds.add("where CorpNo_='%s' and Year_=%s and SalesUID_=%s and SalesCode_='%s' and CusCode_='%s'", getCorpNo(), year, salesUid, salesCode, cusCode);
        ds.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", getCorpNo());
            ds.setValue("Year_", year);
            ds.setValue("SalesUID_", salesUid);
            ds.setValue("SalesCode_", salesCode);
            ds.setValue("CusCode_", cusCode);
        } else
            ds.edit();
        double tAmount = ds.getDouble("TAmount_") + amount;
        double totalAmount = Utils.roundTo(tAmount * salesScale, -2);
        ds.setValue("TAmount_", tAmount);
        ds.setValue("SalesScale_", salesScale);
        ds.setValue("Amount_", totalAmount); // 业务佣金
        ds.post();
        return amount;
    }

    /**
     * Returns how much this line changes the sales figure compared with what
     * t_commission_sales_part_detail already holds for the same document number and item. Status_
     * 1 means audited. Any other status deletes an existing detail row and returns its stored
     * amount negated, or returns 0 when no row exists.
     */
    private double appendPartDetail(DataRow record, int salesUid, String year, String salesCode, String cusCode, double salesScale) {
        double amount = 0;
        String tbNo = record.getString("TBNo_");
        String it = record.getString("It_");
        int status = record.getInt("Status_");
        // 寻找原先是否已存在
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_commission_sales_part_detail");
        ds.add("where CorpNo_='%s' and TBNo_='%s' and It_=%s", getCorpNo(), tbNo, it);
        ds.open();
        // 若不存在，直接新增
        if (ds.eof()) {
            // 若已审核
            if (status == 1) {
                ds.append();
                ds.setValue("CorpNo_", getCorpNo());
                ds.setValue("Year_", year);
                ds.setValue("SalesUID_", salesUid);
                ds.setValue("SalesCode_", salesCode);
                ds.setValue("CusCode_", cusCode);
                ds.setValue("TBDate_", record.getFastDate("TBDate_").getDate());
                ds.setValue("TBNo_", record.getString("TBNo_"));
                ds.setValue("It_", record.getString("It_"));
                ds.copyRecord(record, new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Num_", "SpareNum_", "OriUP_"});
                ds.setValue("OriAmount_", record.getDouble("OriAmount_"));
                // Return documents are recognised when the TBNo_ prefix taken by Utils.copy
                // matches TBType.AG's name; their amount is stored negated.
                if (TBType.AG.name().equals(Utils.copy(record.getString("TBNo_"), 1, 2)))
                    ds.setValue("OriAmount_", -record.getDouble("OriAmount_"));
                ds.setValue("SalesScale_", salesScale);
                ds.setValue("Amount_", Utils.roundTo(ds.getDouble("OriAmount_") * salesScale, -2));
                ds.post();
                amount = ds.getDouble("OriAmount_");
            }
            // 若存在
        } else {
            // 若单的状态为已审核
            if (status == 1) {
                // The delta is taken against the stored signed amount. A sales line stored at 100
                // and now 120 gives 20; a return line stored at -100 and now 120 gives -120 -
                // (-100) = -20.
                amount = record.getDouble("OriAmount_") - ds.getDouble("OriAmount_");
                if (TBType.AG.name().equals(Utils.copy(record.getString("TBNo_"), 1, 2)))
                    amount = -record.getDouble("OriAmount_") - ds.getDouble("OriAmount_");
                ds.edit();
                ds.copyRecord(record, new String[]{"PartCode_", "Desc_", "Spec_", "Unit_", "Num_", "SpareNum_", "OriUP_"});

                ds.setValue("OriAmount_", record.getDouble("OriAmount_"));
                if (TBType.AG.name().equals(Utils.copy(record.getString("TBNo_"), 1, 2)))
                    ds.setValue("OriAmount_", -record.getDouble("OriAmount_"));
                ds.setValue("SalesScale_", salesScale);
                ds.setValue("Amount_", Utils.roundTo(ds.getDouble("OriAmount_") * salesScale, -2));
                ds.post();
                // 若单的状态为未审核或删除
            } else {
                // Unaudited or deleted documents withdraw what was counted before: a stored 80
                // yields -80, and the row is removed.
                amount = -ds.getDouble("OriAmount_");
                ds.delete();
            }
        }
        return amount;
    }

    // 直接将新的单头表加入到业务汇总表中
    private void appendTotal(String salesCode, String year, MysqlQuery dsTotal) {
        // Posts a zeroed, unsettled total stamped with the current time and leaves dsTotal on it;
        // callers rely on this to read its UID_.
        dsTotal.append();
        dsTotal.setValue("CorpNo_", getCorpNo());
        dsTotal.setValue("Year_", year);
        dsTotal.setValue("SalesCode_", salesCode);
        dsTotal.setValue("SaleAmount_", 0); // 销售金额
        dsTotal.setValue("Amount_", 0); // 佣金金额
        dsTotal.setValue("DiffAmount_", 0);
        dsTotal.setValue("TAmount_", 0); // 佣金合计
        dsTotal.setValue("Final_", false); // 已結算
        dsTotal.setValue("LastDate_", new Datetime());
        dsTotal.setValue("UpdateUser_", getUserCode());
        dsTotal.setValue("UpdateDate_", new Datetime());
        dsTotal.setValue("AppUser_", this.getUserCode());
        dsTotal.setValue("AppDate_", new Datetime());
        dsTotal.post();
    }

}
