/*
 * Recomputes the stored cost unit price and profit of document lines and the profit totals of
 * document heads from the item cost price in PartInfo, across two sets of document tables.
 * RestoreTranInUPToCostUP does this for a chosen date range, for one item or for all of them,
 * inside a transaction, and writes a history message. updateCurrentMonthProfit does the same for
 * the current month, but only when a book option is on and a purchase price changed recently. Both
 * queue their SQL updates in a BatchScript in a fixed order: item cost first, then line cost, then
 * line profit, then head totals. Each step reads what the step before it wrote.
 */
package site.obvoro.task.vine.stock.services.book;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostPriceSet;
import site.obvoro.common.admin.services.options.corp.UpdateCurrentMonthProfit;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.admin.entity.HistoryLevel;

/**
 * Prototype scope makes Spring create a fresh instance for each lookup, so the per-request state
 * inherited from CustomService is not shared between calls.
 */
@Component
@Scope("prototype")
public class TAppResetCostUP extends CustomService {

    /**
     * 按商品成本价回算指定期间内单据的成本单价与利润，未指定商品则处理全部商品
     */
    public boolean RestoreTranInUPToCostUP() throws WorkingException {
        // Every update below runs inside this transaction. Any exception thrown before tx.commit()
        // skips the commit, and the try-with-resources block still closes the transaction.
        try (Transaction tx = new Transaction(this)) {
            //参数
            String PartCode_;

            // PartCode_ is checked only when the head carries it. A supplied code that trims to
            // empty is rejected. An absent field leaves the code empty, and that empty code later
            // selects the all-items branch.
            if (dataIn().head().hasValue("PartCode_")) {
                PartCode_ = escapeSql(dataIn().head().getString("PartCode_"));
                if ("".equals(Utils.trim(PartCode_))) {
                    throw new WorkingException("对不起，您还未指定商品编号！");
                }
            } else {
                PartCode_ = "";
            }

            // Dates are escaped because they are pasted into the SQL text as quoted literals. An
            // empty value falls back to the current month's bounds, so a call with no dates covers
            // the whole current month.
            String DateFrom = escapeSql(dataIn().head().getString("DateFrom"));
            if ("".equals(DateFrom)) {
                //未指定就按当月
                DateFrom = new Datetime().toMonthBof().getDate();
            }

            String DateTo = escapeSql(dataIn().head().getString("DateTo"));
            if ("".equals(DateTo)) {
                //未指定就按当月
                DateTo = new Datetime().toMonthEof().getDate();
            }
            // When this option is off, each item's CostUP_ is first overwritten with its InUP_
            // before any line is recalculated. When it is on, the existing item cost is used as
            // is. The log wording distinguishes the two cases.
            boolean useCostPrice = CostPriceSet.isOn(this);

            String sql1, sql2, sql3, sql4, sql5, sql6, sql7, sql8, logMsg;

            // The server's app origin chooses the tables for the first-book statements. The "csm"
            // origin uses outbound_b/outbound_h with snake_case columns, and every other origin
            // uses TranB1B/TranB1H. The second-book statements are the same either way.
            boolean isCsm = "csm".equals(ServerConfig.getAppOriginal());

            // Statements are only collected here. Nothing reaches the database until bs.exec(),
            // and they then run in the order they were added.
            BatchScript bs = new BatchScript(this);
            if ("".equals(PartCode_)) {
                // 对全部商品操作
                if (!useCostPrice) {
                    // 同步商品表的成本价为最后进货价
                    SqlText sql = SqlWhere.create(PartinfoEntity.class).eq("CorpNo_", getCorpNo()).build();
                    // Restricting to rows where CostUP_ differs from InUP_ means only items that
                    // would actually change are loaded and saved.
                    sql.add("and CostUP_<>InUP_");
                    // This EntityMany update runs immediately, not through the batch. That
                    // guarantees it finishes before every batched statement that reads pi.CostUP_.
                    EntityMany.open(this, PartinfoEntity.class, sql).updateAll(item -> item.setCostUP_(item.getInUP_()));
                }

                //同步更新销售成本单价
                if (!isCsm) {
                    // Each line of a head dated in the range takes its item's CostUP_. Items with
                    // a negative UPControl_ get a cost of 0. Example: UPControl_=-1 gives
                    // CostUP_=0, so the line's profit later equals its full OriAmount_.
                    sql1 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                    + "inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ "
                                    + "set b.CostUP_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                                    + "where b.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'"
                            , "TranB1B", "TranB1H", "PartInfo", getCorpNo(), DateFrom, DateTo);
                } else {
                    sql1 = String.format("update %s b inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_ "
                                    + "inner join %s pi on b.corp_no_=pi.CorpNo_ and b.part_code_=pi.Code_ "
                                    + "set b.cost_up_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                                    + "where b.corp_no_='%s' and h.tb_date_ between '%s' and '%s'"
                            , "outbound_b", "outbound_h", "PartInfo", getCorpNo(), DateFrom, DateTo);
                }
                bs.add(sql1);
                bs.addSemicolon();

                //同步更新销售结算利润，按金额计算
                if (!isCsm) {
                    // Line profit is amount minus quantity times cost. Example: Num_=10,
                    // CostUP_=3, OriAmount_=50 gives Profit_=50-30=20. Only lines whose stored
                    // profit differs, with null treated as 0, are written.
                    sql2 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                    + "set b.Profit_=b.OriAmount_-(b.Num_*b.CostUP_) "
                                    + "where b.CorpNo_='%s' and b.OriAmount_-(b.Num_*b.CostUP_)<>ifnull(b.Profit_,0) "
                                    + "and h.TBDate_ between '%s' and '%s'"
                            , "TranB1B", "TranB1H", getCorpNo(), DateFrom, DateTo);
                } else {
                    sql2 = String.format("update %s b inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_ "
                                    + "set b.profit_=b.ori_amount_-(b.num_*b.cost_up_) "
                                    + "where b.corp_no_='%s' and b.ori_amount_-(b.num_*b.cost_up_)<>ifnull(b.profit_,0) "
                                    + "and h.tb_date_ between '%s' and '%s'"
                            , "outbound_b", "outbound_h", getCorpNo(), DateFrom, DateTo);
                }
                bs.add(sql2);
                bs.addSemicolon();

                //第一本账销售利润汇总到单头
                if (!isCsm) {
                    // The subquery sums the profit of every line of the company per document,
                    // whatever its date. The outer filter then limits the write to BC heads dated
                    // in the range whose total differs.
                    sql3 = String.format("update %s h inner join "
                                    + "(select CorpNo_,TBNo_,sum(ifnull(Profit_,0)) as Profit_ from %s where CorpNo_='%s' group by CorpNo_,TBNo_)b "
                                    + "on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                    + "set h.Profit_=b.Profit_ "
                                    + "where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='BC' and h.Profit_<>ifnull(b.Profit_,0)"
                            , "TranB1H", "TranB1B", getCorpNo(), getCorpNo(), DateFrom, DateTo);
                } else {
                    // Same head summation for the outbound tables, limited here to heads of type
                    // OS.
                    sql3 = String.format("update %s h inner join "
                                    + "(select corp_no_,tb_no_,sum(ifnull(profit_,0)) as profit_ from %s where corp_no_='%s' group by corp_no_,tb_no_)b "
                                    + "on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_ "
                                    + "set h.profit_=b.profit_ "
                                    + "where h.corp_no_='%s' and h.tb_date_ between '%s' and '%s' and h.TB_='OS' and h.profit_<>ifnull(b.profit_,0)"
                            , "outbound_h", "outbound_b", getCorpNo(), getCorpNo(), DateFrom, DateTo);
                }
                bs.add(sql3);
                bs.addSemicolon();

                //同步更新第二本账成本单价
                sql4 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ "
                                + "set b.CostUP_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                                + "where b.CorpNo_='%s' and h.TBDate_ between '%s' and '%s'"
                        , "TranB2B", "TranB2H", "PartInfo", getCorpNo(), DateFrom, DateTo);
                // Second-book lines get their cost from PartInfo by the same UPControl_ rule, for
                // every head type dated in the range.
                bs.add(sql4);
                bs.addSemicolon();

