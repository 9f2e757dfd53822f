/*
 * Consumes a queued month request and rebuilds that month's work-in-process material cost. It
 * deletes the month's detail and total rows, carries opening balances forward, and gathers issues,
 * returns and finished quantities per production order line. It then prices each line's materials
 * and rolls them up into per-line totals. execute runs everything in one transaction. stockPart
 * calls dataTotal, carryPartInit and inNumAndAmount, then runs a ten-pass loop that costs
 * materials level by level through calBACost and re-aggregates detail into totals after every
 * pass. The maps filled by dataTotal are the state shared with the pricing loop.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.pdm.entity.BomL1Entity;
import site.obvoro.common.core.entity.Bomb;
import site.obvoro.common.core.entity.Bomh;
import site.obvoro.common.core.entity.Ordb;
import site.obvoro.common.core.entity.Ordh;
import site.obvoro.common.core.entity.Purb;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.trade.entity.MakeListBSecondaryEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;
import site.obvoro.common.trade.entity.StockPartAdjustEntity;
import site.obvoro.common.trade.entity.StockPartDetailEntity;
import site.obvoro.common.trade.entity.StockPartInitEntity;
import site.obvoro.common.trade.entity.StockPartTotalEntity;

/**
 * Spring component registered as a queue consumer; each message is a StockPartCostData carrying
 * the month to compute and, optionally, an initialization time.
 */
@Component
@Description("在制成本计算队列")
@LastModified(name = "王小明", date = "2024-01-30")
public class QueueStockPartCost extends AbstractObjectQueue<StockPartCostData> {
    private static final Logger log = LoggerFactory.getLogger(QueueStockPartCost.class);

    /**
     * Gives the base queue the payload type that each message is read as.
     */
    @Override
    public Class<StockPartCostData> getClazz() {
        return StockPartCostData.class;
    }

    /**
     * Selects the Sqlmq queue service and hands 1800 to the base queue as its delay time, both
     * before any message is handled.
     */
    public QueueStockPartCost() {
        super.setService(QueueServiceEnum.Sqlmq);
        // 等待时间
        super.setDelayTime(1800);
    }

    @Override
    public boolean execute(IHandle handle, StockPartCostData entity) {
        // The whole rebuild of a month runs in one transaction, so the deletion of old rows and
        // all new detail and total rows are committed together, and only when stockPart returns
        // normally; an exception skips the commit.
        try (Transaction tx = new Transaction(handle)) {
            String ym = entity.getYm();
            // A message with no month is only logged and returns true, the same value as a
            // successful run, so nothing is computed for it.
            if (Utils.isEmpty(ym)) {
                log.warn("公司编号 {} 年月 {} 计算年月为空，请确认是否选择计算年月!", handle.getCorpNo(), ym);
                return true;
            }
            // First and last instant of the month, used as an inclusive date range by the
            // shift-cost queries in dataTotal and inNumAndAmount.
            Datetime startTime = new Datetime(ym).toMonthBof();
            Datetime endTime = new Datetime(ym).toMonthEof();

            // 在制
            stockPart(handle, ym, startTime, endTime, entity);
            // The notification is sent only after commit, so the user is told the data is ready
            // only once it has been written.
            tx.commit();

            // 发送消息
            new MVDefaultSender(handle.getUserCode(), "汇总和明细数据导入", "在制产品成本汇总和明细数据导入完成，您可以前往查询数据").send(handle);
            return true;
        } catch (Exception e) {
            // Any failure is logged with the topic and the message's init time, then returns true
            // just like the success path.
            log.error("队列 {}，参数：{}， 业务执行报错: {}", getTopic(), entity.getInitTime(), e.getMessage());
            return true;
        }
    }

