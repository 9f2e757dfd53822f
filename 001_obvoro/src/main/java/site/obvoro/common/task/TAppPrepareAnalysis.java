/*
 * Runs a material preparation analysis for one application number, or for every work plan when the
 * number is MR-All. It has three stages. First it rebuilds prepareanalysis rows from work plans
 * linked to open BA and AM documents. Next it walks those rows date by date against an in-memory
 * stock list that grows by incoming purchase and production quantities. Last it writes a
 * per-work-order status, 1 when covered and 2 when short, into applyb. Each stage reads what the
 * previous one wrote, so the order in execute must hold.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class TAppPrepareAnalysis extends CustomService {
    /**
     * Special application number that skips the work-order filter and builds or rebuilds the whole
     * application.
     */
    public final static String MRAll = "MR-All";

    /**
     * Stops when TBNo_ equals the empty string. The stages then run in order: rows are rebuilt
     * first, the remaining quantities are computed from them, and the statuses are then derived
     * from those quantities.
     */
    public boolean execute() throws WorkingException {
        DataRow headIn = this.dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        if ("".equals(tbNo)) {
            throw new WorkingException("单号不允许为空！");
        }
        updatePrepareAnalysis(tbNo);
        computeNum(tbNo);
        updatePrepareStatus(tbNo);
        return true;
    }

    /**
     * 面料筹备分析基础数据更新
     **/
    public void updatePrepareAnalysis(String tbNo) throws WorkingException {
        // Holds a comma-separated, quoted list of work numbers; for rows W1 and W2 it becomes
        // 'W1','W2'. It stays empty in the MR-All case.
        StringBuffer sql = new StringBuffer();
        if (!MRAll.equals(tbNo)) {
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s ", "applyb");
            ds.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), escapeSql(tbNo));
            ds.open();
            // An application number with no applyb lines is rejected before any existing analysis
            // rows are deleted.
            if (ds.eof()) {
                throw new WorkingException("请先选择需要计算的派工单！");
            }
            ds.first();
            while (ds.fetch()) {
                sql.append(String.format("'%s'", escapeSql(ds.getString("WorkNo_"))));
                // The comma is skipped only after the last record, which leaves no trailing
                // separator.
                if (ds.recNo() != ds.size()) sql.append(",");
            }
        }
        //先删除已存在的基础数据
        BatchScript bs = new BatchScript(this);
        // Deleting first means a rerun replaces this application's rows instead of adding
        // duplicates.
        bs.add("delete from %s where CorpNo_='%s' and TBNo_='%s'", "prepareanalysis", this.getCorpNo(), escapeSql(tbNo));
        bs.exec();
        //插入基础数据
        MysqlQuery ds2 = new MysqlQuery(this);
        ds2.add("select wp.CorpNo_,'%s' as TBNo_,wp.TBDate_,wp.TBNo_ as WorkNo_,wp.DeptCode_,", escapeSql(tbNo));
        ds2.add("b.TBNo_ as BANo_,b.It_,b.PartCode_,");
        // BA documents count as demand and AM documents as a negative demand, so an AM line gives
        // stock back in the later running balance.
        ds2.add("(case when h.TB_='%s' then b.Num_ else -b.Num_ end) as NeedNum_", TBType.BA.name());
        ds2.add("from %s wp ", "WorkPlan");
        ds2.add("inner join %s b on wp.CorpNo_=b.CorpNo_ and b.WKNo_=wp.TBNo_ ", "TranC2B");
        ds2.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_ ", "TranC2H");
        ds2.add("where wp.CorpNo_='%s' and wp.ToBA_=1 and h.Status_=0", this.getCorpNo());
        ds2.add("and h.TB_ in ('%s','%s')", TBType.BA.name(), TBType.AM.name());
        //如果是全体MR-All处理，就不用添加派工单号条件
        if (!MRAll.equals(tbNo)) {
            ds2.add("and wp.TBNo_ in(%s)", sql);
        }
        ds2.add("order by wp.TBDate_ ");
        ds2.open();
        //面料筹备分析
        MysqlQuery ds1 = new MysqlQuery(this);
        // This query only receives appended rows copied from ds2.
        ds1.setMaximum(0);
        ds1.add("select * from %s ", "prepareanalysis");
        ds1.add("where CorpNo_='%s'", this.getCorpNo());
        ds1.open();
        while (ds2.fetch()) {
            ds1.append();
            // Rows are copied field by field from the join result, so its column aliases must
            // match prepareanalysis columns.
            ds1.copyRecord(ds2.current(), new String[]{});
            ds1.post();
        }
    }

    /**
     * 库存数量计算
     **/
    public void computeNum(String tbNo) throws WorkingException {
        //库存初始化
        MysqlQuery stockList = new MysqlQuery(this);
        // The stock list is opened once and passed to every date, so quantities carry from one day
        // to the next in date order.
        stockList.setMaximum(-1);
        stockList.add("select * from %s ", "PartStock");
        stockList.add("where CorpNo_='%s'", this.getCorpNo());
        stockList.open();
        //日期
        MysqlQuery ds = new MysqlQuery(this);
        // Dates are processed in ascending order, which makes each day start from the previous
        // day's remaining stock.
        ds.add("select distinct TBDate_ from %s ", "prepareanalysis");
        ds.add("where CorpNo_='%s'", this.getCorpNo());
        ds.add("and TBNo_='%s'", escapeSql(tbNo));
        ds.add("order by TBDate_");
        ds.open();
        while (ds.fetch()) {
            process(stockList, ds.getFastDate("TBDate_"), tbNo);
        }
    }

    /**
     * 按日期分析
     **/
    private void process(MysqlQuery stockList, Datetime date, String tbNo) throws WorkingException {
        //采购单
        MysqlQuery pur = new MysqlQuery(this);
        // Adds the unreceived remainder (Num_ minus InNum_) of final purchase lines due that day.
        // A part missing from PartStock aborts the run.
        pur.add("select b.PartCode_,b.Num_,b.InNum_ from %s b", "PurB");
        pur.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurH");
        pur.add("where b.CorpNo_='%s' ", this.getCorpNo());
        pur.add("and b.ReceiveDate_='%s' and b.Num_>b.InNum_ and b.Final_=1", date);
        pur.open();
        while (pur.fetch()) {
            if (stockList.locate("Code_", pur.getString("PartCode_"))) {
                double num = pur.getDouble("Num_") - pur.getDouble("InNum_");
                //入库
                stockList.setValue("Stock_", stockList.getDouble("Stock_") + num);
            } else {
                throw new WorkingException("找不到商品编号：" + pur.getString("PartCode_"));
            }
        }
        //加工单
        MysqlQuery make = new MysqlQuery(this);
        // Adds the unreceived remainder of final production lines whose order is made that day.
        // Part codes are checked the same way as purchases.
        make.add("select b.PartCode_,b.MakeNum_,b.InNum_ from %s b", "OrdB");
        make.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdH");
        make.add("where b.CorpNo_='%s' ", this.getCorpNo());
        make.add("and b.MakeNum_>0 and h.MakeDate_='%s' and b.MakeNum_>b.InNum_ and b.Final_=1", date);
        make.open();
        while (make.fetch()) {
            if (stockList.locate("Code_", make.getString("PartCode_"))) {
                double num = make.getDouble("MakeNum_") - make.getDouble("InNum_");
                //入库
                stockList.setValue("Stock_", stockList.getDouble("Stock_") + num);
            } else {
                throw new WorkingException("找不到商品编号：" + make.getString("PartCode_"));
            }
        }
        //按日计算数量
        MysqlQuery detail = new MysqlQuery(this);
        detail.add("select * from %s ", "prepareanalysis");
        detail.add("where CorpNo_='%s'", this.getCorpNo());
        detail.add("and TBDate_='%s' and TBNo_='%s'", date, escapeSql(tbNo));
        detail.open();
        detail.first();
        while (detail.fetch()) {
            // Analysis rows whose part is not in the stock list are left unchanged.
            if (stockList.locate("Code_", detail.getString("PartCode_"))) {
                //当前库存数量
                double stock = stockList.getDouble("Stock_");
                //需要的数量
                double needNum = detail.getDouble("NeedNum_");
                //减库存
                double remainNum = stock - needNum;
                detail.edit();
                detail.setValue("StockNum_", stock);
                detail.setValue("RemainNum_", remainNum);
                // Worked example: stock 100 and need 30 give 70, marked 满足. A following need of 80
                // gives -10, marked 欠料10.0. A result of exactly 0 is also marked short.
                if (remainNum > 0) {
                    detail.setValue("Remark_", "满足");
                } else {
                    detail.setValue("Remark_", "欠料" + Math.abs(remainNum));
                }
                detail.post();
                // The remainder becomes the stock seen by the next row of the same part, so rows
                // on one date consume stock in fetch order.
                stockList.setValue("Stock_", remainNum);
            }
        }
    }

    /**
     * TO BA面料筹备状态更新
     **/
    private void updatePrepareStatus(String tbNo) throws WorkingException {
        //面料筹备分析详情
        MysqlQuery ds1 = new MysqlQuery(this);
        // Ordering by WorkNo_ keeps each work order's rows together, which the MR-All variant
        // relies on when it edits the line it just appended.
        ds1.add("select * from %s ", "prepareanalysis");
        ds1.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), escapeSql(tbNo));
        ds1.add("order by WorkNo_");
        ds1.open();
        //面料需求单
        MysqlQuery applyH = new MysqlQuery(this);
        MysqlQuery applyB = new MysqlQuery(this);
        openApplyDetail(applyH, applyB, tbNo);
        //mr全体执行
        if (MRAll.equals(tbNo)) {
            // MR-All rebuilds the header and lines itself. A selected application must already
            // exist and only has the status of its existing lines updated.
            mrAppend(applyH, applyB, ds1, tbNo);
        } else {
            //mr选择执行
            mrAppend(applyH, applyB, ds1);
        }
    }

    //mr全体执行
    private void mrAppend(MysqlQuery applyH, MysqlQuery applyB, MysqlQuery dsDetail, String tbNo) {
        // Reuses the header if present, otherwise creates it as effective (Status_ 1). Either way,
        // the date, updater and approver are stamped with the current user and time.
        if (!applyH.eof()) {
            applyH.edit();
        } else {
            applyH.append();
            applyH.setValue("CorpNo_", this.getCorpNo());
            applyH.setValue("TBNo_", tbNo);
            applyH.setValue("Status_", 1);
        }
        applyH.setValue("TBDate_", new Datetime().getDate());
        applyH.setValue("UpdateUser_", this.getUserCode());
        applyH.setValue("UpdateDate_", new Datetime());
        //MR筹备执行后，自动审核生效
        applyH.setValue("AppUser_", this.getUserCode());
        applyH.setValue("AppDate_", new Datetime());
        applyH.post();
        applyB.first();
        // All existing lines are removed, then recreated from the analysis rows.
        while (applyB.fetch()) {
            applyB.delete();
        }
        Map<String, Double> map = new LinkedHashMap<>();
        int i = 1;
        dsDetail.first();
        while (dsDetail.fetch()) {
            // Keeps the lowest RemainNum_ per work order. The first row appends a line numbered
            // from 1; a later, lower value re-edits that same line. For example, W1 rows with 50
            // then -5 give status 1, which then becomes 2.
            if (map.get(dsDetail.getString("WorkNo_")) != null) {
                if (map.get(dsDetail.getString("WorkNo_")) > dsDetail.getDouble("RemainNum_")) {
                    map.put(dsDetail.getString("WorkNo_"), dsDetail.getDouble("RemainNum_"));
                    applyB.edit();
                    if (dsDetail.getDouble("RemainNum_") >= 0) {
                        applyB.setValue("PreparaStatus_", 1);
                    } else {
                        applyB.setValue("PreparaStatus_", 2);
                    }
                }
            } else {
                map.put(dsDetail.getString("WorkNo_"), dsDetail.getDouble("RemainNum_"));
                applyB.append();
                applyB.setValue("CorpNo_", this.getCorpNo());
                applyB.setValue("TBNo_", tbNo);
                applyB.setValue("It_", i++);
                applyB.setValue("WorkNo_", dsDetail.getString("WorkNo_"));
                applyB.setValue("TBDate_", dsDetail.getFastDate("TBDate_"));
                applyB.setValue("DeptCode_", dsDetail.getString("DeptCode_"));
                if (dsDetail.getDouble("RemainNum_") >= 0) {
                    applyB.setValue("PreparaStatus_", 1);
                } else {
                    applyB.setValue("PreparaStatus_", 2);
                }
            }
            applyB.post();
        }
    }

    //mr选择执行
    private void mrAppend(MysqlQuery applyh, MysqlQuery applyb, MysqlQuery dsDetail) throws WorkingException {
        // Refuses a missing header or one whose Status_ is not 1.
        if (applyh.eof()) {
            throw new WorkingException("未找到相应的申请单号！");
        }
        if (applyh.getInt("Status_") != 1) {
            throw new WorkingException("申请单未生效，不允许执行！");
        }
        applyh.edit();
        applyh.setValue("UpdateUser_", this.getUserCode());
        applyh.setValue("UpdateDate_", new Datetime());
        applyh.post();
        // Reduces the rows to the lowest RemainNum_ per work order. Only lines already present in
        // applyb are updated; work orders without a line are ignored.
        Map<String, Double> map = new LinkedHashMap<>();
        dsDetail.first();
        while (dsDetail.fetch()) {
            if (map.get(dsDetail.getString("WorkNo_")) != null) {
                if (map.get(dsDetail.getString("WorkNo_")) > dsDetail.getDouble("RemainNum_")) {
                    map.put(dsDetail.getString("WorkNo_"), dsDetail.getDouble("RemainNum_"));
                }
            } else {
                map.put(dsDetail.getString("WorkNo_"), dsDetail.getDouble("RemainNum_"));
            }
        }
        applyb.first();
        for (String workNo : map.keySet()) {
            if (applyb.locate("WorkNo_", workNo)) {
                applyb.edit();
                if (map.get(workNo) >= 0) {
                    applyb.setValue("PreparaStatus_", 1);
                } else {
                    applyb.setValue("PreparaStatus_", 2);
                }
                applyb.post();
            }
        }
    }

    /**
     * Opens the header and lines for the application number; both stay empty when nothing matches.
     */
    private void openApplyDetail(MysqlQuery applyh, MysqlQuery applyb, String tbNo) {
        applyh.add("select * from %s ", "applyh");
        applyh.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), escapeSql(tbNo));
        applyh.open();
        applyb.add("select * from %s ", "applyb");
        applyb.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), escapeSql(tbNo));
        applyb.open();
    }

    /**
     * Doubles backslashes and single quotes so the value stays inside a quoted SQL literal; for
     * example, A'B becomes A''B. Null becomes the empty string.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