                //同步更新销售结算利润
                sql5 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "set b.Profit_=b.OriAmount_-(b.Num_*b.CostUP_) "
                                + "where b.CorpNo_='%s' and b.OriAmount_-(b.Num_*b.CostUP_)<>ifnull(b.Profit_,0) "
                                + "and h.TB_='BE' and h.TBDate_ between '%s' and '%s'"
                        , "TranB2B", "TranB2H", getCorpNo(), DateFrom, DateTo);
                // In the second book, the sales formula (amount minus cost) is applied only to
                // lines under BE heads.
                bs.add(sql5);
                bs.addSemicolon();

                //同步更新 AG、AI、LG 单据的结算利润
                sql6 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "set b.Profit_=(b.Num_*b.CostUP_)-b.OriAmount_ "
                                + "where b.CorpNo_='%s' and (b.Num_*b.CostUP_)-b.OriAmount_<>ifnull(b.Profit_,0) "
                                + "and (h.TB_='AG' or h.TB_='AI' or h.TB_='LG') and h.TBDate_ between '%s' and '%s'"
                        , "TranB2B", "TranB2H", getCorpNo(), DateFrom, DateTo);
                // These three types use the opposite sign, cost minus amount. Example: Num_=10,
                // CostUP_=3, OriAmount_=50 gives Profit_=30-50=-20.
                bs.add(sql6);
                bs.addSemicolon();

                //更新第二本账利润
                sql7 = String.format("update %s h inner join "
                                + "(select CorpNo_,TBNo_,sum(ifnull(Profit_,0)) as Profit_ from %s where CorpNo_='%s' group by CorpNo_,TBNo_)b "
                                + "on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "set h.Profit_=ifnull(b.Profit_,0) "
                                + "where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and ifnull(h.Profit_,0)<>ifnull(b.Profit_,0)"
                        , "TranB2H", "TranB2B", getCorpNo(), getCorpNo(), DateFrom, DateTo);
                // Every second-book head in the range gets the sum of its lines. Wrapping both
                // sides in ifnull lets heads whose Profit_ is still null be filled in as well.
                bs.add(sql7);
                bs.addSemicolon();

                // The message names the acting user and says whether the moving weighted price or
                // the purchase price drove the recalculation.
                if (useCostPrice) {
                    logMsg = String.format("%s 按移动加权价回算了所有商品的成本价", getSession().getUserName());
                } else {
                    logMsg = String.format("%s 按进货价回算了所有商品的成本价", getSession().getUserName());
                }
            } else {
                // 对指定商品操作
                if (!useCostPrice) {
                    //同步商品表的成本价为最后进货价
                    sql8 = String.format("update %s set CostUP_=InUP_ where CorpNo_='%s' and CostUP_<>InUP_ and Code_='%s'",
                            "PartInfo", getCorpNo(), PartCode_);
                    // In the single-item branch, the item cost sync goes into the batch as plain
                    // SQL limited to Code_. It is queued first, so the statements after it read
                    // the updated cost.
                    bs.add(sql8);
                    bs.addSemicolon();
                }

                //同步更新销售成本单价
                if (!isCsm) {
                    // From here on, the line statements add a PartCode_ filter, so only lines of
                    // the chosen item are repriced.
                    sql1 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                    + "inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ "
                                    + "set b.CostUP_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                                    + "where b.CorpNo_='%s' and b.PartCode_='%s' and h.TBDate_ between '%s' and '%s'"
                            , "TranB1B", "TranB1H", "PartInfo", getCorpNo(), PartCode_, DateFrom, DateTo);
                } else {
                    sql1 = String.format("update %s b inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_ "
                                    + "inner join %s pi on b.corp_no_=pi.CorpNo_ and b.part_code_=pi.Code_ "
                                    + "set b.cost_up_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                                    + "where b.corp_no_='%s' and b.part_code_='%s' and h.tb_date_ between '%s' and '%s'"
                            , "outbound_b", "outbound_h", "PartInfo", getCorpNo(), PartCode_, DateFrom, DateTo);
                }
                bs.add(sql1);
                bs.addSemicolon();

                //同步更新销售利润
                if (!isCsm) {
                    sql2 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                    + "set b.Profit_=b.OriAmount_-(b.Num_*b.CostUP_) "
                                    + "where b.CorpNo_='%s' and b.OriAmount_-(b.Num_*b.CostUP_)<>ifnull(b.Profit_,0) "
                                    + "and b.PartCode_='%s' and h.TBDate_ between '%s' and '%s'"
                            , "TranB1B", "TranB1H", getCorpNo(), PartCode_, DateFrom, DateTo);
                } else {
                    sql2 = String.format("update %s b inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_ "
                                    + "set b.profit_=b.ori_amount_-(b.num_*b.cost_up_) "
                                    + "where b.corp_no_='%s' and b.ori_amount_-(b.num_*b.cost_up_)<>ifnull(b.profit_,0) "
                                    + "and b.part_code_='%s' and h.tb_date_ between '%s' and '%s'"
                            , "outbound_b", "outbound_h", getCorpNo(), PartCode_, DateFrom, DateTo);
                }
                // Only that item's first-book lines get a new profit. Other lines keep their
                // stored values.
                bs.add(sql2);
                bs.addSemicolon();

                //第一本账销售利润更新到第一本账单据
                if (!isCsm) {
                    // Head totals are not filtered by item. Every BC head in the range is
                    // re-summed from all its lines, so a document containing the item gets a
                    // correct total that includes its other lines.
                    sql3 = String.format("update %s h inner join "
                                    + "(select CorpNo_,TBNo_,sum(ifnull(Profit_,0)) as Profit_ from %s where CorpNo_='%s' group by CorpNo_,TBNo_)b "
                                    + "on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                    + "set h.Profit_=ifnull(b.Profit_,0) "
                                    + "where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.TB_='BC' and h.Profit_<>ifnull(b.Profit_,0)"
                            , "TranB1H", "TranB1B", getCorpNo(), getCorpNo(), DateFrom, DateTo);
                } else {
                    sql3 = String.format("update %s h inner join "
                                    + "(select corp_no_,tb_no_,sum(ifnull(profit_,0)) as profit_ from %s where corp_no_='%s' group by corp_no_,tb_no_)b "
                                    + "on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_ "
                                    + "set h.profit_=ifnull(b.profit_,0) "
                                    + "where h.corp_no_='%s' and h.tb_date_ between '%s' and '%s' and h.TB_='OS' and h.profit_<>ifnull(b.profit_,0)"
                            , "outbound_h", "outbound_b", getCorpNo(), getCorpNo(), DateFrom, DateTo);
                }
                // On the outbound tables, the re-summed heads are the OS heads in the range.
                bs.add(sql3);
                bs.addSemicolon();

                //更新第二本账成本单价
                sql4 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ "
                                + "set b.CostUP_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                                + "where b.CorpNo_='%s' and b.PartCode_='%s' and h.TBDate_ between '%s' and '%s'"
                        , "TranB2B", "TranB2H", "PartInfo", getCorpNo(), PartCode_, DateFrom, DateTo);
                bs.add(sql4);
                bs.addSemicolon();

                //更新第二本账销售利润
                sql5 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "set b.Profit_=b.OriAmount_-(b.Num_*b.CostUP_) "
                                + "where b.CorpNo_='%s' and b.OriAmount_-(b.Num_*b.CostUP_)<>ifnull(b.Profit_,0) "
                                + "and h.TB_='BE' and h.TBDate_ between '%s' and '%s' and b.PartCode_='%s'"
                        , "TranB2B", "TranB2H", getCorpNo(), DateFrom, DateTo, PartCode_);
                // The arguments follow the placeholder order in this string: company, DateFrom,
                // DateTo, then PartCode_ last.
                bs.add(sql5);
                bs.addSemicolon();

                //更新 AG、AI、LG 单据的结算利润
                sql6 = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "set b.Profit_=(b.Num_*b.CostUP_)-b.OriAmount_ "
                                + "where b.CorpNo_='%s' and (b.Num_*b.CostUP_)-b.OriAmount_<>ifnull(b.Profit_,0) "
                                + "and (h.TB_='AG' or h.TB_='AI' or h.TB_='LG') and h.TBDate_ between '%s' and '%s' and b.PartCode_='%s'"
                        , "TranB2B", "TranB2H", getCorpNo(), DateFrom, DateTo, PartCode_);
                // Same reversed-sign formula as the all-items branch, limited to the chosen item's
                // lines.
                bs.add(sql6);
                bs.addSemicolon();

                //更新第二本账利润
                sql7 = String.format("update %s h inner join "
                                + "(select CorpNo_,TBNo_,sum(ifnull(Profit_,0)) as Profit_ from %s where CorpNo_='%s' group by CorpNo_,TBNo_)b "
                                + "on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                                + "set h.Profit_=b.Profit_ "
                                + "where h.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and h.Profit_<>ifnull(b.Profit_,0)"
                        , "TranB2H", "TranB2B", getCorpNo(), getCorpNo(), DateFrom, DateTo);
                // As with the first book, every second-book head in the range is re-summed, not
                // only documents containing the chosen item.
                bs.add(sql7);
                bs.addSemicolon();

                if (useCostPrice) {
                    logMsg = String.format("%s 按移动加权价回算了商品 %s 的成本价", getSession().getUserName(), PartCode_);
                } else {
                    logMsg = String.format("%s 按进货价回算了商品 %s 的成本价", getSession().getUserName(), PartCode_);
                }
            }

            // Runs all queued statements in the order they were added, inside the open
            // transaction.
            bs.exec();
            // The history entry is written before the commit.
            HistoryLevel.Month3.append(this, logMsg);
            tx.commit();

            // Success is signalled only by returning true. Bad input, such as an empty item code,
            // is reported by throwing WorkingException.
            return true;
        }
    }

    // 转义拼入 SQL 字符串常量的输入值
    private static String escapeSql(String value) {
        // Null is passed back unchanged so callers can still tell a missing value apart.
        if (value == null) {
            return value;
        }
        // Backslashes and single quotes are doubled so the value stays inside a quoted SQL
        // literal. For example, a\b'c becomes a\\b''c.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Refreshes cost and profit for documents dated from the first of the current month to today.
     * Every path returns true, including each early exit.
     */
    public boolean updateCurrentMonthProfit() {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Value_ from %s", systemTable.getBookOptions());
        cdsTmp.add("where CorpNo_='%s'", getCorpNo());
        // The option row is located by the key of the UpdateCurrentMonthProfit bean, looked up in
        // this company's book options table.
        cdsTmp.add("and Code_='%s'", Application.getBean(UpdateCurrentMonthProfit.class).getKey());
        cdsTmp.open();
        // A company with no row for this option is treated as switched off.
        if (cdsTmp.eof()) {
            return true;
        }
        // Only the exact value "on" enables the refresh. Any other value, including a different
        // case, skips it.
        if (!"on".equals(cdsTmp.getString("Value_"))) {
            // 未开启当月利润更新，不必处理
            return true;
        }

        // The range starts on the first day of the current month and ends today, not at the
        // month's end.
        String beginDay = new Datetime().toMonthBof().getDate();
        String endDay = new Datetime().getDate();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byParam("OldInUP_<>NewInUP_");
        // Looks for price changes in this company whose purchase price actually changed, updated
        // between one day back and the current time.
        f.byBetween("UpdateDate_", new FastDate().inc(Datetime.DateType.Day, -1), new Datetime());
        f.add("select * from %s", "PriceChange");
        MysqlQuery ds = f.open();
        // With no recent price change the documents are left untouched.
        if (ds.eof()) {
            return true;
        }

        boolean useCostPrice = CostPriceSet.isOn(this);
        String sql;
        BatchScript bs = new BatchScript(this);
        // Same item cost sync as the date-range version. It also runs immediately, so it lands
        // before the batched line updates.
        if (!useCostPrice) {
            // 同步商品表的成本价为最后进货价
            SqlText sqlText = SqlWhere.create(PartinfoEntity.class).eq("CorpNo_", getCorpNo()).build();
            sqlText.add("and CostUP_<>InUP_");
            EntityMany.open(this, PartinfoEntity.class, sqlText).updateAll(item -> item.setCostUP_(item.getInUP_()));
        }

        // First-book lines in the month-to-date range take the item cost, with 0 for items whose
        // UPControl_ is negative.
        sql = String.format("update %s b inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ "
                        + "inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ "
                        + "set b.CostUP_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                        + "where b.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' "
                , "TranB1B", "PartInfo", "TranB1H", getCorpNo(), beginDay, endDay);
        bs.add(sql);
        bs.addSemicolon();

        // Profit is recomputed as OriAmount_ minus Num_ times CostUP_, and only lines whose stored
        // value differs are written.
        sql = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                        + "set b.Profit_=b.OriAmount_-(b.Num_*b.CostUP_) "
                        + "where b.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' and b.OriAmount_-(b.Num_*b.CostUP_)<>ifnull(b.Profit_,0)"
                , "TranB1B", "TranB1H", getCorpNo(), beginDay, endDay);
        bs.add(sql);
        bs.addSemicolon();

        // Unlike the date-range version, the subquery joins the head so it sums only lines of
        // documents in the range. The head filter has no TB_ condition, so first-book heads of
        // every type are re-summed.
        sql = String.format("update %s h inner join (select b.CorpNo_,b.TBNo_,sum(ifnull(b.Profit_,0)) as Profit_ from %s b "
                        + "inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ where b.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' group by b.CorpNo_,b.TBNo_)b "
                        + "on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                        + "set h.Profit_=b.Profit_ "
                        + "where h.CorpNo_='%s' and h.Profit_<>ifnull(b.Profit_,0) and h.TBDate_ between '%s' and '%s' "
                , "TranB1H", "TranB1B", "TranB1H", getCorpNo(), beginDay, endDay, getCorpNo(), beginDay, endDay);
        bs.add(sql);
        bs.addSemicolon();

        // Second-book line costs are refreshed by the same UPControl_ rule for every head type.
        sql = String.format("update %s b inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ "
                        + "inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_ "
                        + "set b.CostUP_=(case when pi.UPControl_>=0 then pi.CostUP_ else 0 end) "
                        + "where b.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' "
                , "TranB2B", "PartInfo", "TranB2H", getCorpNo(), beginDay, endDay);
        bs.add(sql);
        bs.addSemicolon();

        // Sales-style profit applies only to lines under BE heads.
        sql = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                        + "set b.Profit_=b.OriAmount_-(b.Num_*b.CostUP_) "
                        + "where b.CorpNo_='%s' and b.OriAmount_-(b.Num_*b.CostUP_)<>ifnull(b.Profit_,0) "
                        + "and h.TB_='BE' and h.TBDate_ between '%s' and '%s' "
                , "TranB2B", "TranB2H", getCorpNo(), beginDay, endDay);
        bs.add(sql);
        bs.addSemicolon();

        // This routine updates reversed-sign profits for AG, AI and LG documents.
        sql = String.format("update %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                        + "set b.Profit_=(b.Num_*b.CostUP_)-b.OriAmount_ "
                        + "where b.CorpNo_='%s' and (b.Num_*b.CostUP_)-b.OriAmount_<>ifnull(b.Profit_,0) "
                        + "and (h.TB_='AG' or h.TB_='AI' or h.TB_='LG') and h.TBDate_ between '%s' and '%s' "
                , "TranB2B", "TranB2H", getCorpNo(), beginDay, endDay);
        bs.add(sql);
        bs.addSemicolon();

        // Second-book heads of every type in the range take the summed line profit, with null
        // totals on either side treated as 0.
        sql = String.format("update %s h inner join (select b.CorpNo_,b.TBNo_,sum(ifnull(b.Profit_,0)) as Profit_ from %s b "
                        + "inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ where b.CorpNo_='%s' and h.TBDate_ between '%s' and '%s' group by b.CorpNo_,b.TBNo_)b "
                        + "on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ "
                        + "set h.Profit_=ifnull(b.Profit_,0) "
                        + "where h.CorpNo_='%s' and ifnull(h.Profit_,0)<>ifnull(b.Profit_,0) and h.TBDate_ between '%s' and '%s' "
                , "TranB2H", "TranB2B", "TranB2H", getCorpNo(), beginDay, endDay, getCorpNo(), beginDay, endDay);
        bs.add(sql);
        // The batch runs here without a transaction of its own, so each statement's effect stands
        // as the batch proceeds.
        bs.exec();

        return true;
    }
}