    // 在制
    private void stockPart(IHandle handle, String ym, Datetime startTime, Datetime endTime,
                           StockPartCostData entity) {
        // Previous month in yyyymm form; its detail rows supply opening balances when this is not
        // the first costing month, and it is passed to the stock-cost initialization of each
        // material.
        String lastYm = new Datetime(ym).inc(Datetime.DateType.Month, -1).getYearMonth();

        // 取出成本计算方式
        CostCalMethod.CostCalMethodEnum method = CostCalMethod.getMethod(handle);
        // key: partCode, value: bomLevel
        Map<String, Integer> dataLevel = new HashMap<>();
        // key: tbNo`it, value: num
        Map<String, Double> dataInNum = new HashMap<>();
        // 判断完结状态 key: tbNo`it, value: MKFinish_
        Map<String, Integer> dataMKFinish = new HashMap<>();
        // 最后一笔入库日期 key: tbNo`it, value: date (yyyymm)
        Map<String, String> dataLastIn = new HashMap<>();

        // 清空之前数据
        EntityMany<StockPartDetailEntity> entityMany = EntityMany.open(handle, StockPartDetailEntity.class, ym);
        // Both the month's detail and total rows are removed first, so rerunning a month rebuilds
        // it instead of adding to it; the emptied detail set is later handed to carryPartInit,
        // which checks it before inserting carried rows.
        entityMany.deleteAll();
        EntityMany<StockPartTotalEntity> entityMany2 = EntityMany.open(handle, StockPartTotalEntity.class, ym);
        entityMany2.deleteAll();

        // isFirstYm is true only when an init time is given and this month starts exactly one
        // month after it; then opening balances come from the initialization table instead of the
        // previous month's detail.
        boolean isFirstYm = false;
        String initYm = "";
        if (entity.getInitTime() != null) {
            // 初始化年月
            initYm = entity.getInitTime().getYearMonth();
            // Month difference between this month's start and the init time; an init time in month
            // M and a costing month of M+1 give 1.
            long diffMonth = startTime.subtract(Datetime.DateType.Month, entity.getInitTime());
            // 第一个成本计算月
            isFirstYm = diffMonth == 1;
        }

        // 计算生产领料资料
        DataSet data = dataTotal(handle, startTime, endTime, dataInNum, dataLevel, dataMKFinish, dataLastIn);

        // 结转初始化数据
        DataSet ds = carryPartInit(handle, isFirstYm, ym, lastYm, entityMany, entityMany2);

        // 生产入库/退料明细、生产入库
        DataSet cdsTmp = inNumAndAmount(handle, startTime, endTime);
        // 缓存
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<StockPartAdjustEntity> adjustBatch = EntityQuery.findBatch(handle, StockPartAdjustEntity.class);

        // Decimal point setting from the cost method options; calBACost receives it as both point
        // and pointUP and uses it as the rounding scale of unit prices and amounts.
        int pointUP = CostCalMethod.getPoint(handle);

        // 存储可用于计算的材料
        DataSet usableBA = new DataSet();
        // 已计算的明细 key: tbNo`it`baCode
        Set<String> costedRows = new HashSet<>();

        // Up to ten passes, one per BOM level: pass i costs only rows whose product level is i.
        // Lower-level products are thus costed and rolled into t_stock_part_total before
        // higher-level products that consume them read that table for their input cost. A product
        // whose level is outside 1 to 10 is never costed.
        for (int i = 1; i < 11; i++) {
            boolean isChange;
            // Every pass rescans all material rows from the start.
            data.first();
            while (data.fetch()) {
                String partCode = data.getString("PartCode_");
                String baCode = data.getString("BACode_");
                // 读取bom层阶
                int bomLevel = dataLevel.getOrDefault(partCode, -1);
                // Parts missing from dataLevel default to -1, so a product without a level never
                // matches any pass and a material without one never forces its product to move up.
                int baBomLevel = dataLevel.getOrDefault(baCode, -1);
                if (bomLevel != i) // 判断是否属于结构层次
                    continue;
                // A material at the same or a higher level than its product would be costed too
                // early, so the product is moved to the material's level plus one and picked up in
                // a later pass; a level-2 product using a level-2 material becomes level 3.
                if (baBomLevel >= bomLevel) {
                    dataLevel.put(partCode, baBomLevel + 1);
                    continue;
                }
                // Key of order number, line and material; rows already written in an earlier pass
                // are skipped, so each key is costed at most once per run.
                String rowKey = String.join("`", data.getString("TBNo_"), String.valueOf(data.getInt("It_")), baCode);
                if (costedRows.contains(rowKey))
                    continue;

                // 捕获材料
                Optional<PartinfoEntity> entityPart = partBatch.get(baCode);
                // A material with no part info is logged and gets no detail row this run.
                if (entityPart.isEmpty()) {
                    log.error("料号 {} 未找到，回算成本单价与成本金额失败！", baCode);
                    continue;
                }

                String tbNo = data.getString("TBNo_");
                int it = data.getInt("It_");
                // Order-line key tbNo`it, the same form dataTotal uses for dataInNum, dataMKFinish
                // and dataLastIn.
                String inNumkey = String.join("`", tbNo, String.valueOf(it));
                double baNum = data.getDouble("BANum_");
                double initNum = 0;
                double initAmount = 0;
                // Opening balance for this order line and material comes from carryPartInit's
                // dataset, whose end_ba_* columns hold the carried quantity and amount; keys not
                // found start from zero.
                if (ds.locate("tb_no_;it_;ba_code_", tbNo, it, baCode)) {
                    initNum = ds.getDouble("end_ba_num_");
                    initAmount = ds.getDouble("end_ba_amount_");
                }

                String lastInDate = dataLastIn.getOrDefault(inNumkey, "");
                double inNum = dataInNum.getOrDefault(inNumkey, 0D);
                double adjustAmount = 0;
                // Manual adjustment amount for this month, order line and material, which
                // calBACost adds into the consumed amount.
                Optional<StockPartAdjustEntity> adjustOption = adjustBatch.get(ym, tbNo, String.valueOf(it), baCode);
                if (adjustOption.isPresent()) {
                    adjustAmount = adjustOption.get().getAmount_();
                }

                int finish = dataMKFinish.getOrDefault(inNumkey, 0);
                // Standard material quantity for the line's finished quantity; a zero finished
                // quantity skips the BOM lookup and gives 0.
                double num = inNum == 0 ? 0D : baUseNum(handle, inNum, partCode, baCode, tbNo, it, data.getString("CusCode_"));

                // isChange selects pool pricing. Under full-month weighted average it always
                // applies. Under moving weighted average it applies only to materials whose level
                // is not 0. Otherwise the row is priced from its own issue amount.
                isChange = (method == CostCalMethod.CostCalMethodEnum.移动加权平均 && baBomLevel != 0)
                        || (method == CostCalMethod.CostCalMethodEnum.全月加权平均);

                // When isChange is false dataRow stays empty and total is never opened; calBACost
                // reads both only in its isChange branch.
                DataRow dataRow = new DataRow();
                MysqlQuery total = new MysqlQuery(handle);
                // 总仓
                String cwCode = "总仓";
                if (isChange) {
                    // Opening stock, amount and unit price of the material for the general
                    // warehouse, read by calBACost as initStock, initAmount and initOriUP.
                    dataRow = StockCostTotalCal.initAmountAndStock(handle, baCode, cwCode, ym, lastYm, isFirstYm, entityPart.get().getInUP_(), entityPart.get().getSupCode_());
                    // Sums this month's in amount and quantity of the material as a product in the
                    // total table; for a semi-finished material these come from lower-level lines
                    // rolled up in earlier passes.
                    total.add("select sum(in_amount_) as in_amount_,sum(in_num_) as in_num_");
                    total.add("from %s", "t_stock_part_total");
                    total.add("where corp_no_='%s' and ym_='%s' and part_code_='%s'", handle.getCorpNo(), ym, baCode);
                    total.open();
                }

                //计算材料成本单价与成本金额
                DataRow dataBA = calBACost(handle, isChange, cdsTmp, dataRow, data.current(), total, num, initNum, initAmount, pointUP, Integer.valueOf(ym), adjustAmount, lastInDate, finish, pointUP, initYm, cwCode, usableBA);

                // Consumed amount this month, amount moved into finished output, and the quantity
                // and amount left in process.
                double amount = dataBA.getDouble("amount");
                double inAmount = dataBA.getDouble("inAmount");
                double endNum = dataBA.getDouble("endNum");
                double endAmount = dataBA.getDouble("endAmount");

                // A row may already exist because carryPartInit inserted a carried balance for the
                // key; identity fields and make quantity are set only when creating, while the
                // costed figures are written on every post.
                EntityOne<StockPartDetailEntity> entityDetail = EntityOne.open(handle, StockPartDetailEntity.class, ym, tbNo, String.valueOf(it), baCode);
                StockPartDetailEntity item = entityDetail.get();
                if (entityDetail.isEmpty()) {
                    item = new StockPartDetailEntity();
                    item.setYm_(Integer.valueOf(ym));
                    item.setTb_no_(tbNo);
                    item.setIt_(it);
                    item.setPart_code_(partCode);
                    item.setMake_num_(data.getDouble("MakeNum_"));
                }
                item.setIn_num_(inNum);
                item.setTotal_num_(data.getDouble("totalNum_"));
                item.setBa_code_(baCode);
                item.setInit_ba_num_(initNum);
                item.setInit_ba_amount_(initAmount);
                item.setBa_num_(baNum);
                item.setAmount_(amount);
                item.setIn_amount_(inAmount);
                item.setEnd_ba_num_(endNum);
                item.setEnd_ba_amount_(endAmount);
                item.setFinish_(finish);
                entityDetail.post(item);
                // Marked only after the post, so a row skipped earlier because of its level can
                // still be costed in a later pass.
                costedRows.add(rowKey);
            }

            //汇总结转生产成本明细至汇总表
            MysqlQuery detail = new MysqlQuery(handle);
            // Rolls all detail rows of the month up per order line after every pass, so totals
            // include every level costed so far and the next pass's total-table query sees them.
            detail.add("select tb_no_,it_,part_code_,make_num_,in_num_,total_num_,sum(in_amount_) as in_amount_,");
            detail.add("finish_,sum(amount_) as amount_,sum(init_ba_amount_) as init_ba_amount_");
            detail.add("from %s", "t_stock_part_detail");
            detail.add("where corp_no_='%s' and ym_='%s'", handle.getCorpNo(), ym);
            detail.add("group by tb_no_,it_");
            detail.open();
            while (detail.fetch()) {
                String tbNo = detail.getString("tb_no_");
                String it = detail.getString("it_");
                double initAmount = detail.getDouble("init_ba_amount_");

                // Work and manufacturing amounts for the order line from the process detail table,
                // added into the line's in amount.
                MysqlQuery process = new MysqlQuery(handle);
                process.add("select sum(work_amount_) as work_amount_,sum(make_amount_) as make_amount_");
                process.add("from %s", "t_stock_process_detail");
                process.add("where corp_no_='%s' and ym_='%s'", handle.getCorpNo(), ym);
                process.add("and ord_no_='%s' and ord_it_='%s'", tbNo, it);
                process.openReadonly();

                EntityOne<StockPartTotalEntity> entityTotal = EntityOne.open(handle, StockPartTotalEntity.class, ym, tbNo, it);
                // Insert and update write the same figures; insert also sets identity, part code
                // and make quantity.
                if (entityTotal.isEmpty()) {
                    entityTotal.orElseInsert(item -> {
                        item.setYm_(Integer.valueOf(ym));
                        item.setTb_no_(tbNo);
                        item.setIt_(Integer.valueOf(it));
                        item.setPart_code_(detail.getString("part_code_"));
                        item.setMake_num_(detail.getDouble("make_num_"));
                        item.setInit_amount_(initAmount);
                        item.setInit_work_amount_(0.0);
                        item.setInit_make_amount_(0.0);
                        item.setAmount_(detail.getDouble("amount_"));
                        item.setWork_amount_(process.getDouble("work_amount_"));
                        item.setMake_amount_(process.getDouble("make_amount_"));
                        // End amount equals opening plus consumed minus material moved to output;
                        // with 100 + 50 - 120, 30 stays in process. Work and make amounts enter
                        // only the in amount, never the end amount.
                        item.setEnd_amount_(Utils.roundTo(initAmount + item.getAmount_() - detail.getDouble("in_amount_"), -4));
                        item.setEnd_work_amount_(0.0);
                        item.setEnd_make_amount_(0.0);
                        item.setIn_num_(detail.getDouble("in_num_"));
                        item.setIn_amount_(Utils.roundTo(detail.getDouble("in_amount_") + item.getWork_amount_() + item.getMake_amount_(), -4));
                        item.setTotal_num_(detail.getDouble("total_num_"));
                        item.setFinish_(detail.getInt("finish_"));
                    });
                } else {
                    entityTotal.update(item -> {
                        item.setInit_amount_(initAmount);
                        item.setInit_work_amount_(0.0);
                        item.setInit_make_amount_(0.0);
                        item.setAmount_(detail.getDouble("amount_"));
                        item.setWork_amount_(process.getDouble("work_amount_"));
                        item.setMake_amount_(process.getDouble("make_amount_"));
                        item.setEnd_amount_(Utils.roundTo(initAmount + item.getAmount_() - detail.getDouble("in_amount_"), -4));
                        item.setEnd_work_amount_(0.0);
                        item.setEnd_make_amount_(0.0);
                        item.setIn_num_(detail.getDouble("in_num_"));
                        item.setIn_amount_(Utils.roundTo(detail.getDouble("in_amount_") + item.getWork_amount_() + item.getMake_amount_(), -4));
                        item.setTotal_num_(detail.getDouble("total_num_"));
                        item.setFinish_(detail.getInt("finish_"));
                    });
                }
            }
        }
    }

