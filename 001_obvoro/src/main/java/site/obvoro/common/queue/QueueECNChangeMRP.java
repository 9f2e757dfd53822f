/*
 * Rebuilds, for one ECN change order taken from a queue, a per-part stock and demand analysis plus
 * the source-document lines behind it. execute loads the change header and stops early when the
 * header does not need change handling or the body has no parts. It then reads stock figures for
 * the distinct body part codes in one joined query. For each returned part it computes a balance
 * and a suggested purchase or return, updates the existing MRP record or queues a new one, and
 * replaces that part's detail rows with lines that the four search methods append into one shared
 * DataSet. New MRP records are inserted only after all parts have been handled.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.exception.SQLParallelWriteException;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.make.entity.ECNChangeBEntity;
import site.obvoro.common.make.entity.ECNChangeHEntity;
import site.obvoro.common.ecn.entity.ECNChangeMRPDetailEntity;
import site.obvoro.common.ecn.entity.ECNChangeMRPDetailEntity.SrcTypeEnum;
import site.obvoro.common.ecn.entity.ECNChangeMRPEntity;
import site.obvoro.common.queue.data.ECNChangeMRPData;

/**
 * ECN变更对应物料库存的数据维护，与ECN变更对应物料明细共同使用，是个完整的数据
 */
@Component
@LastModified(name = "张三", date = "2024-04-03")
public class QueueECNChangeMRP extends AbstractObjectQueue<ECNChangeMRPData> {
    private static final Logger log = LoggerFactory.getLogger(QueueECNChangeMRP.class);

    /**
     * Returns the payload class, which must match the type parameter given to AbstractObjectQueue.
     */
    @Override
    public Class<ECNChangeMRPData> getClazz() {
        return ECNChangeMRPData.class;
    }

