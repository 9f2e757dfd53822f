/*
 * Runs as a queue job that rebuilds opening cost rows for the month before a given cost month, in
 * one of two modes chosen by the message type. Type 1 totals the stock balances per part and
 * prices each part at its current purchase price, net of tax and converted by exchange rate. Type
 * 2 collects recent approved orders and shipments and the material issued and returned against
 * each order line. It takes each line's recipe or BOM and stores the leftover material quantity
 * and value as opening work in progress. Each mode deletes every existing row of its target table
 * before inserting the new ones. It commits once at the end and then messages the user.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
import site.obvoro.common.core.entity.Stocknum;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.trade.entity.MakeListBSecondaryEntity;
import site.obvoro.common.trade.entity.StockInitCostEntity;
import site.obvoro.common.trade.entity.StockPartInitEntity;

/**
 * 存货成本和在制成本期初计算队列
 * 
 */
@Component
@Description("存货成本和在制成本期初计算队列")
@LastModified(name = "王五", date = "2024-01-10")
public class QueueStockPartInit extends AbstractObjectQueue<StockPartCostData> {
    /**
     * Class-level logger used to report skipped and failed runs.
     */
    private static final Logger log = LoggerFactory.getLogger(QueueStockPartCost.class);

    /**
     * Gives the queue base class the payload type so it can rebuild each message as a
     * StockPartCostData.
     */
    @Override
    public Class<StockPartCostData> getClazz() {
        return StockPartCostData.class;
    }

    /**
     * Sets up the queue to run on the Sqlmq service, with 1800 passed as its delay time.
     */
    public QueueStockPartInit() {
        setService(QueueServiceEnum.Sqlmq);
        setDelayTime(1800);
    }

    /**
     * Every path returns true, including empty month, unknown type and exceptions, so failures
     * show up only in the log.
     */
    @Override
    public boolean execute(IHandle handle, StockPartCostData entity) {
        // The transaction is committed only after the chosen mode has finished, so an exception
        // leaves nothing committed.
        try (Transaction tx = new Transaction(handle)) {
            int type = entity.getType();
            // 检查存货成本年月是否为空
            String ym = entity.getYm();
            // With no cost month set there is no month to derive the opening period from, so the
            // job only logs a warning.
            if (Utils.isEmpty(ym)) {
                log.warn("公司编号 {} 年月 {} 存货成本年月为空，请在系统参数设置中设置成本年月", handle.getCorpNo(), ym);
                return true;
            }
            String title = "";
            String content = "";
            // The opening month is the month before the cost month; for example a cost month of
            // 202403 gives 202402.
            String initYm = new Datetime(ym).inc(Datetime.DateType.Month, -1).getYearMonth();
            // The first day of the cost month is the cut-off for the document searches in the
            // work-in-progress mode.
            Datetime startTime = new Datetime(ym).toMonthBof();
            if (type == 1) {
                this.stockInit(handle, initYm);
                title = "存货期初数据导入";
                content = "存货期初数据导入完成，您可以前往查询数据";
            } else if (type == 2) {
                this.stockPartInit(handle, initYm, startTime);
                title = "在制产品成本期初数据导入";
                content = "在制产品成本期初数据导入完成，您可以前往查询数据";
            } else {
                log.error("错误调用!");
                return true;
            }
            // Committing before the message is sent means the user is told only after the deletes
            // and inserts are saved.
            tx.commit();
            new MVDefaultSender(handle.getUserCode(), title, content).send(handle);
            return true;
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", getTopic(), entity.getType(), e.getMessage());
            return true;
        }
    }