    // 结转初始化数据
    private DataSet carryPartInit(IHandle handle, boolean isFirstYm, String ym, String lastYm,
                                  EntityMany<StockPartDetailEntity> entityDetail, EntityMany<StockPartTotalEntity> entityTotal) {
        // 初始化数据
        List<StockPartDetailEntity> detailList = new ArrayList<>();

        // 使用的初始化数据
        DataSet ds = new DataSet();
        // First costing month: opening balances come from the initialization table. Its dataset
        // has storage disabled and receives end_ba_* values below, so stockPart reads opening
        // balances under the same column names as in the other branch.
        if (isFirstYm) {
            EntityMany<StockPartInitEntity> entityInit = EntityMany.open(handle, StockPartInitEntity.class);
            ds = entityInit.dataSet().disableStorage();
            for (StockPartInitEntity init : entityInit) {
                String tbNo = init.getTb_no_();
                int it = init.getIt_();
                String baCode = init.getBa_code_();
                // Only keys missing from the month's detail set are inserted, so a key never gets
                // a second carried detail row.
                if (!entityDetail.dataSet().locate("tb_no_;it_;ba_code_", tbNo, it, baCode)) {
                    insertPartInit(handle, Integer.valueOf(ym), tbNo, it, init.getPart_code_(), init.getMake_num_(), init.getTotal_num_(), baCode, init.getInit_num_(), init.getInit_amount_(), detailList);
                }
            }

            // Copies init quantity and amount into end_ba_num_ and end_ba_amount_, the columns
            // stockPart locates for opening balances.
            while (ds.fetch()) {
                ds.setValue("end_ba_num_", ds.getDouble("init_num_"));
                ds.setValue("end_ba_amount_", ds.getDouble("init_amount_"));
            }
        } else {
            // Later months: opening balances are the previous month's detail rows whose end
            // quantity and end amount are both nonzero.
            EntityMany<StockPartDetailEntity> entityInit = EntityMany.open(handle, StockPartDetailEntity.class, entF -> {
                entF.eq("ym_", lastYm).AND().neq("end_ba_num_", 0).neq("end_ba_amount_", 0);
            });
            ds = entityInit.dataSet();

            for (StockPartDetailEntity init : entityInit) {
                String tbNo = init.getTb_no_();
                int it = init.getIt_();
                String baCode = init.getBa_code_();
                if (!entityDetail.dataSet().locate("tb_no_;it_;ba_code_", tbNo, it, baCode)) {
                    insertPartInit(handle, Integer.valueOf(ym), tbNo, it, init.getPart_code_(), init.getMake_num_(), init.getTotal_num_(), baCode, init.getEnd_ba_num_(), init.getEnd_ba_amount_(), detailList);
                }
            }
        }

        // Carried rows are inserted in one batch before totals are derived from the detail set.
        entityDetail.insert(detailList);

        // Opening amount summed per order line, keyed by order number and line joined together.
        Map<String, Double> totalMap = entityDetail.stream().collect(Collectors.groupingBy(g -> g.getTb_no_() + g.getIt_(), Collectors.summingDouble(StockPartDetailEntity::getInit_ba_amount_)));
        List<StockPartTotalEntity> totalList = new ArrayList<>();
        DataSet data = new DataSet();
        for (StockPartDetailEntity detail : entityDetail) {
            String tbNo = detail.getTb_no_();
            int it = detail.getIt_();
            // data only records which order lines already have a total, so one total row is built
            // per line, from its first detail row.
            if (!data.locate("tbNo;it", tbNo, it)) {
                double initAmount = totalMap.get(tbNo + it);
                data.append();
                data.setValue("tbNo", tbNo);
                data.setValue("it", it);

                StockPartTotalEntity item = new StockPartTotalEntity();
                item.setYm_(Integer.valueOf(ym));
                item.setTb_no_(tbNo);
                item.setIt_(it);
                item.setPart_code_(detail.getPart_code_());
                item.setMake_num_(detail.getMake_num_());
                item.setInit_amount_(initAmount);
                item.setInit_work_amount_(0.0);
                item.setInit_make_amount_(0.0);
                item.setAmount_(0.0);
                item.setWork_amount_(0.0);
                item.setMake_amount_(0.0);
                // A carried line starts with end amount equal to opening amount and no movement;
                // stockPart's roll-up overwrites these figures once the line is costed.
                item.setEnd_amount_(initAmount);
                item.setEnd_work_amount_(0.0);
                item.setEnd_make_amount_(0.0);
                item.setIn_num_(detail.getIn_num_());
                item.setIn_amount_(0.0);
                item.setTotal_num_(detail.getTotal_num_());
                item.setFinish_(detail.getFinish_());
                totalList.add(item);
            }
        }
        entityTotal.insert(totalList);
        return ds;
    }

