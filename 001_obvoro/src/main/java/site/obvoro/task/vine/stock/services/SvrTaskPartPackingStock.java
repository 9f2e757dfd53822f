/*
 * Builds per-part restocking plans for one warehouse group, and turns imported sales rows into
 * sales orders before recomputing daily sales targets. execute deletes the group's old rows in
 * t_part_way_total and reads each t_part_day_target row of the group, joined with part data and
 * this month's overseas stock. For each row it adds stock, consignment stock, in-transit batches
 * and three suggested shipments with warning days. importSaleDetailExcel groups rows by ManageNo_
 * and creates one order per number through createOD, createODH and createODB. It then seeds
 * missing target rows, commits, and lets computeDayTarget rebuild every target from recent orders.
 */
package site.obvoro.task.vine.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.sign.AdminServices;
import site.obvoro.common.admin.services.options.corp.DefaultCWCode;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.admin.other.exception.TBNotSupportException;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.cash.other.CurrencyRate;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.bo.GetPartInfo;
import site.obvoro.common.stock.bo.GetStockTotal;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.trade.TradeServices;
import site.obvoro.common.admin.entity.HistoryLevel;

@Component
@Scope("prototype")
public class SvrTaskPartPackingStock extends CustomService {

    /**
     * Needs head field Group_ and always returns true once it runs to the end.
     */
    public boolean execute() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String group = headIn.getString("Group_");
        DataValidateException.stopRun("计算组别不允许为空！", Utils.isEmpty(group));
        BatchScript bs = new BatchScript(this);
        // Only this group's rows are removed, so a rerun replaces its own results and leaves other
        // groups' results as they were.
        bs.add("delete from %s where CorpNo_='%s' and CWGroup_='%s'", "t_part_way_total", this.getCorpNo(),
                escapeSql(group));
        bs.exec();

        MysqlQuery cdsTmp = new MysqlQuery(this);
        // No existing rows are wanted here; the query is only a buffer that new rows are appended
        // to and posted from.
        cdsTmp.setMaximum(0);
        cdsTmp.add("select * from %s where CorpNo_='%s'", "t_part_way_total", this.getCorpNo());
        cdsTmp.open();

        MysqlQuery dsCW = new MysqlQuery(this);
        dsCW.add("select WayDays_ from %s where CorpNo_='%s' and CWCode_='海运在途'", "stockcwlist", this.getCorpNo());
        dsCW.openReadonly();
        // When the company has no sea-transit warehouse row, 70 transit days are assumed.
        int wayDays = dsCW.eof() ? 70 : dsCW.getInt("WayDays_");