    /*
     * 存货需要结存到初始年月
     */
    private void stockInit(IHandle handle, String ym) {
        // Decimal places used to round unit prices and amounts.
        int pointUP = CostCalMethod.getPoint(handle);
        EntityMany<StockInitCostEntity> entityInit = EntityMany.open(handle, StockInitCostEntity.class);
        // Every existing opening stock-cost row is cleared, so each run replaces the whole table
        // rather than merging into it.
        entityInit.deleteAll();
        // 取期初年月结存
        EntityMany<Stocknum> entityStock = EntityMany.open(handle, Stocknum.class, where -> {
            where.eq("YM_", ym);
            where.neq("Stock_", 0);
        });
        // Stock rows are merged by part, adding up Stock_ across rows and rounding to 4 decimals.
        // For example, 3 and 2.5 for the same part in two rows become one row of 5.5.
        DataSet ds = new DataSet();
        DataSet dataStock = entityStock.dataSet();
        while (dataStock.fetch()) {
            if (ds.locate("PartCode_", dataStock.getString("PartCode_"))) {
                ds.setValue("Stock_", Utils.roundTo(ds.getDouble("Stock_") + dataStock.getDouble("Stock_"), -4));
            } else {
                ds.append();
                // The first row found for a part is copied whole; only Stock_ is changed by later
                // rows.
                ds.copyRecord(dataStock.current());
            }
        }
        // 按批次缓存料品、供应商、币别资料
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<SupInfoEntity> supBatch = EntityQuery.findBatch(handle, SupInfoEntity.class);
        BatchCache<CurrencyHeadEntity> currencyBatch = EntityQuery.findBatch(handle, CurrencyHeadEntity.class);
        List<StockInitCostEntity> initList = new ArrayList<>();
        ds.first();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            // All merged stock is booked under one fixed warehouse code, since the rows have
            // already been summed by part only.
            String cwCode = "总仓";
            double stock = ds.getDouble("Stock_");
            Optional<PartinfoEntity> partOption = partBatch.get(partCode);
            // Parts with no master record are skipped, and so are parts whose Classify_ is 1.
            if(partOption.isEmpty()) {
                continue;
            }
            PartinfoEntity part = partOption.get();
            if(part.getClassify_() == 1) {
                continue;
            }
            // 取当前进价
            double inup = part.getInUP_();
            // Without a supplier, or when the supplier is not found, the part's own InUP_ is used
            // unchanged.
            if (!Utils.isEmpty(part.getSupCode_())) {
                Optional<SupInfoEntity> supOption = supBatch.get(part.getSupCode_());
                if(supOption.isPresent()) {
                    // 当前汇率
                    Optional<CurrencyHeadEntity> currencyOption = currencyBatch.get(supOption.get().getCurrency_());
                    // A missing currency falls back to a rate of 1, meaning no conversion.
                    double exRate = currencyOption.isPresent() ? currencyOption.get().getNewRate_() : 1;
                    // 无税单价=含税单价/(1+税率)
                    inup = inup / (1 + supOption.get().getTaxRate_()) * exRate;
                }
            }
            // A part and warehouse pair that is already in the entity's data set is not added
            // again.
            if(!entityInit.dataSet().locate("part_code_;cw_code_", partCode, cwCode)) {
                StockInitCostEntity item = new StockInitCostEntity();
                item.setYm_(ym);
                item.setPart_code_(partCode);
                item.setCw_code_(cwCode);
                item.setDesc_(part.getDesc_());
                item.setSpec_(part.getSpec_());
                item.setUnit_(part.getUnit_());
                item.setStock_(stock);
                item.setInup_(Utils.roundTo(inup, pointUP));
                // The amount is calculated from the rounded unit price, so it matches the stored
                // Inup_ times Stock_.
                item.setAmount_(Utils.roundTo(item.getInup_() * stock, pointUP));
                initList.add(item);
            }
        }
        entityInit.insert(initList);
    }

    /**
     * Builds opening work in progress per order line and component. It uses orders from the six
     * months before the cut-off that are still being made, plus orders shipped on or after the
     * cut-off whose stock issue happened before it.
     */
    private void stockPartInit(IHandle handle, String initYm, Datetime startTime) {
        // 取前6个月的单据
        Datetime time = startTime.inc(Datetime.DateType.Month, -6);
        // 销售以单据日期为查询条件
        DataSet dataODH = EntityQuery.findDataSet(handle, Ordh.class, b -> {
            // Order dates run from six months before the cut-off to the day before it, and only
            // approved orders (Status_ 1) are taken.
            b.between("TBDate_", time, startTime.inc(Datetime.DateType.Day, -1));
            b.eq("Status_", 1);
        });
        // 生产销售单据
        List<String> odNos = dataODH.records().stream().map(m -> m.getString("TBNo_")).distinct().collect(Collectors.toList());
        // 零件品名编号、客户、领料量
        DataSet ds = new DataSet();
        // With no recent orders, ds stays an empty set and only the shipment path below can add
        // lines.
        if (!Utils.isEmpty(odNos)) {
            ds = EntityQuery.findDataSet(handle, Ordb.class, b -> {
                b.in("TBNo_", odNos);
                b.eq("MKFinish_", 0);
                b.neq("MakeNum_", 0);
            }).disableStorage();
            while (ds.fetch()) {
                // 客户取单头
                if (dataODH.locate("TBNo_", ds.getString("TBNo_"))) {
                    ds.setValue("CusCode_", dataODH.getString("CusCode_"));
                }
            }
        }
        // 以发货通知或补发单确认发货的单据进行筛选
        DataSet dataADH = EntityQuery.findDataSet(handle, Tranc2hEntity.class, b -> {
            // Shipping documents of types AD and AM dated on or after the cut-off mark orders
            // whose goods left in the new period.
            b.in("TB_", Arrays.asList(TBType.AD.name(), TBType.AM.name()));
            b.gte("TBDate_", startTime);
            b.eq("Status_", 1);
        });
        List<String> adNos = dataADH.records().stream().map(m -> m.getString("TBNo_")).distinct().collect(Collectors.toList());
        DataSet dataBA = new DataSet();
        DataSet dataAD = new DataSet();
        DataSet dataAM = new DataSet();
        if (!Utils.isEmpty(adNos)) {
            DataSet dataADB = EntityQuery.findDataSet(handle, Tranc2bEntity.class, b -> b.in("TBNo_", adNos));
            // 销售/生产制单单号
            List<String> mkNos = dataADB.records().stream().map(m -> m.getString("OrdNo_")).distinct().collect(Collectors.toList());
            // Both the shipped order numbers and the recent order numbers are searched, so the
            // stock issue and return totals cover every line in ds.
            mkNos.addAll(odNos);
            if (!Utils.isEmpty(mkNos)) {
                DataSet dataMKB = EntityQuery.findDataSet(handle, Ordb.class, b -> {
                    b.in("TBNo_", mkNos);
                    b.eq("Final_", 1);
                });
                // 客户取制单单头
                DataSet dataMKH = EntityQuery.findDataSet(handle, Ordh.class, b -> {
                    b.in("TBNo_", mkNos);
                    b.eq("Status_", 1);
                });
                // 出库单、补发单、补收单
                dataBA = this.searchTB(handle, mkNos, startTime, TBType.BA.name());
                dataAD = this.searchTB(handle, mkNos, startTime, TBType.AD.name());
                dataAM = this.searchTB(handle, mkNos, startTime, TBType.AM.name());
                while (dataADB.fetch()) {
                    // 销售/产品品名编号
                    String ordNo = dataADB.getString("OrdNo_");
                    int ordIt = dataADB.getInt("OrdIt_");
                    // 以出库单确认产品出库
                    if (dataBA.locate("OrdNo_;OrdIt_", ordNo, ordIt)) {
                        // 生产制单号
                        if (!ds.locate("TBNo_;It_", ordNo, ordIt) && dataMKB.locate("TBNo_;It_", ordNo, ordIt) && dataMKH.locate("TBNo_", ordNo)) {
                            ds.append();
                            ds.setValue("TBNo_", ordNo);
                            ds.setValue("It_", ordIt);
                            // 产品编号
                            ds.setValue("PartCode_", dataMKB.getString("PartCode_"));
                            // 领料量
                            ds.setValue("MakeNum_", dataMKB.getDouble("MakeNum_"));
                            // 客户
                            ds.setValue("CusCode_", dataMKH.getString("CusCode_"));
                            ds.setValue("InNum_", dataMKB.getDouble("InNum_"));
                        }
                    }
                }
            }
        }
        // 单据编号和项作字段
        Map<String, Double> inNumMap = dataAD.records().stream().collect(Collectors.groupingBy(g -> g.getString("OrdNo_") + g.getString("OrdIt_"),
            Collectors.summingDouble(s -> s.getDouble("Num_"))));
        // 单据编号和项、零件编号作字段
        Map<String, Double> backNumMap = dataAM.records().stream().collect(Collectors.groupingBy(
                g -> g.getString("OrdNo_") + g.getString("OrdIt_") + g.getString("PartCode_"),
                Collectors.summingDouble(s -> s.getDouble("Num_"))));
        // Issued quantity per order line and component, using the same key shape as the returns
        // map.
        Map<String, Double> outNumMap = dataBA.records().stream().collect(Collectors.groupingBy(
                g -> g.getString("OrdNo_") + g.getString("OrdIt_") + g.getString("PartCode_"),
                Collectors.summingDouble(s -> s.getDouble("Num_"))));
        int pointUP = CostCalMethod.getPoint(handle);
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        ds.first();
        // 按单号、项、零件编号合并计算
        DataSet data = new DataSet();
        while (ds.fetch()) {
            String partCode = ds.getString("PartCode_");
            String ordNo = ds.getString("TBNo_");
            int ordIt = ds.getInt("It_");
            // totalNum is the order line's own InNum_, while inNum is the shipped quantity summed
            // from the AD documents.
            double totalNum = ds.getDouble("InNum_");
            double inNum = inNumMap.getOrDefault(ordNo + ordIt, 0.0);
            // 取配方表MAKELISTB_SECONDARY
            DataSet dataSet = this.openMakeList(handle, "", ordNo, ordIt);
            if (dataSet.eof()) {
                // 取bom表
                dataSet = this.openBomListLower(handle, partCode, "", ds.getString("CusCode_"));
                // 如果没记录直接取该产品的默认bom
                if (dataSet.eof()) {
                    dataSet = this.openBomListLower(handle, partCode, "", "");
                }
            }
            while (dataSet.fetch()) {
                String baCode = dataSet.getString("part_code_");
                Optional<PartinfoEntity> part = partBatch.get(baCode);
                double inup = part.isPresent() ? part.get().getInUP_() : 0;
                String supCode = part.isPresent() ? part.get().getSupCode_() : "";
                // 计算初始成本
                DataRow dataRow = StockCostTotalCal.initAmountAndStock(handle, baCode, "总仓", initYm, initYm, true, inup, supCode);
                double initOriUP = dataRow.getDouble("initOriUP");
                // 直接材料 = 入库数 * 用量 / 底数 * (1 + 损耗率) + 固定损耗(保留4位小数)
                double num = Utils.roundTo(inNum * dataSet.getDouble("ass_num_") / dataSet.getDouble("base_num_")
                        * (1 + dataSet.getDouble("lose_rate_")) + dataSet.getDouble("fixed_loss_"), -4);
                if (!data.locate("tb_no_;it_;ba_code_", ordNo, ordIt, baCode)) {
                    String key = ordNo + ordIt + baCode;
                    double backNum = backNumMap.getOrDefault(key, 0.0);
                    double outNum = outNumMap.getOrDefault(key, 0.0);
                    // 盘存数量 = 已出库数据 - 已退仓数据 - 直接材料
                    double surplusNum = Utils.roundTo(outNum - backNum - num, -4);
                    // 盘存金额 = 盘存数量 * 单价
                    double surplusAmount = surplusNum > 0 ? Utils.roundTo(surplusNum * initOriUP, pointUP) : 0;
                    data.append();
                    data.setValue("tb_no_", ordNo);
                    data.setValue("it_", ordIt);
                    data.setValue("part_code_", partCode);
                    data.setValue("make_num_", ds.getDouble("MakeNum_"));
                    data.setValue("ba_code_", baCode);
                    data.setValue("init_num_", surplusNum > 0 ? surplusNum : 0.0);
                    data.setValue("init_amount_", surplusAmount);
                    data.setValue("total_num_", totalNum);
                } else {
                    // When the same component appears again for the same line, its consumption is
                    // subtracted from the stored balance. The quantity and amount both drop to 0
                    // once the quantity is no longer positive.
                    double initNum = Utils.roundTo(data.getDouble("init_num_") - num, -4);
                    double initAmount = Utils.roundTo(data.getDouble("init_amount_") - (num * initOriUP), pointUP);
                    data.setValue("init_num_", initNum > 0 ? initNum : 0.0);
                    data.setValue("init_amount_", initNum > 0 ? initAmount : 0.0);
                }
            }
        }
        // 删除期初数据
        EntityMany<StockPartInitEntity> entityInit = EntityMany.open(handle, StockPartInitEntity.class);
        // Existing opening work-in-progress rows are removed before the new ones are inserted, so
        // the table holds only this run's result.
        entityInit.deleteAll();
        List<StockPartInitEntity> initList = new ArrayList<>();
        while (data.fetch()) {
            StockPartInitEntity init = new StockPartInitEntity();
            // The opening month string is stored as an integer, for example "202402" becomes
            // 202402.
            init.setYm_(Integer.valueOf(initYm));
            init.setTb_no_(data.getString("tb_no_"));
            init.setIt_(data.getInt("it_"));
            init.setPart_code_(data.getString("part_code_"));
            init.setMake_num_(data.getDouble("make_num_"));
            init.setBa_code_(data.getString("ba_code_"));
            init.setInit_num_(data.getDouble("init_num_"));
            init.setInit_amount_(data.getDouble("init_amount_"));
            init.setTotal_num_(data.getDouble("total_num_"));
            initList.add(init);
        }
        entityInit.insert(initList);
    }

    /**
     * Returns body rows of the given document type that point at the listed orders and have Final_
     * 1. Rows whose head is not approved and dated before the cut-off are removed.
     */
    private DataSet searchTB(IHandle handle, List<String> mkNos, Datetime startTime, String tb) {
        DataSet dsB = EntityQuery.findDataSet(handle, Tranc2bEntity.class, b -> {
            b.like("TBNo_", tb);
            b.in("OrdNo_", mkNos);
            b.eq("Final_", 1);
        }).disableStorage();
        // 只保留单据日期早于起始日期的已审单据
        List<String> baNos = dsB.records().stream().map(m -> m.getString("TBNo_")).distinct().collect(Collectors.toList());
        // When no body rows matched, there are no heads to check and the empty set is returned as
        // it is.
        if(!Utils.isEmpty(baNos)) {
            DataSet dsH = EntityQuery.findDataSet(handle, Tranc2hEntity.class, b -> {
                b.lt("TBDate_", startTime);
                b.eq("Status_", 1);
                b.in("TBNo_", baNos);
            });
            while(dsB.fetch()) {
                if(!dsH.locate("TBNo_", dsB.getString("TBNo_"))) {
                    // Rows are deleted from the in-memory set while it is being walked, using the
                    // set's current position.
                    dsB.delete();
                }
            }
        }
        return dsB;
    }

    // 取配方表MAKE_LIST_B_SECONDARY
    private DataSet openMakeList(IHandle handle, String baCode, String ordNo, int it) {
        EntityMany<MakeListBSecondaryEntity> entityMake = EntityMany.open(handle, MakeListBSecondaryEntity.class, b -> {
            b.eq("tb_no_", ordNo);
            b.eq("it_", it);
            if (!Utils.isEmpty(baCode)) {
                b.eq("part_code_", baCode);
            }
        });
        return entityMake.dataSet();
    }

    // 取bom表
    private DataSet openBomListLower(IHandle handle, String partCode, String baCode, String cusCode) {
        // 先找该零件关联的bom表单
        EntityMany<Bomb> entityBomb = EntityMany.open(handle, Bomb.class, partCode);
        List<String> tbNos = entityBomb.stream().map(m -> m.getTBNo_()).distinct().collect(Collectors.toList());
        String tbNo = "";
        if (!Utils.isEmpty(tbNos)) {
            EntityMany<Bomh> entityBomh = EntityMany.open(handle, Bomh.class, b -> {
                b.in("TBNo_", tbNos);
                // Only BOM heads with Final_ set are considered, and the first one returned is
                // used.
                b.eq("Final_", true);
                // 有客户时取该客户的特殊bom
                if (!Utils.isEmpty(cusCode)) {
                    b.eq("CusCode_", cusCode);
                } else {
                    // 默认的
                    b.AND().eq("CusCode_", "").or().isNull("CusCode_", true);
                }
            });
            if (entityBomh.isPresent()) {
                tbNo = entityBomh.get(0).getTBNo_();
            }
        }
        DataSet dataSet = new DataSet();
        // If no BOM head matched, an empty set is returned and the caller's loop does nothing for
        // that line.
        if (!Utils.isEmpty(tbNo)) {
            String tbNo1 = tbNo;
            EntityMany<BomL1Entity> entityBoml1 = EntityMany.open(handle, BomL1Entity.class, b -> {
                b.eq("TBNo_", tbNo1);
                if (!Utils.isEmpty(baCode)) {
                    b.eq("PartCode_", baCode);
                }
            });
            for (BomL1Entity item : entityBoml1) {
                dataSet.append();
                // Column names are lower-case to match the recipe rows, so the caller reads both
                // sources the same way.
                dataSet.setValue("part_code_", item.getPartCode_());
                dataSet.setValue("ass_num_", item.getAssNum_());
                dataSet.setValue("base_num_", item.getBaseNum_());
                dataSet.setValue("lose_rate_", item.getLoseRate_());
                dataSet.setValue("fixed_loss_", item.getFixedLoss_());
            }
        }
        return dataSet;
    }
}