    /**
     * Builds a detail row that carries an opening balance into month ym. It decides whether the
     * balance stays in process or moves to output at once because the order line already counts as
     * finished.
     */
    private void insertPartInit(IHandle handle, int ym, String tbNo, int it, String partCode, double makeNum, double totalNum, String baCode,
                                double initBANum, double initBAAmount, List<StockPartDetailEntity> detailList) {
        // 没有数据需要新增初始化数据
        int finish = 0;
        // 制令已完结且完结年月不晚于当前年月
        boolean isAll = false;
        // MKFinish_ of the order line: value 1 is tested against the month of its last in-stock
        // document, value 2 against its finish date; any other value keeps the balance in process.
        EntityOne<Ordb> entityOD = EntityOne.open(handle, Ordb.class, tbNo, String.valueOf(it));
        finish = entityOD.get().getMKFinish_();
        // 制令单已完结
        if (finish == 1) {
            // Final stock document lines for this order line whose number starts with the AD type
            // prefix; the latest TBDate_ among their headers with Status_ 1 gives the last
            // in-stock month.
            DataSet dataADB = EntityQuery.findDataSet(handle, Tranc2bEntity.class, entF -> entF.eq("OrdNo_", tbNo).eq("OrdIt_", it).eq("Final_", true)).disableStorage();
            List<String> adNos = dataADB.records().stream().filter(f -> f.getString("TBNo_").startsWith(TBType.AD.name())).map(e -> e.getString("TBNo_")).collect(Collectors.toList());
            if (!Utils.isEmpty(adNos)) {
                DataSet dataADH = EntityQuery.findDataSet(handle, Tranc2hEntity.class, entF -> entF.in("TBNo_", adNos).eq("Status_", 1));
                // 最后一笔入库单
                String lastInDate = dataADH.records().stream().max((o1, o2) -> o1.getDatetime("TBDate_").compareTo(o2.getDatetime("TBDate_"))).map(e -> e.getDatetime("TBDate_").getYearMonth()).orElse("");
                // Months compare as yyyymm integers: a last in-stock month before or equal to ym
                // counts as finished, a later one does not.
                isAll = !Utils.isEmpty(lastInDate) && Integer.valueOf(lastInDate) <= ym;
            }
        } else if (finish == 2) {
            EntityOne<Ordb> entity = EntityOne.open(handle, Ordb.class, tbNo, String.valueOf(it));
            if (entity.isPresent()) {
                String finishDate = entity.get().getFinishDate_() != null ? entity.get().getFinishDate_().getYearMonth() : "";
                isAll = !Utils.isEmpty(finishDate) && Integer.valueOf(finishDate) <= ym;
            }
        }

        StockPartDetailEntity item = new StockPartDetailEntity();
        item.setYm_(ym);
        item.setTb_no_(tbNo);
        item.setIt_(it);
        item.setPart_code_(partCode);
        item.setMake_num_(makeNum);
        item.setIn_num_(0.0);
        item.setTotal_num_(totalNum);
        item.setBa_code_(baCode);
        item.setInit_ba_num_(initBANum);
        item.setInit_ba_amount_(initBAAmount);
        item.setBa_num_(0.0);
        item.setAmount_(0.0);
        // Finished line: the whole opening amount becomes in amount and nothing remains; otherwise
        // opening quantity and amount are kept as the end balance.
        if (isAll) {
            item.setEnd_ba_num_(0.0);
            item.setEnd_ba_amount_(0.0);
            item.setIn_amount_(initBAAmount);
        } else {
            // 结存
            item.setEnd_ba_num_(initBANum);
            item.setEnd_ba_amount_(initBAAmount);
            item.setIn_amount_(0.0);
        }
        item.setFinish_(finish);
        detailList.add(item);
    }