    /**
     * Processes one queued payload keyed by its ECN number and returns true on every path,
     * including after a caught exception, so failures surface only in the error log. An exception
     * raised part-way skips the remaining parts and the final insert of newly built MRP records.
     */
    @Override
    public boolean execute(IHandle handle, ECNChangeMRPData data) {
        String ecnNo = data.getEcn_no_();
        try {
            // isEmptyThrow turns a missing header into a DataQueryException, which the catch block
            // below logs instead of propagating.
            ECNChangeHEntity entityH = EntityOne.open(handle, ECNChangeHEntity.class, ecnNo).isEmptyThrow(() -> new DataQueryException("ECN变更单 %s 不存在！", ecnNo)).get();
            // When the header's change_need_ flag is false, nothing is computed or rewritten and
            // the message still counts as handled.
            if (!entityH.getChange_need_()) {
                return true;
            }
            // 取出变更单身内的单身物料
            var entityMany = EntityMany.open(handle, ECNChangeBEntity.class, ecnNo);
            // Part codes are de-duplicated, so a part that appears on several body lines is
            // queried and analysed once; this list feeds the IN filter of the stock query.
            List<String> list = entityMany.stream().map(item -> item.getPart_code_()).distinct().toList();
            // 没有单身物料，不要执行查询
            if (Utils.isEmpty(list)) {
                // The warning carries the corp number and the ECN number; returning true means the
                // message is treated as handled and not retried by this method.
                log.warn("ECN变更单 {}-{} 没有单身明细，无法进行MRP数据分析", handle.getCorpNo(), ecnNo);
                return true;
            }
            // 取出现有的MRP记录
            var many = EntityMany.open(handle, ECNChangeMRPEntity.class, ecnNo);
            // 按顺序取出
            var map = many.<String>map(item -> item.getPart_code_());

            // 取库存数据
            MysqlQuery query = new MysqlQuery(handle);
            // Stock figures come from PartInfo inner-joined to PartStock on corp and code, so a
            // body part without a PartStock row yields no MRP record and its detail rows are not
            // refreshed in this run.
            query.add("select p.Code_,p.Desc_,p.Spec_,p.Unit_,s.WarnNum_,s.MaxStock_,s.PurNum_,s.OrdNum_,s.MakeNum_,");
            query.add("s.PlanNum_,s.Stock_,p.BoxPurchase_,p.ForecastCountMRP_,p.BomLevel_");
            query.add("from %s p", "PartInfo");
            query.add("inner join %s s on p.CorpNo_=s.CorpNo_ and p.Code_=s.Code_", "PartStock");
            // The filter restricts rows to the handle's corp and to the distinct body part codes
            // collected above.
            query.addWhere().eq("p.CorpNo_", handle.getCorpNo()).in("p.Code_", list).build();
            query.open();

            // New MRP records are collected here and inserted in one call after the loop, while
            // existing ones are saved one by one inside it.
            List<ECNChangeMRPEntity> items = new ArrayList<>();

            // Each fetched row is one part; its MRP record is updated or queued, and its detail
            // rows are rebuilt, before the next part is read.
            while (query.fetch()) {
                // 结余物料=现有库存+采购在途+生产未完成
                double num1 = query.getDouble("Stock_") + query.getDouble("PurNum_")
                        + query.getDouble("MakeNum_");
                // 物料需求=安全库存量+订单需求+生产计划
                double num2 = query.getDouble("WarnNum_") + query.getDouble("OrdNum_")
                        + query.getDouble("PlanNum_");
                if (query.getBoolean("ForecastCountMRP_")) {
                    num2 += query.getDouble("ForecastNum_");
                }
                // 结余物料
                double balanceNum = num1 - num2;
                // reqNum stays 0 unless the balance is negative, so a balance of exactly 0
                // suggests neither a purchase nor a return.
                double reqNum = 0;
                // A shortage suggests refilling from the safety level up to MaxStock_ and also
                // covering the shortfall: with MaxStock_ 50, WarnNum_ 20 and a balance of -15,
                // reqNum = 50 - 20 + 15 = 45.
                if (balanceNum < 0) {
                    // 建议采购
                    reqNum = query.getDouble("MaxStock_") - query.getDouble("WarnNum_") - balanceNum;
                    // 如果是按箱购买，则需要按箱取整
                    if (query.getBoolean("BoxPurchase_")) {
                        // 每箱数量
                        double boxNum = query.getDouble("Rate1_");
                        if (boxNum > 1) {
                            if (query.getDouble("MaxStock_") != 0) {
                                // 按箱向下取整
                                reqNum = Utils.trunc(reqNum / boxNum) * boxNum;
                            } else {
                                // 按箱向上取整
                                reqNum = Utils.ceil(reqNum / boxNum) * boxNum;
                            }
                        }
                    }
                }

                String partCode = query.getString("Code_");
                // map holds this ECN's existing MRP rows keyed by part code, so a recomputation
                // overwrites a part's record in place instead of adding a second one.
                if (map.containsKey(partCode)) {
                    // 已经存在，直接更新数据
                    var item = map.get(partCode);
                    item.setDesc_(query.getString("Desc_"));
                    item.setSpec_(query.getString("Spec_"));
                    item.setUnit_(query.getString("Unit_"));
                    item.setBom_level_(query.getInt("BomLevel_"));
                    item.setCur_stock_(query.getDouble("Stock_"));
                    item.setWarn_num_(query.getDouble("WarnNum_"));
                    item.setMax_stock_(query.getDouble("MaxStock_"));
                    item.setPur_num_(query.getDouble("PurNum_"));
                    item.setOrd_num_(query.getDouble("OrdNum_"));
                    item.setMake_num_(query.getDouble("MakeNum_"));
                    item.setPlan_num_(query.getDouble("PlanNum_"));
                    item.setBalance_num_(balanceNum);
                    // A positive balance becomes a suggested return and clears the purchase
                    // suggestion; zero or negative sets the purchase suggestion to reqNum and
                    // clears the return, so at most one of the two is nonzero.
                    if (balanceNum > 0) {
                        item.setSuggest_back_(balanceNum);
                        item.setSuggest_pur_(0.0);
                    } else {
                        item.setSuggest_pur_(reqNum);
                        item.setSuggest_back_(0.0);
                    }
                    // Saves the updated existing record through the same EntityMany that supplied
                    // it.
                    many.post(item);
                } else {
                    // 准备存数据库
                    var item = new ECNChangeMRPEntity();
                    // New records carry the part code and the same ECN number that was used to
                    // open the MRP and detail sets.
                    item.setPart_code_(partCode);
                    item.setTb_no_(ecnNo);
                    item.setDesc_(query.getString("Desc_"));
                    item.setSpec_(query.getString("Spec_"));
                    item.setUnit_(query.getString("Unit_"));
                    item.setBom_level_(query.getInt("BomLevel_"));
                    item.setCur_stock_(query.getDouble("Stock_"));
                    item.setWarn_num_(query.getDouble("WarnNum_"));
                    item.setMax_stock_(query.getDouble("MaxStock_"));
                    item.setPur_num_(query.getDouble("PurNum_"));
                    item.setOrd_num_(query.getDouble("OrdNum_"));
                    item.setMake_num_(query.getDouble("MakeNum_"));
                    item.setPlan_num_(query.getDouble("PlanNum_"));
                    item.setBalance_num_(balanceNum);
                    // Same suggestion rule as for existing records; the two branches must be
                    // changed together to keep both kinds of record consistent.
                    if (balanceNum > 0) {
                        item.setSuggest_back_(balanceNum);
                        item.setSuggest_pur_(0.0);
                    } else {
                        item.setSuggest_pur_(reqNum);
                        item.setSuggest_back_(0.0);
                    }
                    items.add(item);
                }

                // 刷新物料对应明细
                var open = EntityMany.open(handle, ECNChangeMRPDetailEntity.class, ecnNo, partCode);
                // The part's detail rows for this ECN are removed before being rebuilt, so
                // rerunning the message replaces source lines instead of appending duplicates.
                open.deleteAll();

                // 存放待进货量+待生产量+待领料量+待出货量
                DataSet dataSet = new DataSet();
                // dataSet is shared by the four search calls, each appending its rows in turn, so
                // the details come out grouped as purchase, production, picking, then shipping.
                List<ECNChangeMRPDetailEntity> lists = new ArrayList<>();
                // 待进货量
                searchPurNum(handle, partCode, dataSet);
                // 待生产量
                searchMakeNum(handle, partCode, dataSet);
                // 待领料量
                searchPlanNum(handle, partCode, dataSet);
                // 待出货量
                searchOrdNum(handle, partCode, dataSet);
                // Every row appended by the search methods becomes one detail entity; SrcType_
                // holds the enum that the search method set, and getEnum reads it back.
                while (dataSet.fetch()) {
                    var emd = new ECNChangeMRPDetailEntity();
                    emd.setTb_no_(ecnNo);
                    emd.setPart_code_(partCode);
                    emd.setSrc_no_(dataSet.getString("TBNo_"));
                    emd.setSrc_it_(dataSet.getInt("It_"));
                    emd.setSrc_tb_(dataSet.getString("TB_"));
                    emd.setSrc_date_(dataSet.getFastDate("TBDate_"));
                    // 取分类
                    emd.setSrc_type_(dataSet.getEnum("SrcType_", ECNChangeMRPDetailEntity.SrcTypeEnum.class));
                    emd.setManage_no_(dataSet.getString("ManageNo_"));
                    emd.setNum_(dataSet.getDouble("Num_"));
                    emd.setFinish_num_(dataSet.getDouble("FinishNum_"));
                    // For example, Num_ 100 with FinishNum_ 30 gives a remaining quantity of 70;
                    // sources that negate Num_ carry that sign into the remaining quantity.
                    emd.setRemain_num_(dataSet.getDouble("Num_") - dataSet.getDouble("FinishNum_"));
                    lists.add(emd);
                }
                // 插入表
                open.insert(lists);

            }
            // 按顺序插入数据
            if (items.size() > 0) {
                // Only parts that had no MRP record before are inserted here; when every part
                // already had one, the call is skipped.
                many.insert(items);
            }

        } catch (Exception e) {
            // The wrapper pairs the cause with the handle and the payload serialized as JSON, so
            // the log shows which message failed; it is logged, not thrown.
            SQLParallelWriteException exception = new SQLParallelWriteException(e, handle, JsonTool.toJson(data));
            log.error(e.getMessage(), exception);
        }
        return true;
    }

