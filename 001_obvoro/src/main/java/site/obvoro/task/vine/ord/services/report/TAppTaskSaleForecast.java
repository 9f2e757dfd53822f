/*
 * Maintains the saleforecast table, in which each row holds one sales code's figures for one part
 * and year in twelve monthly columns: last year's sales, the forecast, actual sales, orders,
 * available quantity and carried-over remainders. The public entry points take Year_, SalesCode_
 * or TBNo_ from the request head, or else use the current date. They query shipment, return and
 * order documents month by month and write the results into matching rows through the private
 * append and modify helpers. When the book option for forecast team mode is "on",
 * updateTeamForecast adds the Group_=0 rows up by cost type and copies the sums into the rows
 * whose SalesCode_ equals that cost type. Stock documents shift the AvaiNum columns of Group_=1
 * rows in proportion to each row's forecast, and stock increases first repay borrowed quantities
 * recorded in saletransfer. countLastYearSale is the only method here that creates saleforecast
 * rows; the other forecast updates touch only rows that already exist.
 */
package site.obvoro.task.vine.ord.services.report;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SqlOperator;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlClient;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.options.corp.EnableForecastTeamMode;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.ForecastNumLog;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.pdm.entity.PartinfoEntity;

// 销售预测定时任务
@Component
@Scope("prototype")
public class TAppTaskSaleForecast extends CustomService {