    // 读取生产领料资料
    protected DataSet dataTotal(IHandle handle, Datetime startTime, Datetime endTime, Map<String, Double> dataInNum,
                                Map<String, Integer> dataLevel, Map<String, Integer> dataMKFinish, Map<String, String> dataLastIn) {
        //领料/退料明细信息
        EntityMany<ShiftCostEntity> entitySC = EntityMany.open(handle, ShiftCostEntity.class, where -> {
            where.between("tb_date_", startTime, endTime);
            where.in("tb_", Arrays.asList(TBType.BA.name(), TBType.AM.name(), TBType.AD.name()));
        });
        // Returns one row per order line and material (TBNo_, It_, BACode_, issue quantity and
        // amount) and fills the four maps passed in. Shift-cost rows are traced to their
        // production order line and merged, then outsourced issues are added. Lines with only a
        // finished quantity get BOM materials, and adjustment-only lines are added last.
        List<String> scTBNos = entitySC.stream().map(e -> e.getTb_no_()).distinct().collect(Collectors.toList());
        DataSet dataSC = entitySC.dataSet().disableStorage();
        DataSet dataCB = new DataSet();
        // Stock document lines for those numbers supply OrdNo_ and OrdIt_; with no numbers dataCB
        // stays empty and every shift-cost row is deleted below.
        if (!Utils.isEmpty(scTBNos)) {
            EntityMany<Tranc2bEntity> entityCB = EntityMany.open(handle, Tranc2bEntity.class, where -> {
                where.in("TBNo_", scTBNos);
            });
            dataCB = entityCB.dataSet();
        }
        // 获取领料/退料单号对应制令
        while (dataSC.fetch()) {
            String tbNo = dataSC.getString("tb_no_");
            int it = dataSC.getInt("it_");
            if (dataCB.locate("TBNo_;It_", tbNo, it)) {
                dataSC.setValue("OrdNo_", dataCB.getString("OrdNo_"));
                dataSC.setValue("OrdIt_", dataCB.getString("OrdIt_"));
            } else {
                // Rows that cannot be traced to an order line are dropped.
                dataSC.delete();
            }
        }

        //生产领料信息
        DataSet dataIn = new DataSet();
        // Merges rows per order, line and part: AM rows are subtracted and all others added, and a
        // first AM row is stored negated. An issue of 10 followed by an AM of 3 for one material
        // gives 7.
        dataSC.first();
        while (dataSC.fetch()) {
            String tb = dataSC.getString("tb_");
            if (dataIn.locate("OrdNo_;OrdIt_;part_code_", dataSC.getString("OrdNo_"), dataSC.getInt("OrdIt_"), dataSC.getString("part_code_"))) {
                if (TBType.AM.name().equals(tb)) {
                    dataIn.setValue("num_", Utils.roundTo(dataIn.getDouble("num_") - dataSC.getDouble("num_"), -4));
                    dataIn.setValue("amount_", Utils.roundTo(dataIn.getDouble("amount_") - dataSC.getDouble("amount_"), -4));
                } else {
                    dataIn.setValue("num_", Utils.roundTo(dataIn.getDouble("num_") + dataSC.getDouble("num_"), -4));
                    dataIn.setValue("amount_", Utils.roundTo(dataIn.getDouble("amount_") + dataSC.getDouble("amount_"), -4));
                }
                continue;
            }
            dataIn.append();
            dataIn.copyRecord(dataSC.current());
            if (TBType.AM.name().equals(tb)) {
                dataIn.setValue("num_", dataSC.getDouble("num_") * -1);
                dataIn.setValue("amount_", dataSC.getDouble("amount_") * -1);
            }
        }

        //委外领料信息
        EntityMany<ShiftCostEntity> entityShift = EntityMany.open(handle, ShiftCostEntity.class, where -> {
            where.between("tb_date_", startTime, endTime);
            where.eq("tb_", TBType.AB.name());
        });
        // Outsourcing AB rows are traced twice: through Trana2b to a purchase line, then through a
        // final DB-type Purb line to the order line; rows that break either link are dropped.
        List<String> abTBNos = entityShift.stream().map(e -> e.getTb_no_()).collect(Collectors.toList());
        if (!Utils.isEmpty(abTBNos)) {
            EntityMany<Trana2b> entityAB = EntityMany.open(handle, Trana2b.class, where -> {
                where.eq("Final_", 1);
                where.in("TBNo_", abTBNos);
            });
            DataSet dataAB = entityAB.dataSet();
            DataSet dataShift = entityShift.dataSet().disableStorage();
            while (dataShift.fetch()) {
                String tbNo = dataShift.getString("tb_no_");
                int it = dataShift.getInt("it_");
                if (dataAB.locate("TBNo_;It_", tbNo, it)) {
                    dataShift.setValue("PurNo_", dataAB.getString("PurNo_"));
                    dataShift.setValue("PurIt_", dataAB.getString("PurIt_"));
                } else {
                    dataShift.delete();
                }
            }
            List<String> dbTBNos = dataShift.records().stream().map(e -> e.getString("PurNo_")).distinct().collect(Collectors.toList());
            DataSet dataDB = new DataSet();
            if (!Utils.isEmpty(dbTBNos)) {
                EntityMany<Purb> entityDB = EntityMany.open(handle, Purb.class, where -> {
                    where.eq("Final_", 1);
                    where.like("TBNo_", TBType.DB.name());
                    where.in("TBNo_", dbTBNos);
                });
                dataDB = entityDB.dataSet();
            }
            dataShift.first();
            while (dataShift.fetch()) {
                String tbNo = dataShift.getString("PurNo_");
                int it = dataShift.getInt("PurIt_");
                if (dataDB.locate("TBNo_;It_", tbNo, it)) {
                    dataShift.setValue("OrdNo_", dataDB.getString("ODNo_"));
                    dataShift.setValue("OrdIt_", dataDB.getString("ODIt_"));
                } else {
                    dataShift.delete();
                }
            }

            dataShift.first();
            while (dataShift.fetch()) {
                // Outsourced quantities and amounts are always added, never subtracted.
                if (dataIn.locate("OrdNo_;OrdIt_;part_code_", dataShift.getString("OrdNo_"), dataShift.getInt("OrdIt_"), dataShift.getString("part_code_"))) {
                    dataIn.setValue("num_", Utils.roundTo(dataIn.getDouble("num_") + dataShift.getDouble("num_"), -4));
                    dataIn.setValue("amount_", Utils.roundTo(dataIn.getDouble("amount_") + dataShift.getDouble("amount_"), -4));
                } else {
                    dataIn.append();
                    dataIn.copyRecord(dataShift.current());
                }
            }
        }

        //调整
        DataSet adjustData = EntityQuery.findDataSet(handle, StockPartAdjustEntity.class, where -> {
            where.eq("ym_", startTime.getYearMonth());
        });

        // Order numbers come from both the merged rows and this month's adjustments, so
        // adjustment-only lines also find their order data.
        List<String> adjustNos = adjustData.records().stream().map(e -> e.getString("tb_no_")).distinct().collect(Collectors.toList());
        List<String> odTBNos = dataIn.records().stream().map(e -> e.getString("OrdNo_")).distinct().collect(Collectors.toList());
        odTBNos.addAll(adjustNos);
        DataSet dataOD = new DataSet();
        if (!Utils.isEmpty(odTBNos)) {
            // 制令单
            EntityMany<Ordh> entityODH = EntityMany.open(handle, Ordh.class, where -> {
                where.in("TBNo_", odTBNos);
                where.eq("Final_", 1);
            });
            EntityMany<Ordb> entityODB = EntityMany.open(handle, Ordb.class, where -> {
                where.in("TBNo_", odTBNos);
                where.eq("Final_", 1);
            });
            // Each order line gets CusCode_ from its final header; lines with MKFinish_ 1 are
            // collected so dataLastIn can find their last in-stock month.
            dataOD = entityODB.dataSet().disableStorage();
            List<String> mkNos = new ArrayList<>();
            while (dataOD.fetch()) {
                if (entityODH.dataSet().locate("TBNo_", dataOD.getString("TBNo_"))) {
                    dataOD.setValue("CusCode_", entityODH.dataSet().getString("CusCode_"));
                }
                // 判断完结状态
                if (dataOD.getInt("MKFinish_") == 1) {
                    mkNos.add(dataOD.getString("TBNo_"));
                }
            }
            if (!Utils.isEmpty(mkNos)) {
                dataLastIn(handle, mkNos, dataLastIn);
            }
        }

        // 捕获材料
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);