        MysqlQuery query = new MysqlQuery(this);
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(-1);
        ds.add("select t.*,p.Desc_,ps.PurNum_,p.BoxNum_,p.PurFrontDay_,s1.Stock_ as OverseaStock_");
        ds.add("from %s t", "t_part_day_target");
        ds.add("inner join %s p on t.CorpNo_=p.CorpNo_ and t.PartCode_=p.Code_", "PartInfo");
        ds.add("inner join %s ps on t.CorpNo_=ps.CorpNo_ and t.PartCode_=ps.Code_", "PartStock");
        // Overseas stock is summed from StockNum for the current year-month only; the group name
        // plus a fixed suffix gives the warehouse code.
        ds.add("left join (select sn.CorpNo_,sn.PartCode_,sum(sn.Stock_) as Stock_");
        ds.add("from %s sn", "StockNum");
        if ("欧洲".equals(group)) {
            // Only the 欧洲 group also counts a second fixed warehouse code.
            ds.add("where sn.CorpNo_='%s' and sn.YM_=%s and sn.CWCode_ in('%s','小燕仓') group by sn.PartCode_)s1",
                    this.getCorpNo(), new Datetime().getYearMonth(), escapeSql(group + "海外仓"));
        } else {
            ds.add("where sn.CorpNo_='%s' and sn.YM_=%s and sn.CWCode_='%s' group by sn.PartCode_)s1",
                    this.getCorpNo(), new Datetime().getYearMonth(), escapeSql(group + "海外仓"));
        }
        ds.add("on s1.CorpNo_='%s' and s1.PartCode_=t.PartCode_", this.getCorpNo());
        ds.add("where t.CorpNo_='%s' and t.CWGroup_='%s'", this.getCorpNo(), escapeSql(group));
        ds.openReadonly();
        // Each day-target row of the group becomes exactly one appended result row.
        while (ds.fetch()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("PartCode_", ds.getString("PartCode_"));
            cdsTmp.setValue("Stock_", this.getStock(query, ds.getString("Desc_")));
            cdsTmp.setValue("OverseaStock_", ds.getDouble("OverseaStock_"));
            cdsTmp.setValue("PurNum_", ds.getDouble("PurNum_"));
            cdsTmp.setValue("BoxNum_", ds.getDouble("BoxNum_"));
            //日标为0时，默认为0.05
            cdsTmp.setValue("DayTarget_", ds.getDouble("DayTarget_") == 0 ? 0.05 : ds.getDouble("DayTarget_"));
            cdsTmp.setValue("DayTarget7_", ds.getDouble("DayTarget7_"));
            cdsTmp.setValue("DayTarget30_", ds.getDouble("DayTarget30_"));
            cdsTmp.setValue("CWGroup_", group);
            //寄售可用库存
            cdsTmp.setValue("ConsignAvaiStock_", this.getGroupStock(query, group, ds.getString("PartCode_")));
            cdsTmp.setValue("UpdateDate_", new Datetime().getDate());
            // Days the consignment stock lasts, rounded to whole days; with 30 in stock and a
            // target of 1.5 this gives 20, so StockLackDate_ is today plus 20 days.
            int incDay = (int) Utils.roundTo(
                    cdsTmp.getDouble("ConsignAvaiStock_") / cdsTmp.getDouble("DayTarget_"), 0);
            cdsTmp.setValue("StockLackDate_", new Datetime().inc(Datetime.DateType.Day, incDay).getDate());
            cdsTmp.setValue("FBASaleDays_", incDay);
            // The batches come back sorted by expected arrival, so recNo numbers them in arrival
            // order.
            DataSet dsWay = this.getPartWayNum(query, ds.getString("PartCode_"), group);
            double totalWayStock = 0, increaseWayStock = 0;
            // All batches count toward the total, but only the first 15 (recNo is 1-based) get
            // their own numbered columns.
            while (dsWay.fetch()) {
                totalWayStock += dsWay.getDouble("Num_");
                int recNo = dsWay.recNo();
                if(recNo>15){
                    continue;
                }
                cdsTmp.setValue(String.format("AHDate%s_", recNo), dsWay.getFastDate("TBDate_"));
                cdsTmp.setValue(String.format("WayStock%s_", recNo), dsWay.getDouble("Num_"));
                cdsTmp.setValue(String.format("ArrivalDate%s_", recNo), dsWay.getFastDate("TBDate_").inc(Datetime.DateType.Day, dsWay.getInt("WayDays_")).getDate());
                // increaseWayStock is still the sum of the earlier batches at this point, because
                // it is updated only after this call.
                cdsTmp.setValue(String.format("WayStockWarn%s_", recNo), this.getWayStockWarn(cdsTmp, recNo, increaseWayStock));
                increaseWayStock = totalWayStock;
            }
            cdsTmp.setValue("ConsignStock_", totalWayStock);
            // ConsignSaleDays_ counts in-transit plus consignment stock, while TSaleDays_ also
            // adds default-warehouse stock and PurNum_.
            cdsTmp.setValue("ConsignSaleDays_", Utils.roundTo(
                    (totalWayStock + cdsTmp.getDouble("ConsignAvaiStock_")) / cdsTmp.getDouble("DayTarget_"), 0));
            cdsTmp.setValue("TSaleDays_", Utils.roundTo(
                    (totalWayStock + cdsTmp.getDouble("ConsignAvaiStock_") + cdsTmp.getDouble("Stock_") + cdsTmp.getDouble("PurNum_")) / cdsTmp.getDouble("DayTarget_"), 0));
            //建议1发货日期
            int days = (int) ((cdsTmp.getDouble("ConsignAvaiStock_") + totalWayStock) / cdsTmp.getDouble("DayTarget_") - wayDays - 10);
            cdsTmp.setValue("SuggestShipDate1_", cdsTmp.getFastDate("UpdateDate_").inc(Datetime.DateType.Day, days).getDate());
            // A ship date already in the past is moved to today.
            if(cdsTmp.getFastDate("SuggestShipDate1_").compareTo(cdsTmp.getFastDate("UpdateDate_"))<0){
                cdsTmp.setValue("SuggestShipDate1_", new Datetime().getDate());
            }
            //建议1发货数量
            double shipNum = cdsTmp.getDouble("DayTarget_") * ds.getDouble("DayMultiple_");
            cdsTmp.setValue("SuggestShipNum1_", shipNum);
            // The arrival date is the ship date plus the sea transit days.
            cdsTmp.setValue("SuggestDate1_", cdsTmp.getFastDate("SuggestShipDate1_").inc(Datetime.DateType.Day, wayDays).getDate());
            //建议1预警天数
            int warnDay = (int) ((cdsTmp.getDouble("ConsignAvaiStock_") + totalWayStock) / cdsTmp.getDouble("DayTarget_"));
            // WarnDays1_ is the day stock runs out minus the arrival date, so a negative value
            // means the stock runs out before shipment 1 arrives.
            cdsTmp.setValue("WarnDays1_", cdsTmp.getFastDate("UpdateDate_").inc(Datetime.DateType.Day, warnDay).subtract(Datetime.DateType.Day, cdsTmp.getFastDate("SuggestDate1_")));
            int virtualWayNum = 0;
            // Covers that gap with a virtual quantity; a WarnDays1_ of -5 at a target of 2 gives
            // 10.
            if(cdsTmp.getDouble("WarnDays1_")<0){
                virtualWayNum = (int)(Math.abs(cdsTmp.getDouble("WarnDays1_")) * cdsTmp.getDouble("DayTarget_"));
            }
            cdsTmp.setValue("VirtualWayNum_", virtualWayNum);
            // Suggestion 2 starts 20 days after suggestion 1, and suggestion 3 starts 20 days
            // after suggestion 2.
            cdsTmp.setValue("SuggestShipDate2_", cdsTmp.getFastDate("SuggestShipDate1_").inc(Datetime.DateType.Day, 20).getDate());
            //建议2发货日期小于更新时间，将其替换为更新日期
            if(cdsTmp.getFastDate("SuggestShipDate2_").compareTo(cdsTmp.getFastDate("UpdateDate_"))<0){
                cdsTmp.setValue("SuggestShipDate2_", new Datetime().getDate());
            }
            cdsTmp.setValue("SuggestShipNum2_", shipNum);
            cdsTmp.setValue("SuggestDate2_", cdsTmp.getFastDate("SuggestShipDate2_").inc(Datetime.DateType.Day, wayDays).getDate());
            // The cover for suggestion 2 counts one planned shipment plus the virtual quantity.
            int warnDayAdd2 = (int) Utils.roundTo(
                    (totalWayStock + cdsTmp.getDouble("ConsignAvaiStock_") + shipNum + virtualWayNum)
                            / cdsTmp.getDouble("DayTarget_"), 0);
            cdsTmp.setValue("WarnDays2_", cdsTmp.getFastDate("UpdateDate_").inc(Datetime.DateType.Day, warnDayAdd2).subtract(Datetime.DateType.Day, cdsTmp.getFastDate("SuggestDate2_")));
            //调整建议2的日期，使其预警天数为10
            int warnDays2 = 10 - cdsTmp.getInt("WarnDays2_");
            // Moving both dates by the same amount makes the recomputed WarnDays2_ exactly 10;
            // with a first value of 25, warnDays2 is -15, the dates move 15 days later and the new
            // value is 25 - 15 = 10.
            cdsTmp.setValue("SuggestShipDate2_", cdsTmp.getFastDate("SuggestShipDate2_").inc(Datetime.DateType.Day, -warnDays2).getDate());
            cdsTmp.setValue("SuggestDate2_", cdsTmp.getFastDate("SuggestDate2_").inc(Datetime.DateType.Day, -warnDays2).getDate());
            cdsTmp.setValue("WarnDays2_", cdsTmp.getFastDate("UpdateDate_").inc(Datetime.DateType.Day, warnDayAdd2).subtract(Datetime.DateType.Day, cdsTmp.getFastDate("SuggestDate2_")));
            //建议3发货日期
            cdsTmp.setValue("SuggestShipDate3_", cdsTmp.getFastDate("SuggestShipDate2_").inc(Datetime.DateType.Day, 20).getDate());
            if(cdsTmp.getFastDate("SuggestShipDate3_").compareTo(cdsTmp.getFastDate("UpdateDate_"))<0){
                cdsTmp.setValue("SuggestShipDate3_", new Datetime().getDate());
            }
            cdsTmp.setValue("SuggestShipNum3_", shipNum);
            cdsTmp.setValue("SuggestDate3_", cdsTmp.getFastDate("SuggestShipDate3_").inc(Datetime.DateType.Day, wayDays).getDate());
            // The cover for suggestion 3 counts two planned shipments.
            int warnDayAdd3 = (int) Utils.roundTo(
                    (totalWayStock + cdsTmp.getDouble("ConsignAvaiStock_") + shipNum + shipNum + virtualWayNum)
                            / cdsTmp.getDouble("DayTarget_"), 0);
            cdsTmp.setValue("WarnDays3_", cdsTmp.getFastDate("UpdateDate_").inc(Datetime.DateType.Day, warnDayAdd3).subtract(Datetime.DateType.Day, cdsTmp.getFastDate("SuggestDate3_")));
            // Each row is posted on its own inside the loop.
            cdsTmp.post();
        }
        return true;
    }

    /**
     * 获取同品名物料在默认仓的库存
     */
    private double getStock(MysqlQuery query, String desc) {
        // Sums this month's stock of every part with the same Desc_, not just this part code, over
        // warehouses flagged Default_=1.
        query.clear();
        query.add("select sum(sn.Stock_) as Stock_ from %s sn", "StockNum");
        query.add("inner join %s p on sn.CorpNo_=p.CorpNo_ and sn.PartCode_=p.Code_", "PartInfo");
        query.add("inner join %s sl on sn.CorpNo_=sl.CorpNo_ and sn.CWCode_=sl.CWCode_", "stockcwlist");
        query.add("where sn.CorpNo_='%s' and sn.YM_=%s and p.Desc_='%s' and sl.Default_=1",
                this.getCorpNo(), new Datetime().getYearMonth(), escapeSql(desc));
        query.openReadonly();
        return query.getDouble("Stock_");
    }

    /**
     * 获取在途时交货预警天数
     */
    private int getWayStockWarn(DataSet cdsTmp, int recNo, double increaseWayStock) {
        // For the first batch the warning is StockLackDate_ minus its arrival date;
        // ArrivalDate{recNo}_ must already be set, which execute does just before the call.
        if (recNo == 1) {
            return cdsTmp.getFastDate("StockLackDate_").
                    subtract(Datetime.DateType.Day, cdsTmp.getFastDate("ArrivalDate1_"));
        }
        // Later batches push the stock-out date back by the days the earlier batches cover; 40
        // units at a target of 2 add 20 days.
        int add = (int) (increaseWayStock / cdsTmp.getDouble("DayTarget_"));
        return cdsTmp.getFastDate("StockLackDate_").inc(Datetime.DateType.Day, add).
                subtract(Datetime.DateType.Day, cdsTmp.getFastDate(String.format("ArrivalDate%s_", recNo)));
    }

    /**
     * 查询该产品在某个计算组别下的在途数量
     */
    private DataSet getPartWayNum(MysqlQuery ds, String partCode, String group) {
        // Returns the same query object it was given, opened, so the caller reads it directly.
        // Each row's Num_ is the quantity not yet delivered.
        ds.clear();
        ds.add("select h.TBDate_,(b.Num_-b.ArrivalNum_) as Num_,b.WayDays_");
        ds.add("from %s b", "TranB3B");
        ds.add("inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "TranB3H");
        ds.add("inner join %s sl2 on h.CorpNo_=sl2.CorpNo_ and sl2.CWCode_=h.EndWHCode_", "stockcwlist");
        // Only in-transit documents whose destination warehouse belongs to the group and has
        // RepairedCW_=3 count.
        ds.add("where b.CorpNo_='%s' and b.PartCode_='%s' and h.WayStatus_=1 and sl2.Group_='%s' and sl2.RepairedCW_=3",
                this.getCorpNo(), escapeSql(partCode), escapeSql(group));
        //只筛选未完成且仍有未到货数量的已生效明细
        ds.add("and b.IsFinish_=0 and b.Final_=1 and b.Num_>b.ArrivalNum_");
        // Sorted by document date plus transit days, which is the expected arrival date.
        ds.add("order by date_add(h.TBDate_, interval b.WayDays_ day)");
        ds.openReadonly();
        return ds;
    }

    /**
     * 查询已入仓储的该产品在某个计算组别下的仓储数量
     */
    private double getGroupStock(MysqlQuery ds, String group, String partCode) {
        // Sums t_part_way_stock over the group's warehouses that have RepairedCW_=3, the same
        // warehouse filter getPartWayNum uses.
        ds.clear();
        ds.add("select sum(sn.Stock_) as Stock_ from %s sn", "t_part_way_stock");
        ds.add("inner join %s sl on sn.CorpNo_=sl.CorpNo_ and sn.CWCode_=sl.CWCode_", "stockcwlist");
        ds.add("where sn.CorpNo_='%s' and sn.PartCode_='%s' and sl.Group_='%s' and sl.RepairedCW_=3",
                this.getCorpNo(), escapeSql(partCode), escapeSql(group));
        ds.openReadonly();
        return ds.getDouble("Stock_");
    }

    /**
     * 导入亚马逊的销售明细
     */
    public boolean importSaleDetailExcel() throws ServiceException, DataValidateException {
        // Order creation, target seeding and the history entry share this transaction;
        // computeDayTarget runs only after the commit.
        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = dataIn();
            DataRow headIn = dataIn.head();
            String cusCode = headIn.getString("CusCode_");
            List<DataRow> records = dataIn.records();
            // Sorting puts rows with the same ManageNo_ next to each other, which the loop below
            // needs to spot where one order ends.
            dataIn.setSort("ManageNo_");
            // Each key is part code and warehouse group joined by a backtick; a warehouse that is
            // not found gives an empty group, which is rejected further down.
            List<String> groupPartCodes = records.stream().map(row -> row.getString("PartCode_") + "`" + this.getGroup(row.getString("CWCode_"))).distinct().collect(Collectors.toList());
            String oldManageNo = "";
            dataIn.first();
            DataSet dataSet = new DataSet();
            while (dataIn.fetch()) {
                //若历史订单号存在，且与新的订单号不一致，则创建对应订单（若已匹配到，则不生成新的订单）
                if (!"".equals(oldManageNo) && !oldManageNo.equals(dataIn.getString("ManageNo_"))) {
                    createOD(dataSet, oldManageNo, cusCode);
                    dataSet.clear();
                }
                // The head is rewritten on every row, so an order takes the TBDate_ of its last
                // imported row.
                DataRow dataHead = dataSet.head();
                //数据加入
                dataHead.setValue("CusCode_", cusCode);
                dataSet.append();
                dataSet.copyRecord(dataIn.current());
                dataSet.head().setValue("TBDate_", dataIn.getFastDate("TBDate_"));
                oldManageNo = dataIn.getString("ManageNo_");
            }
            //创建剩余的订单
            if (!dataSet.eof()) {
                createOD(dataSet, oldManageNo, cusCode);
            }
            //初始化物料在各组别的日标记录
            for (String text : groupPartCodes) {
                String[] split = text.split("`");
                String partCode = split[0];
                String cwGroup = split[1];
                if (Utils.isEmpty(cwGroup)) {
                    // Leaves before the commit, so the orders already created in this transaction
                    // are not committed either.
                    return fail("寄售组别不能为空");
                }
                PartinfoEntity item = EntityQuery.findOne(this, PartinfoEntity.class, partCode).orElseThrow(() -> new PartNotFindException(partCode));
                // Parts with Classify_ 1 stop the import with an exception.
                if (item.getClassify_() == 1) {
                    throw new WorkingException(String.format("料号 %s 为型号商品，不允许导入!", partCode));
                }
                MysqlQuery ds2 = new MysqlQuery(this);
                ds2.add("select * from %s", "t_part_day_target");
                ds2.add("where CorpNo_='%s' and PartCode_='%s' and CWGroup_='%s'", this.getCorpNo(), escapeSql(partCode),
                        escapeSql(cwGroup));
                ds2.open();
                // Only missing part and group pairs are seeded, with coefficient 1, multiple 20
                // and target 0.05; rows that already exist are left as they are.
                if (ds2.eof()) {
                    ds2.append();
                    ds2.setValue("CorpNo_", this.getCorpNo());
                    ds2.setValue("PartCode_", partCode);
                    ds2.setValue("DayCoefficient_", 1);
                    ds2.setValue("DayMultiple_", 20);
                    ds2.setValue("CWGroup_", cwGroup);
                    ds2.setValue("AppUser_", this.getUserCode());
                    ds2.setValue("AppDate_", new Datetime());
                    ds2.setValue("DayTarget7_", 0);
                    ds2.setValue("DayTarget_", 0.05);
                    ds2.setValue("UpdateUser_", this.getUserCode());
                    ds2.setValue("UpdateDate_", new Datetime());
                    ds2.post();
                }
            }
            // Logs the importing user's name and the uploaded file name.
            HistoryLevel.Month3.append(this, String.format("%s 导入了亚马逊销售明细-%s", this.getSession().getUserName(), headIn.getString("FileName_")));
            tx.commit();
        }
        //计算日标
        computeDayTarget();
        return true;
    }

    /**
     * 计算日标
     */
    private void computeDayTarget() {
        // Every target of the company, in all groups, is set to zero first and then rebuilt; a
        // part with no recent sales ends with DayTarget_ 0, which execute replaces with 0.05.
        BatchScript bs = new BatchScript(this);
        bs.add("update %s set DayTarget7_=0,DayTarget_=0 where CorpNo_='%s'", "t_part_day_target", this.getCorpNo());
        bs.exec();
        MysqlQuery ds2 = new MysqlQuery(this);
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s where CorpNo_='%s'", "t_part_day_target", this.getCorpNo());
        ds.open();
        while (ds.fetch()) {
            String cwGroup = ds.getString("CWGroup_");
            String partCode = ds.getString("PartCode_");
            double count7 = selectDayTargetByOD(partCode, cwGroup, ds2, 7);
            // Average per day rounded to two decimals; 10 units sold in 7 days gives 1.43.
            double dayTarget7 = Utils.roundTo(count7 / 7, -2);
            double count30 = selectDayTargetByOD(partCode, cwGroup, ds2, 30);
            double dayTarget30 = Utils.roundTo(count30 / 30, -2);
            ds.edit();
            ds.setValue("DayTarget7_", dayTarget7);
            // The working target is the 7-day average times DayCoefficient_, rounded to one
            // decimal; 1.43 with a coefficient of 1 gives 1.4.
            ds.setValue("DayTarget_", Utils.roundTo(dayTarget7 * ds.getDouble("DayCoefficient_"), -1));
            ds.setValue("DayTarget30_", dayTarget30);
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();
        }
    }

    /**
     * 通过销售订单明细查询近N天的销售数量
     */
    private double selectDayTargetByOD(String partCode, String group, MysqlQuery ds, int day) {
        // Sums quantities on final order lines whose warehouse is in the group, dated from N days
        // ago through yesterday, so today's orders are left out.
        ds.clear();
        ds.add("select sum(b.Num_) as Num from %s b", "OrdB");
        ds.add("inner join %s h on b.CorpNo_=h.CorpNo_ and b.TBNo_=h.TBNo_", "OrdH");
        ds.add("inner join %s s on b.CorpNo_=s.CorpNo_ and b.CWCode_=s.CWCode_", "stockcwlist");
        ds.add("where b.CorpNo_='%s'", this.getCorpNo());
        ds.add("and b.PartCode_='%s'", escapeSql(partCode));
        ds.add("and h.TBDate_ between '%s' and '%s'",
                new Datetime().inc(Datetime.DateType.Day, -day).getDate(), new Datetime().inc(Datetime.DateType.Day, -1).getDate());
        ds.add("and b.Final_=1");
        ds.add("and s.Group_='%s'", escapeSql(group));
        ds.open();
        return ds.getDouble("Num");
    }

    /**
     * 返回库存所属仓库的组别
     */
    private String getGroup(String cwCode) {
        Optional<StockCWListEntity> entity = EntityQuery.findOne(this, StockCWListEntity.class, cwCode);
        // Returns an empty string when the warehouse code has no record.
        String orElse = entity.map(StockCWListEntity::getGroup_).orElse("");
        return orElse;
    }

    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Doubles single quotes and backslashes so the value can go inside the quoted SQL literals
        // built above; null is returned unchanged.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Any order that already has this ManageNo_ and a status above -1 is kept, and nothing is
     * created for it.
     */
    private void createOD(DataSet dataSet, String manageNo, String cusCode) throws ServiceException, DataValidateException {
        //判断该订单号是否已存在，存在则不生成新的订单
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select TBNo_ from %s", "OrdH");
        ds.add("where CorpNo_='%s' and ManageNo_='%s' and Status_>-1", this.getCorpNo(), escapeSql(manageNo));
        ds.openReadonly();
        if(!ds.eof()){
            return;
        }
        DataSet data = new DataSet();
        this.createODH(data, dataSet.head().getFastDate("TBDate_"), manageNo, cusCode);
        this.createODB(data, dataSet);
        // The append service gives the new order number, which is then moved to status 1; both
        // calls throw when they fail.
        String odNo = TradeServices.TAppTranOD_append.execute.callLocal(this, data).getHeadOutElseThrow().getString("TBNo_");
        TradeServices.TAppTranOD_updateStatus1.execute.callLocal(this, DataRow.of("TBNo_", odNo)).isOkElseThrow();
    }

    private void createODH(DataSet data, FastDate tbDate, String manageNo, String cusCode) throws CusNotFindException, TBNotSupportException, ServiceExecuteException, WorkingException, DataValidateException {
        DataRow headIn = data.head();
        headIn.setValue("ID_", Utils.newGuid());
        headIn.setValue("TB_", TBType.OD.name());
        headIn.setValue("WHCode_", DefaultCWCode.getString(this));
        headIn.setValue("CusCode_", cusCode);
        headIn.setValue("RecCode_", cusCode);
        headIn.setValue("PayType_", 1);
        headIn.setValue("Tax_", 0);
        headIn.setValue("Status_", 0);
        headIn.setValue("TBDate_", tbDate);
        // The department comes from the default options for the sales order document type.
        DataRow headOut = AdminServices.TAppTBOptions.DeptDefault.callLocal(this, DataRow.of("TB_", TBType.OD.name(), "TBName_", "销售订单")).getHeadOutElseThrow();
        headIn.setValue("DeptCode_", headOut.getValue("DeptCode_"));

        CusInfoEntity entity = EntityQuery.findOne(this, CusInfoEntity.class, cusCode).orElseThrow(() -> new CusNotFindException(cusCode));
        headIn.setValue("SalesCode_", entity.getSalesCode_());

        // The customer's own currency is used only when the FrmCurrencyRate menu is enabled;
        // otherwise the default currency is used.
        if (CusMenus.isOrderMenu(this, "FrmCurrencyRate")) {
            headIn.setValue("Currency_", entity.getCurrency_());
        } else {
            headIn.setValue("Currency_", new CurrencyRate().getDefaultCurrency(this));
        }
        // Uses the currency's latest rate, or 1.0 when the currency has no record.
        headIn.setValue("ExRate_", EntityQuery.findOne(this, CurrencyHeadEntity.class, headIn.getString("Currency_"))
                .map(CurrencyHeadEntity::getNewRate_)
                .orElse(1.0));
        headIn.setValue("Final_", false);
        headIn.setValue("MakeToMK_", false);
        headIn.setValue("ManageNo_", manageNo);
    }

    /**
     * Merges imported rows by part code: a repeat only adds to Num_, while price, remark and
     * warehouse come from the first row of that part.
     */
    private void createODB(DataSet data, DataSet dataSet) throws PartNotFindException, DataValidateException {
        GetPartInfo part = new GetPartInfo(this);
        dataSet.first();
        while (dataSet.fetch()) {
            // locate moves the cursor to the matching line, so the following setValue updates that
            // line.
            if(data.locate("PartCode_",dataSet.getString("PartCode_"))){
                data.setValue("Num_",data.getDouble("Num_")+dataSet.getDouble("Num_"));
            }else{
                PartinfoEntity record = part.lookup(dataSet.getString("PartCode_"));
                data.append();
                data.setValue("PartCode_", dataSet.getString("PartCode_"));
                data.setValue("Desc_", record.getDesc_());
                data.setValue("Spec_", record.getSpec_());
                data.setValue("Unit_", record.getUnit_());
                data.setValue("Unit1_", record.getBoxUnit_());
                data.setValue("Rate1_", record.getBoxNum_());
                data.setValue("UPControl_", record.getUPControl_());
                data.setValue("GoodUP_", dataSet.getDouble("OriUP_"));
                data.setValue("Discount_", 1);
                data.setValue("Remark_", dataSet.getString("Remark_"));
                data.setValue("OriUP_", dataSet.getDouble("OriUP_"));
                data.setValue("Num_", dataSet.getDouble("Num_"));
                data.setValue("SpareNum_", 0);
                data.setValue("CWCode_", dataSet.getString("CWCode_"));
                // It_ is the line's 1-based position in the order.
                data.setValue("It_", data.recNo());
                data.setValue("Final_", false);
                data.setValue("IsFree_", false);
                data.setValue("MakeNum_", 0);
                data.setValue("InNum_", 0);
                // Reads the head TBDate_ set by createODH, so createODH has to run first.
                data.setValue("OutDate_", data.head().getFastDate("TBDate_").inc(Datetime.DateType.Day, 3));
                data.setValue("CurStock_", GetStockTotal.getStockNum(this, this.getCorpNo(), dataSet.getString("PartCode_")));
            }
            //若箱规为0时，箱规默认为1
            if (data.getDouble("Rate1_") == 0){
                // A box size of 0 becomes 1 so that the division below stays valid.
                data.setValue("Rate1_", 1);
            }
            // Both values are recomputed after every merge; 24 units in boxes of 12 give Num1_ 2.
            data.setValue("Num1_", data.getDouble("Num_") / data.getDouble("Rate1_"));
            data.setValue("OriAmount_", data.getDouble("OriUP_") * data.getDouble("Num_"));
        }
    }
}