    // 计算上期销售
    public boolean countLastYearSale() throws DataValidateException, ParseException {
        // Fills LastYearMonth1_ to LastYearMonth12_ of the Year_ rows for one sales code with that
        // code's net sales in each month of the previous year, creating rows where needed, and
        // then recomputes the yearly totals. The empty check catches only ""; a non-numeric Year_
        // makes Integer.parseInt throw NumberFormatException.
        DataRow headIn = this.dataIn().head();
        String year = headIn.getString("Year_");
        DataValidateException.stopRun("统计年份不允许为空！", "".equals(year));
        // The source year is one less than the target year, while rows are written under the
        // target year, so last year's history sits beside this year's forecast.
        String lastYear = String.valueOf((Integer.parseInt(year) - 1));
        String salesCode = headIn.getString("SalesCode_");
        String costType = headIn.getString("CostType_");
        for (int i = 1; i <= 12; i++) {
            // A fresh DataSet for each month keeps one month's parts from leaking into the next
            // month's writes.
            DataSet dataSet = new DataSet();
            String yearMonth;
            // Zero-pads single-digit months so that Datetime gets a six-character year-month; for
            // month 3 the string is the previous year followed by "03".
            if (i <= 9) {
                yearMonth = lastYear + "0" + i;
            } else {
                yearMonth = lastYear + i;
            }
            // beginDate and endDate are the first and last day of that month, and the search
            // helpers use them as an inclusive between range.
            String beginDate = new Datetime(yearMonth).toMonthBof().getDate();
            String endDate = new Datetime(yearMonth).toMonthEof().getDate();
            // Each row of dataSet is one part with its shipped quantity minus returns (SaleNum),
            // so a part whose returns exceed its shipments stores a negative value.
            this.searchBCAGBySalesCode(dataSet, salesCode, beginDate, endDate);
            while (dataSet.fetch()) {
                // 添加到销售预测表中
                this.appendToSaleForecast(dataSet, salesCode, costType, year, i);
            }
        }
        // 计算上期合计数量和金额
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // This totals pass runs only after all twelve months are loaded, and it covers every row
        // of this sales code and year, including rows that no month touched.
        cdsTmp.add("select * from %s ", "saleforecast");
        cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Year_", year).eq("SalesCode_", salesCode).build();
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            double num = 0;
            for (int i = 1; i <= 12; i++) {
                num += cdsTmp.getDouble(String.format("LastYearMonth%s_", i));
            }
            cdsTmp.edit();
            cdsTmp.setValue("LastYearTotalNum_", num);
            // Reads back the LastYearTotalNum_ value set on the previous line, so the amount is
            // the new sum times the price; for example, months of 5 and 7 at OutUP2_ 3 give 12 and
            // 36.
            cdsTmp.setValue("LastYearTotalAmount_", cdsTmp.getDouble("LastYearTotalNum_") * cdsTmp.getDouble("OutUP2_"));
            cdsTmp.post();
        }
        return true;
    }

    // 回算年份实际销售和销售订货
    public boolean countYearOutNum() throws DataValidateException, ParseException {
        // Recalculates actual sales (OutNumN_) and open order quantities (OrdNumN_) for all twelve
        // months of Year_ for one sales code, then refreshes team rows if team mode is on.
        DataRow headIn = this.dataIn().head();
        String year = headIn.getString("Year_");
        DataValidateException.stopRun("回算年份不允许为空！", "".equals(year));
        String salesCode = headIn.getString("SalesCode_");
        // 初始化
        MysqlQuery dsInit = new MysqlQuery(this);
        // setMaximum(-1) lifts the row cap so that every row of this sales code is reset, not just
        // the first batch.
        dsInit.setMaximum(-1);
        dsInit.add("select * from %s", "saleforecast");
        dsInit.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Year_", year).eq("SalesCode_", salesCode).build();
        dsInit.open();
        // Both monthly groups are zeroed before the refill because the modify helpers only write
        // parts that appear in a month's documents, and a part with no activity would otherwise
        // keep a stale figure.
        while (dsInit.fetch()) {
            dsInit.edit();
            for (int i = 1; i <= 12; i++) {
                dsInit.setValue(String.format("OutNum%s_", i), 0);
                dsInit.setValue(String.format("OrdNum%s_", i), 0);
            }
            dsInit.post();
        }
        for (int i = 1; i <= 12; i++) {
            DataSet dataSetOut = new DataSet();
            DataSet dataSetOrd = new DataSet();
            String yearMonth;
            if (i <= 9) {
                yearMonth = year + "0" + i;
            } else {
                yearMonth = year + i;
            }
            String beginDate = new Datetime(yearMonth).toMonthBof().getDate();
            String endDate = new Datetime(yearMonth).toMonthEof().getDate();
            this.searchBCAGBySalesCode(dataSetOut, salesCode, beginDate, endDate);
            // The out figures come from finalized shipments minus sales returns, and the order
            // figures come from finalized orders that are not finished, both for customers
            // assigned to this sales code.
            this.searchODBySalesCode(dataSetOrd, salesCode, beginDate, endDate);
            while (dataSetOut.fetch()) {
                // 更改销售预测表中的实际销售数量字段
                this.modifySaleForecastOutNum(dataSetOut, salesCode, year, i);
            }
            while (dataSetOrd.fetch()) {
                // 更改销售预测表中的销售订货数量字段
                this.modifySaleForecastOrdNum(dataSetOrd, salesCode, year, i);
            }
        }
        // 统计团队预测数据
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // The team rollup runs only when the option row exists and its value is exactly "on"; a
        // missing row or any other value skips it.
        cdsTmp.add("select Value_ from %s", systemTable.getBookOptions());
        cdsTmp.add("where CorpNo_='%s'", this.getCorpNo());
        cdsTmp.add("and Code_='%s'", Application.getBean(EnableForecastTeamMode.class).getKey());
        cdsTmp.open();
        if (!cdsTmp.eof() && "on".equals(cdsTmp.getString("Value_"))) {
            // false means the team rows get only OutNum and OrdNum sums, and their CurrentMonth
            // forecasts are left unchanged.
            updateTeamForecast(year, false);
        }
        return true;
    }

    // 更新可用量/返还量
    public boolean updateAvailableNum() throws DataValidateException {
        // Adjusts available forecast quantities when a stock document is approved (Status_ 1) or
        // unapproved (Status_ 0). Each qualifying part's net quantity is passed to
        // computeAvailableNum with a sign that says whether stock rises or falls.
        DataRow headIn = this.dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        DataValidateException.stopRun("单号不允许为空！", Utils.isEmpty(tbNo));
        // The two-character prefix of the document number picks the document type, which decides
        // both the table pair from getTable and the sign rules below.
        String tb = Utils.copy(tbNo, 1, 2);
        String table = this.getTable(tb);
        // 0:取消审核 1：审核
        int status = headIn.getInt("Status_");
        // Year and month come from the current date, not from the document date, so the AvaiNum
        // column of the month in which the job runs is the one adjusted.
        String year = new Datetime().getYear();
        int month = new Datetime().get(Datetime.DateType.Month);
        MysqlQuery ds = new MysqlQuery(this);
        // Lines are summed per part and limited to parts flagged ForecastCountMRP_=1; TBDate_
        // comes from the single header of this TBNo_, so it is the same on every grouped row.
        ds.add("select b.PartCode_,sum(b.Num_) as Num_,h.TBDate_ from %sb b", table);
        ds.add("inner join %sh h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", table);
        ds.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_", "PartInfo");
        ds.addWhere().eq("b.CorpNo_", this.getCorpNo()).eq("b.TBNo_", tbNo).eq("pi.ForecastCountMRP_", 1).build();
        ds.add("group by b.PartCode_");
        ds.open();
        // If no part on the document takes part in forecasting, nothing is logged or changed.
        if (ds.eof())
            return true;
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            double num = ds.getDouble("Num_");
            Datetime tbDate = ds.getDatetime("TBDate_");
            // Summed quantities start positive; unapproving a purchase receipt (AB), approving a
            // production issue (BG) or unapproving a miscellaneous receipt (AE) turns them
            // negative, because stock falls in those cases.
            if (tb.equals(TBType.AB.name()) && status == 0)
                // 采购入库取消审核
                num = num * -1;
            if (tb.equals(TBType.BG.name()) && status == 1)
                // 生产领料审核
                num = num * -1;
            if (tb.equals(TBType.AE.name()) && status == 0)
                // 杂项入库取消审核
                num = num * -1;
            // true:增加库存 false:减少库存
            boolean isIn = num > 0;
            this.computeAvailableNum(partCode, num, status, year, month, tbDate, tbNo, isIn);
        }
        return true;
    }

    // 重新计算成本类别可用量
    private void computeAvailableNum(String partCode, double num, int status, String year, int month, Datetime tbDate, String tbNo, boolean isIn) {
        // 成本类别数量集合
        Map<String, Double> map = new LinkedHashMap<>();
        // Splits a quantity change for one part across its Group_=1 rows in proportion to each
        // row's CurrentMonth forecast for the given month. The split is logged and added to each
        // row's AvaiNum for that month, and any stock increase first repays borrowed quantities.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select sum(CurrentMonth%s_) as TotalMonth_ from %s", month, "saleforecast");
        ds.add("where CorpNo_='%s' and Year_=%s and PartCode_='%s' and Group_=1", this.getCorpNo(), year, partCode);
        ds.open();
        double totalMonth = ds.getDouble("TotalMonth_");
        // With no forecast to weight by, the whole quantity goes to the single row whose
        // SalesCode_ is 'T'; if that row is absent, the change is dropped without a log entry.
        if (totalMonth == 0) {
            MysqlQuery cdsTmp = new MysqlQuery(this);
            cdsTmp.add("select * from %s", "saleforecast");
            cdsTmp.add("where CorpNo_='%s' and Year_=%s and PartCode_='%s'", this.getCorpNo(), year, partCode);
            cdsTmp.add("and SalesCode_='T' and Group_=1");
            cdsTmp.open();
            if (!cdsTmp.eof()) {
                // 创建预测日志
                new ForecastNumLog().setTBDate(tbDate).setNum(num).setCostType("T").setPartCode(partCode).saveLog(this, tbNo, status == 1 ? 1 : 0);
                cdsTmp.edit();
                cdsTmp.setValue(String.format("AvaiNum%s_", month), cdsTmp.getDouble(String.format("AvaiNum%s_", month)) + num);
                cdsTmp.post();
            }
            return;
        }
        // The same query object is reused; clear() drops the total query before the per-row query
        // is built.
        ds.clear();
        ds.add("select * from %s", "saleforecast");
        ds.add("where CorpNo_='%s' and Year_=%s and PartCode_='%s' and Group_=1", this.getCorpNo(), year, partCode);
        // Rows are ordered by ascending forecast, so the row that takes the rounding remainder is
        // the one with the largest forecast.
        ds.add("order by CurrentMonth%s_", month);
        ds.open();
        double totalAvai = 0;
        while (ds.fetch()) {
            String costType = ds.getString("CostType_");
            double current = ds.getDouble(String.format("CurrentMonth%s_", month));
            // Each share is current / total × num formatted to a whole number; for forecasts 20,
            // 30 and 50 and num 7, the first two rows get 1 (from 1.4) and 2 (from 2.1).
            double avaiNum = Double.parseDouble(Utils.formatFloat("0", current / totalMonth * num));
            // 如果是最后一行，则使用输入的数量减去之前总和的可用量
            if (ds.recNo() == ds.size() && ds.size() > 1) {
                // Map keys join cost type and part code with a backtick and are split back apart
                // below, so neither value may contain a backtick.
                map.put(costType + "`" + partCode, Double.parseDouble(Utils.formatFloat("0", num - totalAvai)));
            } else {
                map.put(costType + "`" + partCode, avaiNum);
                totalAvai += avaiNum;
            }
        }
        // Repayment runs before the shares are added to AvaiNum, and returnNum moves quantity
        // between cost types on its own.
        if (isIn) {
            // 库存需要归还
            for (String key : map.keySet()) {
                String[] arr = key.split("`");
                this.returnNum(arr[0], arr[1], map.get(key), tbNo, year, month);
            }
        }
        for (String key : map.keySet()) {
            String[] arr = key.split("`");
            ds.clear();
            ds.add("select * from %s", "saleforecast");
            // Each share is applied to the Group_=1 row whose SalesCode_ equals the cost type; a
            // missing row means that share is neither logged nor applied.
            ds.add("where CorpNo_='%s' and Year_=%s and PartCode_='%s'", this.getCorpNo(), year, arr[1]);
            ds.add("and SalesCode_='%s' and Group_=1", arr[0]);
            ds.open();
            if (!ds.eof()) {
                // 创建预测日志
                new ForecastNumLog().setTBDate(tbDate).setNum(map.get(key)).setCostType(arr[0]).setPartCode(arr[1]).saveLog(this, tbNo, status == 1 ? 1 : 0);
                ds.edit();
                ds.setValue(String.format("AvaiNum%s_", month), ds.getDouble(String.format("AvaiNum%s_", month)) + map.get(key));
                ds.post();
            }
        }
    }

    // 归还借调的可用量
    private void returnNum(String costType, String partCode, double num, String tbNo, String year, int month) {
        // 查询需要归还的调货单
        MysqlQuery ds = new MysqlQuery(this);
        // Repays, oldest first by UpdateDate_, the finalized borrow records (Type_=0,
        // IsNeedReturn_=1) whose applicant belongs to costType, for this part, and that are not
        // yet fully repaid. CostType_ is the lender's BelongCorpCode_, found through the second
        // user join.
        ds.add("select s.*,a2.BelongCorpCode_ as CostType_ from %s s", "saletransfer");
        ds.add("inner join %s a1 on s.CorpNo_=a1.CorpNo_ and s.ApplyCode_=a1.Code_", systemTable.getUserInfo());
        ds.add("inner join %s a2 on s.CorpNo_=a2.CorpNo_ and s.SecondedCode_=a2.Code_", systemTable.getUserInfo());
        ds.add("where s.CorpNo_='%s'", this.getCorpNo());
        ds.add("and s.PartCode_='%s' and s.Type_=0 and s.IsNeedReturn_=1 and s.ReturnNum_<s.AvaiNum_ and s.Final_=1", partCode);
        ds.add("and a1.BelongCorpCode_='%s'", costType);
        ds.add("order by s.UpdateDate_");
        ds.open();
        if (ds.eof())
            return;
        // The loop stops when the records run out or when num reaches zero; quantity left over
        // after the last record is not used.
        while (ds.fetch() && num > 0) {
            double needReturnNum = ds.getDouble("AvaiNum_") - ds.getDouble("ReturnNum_");
            // Each record takes whichever is smaller, the remaining input or what it still owes;
            // with num 10 and outstanding 6 and 8, the first record gets 6 and the second 4.
            double returnNum = Math.min(num, needReturnNum);
            ds.edit();
            // ReturnNum_ grows toward AvaiNum_, and once they are equal the record no longer
            // matches the ReturnNum_<AvaiNum_ filter.
            ds.setValue("ReturnNum_", ds.getDouble("ReturnNum_") + returnNum);
            ds.post();
            // 归还时减少申请类别可用量，增加借出类别可用量
            // 归还类别
            String returnCostType = ds.getString("CostType_");
            // 创建被调货单据
            this.createReturnTB(partCode, costType, returnCostType, returnNum, ds.getString("TBNo_"), tbNo, year, month);
            num -= returnNum;
        }

    }

    // 归还时生成被调货数据
    private void createReturnTB(String partCode, String costType, String returnCostType, double returnNum, String bcNo, String tbNo, String year, int month) {
        // Writes a Type_=1 saletransfer record for one repayment and then moves returnNum of
        // AvaiNum in the given month from the applying cost type back to the lending one. The two
        // updates cancel out across cost types.
        DataRow rs = new DataRow();
        rs.fields().add("UID_", FieldMeta.FieldKind.Storage).setIdentification(true).setAutoincrement(true);
        rs.fields().add("CorpNo_", FieldMeta.FieldKind.Storage);
        rs.setValue("CorpNo_", this.getCorpNo());
        rs.fields().add("YM_", FieldMeta.FieldKind.Storage);
        rs.setValue("YM_", new Datetime().getYearMonth());
        rs.fields().add("Type_", FieldMeta.FieldKind.Storage);
        rs.setValue("Type_", 1);
        rs.fields().add("PartCode_", FieldMeta.FieldKind.Storage);
        rs.setValue("PartCode_", partCode);
        rs.fields().add("TBNo_", FieldMeta.FieldKind.Storage);
        rs.setValue("TBNo_", bcNo);
        rs.fields().add("ApplyCode_", FieldMeta.FieldKind.Storage);
        // Applicant and seconded codes are the reverse of the borrow record: the lender now
        // receives and the former applicant gives.
        rs.setValue("ApplyCode_", returnCostType);
        rs.fields().add("SecondedCode_", FieldMeta.FieldKind.Storage);
        rs.setValue("SecondedCode_", costType);
        rs.fields().add("AdjustNum_", FieldMeta.FieldKind.Storage);
        rs.setValue("AdjustNum_", 0);
        rs.fields().add("AvaiNum_", FieldMeta.FieldKind.Storage);
        rs.setValue("AvaiNum_", returnNum);
        rs.fields().add("ReturnNum_", FieldMeta.FieldKind.Storage);
        rs.setValue("ReturnNum_", 0);
        rs.fields().add("IsNeedReturn_", FieldMeta.FieldKind.Storage);
        // The repayment record is final and owes nothing itself, so returnNum's IsNeedReturn_=1
        // query never picks it up.
        rs.setValue("IsNeedReturn_", false);
        rs.fields().add("Final_", FieldMeta.FieldKind.Storage);
        rs.setValue("Final_", true);
        rs.fields().add("Remark_", FieldMeta.FieldKind.Storage);
        rs.setValue("Remark_", String.format("单据 %s 库存增加，归还可用量", tbNo));
        rs.fields().add("UpdateUser_", FieldMeta.FieldKind.Storage);
        rs.setValue("UpdateUser_", this.getUserCode());
        rs.fields().add("UpdateDate_", FieldMeta.FieldKind.Storage);
        rs.setValue("UpdateDate_", new Datetime());
        rs.fields().add("AppUser_", FieldMeta.FieldKind.Storage);
        rs.setValue("AppUser_", this.getUserCode());
        rs.fields().add("AppDate_", FieldMeta.FieldKind.Storage);
        rs.setValue("AppDate_", new Datetime());
        // try-with-resources closes the client after the insert; UID_ is marked auto-increment so
        // the database assigns it.
        try (MysqlClient client = this.getMysql().getClient()) {
            SqlOperator operator = new SqlOperator(this, SqlServerType.Mysql);
            operator.setTable("saletransfer");
            operator.insert(client.getConnection(), rs);
        }
        // 增加归还成本类别可用量
        MysqlQuery ds1 = new MysqlQuery(this);
        // The lender's row gains the quantity, logged with today's date and a fixed text in place
        // of a document number.
        ds1.add("select * from %s ", "saleforecast");
        ds1.add("where CorpNo_='%s' and Year_='%s' ", this.getCorpNo(), year);
        ds1.add("and SalesCode_='%s' and PartCode_='%s' and Group_=1", returnCostType, partCode);
        ds1.open();
        if (!ds1.eof()) {
            // 创建预测日志
            new ForecastNumLog().setTBDate(new FastDate()).setNum(returnNum).setCostType(returnCostType).setPartCode(partCode).saveLog(this, "借调归还增加", 1);
            ds1.edit();
            ds1.setValue(String.format("AvaiNum%s_", month), ds1.getDouble(String.format("AvaiNum%s_", month)) + returnNum);
            ds1.post();
        }
        // 减少申请成本类别可用量
        ds1.clear();
        // The applicant's row loses the same quantity; if either row is missing, only the other
        // side changes.
        ds1.add("select * from %s ", "saleforecast");
        ds1.add("where CorpNo_='%s' and Year_='%s' ", this.getCorpNo(), year);
        ds1.add("and SalesCode_='%s' and PartCode_='%s' and Group_=1", costType, partCode);
        ds1.open();
        if (!ds1.eof()) {
            // 创建预测日志
            new ForecastNumLog().setTBDate(new FastDate()).setNum(-returnNum).setCostType(costType).setPartCode(partCode).saveLog(this, "借调归还减少", 1);
            ds1.edit();
            ds1.setValue(String.format("AvaiNum%s_", month), ds1.getDouble(String.format("AvaiNum%s_", month)) - returnNum);
            ds1.post();
        }

    }

    /**
     * Document types AB and BG read from the TranA2 pair of tables, and every other type reads
     * from TranC2; the caller adds the header and body suffixes.
     */
    private String getTable(String tb) {
        if ((tb.equals(TBType.AB.name()) || tb.equals(TBType.BG.name()))) {
            return "TranA2";
        } else {
            return "TranC2";
        }
    }

    /**
     * Adds up all Group_=0 rows of the year by cost type and part, and copies the monthly sums
     * into the row whose SalesCode_ equals that cost type. With updateCurrentMonth true it also
     * overwrites the forecasts and their total and amount.
     */
    private void updateTeamForecast(String year, boolean updateCurrentMonth) {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        MysqlQuery ds = new MysqlQuery(this);
        // 发生销售的商品的成本类别、预测数量集合
        ds.add("select CostType_,PartCode_,");
        ds.add("sum(sf.CurrentMonth1_) as TotalMonth1_,sum(sf.OutNum1_) as TotalOutNum1_,sum(sf.OrdNum1_) as TotalOrdNum1_,");
        ds.add("sum(sf.CurrentMonth2_) as TotalMonth2_,sum(sf.OutNum2_) as TotalOutNum2_,sum(sf.OrdNum2_) as TotalOrdNum2_,");
        ds.add("sum(sf.CurrentMonth3_) as TotalMonth3_,sum(sf.OutNum3_) as TotalOutNum3_,sum(sf.OrdNum3_) as TotalOrdNum3_,");
        ds.add("sum(sf.CurrentMonth4_) as TotalMonth4_,sum(sf.OutNum4_) as TotalOutNum4_,sum(sf.OrdNum4_) as TotalOrdNum4_,");
        ds.add("sum(sf.CurrentMonth5_) as TotalMonth5_,sum(sf.OutNum5_) as TotalOutNum5_,sum(sf.OrdNum5_) as TotalOrdNum5_,");
        ds.add("sum(sf.CurrentMonth6_) as TotalMonth6_,sum(sf.OutNum6_) as TotalOutNum6_,sum(sf.OrdNum6_) as TotalOrdNum6_,");
        ds.add("sum(sf.CurrentMonth7_) as TotalMonth7_,sum(sf.OutNum7_) as TotalOutNum7_,sum(sf.OrdNum7_) as TotalOrdNum7_,");
        ds.add("sum(sf.CurrentMonth8_) as TotalMonth8_,sum(sf.OutNum8_) as TotalOutNum8_,sum(sf.OrdNum8_) as TotalOrdNum8_,");
        ds.add("sum(sf.CurrentMonth9_) as TotalMonth9_,sum(sf.OutNum9_) as TotalOutNum9_,sum(sf.OrdNum9_) as TotalOrdNum9_,");
        ds.add("sum(sf.CurrentMonth10_) as TotalMonth10_,sum(sf.OutNum10_) as TotalOutNum10_,sum(sf.OrdNum10_) as TotalOrdNum10_,");
        ds.add("sum(sf.CurrentMonth11_) as TotalMonth11_,sum(sf.OutNum11_) as TotalOutNum11_,sum(sf.OrdNum11_) as TotalOrdNum11_,");
        ds.add("sum(sf.CurrentMonth12_) as TotalMonth12_,sum(sf.OutNum12_) as TotalOutNum12_,sum(sf.OrdNum12_) as TotalOrdNum12_");
        ds.add("from %s sf ", "saleforecast");
        // Year_ is placed in the SQL without quotes here, unlike in several other queries in this
        // class.
        ds.add("where sf.CorpNo_='%s' and Year_=%s and sf.Group_=0", this.getCorpNo(), year);
        ds.add("group by sf.CostType_,sf.PartCode_");
        ds.open();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            String salesCode = ds.getString("CostType_");
            cdsTmp.clear();
            cdsTmp.add("select * from %s", "saleforecast");
            // The target row is found by SalesCode_ and part alone, with no Group_ filter; when no
            // such row exists, that cost type and part is skipped.
            cdsTmp.add("where CorpNo_='%s' and Year_=%s and SalesCode_='%s'", this.getCorpNo(), year, salesCode);
            cdsTmp.add("and PartCode_='%s'", partCode);
            cdsTmp.open();
            if (!cdsTmp.eof()) {
                cdsTmp.edit();
                double total = 0;
                for (int i = 1; i <= 12; i++) {
                    // 需要更新预测量时
                    if (updateCurrentMonth) {
                        cdsTmp.setValue(String.format("CurrentMonth%s_", i), ds.getDouble(String.format("TotalMonth%s_", i)));
                        total += ds.getDouble(String.format("TotalMonth%s_", i));
                    }
                    cdsTmp.setValue(String.format("OutNum%s_", i), ds.getDouble(String.format("TotalOutNum%s_", i)));
                    cdsTmp.setValue(String.format("OrdNum%s_", i), ds.getDouble(String.format("TotalOrdNum%s_", i)));
                }
                // The total is the sum of the twelve copied forecasts, priced at the row's own
                // OutUP2_.
                if (updateCurrentMonth) {
                    cdsTmp.setValue("CurrentTotalNum_", total);
                    cdsTmp.setValue("CurrentTotalAmount_", total * cdsTmp.getDouble("OutUP2_"));
                }
                cdsTmp.post();
            }
        }

    }

    // 按商品号汇总当年销售预测
    public boolean countSaleSummary() throws DataValidateException, PartNotFindException {
        // Rebuilds salesummary for Year_: removes summary rows whose part no longer has any
        // forecast row, then adds or updates one row per part from the Group_=0 forecasts of
        // enabled users, and finally refreshes team rows including their forecasts.
        DataRow headIn = this.dataIn().head();
        String year = headIn.getString("Year_");
        DataValidateException.stopRun("统计年份不允许为空！", "".equals(year));
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // 删除不存在商品的信息
        cdsTmp.add("select * from %s ss ", "salesummary");
        // The NOT EXISTS test looks at forecast rows of any group, so a part with only Group_=1
        // rows keeps its summary row.
        cdsTmp.add("where ss.CorpNo_='%s' and ss.Year_='%s' ", this.getCorpNo(), year);
        cdsTmp.add("and not exists(select * from %s where CorpNo_=ss.CorpNo_ and Year_='%s' and PartCode_=ss.PartCode_)", "saleforecast", year);
        cdsTmp.open();
        while (cdsTmp.fetch())
            cdsTmp.delete();
        MysqlQuery dsSale = new MysqlQuery(this);
        // 发生销售的商品号集合
        dsSale.add("select sf.PartCode_,");
        dsSale.add("sum(sf.CurrentMonth1_) as TotalMonth1_,sum(sf.OutNum1_) as TotalOutNum1_,");
        dsSale.add("sum(sf.CurrentMonth2_) as TotalMonth2_,sum(sf.OutNum2_) as TotalOutNum2_,");
        dsSale.add("sum(sf.CurrentMonth3_) as TotalMonth3_,sum(sf.OutNum3_) as TotalOutNum3_,");
        dsSale.add("sum(sf.CurrentMonth4_) as TotalMonth4_,sum(sf.OutNum4_) as TotalOutNum4_,");
        dsSale.add("sum(sf.CurrentMonth5_) as TotalMonth5_,sum(sf.OutNum5_) as TotalOutNum5_,");
        dsSale.add("sum(sf.CurrentMonth6_) as TotalMonth6_,sum(sf.OutNum6_) as TotalOutNum6_,");
        dsSale.add("sum(sf.CurrentMonth7_) as TotalMonth7_,sum(sf.OutNum7_) as TotalOutNum7_,");
        dsSale.add("sum(sf.CurrentMonth8_) as TotalMonth8_,sum(sf.OutNum8_) as TotalOutNum8_,");
        dsSale.add("sum(sf.CurrentMonth9_) as TotalMonth9_,sum(sf.OutNum9_) as TotalOutNum9_,");
        dsSale.add("sum(sf.CurrentMonth10_) as TotalMonth10_,sum(sf.OutNum10_) as TotalOutNum10_,");
        dsSale.add("sum(sf.CurrentMonth11_) as TotalMonth11_,sum(sf.OutNum11_) as TotalOutNum11_,");
        dsSale.add("sum(sf.CurrentMonth12_) as TotalMonth12_,sum(sf.OutNum12_) as TotalOutNum12_ ");
        dsSale.add("from %s sf ", "saleforecast");
        // Joining the user table on SalesCode_ with Enabled_=1 leaves out forecasts of disabled
        // sales codes from the sums.
        dsSale.add("inner join %s a on sf.CorpNo_=a.CorpNo_ and sf.SalesCode_=a.Code_ and a.Enabled_=1", systemTable.getUserInfo());
        dsSale.add("where sf.CorpNo_='%s' and sf.Year_='%s' and sf.Group_=0", this.getCorpNo(), year);
        dsSale.add("group by sf.PartCode_");
        dsSale.open();

        while (dsSale.fetch()) {
            this.appendToSummary(dsSale, year);
        }
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Value_ from %s", systemTable.getBookOptions());
        ds.add("where CorpNo_='%s'", this.getCorpNo());
        ds.add("and Code_='%s'", Application.getBean(EnableForecastTeamMode.class).getKey());
        ds.open();
        if (!ds.eof() && "on".equals(ds.getString("Value_"))) {
            // true makes updateTeamForecast also copy the summed CurrentMonth forecasts into the
            // team rows.
            this.updateTeamForecast(year, true);
        }
        return true;
    }

    // 每日统计预测数量、历史销售、历史订货
    public boolean calForecastNum() throws WorkingException {
        // The daily job recomputes current-month actual sales and orders for every sales code with
        // Group_=0 rows this year, refreshes team rows, recalculates the forward forecast for each
        // part whose Finish_ equals the current month, and syncs prices.
        String year = new Datetime().getYear();
        int month = new Datetime().get(Datetime.DateType.Month);
        // 每月1日清空商品的预计销售
        if (new Datetime().get(Datetime.DateType.Day) == 1) {
            BatchScript bs = new BatchScript(this);
            bs.add("update %s set ForecastNum_=0 where CorpNo_='%s' and ForecastNum_<>0 ", "PartStock", this.getCorpNo());
            bs.exec();
        }
        BatchScript bs1 = new BatchScript(this);
        // The current month's OutNum and OrdNum are zeroed for all Group_=0 rows first, so a part
        // with no documents this month ends at zero instead of keeping yesterday's value.
        bs1.add("update %s set OutNum%s_=0 where CorpNo_='%s' and Year_='%s' and OutNum%s_<>0 and Group_=0", "saleforecast", month, this.getCorpNo(), year, month);
        bs1.exec();
        BatchScript bs2 = new BatchScript(this);
        bs2.add("update %s set OrdNum%s_=0 where CorpNo_='%s' and Year_='%s' and OrdNum%s_<>0 and Group_=0", "saleforecast", month, this.getCorpNo(), year, month);
        bs2.exec();
        // 当前月开始日期
        String beginDate = new Datetime().toMonthBof().getDate();
        // 当前月结束日期
        String endDate = new Datetime().toMonthEof().getDate();
        DataSet dataSetOut = new DataSet();
        DataSet dataSetOrd = new DataSet();
        // The flag chooses the data source: outbound and outbound-apply tables with LG returns
        // when true, and shipments, AG returns and orders otherwise.
        boolean isCsm = "csm".equals(ServerConfig.getAppOriginal());
        MysqlQuery dsSale = new MysqlQuery(this);
        dsSale.add("select SalesCode_ from %s ", "saleforecast");
        dsSale.add("where CorpNo_='%s' and Year_='%s' and Group_=0 group by SalesCode_", this.getCorpNo(), year);
        dsSale.open();
        while (dsSale.fetch()) {
            String salesCode = dsSale.getString("SalesCode_");
            // The two DataSets are reused across sales codes and cleared before each one, so one
            // code's parts are not written under another.
            if (!dataSetOut.eof())
                dataSetOut.clear();
            if (!dataSetOrd.eof())
                dataSetOrd.clear();
            // csm查询集团内部领料
            if (isCsm) {
                this.searchTranOSLG(dataSetOut, salesCode, beginDate, endDate);
                this.searchTranOW(dataSetOrd, salesCode, beginDate, endDate);
            } else {
                this.searchBCAGBySalesCode(dataSetOut, salesCode, beginDate, endDate);
                this.searchODBySalesCode(dataSetOrd, salesCode, beginDate, endDate);
            }
            while (dataSetOut.fetch()) {
                // 更改销售预测表中的实际销售数量字段
                this.modifySaleForecastOutNum(dataSetOut, salesCode, year, month);
            }
            while (dataSetOrd.fetch()) {
                // 更改销售预测表中的销售订货数量字段
                this.modifySaleForecastOrdNum(dataSetOrd, salesCode, year, month);
            }
        }
        // 统计团队预测数据
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Value_ from %s", systemTable.getBookOptions());
        cdsTmp.add("where CorpNo_='%s'", this.getCorpNo());
        cdsTmp.add("and Code_='%s'", Application.getBean(EnableForecastTeamMode.class).getKey());
        cdsTmp.open();
        if (!cdsTmp.eof() && "on".equals(cdsTmp.getString("Value_"))) {
            this.updateTeamForecast(year, false);
        }
        // 重新计算商品的预测量
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select sf.PartCode_ from %s sf", "saleforecast");
        // Finish_ is compared with the current month number, so only forecasts whose Finish_ holds
        // that month get a new ForecastNum_ in PartStock.
        ds.add("where sf.CorpNo_='%s' and sf.Year_='%s' and sf.Finish_='%s' and sf.Group_=0", this.getCorpNo(), year, month);
        ds.add("group by sf.PartCode_");
        ds.open();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            this.updatePartForecastNum(partCode, year, month);
        }
        // 重新计算合计金额
        BatchScript bs = new BatchScript(this);
        // Copies the current OutUP2_ from PartInfo into forecast rows whose price differs and
        // reprices their current and last-year totals in the same statement.
        bs.add("update %s s inner join %s p on s.CorpNo_=p.CorpNo_ and s.PartCode_=p.Code_", "saleforecast", "PartInfo");
        bs.add("set s.OutUP2_=p.OutUP2_,s.CurrentTotalAmount_=s.CurrentTotalNum_*p.OutUP2_,s.LastYearTotalAmount_=s.LastYearTotalNum_*p.OutUP2_");
        bs.add("where s.CorpNo_='%s' and s.year_=%s and s.OutUP2_<>p.OutUP2_", this.getCorpNo(), year);
        bs.exec();
        return true;
    }

    // 上期预测量结转本期
    public boolean carryForwardForecastNum() {
        // Carries each row's unsold forecast from last month into this month and copies last
        // month's available quantity forward; it runs over every row of the current year.
        String year = new Datetime().getYear();
        // 当前月
        int month = new Datetime().get(Datetime.DateType.Month);
        // 上个月
        int lastMonth = new Datetime().inc(Datetime.DateType.Month, -1).get(Datetime.DateType.Month);
        // In January the previous month is December of last year, whose columns belong to other
        // rows, so nothing is carried.
        if (month == 1 && lastMonth == 12) { // 新年第一个月份的结转不执行
            return true;
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // setMaximum(-1) removes the row cap so that every forecast row is processed.
        cdsTmp.setMaximum(-1);
        cdsTmp.add("select * from %s ", "saleforecast");
        cdsTmp.add("where CorpNo_='%s' and Year_='%s' ", this.getCorpNo(), year);
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            // 上期预测量
            double lastNum = cdsTmp.getDouble(String.format("CurrentMonth%s_", lastMonth));
            // 上期调整量
            double lastAdjustNum = cdsTmp.getDouble(String.format("AdjustNum%s_", lastMonth));
            // 上期销售量
            double lastOutNum = cdsTmp.getDouble(String.format("OutNum%s_", lastMonth));
            // Remainder = forecast + adjustment − actual sales; for example 100 + 10 − 80 = 30,
            // which is recorded as last month's RemainNum and added to this month's forecast.
            double remainNum = lastNum + lastAdjustNum - lastOutNum;
            // 上期预计可用量
            double avaiNum = cdsTmp.getDouble(String.format("AvaiNum%s_", lastMonth));
            cdsTmp.edit();
            if (remainNum > 0) { // 上期预测量大于上期实际销售量时存在结转量
                cdsTmp.setValue(String.format("RemainNum%s_", lastMonth), remainNum);
                cdsTmp.setValue(String.format("CurrentMonth%s_", month), cdsTmp.getDouble(String.format("CurrentMonth%s_", month)) + remainNum);
                cdsTmp.setValue("CurrentTotalNum_", cdsTmp.getDouble("CurrentTotalNum_") + remainNum);
                // CurrentTotalNum_ is set just above, so the amount uses the raised total; the
                // same holds for RemainTotalAmount_ two lines down.
                cdsTmp.setValue("CurrentTotalAmount_", cdsTmp.getDouble("CurrentTotalNum_") * cdsTmp.getDouble("OutUP2_"));
                cdsTmp.setValue("RemainTotalNum_", cdsTmp.getDouble("RemainTotalNum_") + remainNum);
                cdsTmp.setValue("RemainTotalAmount_", cdsTmp.getDouble("RemainTotalNum_") * cdsTmp.getDouble("OutUP2_"));
            }
            // The available quantity is copied even when nothing is carried, so this month starts
            // from last month's AvaiNum for every row.
            cdsTmp.setValue(String.format("AvaiNum%s_", month), avaiNum);
            cdsTmp.post();
        }
        return true;
    }

    // 更新商品预测量
    private void updatePartForecastNum(String partCode, String year, int month) throws WorkingException {
        // 查询商品预测信息
        MysqlQuery dsPart = new MysqlQuery(this);
        // Joins PartStock with PartInfo to read ForecastCountMonth_, and throws WorkingException
        // if the part has no stock row, which stops the remaining parts in calForecastNum.
        dsPart.add("select ps.*,pi.ForecastCountMonth_ from %s ps ", "PartStock");
        dsPart.add("inner join %s pi on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_ ", "PartInfo");
        dsPart.add("where ps.CorpNo_='%s' and ps.Code_='%s' ", this.getCorpNo(), partCode);
        dsPart.open();
        if (dsPart.eof()) {
            throw new WorkingException(String.format("商品料号 %s 不存在，无法回算预售量！", partCode));
        }
        int forecastCountMonth = dsPart.getInt("ForecastCountMonth_");
        double num = this.getFutureThreeMonthNum(year, partCode, month, forecastCountMonth);
        dsPart.edit();
        dsPart.setValue("ForecastNum_", num);
        dsPart.post();
    }

    // 计算本月及之后若干个月的预测量
    private double getFutureThreeMonthNum(String year, String partCode, int month, int forecastCountMonth) {
        // Adds up one part's Group_=0 forecasts for the year and returns the current month's
        // forecast plus that of the following forecastCountMonth months.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select PartCode_,sum(CurrentMonth1_) as CurrentMonth1_,sum(sf.OrdNum1_) as OrdNum1_,");
        ds.add("sum(sf.CurrentMonth2_) as CurrentMonth2_,sum(sf.OrdNum2_) as OrdNum2_,");
        ds.add("sum(sf.CurrentMonth3_) as CurrentMonth3_,sum(sf.OrdNum3_) as OrdNum3_,");
        ds.add("sum(sf.CurrentMonth4_) as CurrentMonth4_,sum(sf.OrdNum4_) as OrdNum4_,");
        ds.add("sum(sf.CurrentMonth5_) as CurrentMonth5_,sum(sf.OrdNum5_) as OrdNum5_,");
        ds.add("sum(sf.CurrentMonth6_) as CurrentMonth6_,sum(sf.OrdNum6_) as OrdNum6_,");
        ds.add("sum(sf.CurrentMonth7_) as CurrentMonth7_,sum(sf.OrdNum7_) as OrdNum7_,");
        ds.add("sum(sf.CurrentMonth8_) as CurrentMonth8_,sum(sf.OrdNum8_) as OrdNum8_,");
        ds.add("sum(sf.CurrentMonth9_) as CurrentMonth9_,sum(sf.OrdNum9_) as OrdNum9_,");
        ds.add("sum(sf.CurrentMonth10_) as CurrentMonth10_,sum(sf.OrdNum10_) as OrdNum10_,");
        ds.add("sum(sf.CurrentMonth11_) as CurrentMonth11_,sum(sf.OrdNum11_) as OrdNum11_,");
        ds.add("sum(sf.CurrentMonth12_) as CurrentMonth12_,sum(sf.OrdNum12_) as OrdNum12_ ");
        ds.add("from %s sf", "saleforecast");
        ds.add("where sf.CorpNo_='%s' and sf.Year_='%s' and sf.Finish_='%s' ", this.getCorpNo(), year, month);
        ds.add("and sf.PartCode_='%s' and sf.Group_=0", partCode);
        ds.open();
        // The current month is always counted; a forecastCountMonth of 0 returns just this value.
        double num = ds.getDouble(String.format("CurrentMonth%s_", month));
        if (forecastCountMonth == 0) { // 预测月份为0，预测数量不累计
            return num;
        }
        // Each step moves one month ahead. From November with 2 months it adds December, then
        // switches to next year's sums and adds January, giving November + December + January.
        for (int i = 0; i < forecastCountMonth; i++) {
            if (month == 12) {
                year = String.valueOf(Integer.parseInt(year) + 1);
                // Setting month to 0 before the increment below makes the first month of the new
                // year column 1; the re-query reads columns 1 to 3 for the following year only.
                month = 0;
                ds.clear();
                ds.add("select sum(CurrentMonth1_) as CurrentMonth1_,sum(CurrentMonth2_) as CurrentMonth2_,");
                ds.add("sum(CurrentMonth3_) as CurrentMonth3_ from %s ", "saleforecast");
                ds.add("where CorpNo_='%s' and Year_='%s' ", this.getCorpNo(), year);
                ds.add("and PartCode_='%s' and Group_=0", partCode);
                ds.open();
            }
            month++;
            num += ds.getDouble(String.format("CurrentMonth%s_", month));
        }
        return num;
    }

    // 将销售预测数据插入销售预测汇总中
    private void appendToSummary(MysqlQuery dsSale, String year) throws PartNotFindException {
        // Inserts or updates one salesummary row for the current part of dsSale, copying the
        // twelve summed forecasts and deriving the yearly totals, amount and completion rate.
        double totalNum = 0;
        double totalOutNum = 0;
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s ", "salesummary");
        ds.add("where CorpNo_='%s' and Year_='%s' ", this.getCorpNo(), year);
        ds.add("and PartCode_='%s' ", dsSale.getString("PartCode_"));
        ds.open();
        if (ds.eof()) {
            ds.append();
            ds.setValue("CorpNo_", this.getCorpNo());
            ds.setValue("Year_", year);
            ds.setValue("PartCode_", dsSale.getString("PartCode_"));
        } else {
            ds.edit();
        }
        // The price comes from the part entity rather than the forecast rows, and a missing part
        // throws PartNotFindException, which ends countSaleSummary.
        ds.setValue("OutUP2_", this.getOutUP2(dsSale.getString("PartCode_")));
        for (int i = 1; i <= 12; i++) {
            ds.setValue(String.format("TotalMonth%s_", i), dsSale.getDouble(String.format("TotalMonth%s_", i)));
            totalNum += dsSale.getDouble(String.format("TotalMonth%s_", i));
            totalOutNum += dsSale.getDouble(String.format("TotalOutNum%s_", i));
        }
        //统计全年的销售预测数量
        ds.setValue("TotalNum_", totalNum);
        //统计全年的销售预测金额
        ds.setValue("TotalAmount_", totalNum * ds.getDouble("OutUP2_"));
        //统计全年的销售实际数量
        ds.setValue("SaleNum_", totalOutNum);
        //统计全年销售完成率
        if (totalNum != 0) {
            // Completion is actual over forecast as a percentage rounded by Utils.roundTo with -1;
            // for example 45 / 60 × 100 gives 75. A zero forecast stores 0 instead of dividing.
            ds.setValue("CompleteRate_", Utils.roundTo(totalOutNum / totalNum * 100, -1));
        } else {
            ds.setValue("CompleteRate_", 0);
        }
        ds.post();
    }

    // 更改销售预测表中的实际销售数量字段
    private void modifySaleForecastOutNum(DataSet dataSet, String salesCode, String year, int i) {
        // Writes the current dataSet row's SaleNum into OutNum of month i for this sales code and
        // part. It only updates; a part without a forecast row is skipped.
        if (!dataSet.eof()) {
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s ", "saleforecast");
            ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Year_", year)
                    .eq("PartCode_", dataSet.getString("PartCode_")).eq("SalesCode_", salesCode).build();
            ds.open();
            if (!ds.eof()) {
                ds.edit();
                ds.setValue(String.format("OutNum%s_", i), dataSet.getDouble("SaleNum"));
                ds.post();
            }
        }
    }

    // 更改销售预测表中的销售订货数量字段
    private void modifySaleForecastOrdNum(DataSet dataSet, String salesCode, String year, int i) {
        // Same as the out-quantity writer, but it stores OrdNum into OrdNum of month i and
        // likewise never creates rows.
        if (!dataSet.eof()) {
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s ", "saleforecast");
            ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Year_", year)
                    .eq("PartCode_", dataSet.getString("PartCode_")).eq("SalesCode_", salesCode).build();
            ds.open();
            if (!ds.eof()) {
                ds.edit();
                ds.setValue(String.format("OrdNum%s_", i), dataSet.getDouble("OrdNum"));
                ds.post();
            }
        }
    }

    // 获取商品的出厂价 OutUP2_
    private double getOutUP2(String partCode) throws PartNotFindException {
        // Looks the part up by code through EntityQuery and throws PartNotFindException when no
        // entity is found.
        PartinfoEntity item = EntityQuery //
                .findOne(this, PartinfoEntity.class, partCode) //
                .orElseThrow(() -> new PartNotFindException(partCode));
        return item.getOutUP2_();
    }

    // 将上年各月实际销售数量记录到销售预测表中
    private void appendToSaleForecast(DataSet dataSet, String salesCode, String costType, String year, int i) {
        // Stores the current row's SaleNum as LastYearMonth i. A new row gets Group_=0 and takes
        // its price and cost type from the input; an existing row keeps its other fields.
        String partCode = dataSet.getString("PartCode_");
        double num = dataSet.getDouble("SaleNum");
        double outUP2 = dataSet.getDouble("OutUP2_");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s ", "saleforecast");
        cdsTmp.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Year_", year).eq("PartCode_", partCode).eq("SalesCode_", salesCode).build();
        cdsTmp.open();
        if (cdsTmp.eof()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("Year_", year);
            cdsTmp.setValue("SalesCode_", salesCode);
            cdsTmp.setValue("PartCode_", partCode);
            cdsTmp.setValue("OutUP2_", outUP2);
            cdsTmp.setValue("CostType_", costType);
            cdsTmp.setValue("Group_", 0);
        } else
            cdsTmp.edit();
        cdsTmp.setValue(String.format("LastYearMonth%s_", i), num);
        cdsTmp.post();
    }

    // 按销售统计货运单和销售退货的实际销售数量
    private void searchBCAGBySalesCode(DataSet dataSet, String salesCode, String beginDate, String endDate) {
        // 查询货运单的实际销售数量
        MysqlQuery cdsBC = new MysqlQuery(this);
        // Sums finalized BC shipments (Num_ minus SpareNum_) per part for customers of this sales
        // code within the dates, limited to parts passing the UPControl_, Used_ and
        // ForecastCountMRP_ filters, and copies them into dataSet.
        cdsBC.add("select b.PartCode_,sum(b.Num_-b.SpareNum_) as SaleNum,pi.OutUP2_ from %s b ", "TranB1B");
        cdsBC.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "TranB1H");
        cdsBC.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.CusCode_=c.Code_ ", "cusinfo");
        cdsBC.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_ ", "PartInfo");
        cdsBC.addWhere().eq("b.CorpNo_", this.getCorpNo()).eq("c.SalesCode_", salesCode).build();
        cdsBC.add("and h.TBDate_ between '%s' and '%s' ", beginDate, endDate);
        cdsBC.add("and h.TB_='BC' and b.Final_=1 ");
        cdsBC.add("and pi.UPControl_>-1 and pi.Used_<2 and pi.ForecastCountMRP_=1 ");
        cdsBC.add("group by b.PartCode_");
        cdsBC.open();
        dataSet.appendDataSet(cdsBC);
        // 查询销售退货的实际销售数量，在单据中实际销售数量中减去
        MysqlQuery cdsAG = new MysqlQuery(this);
        cdsAG.add("select b.PartCode_,sum(b.Num_-b.SpareNum_) as AGNum,pi.OutUP2_ from %s b ", "TranB2B");
        cdsAG.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "TranB2H");
        cdsAG.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.CusCode_=c.Code_ ", "cusinfo");
        cdsAG.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_ ", "PartInfo");
        cdsAG.addWhere().eq("b.CorpNo_", this.getCorpNo()).eq("c.SalesCode_", salesCode).build();
        cdsAG.add("and h.TBDate_ between '%s' and '%s' ", beginDate, endDate);
        cdsAG.add("and h.TB_='%s' and b.Final_=1 ", TBType.AG.name());
        cdsAG.add("and pi.UPControl_>-1 and pi.Used_<2 and pi.ForecastCountMRP_=1 ");
        cdsAG.add("group by b.PartCode_");
        cdsAG.open();
        // AG returns are then netted against the shipments: dataSet.first() rewinds before the
        // loop, and locate moves to the matching part.
        dataSet.first();
        cdsAG.first();
        while (cdsAG.fetch()) {
            // A matched part is reduced, for example 10 shipped and 3 returned leaves 7; a part
            // that was only returned is added as a new row with a negative amount, such as -2.
            if (dataSet.locate("PartCode_", cdsAG.getString("PartCode_"))) {
                // 相同的商品号只更改实际销售数量
                dataSet.setValue("SaleNum", dataSet.getDouble("SaleNum") - cdsAG.getDouble("AGNum"));
            } else {
                dataSet.append();
                dataSet.setValue("PartCode_", cdsAG.getString("PartCode_"));
                dataSet.setValue("OutUP2_", cdsAG.getDouble("OutUP2_"));
                dataSet.setValue("SaleNum", -cdsAG.getDouble("AGNum"));
            }
        }
    }

    // 按销售统计出库单和集团退货的实际销售数量
    private void searchTranOSLG(DataSet dataSet, String salesCode, String beginDate, String endDate) {
        // 查询出库单的实际销售数量
        MysqlQuery dsOS = new MysqlQuery(this);
        // Same netting as the shipment search, but the base is outbound documents with status_=1
        // and the deduction is LG returns; the rows also carry GroupNo_, which is set on
        // return-only rows too.
        dsOS.add("select b.part_code_ as PartCode_,sum(b.num_-b.spare_num_) as SaleNum,pi.OutUP2_,pi.GroupNo_");
        dsOS.add("from %s b", "outbound_b");
        dsOS.add("inner join %s h on b.corp_no_=h.corp_no_ and b.tb_no_=h.tb_no_", "outbound_h");
        dsOS.add("inner join %s c on h.corp_no_=c.CorpNo_ and h.cus_code_=c.Code_ ", "cusinfo");
        dsOS.add("inner join %s pi on pi.CorpNo_=b.corp_no_ and pi.Code_=b.part_code_ ", "PartInfo");
        dsOS.addWhere().eq("h.corp_no_", this.getCorpNo()).eq("c.SalesCode_", salesCode).build();
        dsOS.add("and h.tb_date_ between '%s' and '%s'", beginDate, endDate);
        dsOS.add("and h.status_=1");
        dsOS.add("and pi.UPControl_>-1 and pi.Used_<2 and pi.ForecastCountMRP_=1");
        dsOS.add("group by b.part_code_");
        dsOS.open();
        dataSet.appendDataSet(dsOS);
        // 查询集团的实际销售数量，在单据中实际销售数量中减去
        MysqlQuery dsLG = new MysqlQuery(this);
        dsLG.add("select b.PartCode_,sum(b.Num_-b.SpareNum_) as LGNum,pi.OutUP2_,pi.GroupNo_");
        dsLG.add("from %s b", "TranB2B");
        dsLG.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "TranB2H");
        dsLG.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.CusCode_=c.Code_ ", "cusinfo");
        dsLG.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_ ", "PartInfo");
        dsLG.addWhere().eq("b.CorpNo_", this.getCorpNo()).eq("c.SalesCode_", salesCode).build();
        dsLG.add("and h.TBDate_ between '%s' and '%s' ", beginDate, endDate);
        dsLG.add("and h.TB_='%s' and b.Final_=1 ", TBType.LG.name());
        dsLG.add("and pi.UPControl_>-1 and pi.Used_<2 and pi.ForecastCountMRP_=1 ");
        dsLG.add("group by b.PartCode_");
        dsLG.open();
        dataSet.first();
        dsLG.first();
        while (dsLG.fetch()) {
            if (dataSet.locate("PartCode_", dsLG.getString("PartCode_"))) {
                // 相同的商品号只更改实际销售数量
                dataSet.setValue("SaleNum", dataSet.getDouble("SaleNum") - dsLG.getDouble("LGNum"));
            } else {
                dataSet.append();
                dataSet.setValue("PartCode_", dsLG.getString("PartCode_"));
                dataSet.setValue("GroupNo_", dsLG.getString("GroupNo_"));
                dataSet.setValue("OutUP2_", dsLG.getDouble("OutUP2_"));
                dataSet.setValue("SaleNum", -dsLG.getDouble("LGNum"));
            }
        }
    }

    // 按销售统计订单的销售订货数量
    private void searchODBySalesCode(DataSet dataSet, String salesCode, String beginDate, String endDate) {
        // 查询未结案订单的销售订货数量
        MysqlQuery cdsOD = new MysqlQuery(this);
        // Collects open order quantities: finalized OD lines with Finish_=0, net of spare
        // quantity, grouped by part for customers of this sales code.
        cdsOD.add("select b.PartCode_,sum(b.Num_-b.SpareNum_) as OrdNum from %s b", "OrdB");
        cdsOD.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdH");
        cdsOD.add("inner join %s c on h.CorpNo_=c.CorpNo_ and h.CusCode_=c.Code_", "cusinfo");
        cdsOD.add("inner join %s pi on pi.CorpNo_=b.CorpNo_ and pi.Code_=b.PartCode_", "PartInfo");
        cdsOD.addWhere().eq("b.CorpNo_", this.getCorpNo()).eq("c.SalesCode_", salesCode).build();
        cdsOD.add("and h.TBDate_ between '%s' and '%s'", beginDate, endDate);
        cdsOD.add("and h.TB_='OD' and b.Final_=1 and b.Finish_=0");
        cdsOD.add("and pi.UPControl_>-1 and pi.Used_<2 and pi.ForecastCountMRP_=1");
        cdsOD.add("group by b.PartCode_");
        cdsOD.open();
        dataSet.appendDataSet(cdsOD);
    }

    private void searchTranOW(DataSet dataSet, String salesCode, String beginDate, String endDate) {
        MysqlQuery query = new MysqlQuery(this);
        // Order quantities from outbound apply documents with status_=1; unlike the other searches
        // it sums num_ without deducting a spare quantity.
        query.add("select b.part_code_ as PartCode_,sum(b.num_) as OrdNum,pi.OutUP2_,pi.EntrustCode_,pi.GroupNo_ from %s b", "outbound_apply_b");
        query.add("inner join %s h on b.corp_no_=h.corp_no_ and b.tb_no_=h.tb_no_", "outbound_apply_h");
        query.add("inner join %s c on h.corp_no_=c.CorpNo_ and h.cus_code_=c.Code_ ", "cusinfo");
        query.add("inner join %s pi on pi.CorpNo_=b.corp_no_ and pi.Code_=b.part_code_ ", "PartInfo");
        query.addWhere().eq("h.corp_no_", this.getCorpNo()).eq("c.SalesCode_", salesCode).build();
        query.add("and h.tb_date_ between '%s' and '%s'", beginDate, endDate);
        query.add("and h.status_=1");
        query.add("and pi.UPControl_>-1 and pi.Used_<2 and pi.ForecastCountMRP_=1");
        query.add("group by b.part_code_");
        query.open();
        dataSet.appendDataSet(query);
    }

    // 计算商品定期定量
    public boolean countPeriodPart() throws DataValidateException, PartNotFindException {
        // Recomputes the period target statistics of Year_ for each finalized t_part_period_target
        // row: first receipt, received total, daily target, sales to date and completion rates.
        DataRow headIn = this.dataIn().head();
        String year = headIn.getString("Year_");
        DataValidateException.stopRun("计算年份不允许为空！", "".equals(year));
        // Re-formatting the parsed year drops any leading zeros or signs before Year_ is placed in
        // the SQL without quotes.
        year = String.valueOf(Integer.parseInt(year));
        // Clears all computed fields first, so fields that are skipped below (receipt figures when
        // Status_ is not 1, or rates under a zero divisor) stay at zero.
        BatchScript bs = new BatchScript(this);
        bs.add("update %s set", "t_part_period_target");
        bs.add("FirstPurNum_=0,FirstReceiveDate_=null,CountInNum_=0,DayAvgTarget_=0,DayAvgSaleNum_=0,");
        bs.add("CountSaleNum_=0,DayAvgRate_=0,TotalRate_=0");
        bs.add("where CorpNo_='%s' and Year_=%s and Final_=1", this.getCorpNo(), year);
        bs.exec();
        OurInfoEntity entity = OurInfoList.get(this.getCorpNo()).get();
        // isCsm is read from the corporation's cached info, here through OurInfoList, unlike
        // calForecastNum, which reads ServerConfig; it chooses the outbound and inbound tables in
        // the helpers.
        boolean isCsm = entity.getOriginal_() == Original.CSM;
        MysqlQuery cdsTmp = new MysqlQuery(this);
        MysqlQuery ds = new MysqlQuery(this);
        //设置dataset支持无限行查询
        ds.setMaximum(-1);
        ds.add("select * from %s", "t_part_period_target");
        ds.add("where CorpNo_='%s' and Year_=%s and Final_=1", this.getCorpNo(), year);
        ds.open();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            int status = ds.getInt("Status_");
            ds.edit();
            // Receipt figures are looked up only for Status_ 1; other rows keep the zeros set by
            // the reset.
            if (status == 1) {
                // 计算期初、初次入库量
                DataRow record = this.getFirstPurInfo(cdsTmp, partCode, isCsm);
                ds.setValue("FirstPurNum_", record.getDouble("FirstPurNum_"));
                ds.setValue("FirstReceiveDate_", Utils.isEmpty(record.getString("FirstReceiveDate_")) ? null : record.getString("FirstReceiveDate_"));
                ds.setValue("CountInNum_", record.getDouble("CountABNum_"));
            }
            // 计算日均目标
            int saleDays = ds.getInt("SaleDays_");
            // A zero SaleDays_ is replaced by the number of days from SaleDate_ to FinishDate_.
            if (saleDays == 0) {
                // 销售时长
                saleDays = ds.getFastDate("FinishDate_").subtract(Datetime.DateType.Day, ds.getFastDate("SaleDate_"));
            }
            // The daily target is rounded up by Utils.ceil; for example, an annual quantity of 365
            // over 100 days gives 3.65 and is stored as 4.
            ds.setValue("DayAvgTarget_", Utils.ceil(ds.getDouble("AnnualNum_") / saleDays));
            // 计算出库量
            ds.setValue("CountSaleNum_", this.getSaleNum(cdsTmp, partCode, status, ds.getFastDate("SaleDate_").getDate(), isCsm));
            // Days elapsed run from SaleDate_ to today; on the start day this is 0, and the daily
            // average is left at zero.
            int days = new FastDate().subtract(Datetime.DateType.Day, ds.getFastDate("SaleDate_"));
            // 计算日均销售
            if (days != 0) {
                ds.setValue("DayAvgSaleNum_", ds.getDouble("CountSaleNum_") / days);
            }
            if (ds.getDouble("DayAvgTarget_") != 0.0) {
                // 计算日均完成率
                ds.setValue("DayAvgRate_", Utils.roundTo(ds.getDouble("DayAvgSaleNum_") / ds.getDouble("DayAvgTarget_") * 100, -2));
            }
            // 计算累计完成率
            ds.setValue("TotalRate_", Utils.roundTo(ds.getDouble("CountSaleNum_") / ds.getDouble("AnnualNum_") * 100, -2));
            ds.post();
        }
        return true;
    }

    // 计算累计销量
    private double getSaleNum(MysqlQuery cdsTmp, String partCode, int status, String date, boolean isCsm) {
        // Returns sales since the date for one part: outbound (isCsm) or TranB1B lines with final_
        // set, minus TranB2B return lines of type LG or AG respectively. The shared cdsTmp is
        // cleared before each query.
        String tb;
        cdsTmp.clear();
        if (isCsm) {
            tb = TBType.LG.name();
            cdsTmp.add("select sum(b.num_) as Num_ from %s b", "outbound_b");
            cdsTmp.add("inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "outbound_h");
            cdsTmp.add("where b.corp_no_='%s' and b.part_code_='%s' and b.final_=1", this.getCorpNo(), partCode);
            cdsTmp.add("and h.tb_date_>='%s'", date);
        } else {
            tb = TBType.AG.name();
            cdsTmp.add("select sum(b.Num_) as Num_ from %s b", "TranB1B");
            cdsTmp.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1H");
            cdsTmp.add("where b.CorpNo_='%s' and b.PartCode_='%s' and b.Final_=1", this.getCorpNo(), partCode);
            cdsTmp.add("and h.TBDate_>='%s'", date);
        }
        cdsTmp.openReadonly();
        double bcNum = cdsTmp.getDouble("Num_");
        // 减去货运退货
        cdsTmp.clear();
        cdsTmp.add("select sum(b.Num_) as Num_ from %s b", "TranB2B");
        cdsTmp.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2H");
        cdsTmp.add("where b.CorpNo_='%s' and b.PartCode_='%s' and h.TB_='%s' and b.Final_=1", this.getCorpNo(), partCode, tb);
        cdsTmp.add("and h.TBDate_>='%s'", date);
        cdsTmp.openReadonly();
        double agNum = cdsTmp.getDouble("Num_");
        return bcNum - agNum;
    }

    // 计算期初、初次入库量
    private DataRow getFirstPurInfo(MysqlQuery cdsTmp, String partCode, boolean isCsm) throws PartNotFindException {
        // Returns a DataRow with FirstPurNum_ and FirstReceiveDate_ from the earliest finalized
        // receipt line and CountABNum_ as the total received, throwing PartNotFindException if the
        // part is missing.
        DataRow record = new DataRow();
        cdsTmp.clear();
        cdsTmp.add("select BomLevel_ from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", this.getCorpNo(), partCode);
        cdsTmp.openReadonly();
        if (cdsTmp.eof())
            throw new PartNotFindException(partCode);
        int bomLevel = cdsTmp.getInt("BomLevel_");
        cdsTmp.clear();
        // setMaximum(1) limits the query to the first row in date order, which is the earliest
        // receipt.
        cdsTmp.setMaximum(1);
        if (isCsm) {
            // 初次入库日期、入库量
            cdsTmp.add("select h.et_date_,b.num_ from %s b", "inbound_apply_b");
            cdsTmp.add("inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_apply_h");
            cdsTmp.addWhere().eq("b.corp_no_", this.getCorpNo()).eq("b.part_code_", partCode).eq("b.final_", 1).build();
            cdsTmp.add("order by h.tb_date_");
            cdsTmp.openReadonly();
            // With no receipts the quantity is 0 and the date "", which countPeriodPart turns into
            // null.
            record.setValue("FirstPurNum_", cdsTmp.eof() ? 0 : cdsTmp.getDouble("num_"));
            record.setValue("FirstReceiveDate_", cdsTmp.eof() ? "" : cdsTmp.getString("et_date_"));
            // 累计入库
            cdsTmp.clear();
            // The cap is set back to -1 before the sum query, and it stays there, so the cdsTmp
            // that the caller later passes to getSaleNum is not limited to one row.
            cdsTmp.setMaximum(-1);
            cdsTmp.add("select sum(b.num_) as Num_ from %s b", "inbound_b");
            cdsTmp.add("inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "inbound_h");
            cdsTmp.addWhere().eq("b.corp_no_", this.getCorpNo()).eq("b.part_code_", partCode).eq("b.final_", 1).build();
            cdsTmp.openReadonly();
            record.setValue("CountABNum_", cdsTmp.getDouble("Num_"));
        } else {
            // A BomLevel_ above 0 treats the part as made in-house, using MK orders with MakeDate_
            // and MakeNum_ and AD receipts in TranC2; otherwise it uses DA purchases with
            // ReceiveDate_ and Num_ and AB receipts in TranA2.
            String tableH = bomLevel > 0 ? "OrdH" : "PurH";
            String tableB = bomLevel > 0 ? "OrdB" : "PurB";
            String tb = bomLevel > 0 ? TBType.MK.name() : TBType.DA.name();
            String dateField = bomLevel > 0 ? "MakeDate_" : "ReceiveDate_";
            String numField = bomLevel > 0 ? "MakeNum_" : "Num_";
            // 初次入库量、初次入库日期
            cdsTmp.add("select h.%s as ReceiveDate_,b.%s as Num_ from %s b", dateField, numField, tableB);
            cdsTmp.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", tableH);
            cdsTmp.add("where b.CorpNo_='%s' and b.PartCode_='%s' and h.TB_='%s'", this.getCorpNo(), partCode, tb);
            cdsTmp.add("and b.Final_=1");
            cdsTmp.add("order by h.TBDate_");
            cdsTmp.openReadonly();
            record.setValue("FirstPurNum_", cdsTmp.eof() ? 0 : cdsTmp.getDouble("Num_"));
            record.setValue("FirstReceiveDate_", cdsTmp.eof() ? "" : cdsTmp.getString("ReceiveDate_"));
            // 累计入库
            String inTableH = bomLevel > 0 ? "TranC2H" : "TranA2H";
            String inTableB = bomLevel > 0 ? "TranC2B" : "TranA2B";
            String inTB = bomLevel > 0 ? TBType.AD.name() : TBType.AB.name();
            cdsTmp.clear();
            cdsTmp.setMaximum(-1);
            cdsTmp.add("select sum(b.Num_) as Num_ from %s b", inTableB);
            cdsTmp.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", inTableH);
            cdsTmp.add("where b.CorpNo_='%s' and b.PartCode_='%s' and h.TB_='%s' and b.Final_=1", this.getCorpNo(), partCode, inTB);
            cdsTmp.openReadonly();
            record.setValue("CountABNum_", cdsTmp.getDouble("Num_"));
        }
        return record;
    }
}