        //存储制令材料
        DataSet data = new DataSet();
        dataIn.first();
        while (dataIn.fetch()) {
            String ordNo = dataIn.getString("OrdNo_");
            int ordIt = dataIn.getInt("OrdIt_");
            String cwCode = dataIn.getString("cw_code_");
            String baCode = dataIn.getString("part_code_");
            double num = dataIn.getDouble("num_");
            double amount = dataIn.getDouble("amount_");
            String tb = dataIn.getString("tb_");

            String inNumkey = String.join("`", ordNo, String.valueOf(ordIt));

            // Levels of the material and, below, of the product are stored in dataLevel for
            // stockPart's passes.
            saveDataLevel(baCode, partBatch, dataLevel);

            // Rows whose order line is not among the final order lines are ignored.
            if (dataOD.locate("TBNo_;It_", ordNo, ordIt)) {
                double totalNum = dataOD.getDouble("InNum_");
                double makeNum = dataOD.getDouble("MakeNum_");
                int mkFinish = dataOD.getInt("MKFinish_");
                String partCode = dataOD.getString("PartCode_");
                String cusCode = dataOD.getString("CusCode_");
                String finishDate = dataOD.current().hasValue("FinishDate_") ? dataOD.getDatetime("FinishDate_").getYearMonth() : "";

                saveDataLevel(partCode, partBatch, dataLevel);

                dataMKFinish.put(inNumkey, mkFinish);

                // Rows that are not AD or AB become material rows, summed per order line and
                // material; AD and AB rows instead count as finished quantity for the line.
                if (!TBType.AD.name().equals(tb) && !TBType.AB.name().equals(tb)) {
                    if (data.locate("TBNo_;It_;BACode_", ordNo, ordIt, baCode)) {
                        data.setValue("BANum_", Utils.roundTo(data.getDouble("BANum_") + num, -4));
                        data.setValue("Amount_", Utils.roundTo(data.getDouble("Amount_") + amount, -4));
                    } else {
                        data.append();
                        data.setValue("TBNo_", ordNo);
                        data.setValue("It_", ordIt);
                        data.setValue("PartCode_", partCode);
                        data.setValue("MakeNum_", makeNum);
                        data.setValue("totalNum_", totalNum);
                        data.setValue("BACode_", baCode);
                        data.setValue("BANum_", num);
                        data.setValue("CWCode_", cwCode);
                        data.setValue("Amount_", amount);
                        data.setValue("CusCode_", cusCode);
                        data.setValue("FinishDate_", finishDate);
                    }
                } else {
                    //记录入库数量
                    if (data.locate("TBNo_;It_", ordNo, ordIt)) {
                        dataInNum.put(inNumkey, Utils.roundTo(dataInNum.getOrDefault(inNumkey, 0D) + num, -4));
                    } else {
                        DataSet dataSet = openMakeList(handle, "", ordNo, ordIt);
                        if (dataSet.eof()) {
                            dataSet = openBomListLower(handle, partCode, "", cusCode);
                            if (dataSet.eof()) {
                                dataSet = openBomListLower(handle, partCode, "", "");
                            }
                        }

                        while (dataSet.fetch()) {
                            String baCode2 = dataSet.getString("part_code_");
                            if (data.locate("TBNo_;It_;BACode_", ordNo, ordIt, baCode2)) {
                                continue;
                            }
                            saveDataLevel(baCode2, partBatch, dataLevel);
                            data.append();
                            data.setValue("TBNo_", ordNo);
                            data.setValue("It_", ordIt);
                            data.setValue("PartCode_", partCode);
                            data.setValue("MakeNum_", makeNum);
                            data.setValue("totalNum_", totalNum);
                            data.setValue("BACode_", baCode2);
                            data.setValue("BANum_", 0);
                            data.setValue("CWCode_", cwCode);
                            data.setValue("Amount_", 0);
                            data.setValue("CusCode_", cusCode);
                            data.setValue("FinishDate_", finishDate);
                            // Set rather than added here; when the material list is empty no
                            // finished quantity is recorded for the line.
                            dataInNum.put(inNumkey, num);
                        }
                    }
                }
            }
        }