    // 待进货量
    private void searchPurNum(IHandle handle, String partCode, DataSet dataOut) {
        // 采购在途（DA进，DB进退）
        MysqlQuery dsDA = new MysqlQuery(handle);
        // Appends purchase-side lines for one part to dataOut from three queries: open DA/DB
        // purchase lines, receipts without a purchase number, and BG returns without a purchase
        // number; every row is tagged 待进货量.
        dsDA.add("select h.TB_,h.Final_,h.Status_,b.Finish_,b.Num_,b.InNum_,b.TBNo_,b.It_,h.TBDate_,h.ManageNo_");
        dsDA.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB",
                "PurH");
        // The stockcwlist join keeps only lines whose warehouse code has RepairedCW_ equal to 0
        // for the same corp, so lines in other warehouses never reach the details.
        dsDA.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsDA.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsDA.add("and b.Finish_=0 and h.Status_ > -1 and (h.TB_='DA' or (h.TB_='DB' and h.MakeToDA_=1))");
        // 指定帐套取近10个月的数据，其余帐套取近7个月的数据
        if ("131001".equals(handle.getCorpNo())) {
            // The window starts on the first day of the month nine months back and ends on the
            // last day of the current month; the else branch starts six months back. The same corp
            // test and window recur in every query in this class.
            dsDA.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsDA.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsDA.open();
        while (dsDA.fetch()) {
            // The SQL already requires Finish_ = 0, so this test turns on Final_; such a row
            // records InNum_ as the finished quantity.
            if (dsDA.getBoolean("Final_") && dsDA.getInt("Finish_") == 0) {
                dataOut.append();
                dataOut.setValue("TBNo_", dsDA.getString("TBNo_"));
                dataOut.setValue("It_", dsDA.getInt("It_"));
                // TB_ is stored as the TBType title rather than the raw two-letter code.
                dataOut.setValue("TB_", TBType.of(dsDA.getString("TB_")).title());
                dataOut.setValue("Num_", dsDA.getDouble("Num_"));
                dataOut.setValue("FinishNum_", dsDA.getDouble("InNum_"));
                dataOut.setValue("ManageNo_", dsDA.getString("ManageNo_"));
                dataOut.setValue("TBDate_", dsDA.getFastDate("TBDate_"));
                dataOut.setValue("SrcType_", SrcTypeEnum.待进货量);
            }
            int status = dsDA.getInt("Status_");
            // This test is separate from the one above: a header with Status_ 0 or 2 adds its own
            // row, without a finished quantity, whatever the Final_ flag.
            if (status == 0 || status == 2) {
                dataOut.append();
                dataOut.setValue("TBNo_", dsDA.getString("TBNo_"));
                dataOut.setValue("It_", dsDA.getInt("It_"));
                dataOut.setValue("TB_", TBType.of(dsDA.getString("TB_")).title());
                dataOut.setValue("Num_", dsDA.getDouble("Num_"));
                dataOut.setValue("ManageNo_", dsDA.getString("ManageNo_"));
                dataOut.setValue("TBDate_", dsDA.getFastDate("TBDate_"));
                dataOut.setValue("SrcType_", SrcTypeEnum.待进货量);
            }
        }
        // 入库（AB,AA入）
        MysqlQuery dsAB = new MysqlQuery(handle);
        dsAB.add("select h.TB_,b.Num_,b.TBNo_,b.It_,h.ManageNo_,h.TBDate_");
        dsAB.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B",
                "TranA2H");
        dsAB.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsAB.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        // Only headers with Status_ 0 or 2 and Final_ 0 count, and lines carrying a purchase
        // number are excluded by the next condition.
        dsAB.add("and h.Status_ in (0,2) and h.Final_=0");
        dsAB.add("and (b.PurNo_='' or b.PurNo_ is null) and (h.TB_='AB' or h.TB_='AA')");
        if ("131001".equals(handle.getCorpNo())) {
            dsAB.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsAB.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsAB.open();
        while (dsAB.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsAB.getString("TBNo_"));
            dataOut.setValue("It_", dsAB.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsAB.getString("TB_")).title());
            dataOut.setValue("Num_", dsAB.getDouble("Num_"));
            dataOut.setValue("ManageNo_", dsAB.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsAB.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待进货量);
        }

        // 退货的
        MysqlQuery dsBG = new MysqlQuery(handle);
        // PurNo_ is selected only so that the loop can skip returns tied to a purchase number.
        dsBG.add("select h.TB_,b.Num_,b.TBNo_,b.It_,h.ManageNo_,h.TBDate_,b.PurNo_");
        dsBG.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B",
                "TranA2H");
        dsBG.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsBG.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsBG.add("and h.Status_ in (0,2) and h.Final_=0");
        dsBG.add("and h.TB_='BG'");
        if ("131001".equals(handle.getCorpNo())) {
            dsBG.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsBG.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsBG.open();
        while (dsBG.fetch()) {
            // 有采购单号的BG退货不计入
            if (dsBG.getString("TB_").equals(TBType.BG.name()) && dsBG.current().hasValue("PurNo_")) {
                continue;
            }
            dataOut.append();
            dataOut.setValue("TBNo_", dsBG.getString("TBNo_"));
            dataOut.setValue("It_", dsBG.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsBG.getString("TB_")).title());
            // Return quantities are stored negated so that they count against the incoming
            // quantity.
            dataOut.setValue("Num_", -dsBG.getDouble("Num_"));
            dataOut.setValue("ManageNo_", dsBG.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsBG.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待进货量);
        }
    }

    // 待生产量
    private void searchMakeNum(IHandle handle, String partCode, DataSet dataOut) {
        // 订单/独立生产单在途
        MysqlQuery dsOD = new MysqlQuery(handle);
        // Appends production-side lines for one part: final OD order lines with a positive
        // MakeNum_ and MKFinish_ 0, MK lines, and AD lines without an order number; every row is
        // tagged 待生产量. For OD rows, Num_ is MakeNum_ and FinishNum_ is InNum_.
        dsOD.add("select h.TB_,h.Final_,b.MKFinish_,b.MakeNum_,b.InNum_,b.TBNo_,b.It_,h.TBDate_,h.ManageNo_");
        dsOD.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB",
                "OrdH");
        dsOD.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsOD.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsOD.add("and h.TB_='OD'");
        dsOD.add("and h.Final_=1 and b.MakeNum_>0 and b.MKFinish_=0");
        if ("131001".equals(handle.getCorpNo())) {
            dsOD.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsOD.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsOD.open();
        while (dsOD.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsOD.getString("TBNo_"));
            dataOut.setValue("It_", dsOD.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsOD.getString("TB_")).title());
            dataOut.setValue("Num_", dsOD.getDouble("MakeNum_"));
            dataOut.setValue("FinishNum_", dsOD.getDouble("InNum_"));
            dataOut.setValue("ManageNo_", dsOD.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsOD.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待生产量);
        }
        // 完工入库（MK)
        MysqlQuery dsMK = new MysqlQuery(handle);
        dsMK.add(
                "select h.TB_,h.Final_,h.Status_,b.MKFinish_,b.MakeNum_,b.InNum_,b.TBNo_,b.It_,h.TBDate_,h.ManageNo_");
        dsMK.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB",
                "OrdH");
        dsMK.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsMK.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsMK.add("and h.TB_='MK'");
        dsMK.add("and b.MKFinish_=0 and h.Status_ > -1");
        if ("131001".equals(handle.getCorpNo())) {
            dsMK.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsMK.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsMK.open();
        while (dsMK.fetch()) {
            // The SQL has already required MKFinish_ = 0 and Status_ above -1; a final line adds a
            // row with MakeNum_ and InNum_, and separately, a Status_ of 0 or 2 adds a row without
            // a finished quantity.
            if (dsMK.getBoolean("Final_") && dsMK.getInt("MKFinish_") == 0) {
                dataOut.append();
                dataOut.setValue("TBNo_", dsMK.getString("TBNo_"));
                dataOut.setValue("It_", dsMK.getInt("It_"));
                dataOut.setValue("TB_", TBType.of(dsMK.getString("TB_")).title());
                dataOut.setValue("Num_", dsMK.getDouble("MakeNum_"));
                dataOut.setValue("FinishNum_", dsMK.getDouble("InNum_"));
                dataOut.setValue("ManageNo_", dsMK.getString("ManageNo_"));
                dataOut.setValue("SrcType_", SrcTypeEnum.待生产量);
            }
            int status = dsMK.getInt("Status_");
            if (status == 0 || status == 2) {
                dataOut.append();
                dataOut.setValue("TBNo_", dsMK.getString("TBNo_"));
                dataOut.setValue("It_", dsMK.getInt("It_"));
                dataOut.setValue("TB_", TBType.of(dsMK.getString("TB_")).title());
                dataOut.setValue("Num_", dsMK.getDouble("MakeNum_"));
                dataOut.setValue("ManageNo_", dsMK.getString("ManageNo_"));
                dataOut.setValue("TBDate_", dsMK.getFastDate("TBDate_"));
                dataOut.setValue("SrcType_", SrcTypeEnum.待生产量);
            }
        }
        // 入库（AD半成品转出）
        MysqlQuery dsAD = new MysqlQuery(handle);
        dsAD.add("select h.TB_,b.Num_,b.TBNo_,b.It_,h.ManageNo_,h.TBDate_");
        dsAD.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B",
                "TranC2H");
        dsAD.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0 ", "stockcwlist");
        dsAD.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsAD.add("and h.Status_ in (0,2) and h.Final_=0");
        // Only AD lines with no order number, on headers with Status_ 0 or 2 and Final_ 0, count
        // here.
        dsAD.add("and h.TB_='AD' and (b.OrdNo_='' or b.OrdNo_ is null)");
        if ("131001".equals(handle.getCorpNo())) {
            dsAD.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsAD.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsAD.open();
        while (dsAD.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsAD.getString("TBNo_"));
            dataOut.setValue("It_", dsAD.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsAD.getString("TB_")).title());
            dataOut.setValue("Num_", dsAD.getDouble("Num_"));
            dataOut.setValue("ManageNo_", dsAD.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsAD.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待生产量);
        }
    }

    // 待领料量
    private void searchPlanNum(IHandle handle, String partCode, DataSet dataOut) {
        // 取计划未领量
        MysqlQuery dsListB = new MysqlQuery(handle);
        // TB_ is derived from the first two characters of the plan's order number, and TBType.of
        // resolves that prefix to a title in the loop.
        dsListB.add("select mb.OrdNo_,substring(mb.OrdNo_,1,2) as TB_,mb.NeedNum_,mb.TakeNum_,mb.TBDate_,h.ManageNo_,");
        dsListB.add("mb.OrdIt_");
        // For this corp, the select adds the parent part's Desc_, Spec_ and PartCode_ from alias
        // b, which exists only in the matching join branch below; both corp tests must stay in
        // step or the query names an alias that was never joined.
        if ("214007".equals(handle.getCorpNo())) {
            // 客制:显示母件物料编号
            dsListB.add(",b.Desc_,b.Spec_,b.PartCode_");
        }
        dsListB.add("from %s mb", "MakeListB");
        if ("214007".equals(handle.getCorpNo())) {
            // 客制:显示母件物料编号
            dsListB.add(
                    "inner join %s l1 on mb.CorpNo_=l1.CorpNo_ and l1.PartCode_=mb.PartCode_ and l1.Final_=1",
                    "BOML1");
            // The chain runs from MakeListB to BOML1 by part code, then to BOMB by BOM number and
            // to OrdB by parent part code. Finally it reaches OrdH, which must match both the
            // plan's order number and the order line's document number, and every BOM and order
            // step requires Final_ = 1.
            dsListB.add("inner join %s bb on bb.CorpNo_=l1.CorpNo_ and bb.TBNo_=l1.TBNo_ and bb.Final_=1",
                    "BOMB");
            dsListB.add("inner join %s b on b.CorpNo_=bb.CorpNo_ and b.PartCode_=bb.PartCode_ and b.Final_=1",
                    "OrdB");
            dsListB.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=mb.OrdNo_ and h.TBNo_=b.TBNo_",
                    "OrdH");
        } else {
            // Other corps only join the order header by the plan's order number, which supplies
            // ManageNo_.
            dsListB.add("inner join %s h on h.CorpNo_=mb.CorpNo_ and h.TBNo_=mb.OrdNo_", "OrdH");
        }
        dsListB.addWhere().eq("mb.CorpNo_", handle.getCorpNo()).eq("mb.PartCode_", partCode).build();
        // Only plan rows with Finish_ = 0 count; NeedNum_ becomes Num_ and TakeNum_ becomes the
        // finished quantity, so the remaining quantity is what is still to be picked.
        dsListB.add("and mb.Finish_=0");
        if ("131001".equals(handle.getCorpNo())) {
            // Here the date window applies to the plan row's own TBDate_ rather than to a header
            // date.
            dsListB.add("and mb.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsListB.add("and mb.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsListB.open();
        while (dsListB.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsListB.getString("OrdNo_"));
            dataOut.setValue("It_", dsListB.getString("OrdIt_"));
            dataOut.setValue("TB_", TBType.of(dsListB.getString("TB_")).title());
            dataOut.setValue("Num_", dsListB.getDouble("NeedNum_"));
            dataOut.setValue("FinishNum_", dsListB.getDouble("TakeNum_"));
            dataOut.setValue("ManageNo_", dsListB.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsListB.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待领料量);
            // 客制:显示母件物料编号
            if ("214007".equals(handle.getCorpNo())) {
                dataOut.setValue("Desc_", dsListB.getString("Desc_"));
                dataOut.setValue("Spec_", dsListB.getString("Spec_"));
                dataOut.setValue("PartCode_", dsListB.getString("PartCode_"));
            }
        }

        // Adds BA and AM lines without an order number on headers with Status_ 0 or 2 and Final_
        // 0; this query has no stockcwlist join, so no warehouse filter applies.
        MysqlQuery dsBA = new MysqlQuery(handle);
        dsBA.add("select h.TB_,b.Num_,b.TBNo_,b.It_,h.ManageNo_,h.TBDate_");
        dsBA.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B",
                "TranC2H");
        dsBA.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsBA.add("and h.Status_ in (0,2) and h.Final_=0");
        dsBA.add("and h.TB_ in ('%s','%s') and (b.OrdNo_='' or b.OrdNo_ is null)",
                TBType.BA.name(), TBType.AM.name());
        if ("131001".equals(handle.getCorpNo())) {
            dsBA.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsBA.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsBA.open();
        while (dsBA.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsBA.getString("TBNo_"));
            dataOut.setValue("It_", dsBA.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsBA.getString("TB_")).title());
            dataOut.setValue("Num_", dsBA.getDouble("Num_"));
            dataOut.setValue("ManageNo_", dsBA.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsBA.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待领料量);
        }
        // 判断是否有领料申请菜单
        if (CusMenus.isOrderMenu(handle, "FrmTranML")) {
            // 领料存在在途
            MysqlQuery dsML = new MysqlQuery(handle);
            // Runs only when CusMenus.isOrderMenu reports FrmTranML for this handle; ML lines then
            // need Status_ 1, Final_ 1 and MLFinish_ 0, with TakeNum_ as the finished quantity and
            // no warehouse filter.
            dsML.add("select h.TB_,b.Num_,b.TBNo_,b.It_,b.TakeNum_,h.TBDate_");
            dsML.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B",
                    "TranC2H");
            dsML.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
            dsML.add("and h.Status_=1 and h.Final_=1");
            dsML.add("and h.TB_='ML' and b.MLFinish_=0");
            if ("131001".equals(handle.getCorpNo())) {
                dsML.add("and h.TBDate_ between '%s' and '%s' ",
                        new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                        new Datetime().toMonthEof().toString());
            } else {
                dsML.add("and h.TBDate_ between '%s' and '%s' ",
                        new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                        new Datetime().toMonthEof().toString());
            }
            dsML.open();
            while (dsML.fetch()) {
                dataOut.append();
                dataOut.setValue("TBNo_", dsML.getString("TBNo_"));
                dataOut.setValue("It_", dsML.getInt("It_"));
                dataOut.setValue("TB_", TBType.of(dsML.getString("TB_")).title());
                dataOut.setValue("Num_", dsML.getDouble("Num_"));
                dataOut.setValue("FinishNum_", dsML.getDouble("TakeNum_"));
                dataOut.setValue("TBDate_", dsML.getFastDate("TBDate_"));
                dataOut.setValue("SrcType_", SrcTypeEnum.待领料量);
            }
        }

    }

    // 待出货量
    private void searchOrdNum(IHandle handle, String partCode, DataSet dataOut) {
        // 订单未出货（OD）
        MysqlQuery dsOD = new MysqlQuery(handle);
        // Appends shipping-side lines for one part, starting with final OD order lines that are
        // not finished and not excluded by MRPDisable_, with OutNum_ as the finished quantity;
        // every row is tagged 待出货量.
        dsOD.add("select h.TB_,b.Num_,b.OutNum_,b.TBNo_,b.It_,h.ManageNo_,h.TBDate_");
        dsOD.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB",
                "OrdH");
        dsOD.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsOD.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsOD.add("and h.Final_=1");
        dsOD.add("and b.Finish_=0 and h.TB_='OD'");
        dsOD.add("and b.MRPDisable_=0");
        if ("131001".equals(handle.getCorpNo())) {
            dsOD.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsOD.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsOD.open();
        while (dsOD.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsOD.getString("TBNo_"));
            dataOut.setValue("It_", dsOD.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsOD.getString("TB_")).title());
            dataOut.setValue("Num_", dsOD.getDouble("Num_"));
            dataOut.setValue("FinishNum_", dsOD.getDouble("OutNum_"));
            dataOut.setValue("ManageNo_", dsOD.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsOD.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待出货量);
        }
        // 未生效且无订单号的出货单据
        MysqlQuery dsBC = new MysqlQuery(handle);
        // Adds TranB1 lines on headers with Status_ 0 or 2 and Final_ 0 that carry no order
        // number; there is no TB_ condition here, so every document type in that table qualifies.
        dsBC.add("select h.TB_,b.Num_,b.TBNo_,b.It_,h.ManageNo_,h.TBDate_");
        dsBC.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B",
                "TranB1H");
        dsBC.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsBC.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsBC.add("and h.Status_ in (0,2) and h.Final_=0");
        dsBC.add("and (b.OrdNo_='' or b.OrdNo_ is null)");
        if ("131001".equals(handle.getCorpNo())) {
            dsBC.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsBC.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsBC.open();
        while (dsBC.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsBC.getString("TBNo_"));
            dataOut.setValue("It_", dsBC.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsBC.getString("TB_")).title());
            dataOut.setValue("Num_", dsBC.getDouble("Num_"));
            dataOut.setValue("ManageNo_", dsBC.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsBC.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待出货量);
        }
        // 出入（AG）
        MysqlQuery dsAG = new MysqlQuery(handle);
        dsAG.add("select h.TB_,b.Num_,b.TBNo_,b.It_,h.ManageNo_,h.TBDate_");
        dsAG.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B",
                "TranB2H");
        dsAG.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsAG.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.PartCode_", partCode).build();
        dsAG.add("and h.Status_ in (0,2) and h.Final_=0");
        // AG lines count only when they have no BCNo_.
        dsAG.add("and h.TB_='AG' and (b.BCNo_='' or b.BCNo_ is null)");
        if ("131001".equals(handle.getCorpNo())) {
            dsAG.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -9).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        } else {
            dsAG.add("and h.TBDate_ between '%s' and '%s' ",
                    new Datetime().inc(DateType.Month, -6).toMonthBof().toString(),
                    new Datetime().toMonthEof().toString());
        }
        dsAG.open();
        while (dsAG.fetch()) {
            dataOut.append();
            dataOut.setValue("TBNo_", dsAG.getString("TBNo_"));
            dataOut.setValue("It_", dsAG.getInt("It_"));
            dataOut.setValue("TB_", TBType.of(dsAG.getString("TB_")).title());
            // AG quantities are negated, the opposite sign to the other shipping rows.
            dataOut.setValue("Num_", -dsAG.getDouble("Num_"));
            dataOut.setValue("ManageNo_", dsAG.getString("ManageNo_"));
            dataOut.setValue("TBDate_", dsAG.getFastDate("TBDate_"));
            dataOut.setValue("SrcType_", SrcTypeEnum.待出货量);
        }
    }
}