        // 调整
        adjustData.first();
        // Adjustment keys that have no material row get a zero-quantity row when their order line
        // is found, so stockPart still applies the adjustment amount.
        while (adjustData.fetch()) {
            String tbNo = adjustData.getString("tb_no_");
            String it = adjustData.getString("it_");
            String baCode = adjustData.getString("ba_code_");
            if (data.locate("TBNo_;It_;BACode_", tbNo, it, baCode)) {
                continue;
            }
            if (dataOD.locate("TBNo_;It_", tbNo, it)) {
                String inNumkey = String.join("`", tbNo, String.valueOf(it));
                String finishDate = dataOD.current().hasValue("FinishDate_") ? dataOD.getDatetime("FinishDate_").getYearMonth() : "";
                int mkFinish = dataOD.getInt("MKFinish_");
                dataMKFinish.put(inNumkey, mkFinish);
                data.append();
                data.setValue("TBNo_", tbNo);
                data.setValue("It_", it);
                data.setValue("PartCode_", adjustData.getString("part_code_"));
                data.setValue("MakeNum_", dataOD.getDouble("MakeNum_"));
                data.setValue("totalNum_", dataOD.getDouble("InNum_"));
                data.setValue("BACode_", adjustData.getString("ba_code_"));
                data.setValue("BANum_", 0);
                data.setValue("CWCode_", "");
                data.setValue("Amount_", 0);
                data.setValue("CusCode_", dataOD.getString("CusCode_"));
                data.setValue("FinishDate_", finishDate);
            }
        }
        return data;
    }

    /**
     * Fills dataLastIn with the latest in-stock month per order line, keyed OrdNo_`OrdIt_. It uses
     * final AD-prefixed stock document lines of the given orders, with TBDate_ copied from their
     * headers that have Status_ 1.
     */
    private void dataLastIn(IHandle handle, List<String> mkNos, Map<String, String> dataLastIn) {
        DataSet dataADB = EntityQuery.findDataSet(handle, Tranc2bEntity.class, entF -> entF.in("OrdNo_", mkNos).eq("Final_", true)).disableStorage();
        List<String> adNos = dataADB.records().stream().filter(f -> f.getString("TBNo_").startsWith(TBType.AD.name())).map(e -> e.getString("TBNo_")).collect(Collectors.toList());
        if (!Utils.isEmpty(adNos)) {
            DataSet dataADH = EntityQuery.findDataSet(handle, Tranc2hEntity.class, entF -> entF.in("TBNo_", adNos).eq("Status_", 1));
            dataADB.first();
            while (dataADB.fetch()) {
                if (dataADH.locate("TBNo_", dataADB.getString("TBNo_"))) {
                    dataADB.setValue("TBDate_", dataADH.getFastDate("TBDate_"));
                }
            }
            // 最后一笔入库单
            dataLastIn.putAll(dataADB.records().stream().collect(Collectors.groupingBy(g -> String.join("`", g.getString("OrdNo_"), g.getString("OrdIt_")),
                    Collectors.collectingAndThen(Collectors.reducing((o1, o2) -> o1.getDatetime("TBDate_").after(o2.getDatetime("TBDate_")) ? o1 : o2),
                            o -> o.get().getDatetime("TBDate_").getYearMonth()))));
        }
    }

    /**
     * Stores the part's BOM level from part info; unknown parts are left out of the map, so later
     * lookups fall back to -1.
     */
    private void saveDataLevel(String partCode, BatchCache<PartinfoEntity> partBatch, Map<String, Integer> dataLevel) {
        Optional<PartinfoEntity> part = partBatch.get(partCode);
        if (part.isPresent()) {
            dataLevel.put(partCode, part.get().getBomLevel_());
        }
    }

    /**
     * Standard material use for a finished quantity: each matching row adds inNum × ass_num_ /
     * base_num_ × (1 + lose_rate_) + fixed_loss_, rounded. For example, 100 finished at 2 per 1
     * with 0.05 loss and fixed 3 gives 213. Sources are tried in order: order make list, customer
     * BOM, generic BOM.
     */
    private double baUseNum(IHandle handle, double inNum, String partCode, String baCode, String tbNo, int it, String cusCode) {
        double num = 0;
        //先去找制令
        DataSet dataSet = openMakeList(handle, baCode, tbNo, it);
        if (dataSet.eof()) {
            //再去找对应基准bom
            dataSet = openBomListLower(handle, partCode, baCode, cusCode);
            if (dataSet.eof()) {
                // 通用bom
                dataSet = openBomListLower(handle, partCode, baCode, "");
            }
        }

        while (dataSet.fetch()) {
            num += Utils.roundTo(inNum * dataSet.getDouble("ass_num_") / dataSet.getDouble("base_num_") * (1 + dataSet.getDouble("lose_rate_")) +
                    dataSet.getDouble("fixed_loss_"), -4);
        }
        return num;
    }

    //领料制令
    private DataSet openMakeList(IHandle handle, String baCode, String ordNo, int it) {
        // Make-list lines of one order line; an empty baCode returns all of its materials.
        EntityMany<MakeListBSecondaryEntity> entityMake = EntityMany.open(handle, MakeListBSecondaryEntity.class, where -> {
            where.eq("tb_no_", ordNo);
            where.eq("it_", it);
            if (!Utils.isEmpty(baCode)) {
                where.eq("part_code_", baCode);
            }
        });

        return entityMake.dataSet();
    }


    //基准bom
    private DataSet openBomListLower(IHandle handle, String partCode, String baCode, String cusCode) {
        // Finds final BOMs whose body holds the part and picks the first final header matching the
        // customer, or one with an empty or null customer when cusCode is empty. Its level-one
        // lines are returned under the column names baUseNum reads; any failed step yields an
        // empty dataset.
        EntityMany<Bomb> entityBomb = EntityMany.open(handle, Bomb.class, where -> {
            where.eq("PartCode_", partCode).eq("Final_", true);
        });

        List<String> tbNos = entityBomb.stream().map(e -> e.getTBNo_()).distinct().collect(Collectors.toList());
        String tbNo = "";
        if (!Utils.isEmpty(tbNos)) {
            EntityMany<Bomh> entityBomh = EntityMany.open(handle, Bomh.class, where -> {
                where.in("TBNo_", tbNos);
                where.eq("Final_", true);
                // 客户编号为空，优先找到空的对应bomh
                if (Utils.isEmpty(cusCode)) {
                    where.AND().eq("CusCode_", "").or().isNull("CusCode_", true);
                } else {
                    where.eq("CusCode_", cusCode);
                }
            });

            if (entityBomh.isPresent()) {
                tbNo = entityBomh.get(0).getTBNo_();
            }
        }

        DataSet dataSet = new DataSet();
        if (!Utils.isEmpty(tbNo)) {
            String tbNo1 = tbNo;
            EntityMany<BomL1Entity> entityBoml1 = EntityMany.open(handle, BomL1Entity.class, where -> {
                where.eq("TBNo_", tbNo1);
                if (!Utils.isEmpty(baCode)) {
                    where.eq("PartCode_", baCode);
                }
            });

            for (BomL1Entity item : entityBoml1) {
                dataSet.append();
                dataSet.setValue("part_code_", item.getPartCode_());
                dataSet.setValue("ass_num_", item.getAssNum_());
                dataSet.setValue("base_num_", item.getBaseNum_());
                dataSet.setValue("lose_rate_", item.getLoseRate_());
                dataSet.setValue("fixed_loss_", item.getFixedLoss_());
            }
        }

        return dataSet;
    }

    // 生产入库/退料明细、生产入库
    private DataSet inNumAndAmount(IHandle handle, Datetime startTime, Datetime endTime) {
        // The month's AO, AE, AB, BG and AL shift-cost rows with BG quantity and amount negated;
        // AE and AL rows with a negative quantity are then removed. calBACost sums these per
        // material into its cost pool.
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select tb_,part_code_,cw_code_,case when tb_='BG' then -num_ else num_ end as num_,");
        cdsTmp.add("case when tb_='BG' then -amount_ else amount_ end as amount_");
        cdsTmp.add("from %s", "t_shift_cost");
        cdsTmp.add("where corp_no_='%s' and tb_date_ between '%s' and '%s'",
                handle.getCorpNo(), startTime, endTime);
        cdsTmp.add("and tb_ in ('AO','AE','AB','BG','AL')");
        cdsTmp.openReadonly();
        while (cdsTmp.fetch()) {
            String tb = cdsTmp.getString("tb_");
            if ((tb.equals(TBType.AE.name()) || tb.equals(TBType.AL.name())) && (cdsTmp.getDouble("num_") < 0)) {
                cdsTmp.delete();
            }
        }
        return cdsTmp;
    }

    //计算材料成本单价与成本金额
    protected DataRow calBACost(IHandle handle, boolean isChange, DataSet cdsTmp, DataRow dataRow, DataRow data,
                                DataSet total, double num, double initNum, double initAmount, int point,
                                int ym, double adjustAmount, String lastInDate, int finish, int pointUP, String initYm, String cwCode, DataSet usableBA) {
        // Prices one material row, then splits opening plus consumed amount between finished
        // output (inAmount) and what stays in process (endNum, endAmount). With isChange the unit
        // price is a weighted average over the material's month pool; otherwise it comes from the
        // row's own issue amount plus opening.
        String baCode = data.getString("BACode_");
        double baNum = data.getDouble("BANum_");
        String finishDate = data.getString("FinishDate_");
        double oriUP = 0D;
        double amount = 0D;

        if (isChange) {
            double sumNum = 0D;
            double sumAmount = 0D;
            cdsTmp.first();
            while (cdsTmp.fetch()) {
                if (baCode.equals(cdsTmp.getString("part_code_"))) {
                    sumNum = Utils.roundTo(sumNum + cdsTmp.getDouble("num_"), -4);
                    sumAmount = Utils.roundTo(sumAmount + cdsTmp.getDouble("amount_"), -4);
                }
            }

            // Pool = total-table in amount of the material + its opening stock + this month's
            // shift-cost movements; calWAP turns pool amount and quantity into the unit price.
            double lastNum = dataRow.getDouble("initStock");
            double lastAmount = dataRow.getDouble("initAmount");
            double initOriUP = dataRow.getDouble("initOriUP");

            double nowAmount = total.eof() ? 0 : total.getDouble("in_amount_");
            double nowNum = total.eof() ? 0 : total.getDouble("in_num_");

            double totalAmount = Utils.roundTo(nowAmount + lastAmount + sumAmount, -4);
            double totalnum = Utils.roundTo(nowNum + lastNum + sumNum, -4);

            //计算加权平均成本单价
            oriUP = StockCostTotalCal.calWAP(handle, totalnum, totalAmount, pointUP, initOriUP, String.valueOf(ym), initYm, baCode, cwCode);

            // usableBA holds what is left of each material's pool across all order lines and
            // passes of the run; it is seeded by the first row that uses the material.
            if (!usableBA.locate("BACode_", baCode)) {
                usableBA.append();
                usableBA.setValue("BACode_", baCode);
                usableBA.setValue("totalAmount", totalAmount);
                usableBA.setValue("totalnum", totalnum);
            }

            // When the pool quantity reaches exactly zero, the row takes the whole remaining pool
            // amount, so no rounding residue is left. With a pool of 10 units for 100 at price 10,
            // a row using 4 gets 40 and leaves 6 for 60; the next row using 6 gets the 60.
            double surplusNum = Utils.roundTo(usableBA.getDouble("totalnum") - baNum, -4);
            amount = surplusNum == 0 ? usableBA.getDouble("totalAmount") : Utils.roundTo(oriUP * baNum + adjustAmount, point);

            usableBA.setValue("totalAmount", Utils.roundTo(usableBA.getDouble("totalAmount") - Utils.roundTo(oriUP * baNum, point), -4));
            usableBA.setValue("totalnum", surplusNum);
        } else {
            // Unit price = (issue amount + opening amount) / (issue quantity + opening quantity),
            // left at 0 when the quantity is 0; 50 for 5 plus 20 for 2 gives 10.
            double totalnum = Utils.roundTo(baNum + initNum, -4);
            double totalAmount = Utils.roundTo(data.getDouble("Amount_") + initAmount, -4);
            if (totalnum != 0) {
                oriUP = Utils.roundTo(totalAmount / totalnum, -4);
            }
            amount = Utils.roundTo(data.getDouble("Amount_") + adjustAmount, point);
        }

        double endNum = 0D;//结存数量
        double inAmount = 0D;//入库成本金额
        double endAmount = 0D;//结存成本金额

        // A line counts as finished when status 2 has a finish month, or status 1 has a last
        // in-stock month, no later than ym; then all opening plus consumed amount moves to output.
        boolean isFinish1 = (finish == 2) && (!Utils.isEmpty(finishDate)) && Integer.valueOf(finishDate) <= ym;
        boolean isFinish2 = (finish == 1) && (!Utils.isEmpty(lastInDate)) && Integer.valueOf(lastInDate) <= ym;
        // 制令完结（提前完结/完工），才能结转未用完的材料
        if (isFinish1 || isFinish2) {
            inAmount = Utils.roundTo(initAmount + amount, -4);
        } else {
            //入库成本金额
            inAmount = Utils.roundTo(oriUP * num, point);
            // Not finished: output takes unit price × standard use. The remainder stays in process
            // only if both remaining quantity and amount are positive; otherwise it all moves to
            // output. With opening 2 for 20, issue 5 for 50, price 10 and use 4, output is 40 and
            // 3 units for 30 remain.
            if (Utils.roundTo(initNum + baNum - num, -4) > 0 && Utils.roundTo(initAmount + amount - inAmount, -4) > 0) {
                //结存数量
                endNum = Utils.roundTo(initNum + baNum - num, -4);
                //结存成本金额
                endAmount = Utils.roundTo(initAmount + amount - inAmount, -4);
            } else {
                inAmount = Utils.roundTo(initAmount + amount, -4);
            }
        }

        DataRow dataBA = new DataRow();
        dataBA.setValue("amount", amount);
        dataBA.setValue("inAmount", inAmount);
        dataBA.setValue("endNum", endNum);
        dataBA.setValue("endAmount", endAmount);
        return dataBA;
    }
}
