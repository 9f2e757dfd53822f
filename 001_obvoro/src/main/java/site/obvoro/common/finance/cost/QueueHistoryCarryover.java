/*
 * Rebuilds the CostCalCenterEntity table from all posted (Status_ 1) stock documents of the
 * current company. execute reads the initial cost date, if any, so that only documents dated on or
 * after it are taken, then clears the table. It runs one loader per document family in a fixed
 * order, all in one transaction. Each loader reads headers from the H table, collects their
 * numbers, reads the matching B lines (through openB, or inline for transfers) and inserts one row
 * per line, or two for warehouse transfers. Each row carries direction, counterparty, warehouse,
 * quantity and a local-currency unit price, with to_cost_ false. A notice goes to the user only
 * after commit, and any exception is logged and answered with false.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.bo.StockPartCostData;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.InitCostEntity;

@Component
@Description("历史数据结转队列")
public class QueueHistoryCarryover extends AbstractObjectQueue<StockPartCostData> {
    private static final Logger log = LoggerFactory.getLogger(QueueHistoryCarryover.class);

    @Override
    public Class<StockPartCostData> getClazz() {
        return StockPartCostData.class;
    }

    @Override
    public boolean execute(IHandle handle, StockPartCostData entity) {
        try (Transaction tx = new Transaction(handle)) {
            // 获取初始成本日期，只结转该日期之后的单据
            EntityOne<InitCostEntity> entityInit = EntityOne.open(handle, InitCostEntity.class, (SqlWhere where) -> {
                where.sqlText().setMaximum(1);
            });
            // Without any InitCostEntity row initTime stays null, and the loaders then apply no
            // date filter, taking every posted document.
            Datetime initTime = entityInit.isEmpty() ? null : entityInit.get().getTb_date_();

            EntityMany<CostCalCenterEntity> entityCal = EntityMany.open(handle, CostCalCenterEntity.class);
            // 每次结转都先删除数据
            entityCal.deleteAll();
            TBDetail_A2H(handle, initTime, "TranA2H", "TranA2B", entityCal);
            // Customer returns and sales outbound documents share one loader; only the table names
            // differ.
            TBDetail_B2H_B1H(handle, initTime, "TranB2H", "TranB2B", entityCal);
            TBDetail_B2H_B1H(handle, initTime, "TranB1H", "TranB1B", entityCal);
            TBDetail_D2H(handle, initTime, "TranD2H", "TranD2B", entityCal);
            TBDetail_C2H(handle, initTime, "TranC2H", "TranC2B", entityCal);
            TBDetail_B3H(handle, initTime, "TranB3H", "TranB3B", entityCal);
            // The notice below is sent only once the commit has succeeded.
            tx.commit();
            // 结转成功后通知消息
            MVDefaultSender sender = new MVDefaultSender(handle.getUserCode(), "历史数据结转", "历史数据结转完成，您可以前往查询数据");
            sender.send(handle);
            return true;
        } catch (Exception e) {
            // Only the exception message is logged; false is returned to report the failure, and
            // the transaction is left uncommitted.
            log.error("队列 {}， 业务执行报错: {}", getTopic(), e.getMessage());
            return false;
        }
    }

    // 采购入库/退货
    private DataSet TBDetail_A2H(IHandle handle, Datetime initTime, String tranH, String tranB, EntityMany<CostCalCenterEntity> entityCal) {
        // Every loader follows this pattern: the header query limits by company, optional date and
        // posted status, and is opened read-only.
        MysqlQuery dsH = new MysqlQuery(handle);
        dsH.add("select TBNo_,UpdateDate_,TBDate_,SupCode_,TaxRate_,TB_,ExRate_");
        dsH.add("from %s", tranH);
        SqlWhere where = dsH.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        if (initTime != null) {
            where.gte("TBDate_", initTime);
        }
        where.eq("Status_", 1).build();
        dsH.openReadonly();

        // 获取单号
        List<String> tbNos = dsH.records().stream().map(m -> m.getString("TBNo_")).collect(Collectors.toList());
        // When no headers match, dsB is never opened, so the fetch loop below does nothing and no
        // query with an empty IN list is built.
        MysqlQuery dsB = new MysqlQuery(handle);
        if (!Utils.isEmpty(tbNos)) {
            openB(handle, dsB, tranB, tbNos, false);
        }

        while (dsB.fetch()) {
            String tbNo = dsB.getString("TBNo_");
            // locate joins each line to its header and leaves the dsH cursor on it, so the header
            // getters inside the insert lambda read that document.
            if (dsH.locate("TBNo_", tbNo)) {
                // 采购入库/退货 原币本位币 = 原币含税本位币单价 / (1 + 税率) * 汇率
                double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") / (1 + dsH.getDouble("TaxRate_")) * dsH.getDouble("ExRate_"), -4);
                entityCal.insert(item -> {
                    item.setTb_(dsH.getString("TB_"));
                    item.setTb_date_(dsH.getDatetime("TBDate_"));
                    item.setTb_no_(tbNo);
                    item.setIt_(dsB.getInt("It_"));
                    // 单据为入库退货
                    if (dsH.getString("TB_").equals(TBType.BG.name())) {
                        item.setType_(false);
                    } else {
                        // 单据为入库
                        item.setType_(true);
                    }
                    item.setObj_code_(dsH.getString("SupCode_"));
                    item.setPart_code_(dsB.getString("PartCode_"));
                    item.setCw_code_(dsB.getString("CWCode_"));
                    item.setNum_(dsB.getDouble("Num_"));
                    // 备品数量大于0时单价按0计
                    item.setOri_up_(dsB.getDouble("SpareNum_") > 0 ? 0 : oriUP);
                    item.setTo_cost_(false);
                    item.setConfirm_time_(dsH.getDatetime("UpdateDate_"));
                });
            }
        }
        return dsB;
    }

    // 客退单/销售出库
    private DataSet TBDetail_B2H_B1H(IHandle handle, Datetime initTime, String tranH, String tranB, EntityMany<CostCalCenterEntity> entityCal) {
        MysqlQuery dsH = new MysqlQuery(handle);
        dsH.add("select TBNo_,UpdateDate_,TBDate_,TB_,CusCode_,ExRate_");
        dsH.add("from %s", tranH);
        SqlWhere where = dsH.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        if (initTime != null) {
            where.gte("TBDate_", initTime);
        }
        where.eq("Status_", 1).build();
        dsH.openReadonly();

        // 获取单号
        List<String> tbNos = dsH.records().stream().map(m -> m.getString("TBNo_")).collect(Collectors.toList());
        MysqlQuery dsB = new MysqlQuery(handle);
        if (!Utils.isEmpty(tbNos)) {
            openB(handle, dsB, tranB, tbNos, false);
        }

        while (dsB.fetch()) {
            String tbNo = dsB.getString("TBNo_");
            if (dsH.locate("TBNo_", tbNo)) {
                // No tax is removed here: the price is only converted, e.g. 50 at ExRate_ 7.1
                // gives 355.0.
                double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), -4);
                entityCal.insert(item -> {
                    item.setTb_(dsH.getString("TB_"));
                    item.setTb_date_(dsH.getDatetime("TBDate_"));
                    item.setTb_no_(tbNo);
                    item.setIt_(dsB.getInt("It_"));
                    // 单据销售出库
                    if (dsH.getString("TB_").equals(TBType.BC.name()) || dsH.getString("TB_").equals(TBType.BE.name())) {
                        item.setType_(false);
                    } else { // 单据客退, 代销出库退货
                        item.setType_(true);
                    }
                    item.setObj_code_(dsH.getString("CusCode_"));
                    item.setPart_code_(dsB.getString("PartCode_"));
                    item.setCw_code_(dsB.getString("CWCode_"));
                    item.setNum_(dsB.getDouble("Num_"));
                    // 备品数量大于0时单价按0计
                    item.setOri_up_(dsB.getDouble("SpareNum_") > 0 ? 0 : oriUP);
                    item.setTo_cost_(false);
                    item.setConfirm_time_(dsH.getDatetime("UpdateDate_"));
                });
            }
        }
        return dsB;
    }

    // 委外发料/退货
    private DataSet TBDetail_D2H(IHandle handle, Datetime initTime, String tranH, String tranB, EntityMany<CostCalCenterEntity> entityCal) {
        MysqlQuery dsH = new MysqlQuery(handle);
        dsH.add("select TBNo_,UpdateDate_,TBDate_,TB_,DeptCode_,WHCode1_,WHCode0_");
        dsH.add("from %s", tranH);
        SqlWhere where = dsH.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        if (initTime != null) {
            where.gte("TBDate_", initTime);
        }
        where.eq("Status_", 1).build();
        dsH.openReadonly();

        // 获取单号
        List<String> tbNos = dsH.records().stream().map(m -> m.getString("TBNo_")).collect(Collectors.toList());
        MysqlQuery dsB = new MysqlQuery(handle);
        if (!Utils.isEmpty(tbNos)) {
            // isAL true selects Type_ instead of CWCode_ and SpareNum_, so outsourcing lines take
            // direction from the line and warehouse from the header, and no spare rule applies.
            openB(handle, dsB, tranB, tbNos, true);
        }

        while (dsB.fetch()) {
            String tbNo = dsB.getString("TBNo_");
            if (dsH.locate("TBNo_", tbNo)) {
                // 委外原币本位币单价
                double oriUP = dsB.getDouble("OriUP_");
                entityCal.insert(item -> {
                    item.setTb_(dsH.getString("TB_"));
                    item.setTb_date_(dsH.getDatetime("TBDate_"));
                    item.setTb_no_(tbNo);
                    item.setIt_(dsB.getInt("It_"));
                    // 1入库，0出库
                    item.setType_(dsB.getBoolean("Type_"));
                    item.setObj_code_(dsH.getString("DeptCode_"));
                    item.setPart_code_(dsB.getString("PartCode_"));
                    // Incoming lines use the header's WHCode1_ and outgoing lines its WHCode0_.
                    if (dsB.getBoolean("Type_")) {
                        item.setCw_code_(dsH.getString("WHCode1_"));
                    } else {
                        item.setCw_code_(dsH.getString("WHCode0_"));
                    }
                    item.setNum_(dsB.getDouble("Num_"));
                    item.setOri_up_(oriUP);
                    item.setTo_cost_(false);
                    item.setConfirm_time_(dsH.getDatetime("UpdateDate_"));
                });
            }
        }
        return dsB;
    }

    // 退换单/盘库单/消耗单/转固定资产单/礼品出单/借出单/借出还回单/盘亏单
    private DataSet TBDetail_C2H(IHandle handle, Datetime initTime, String tranH, String tranB, EntityMany<CostCalCenterEntity> entityCal) {
        MysqlQuery dsH = new MysqlQuery(handle);
        dsH.add("select TBNo_,UpdateDate_,TBDate_,TB_,DeptCode_,ExRate_");
        dsH.add("from %s", tranH);
        SqlWhere where = dsH.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        if (initTime != null) {
            where.gte("TBDate_", initTime);
        }
        where.in("TB_", Arrays.asList(
                TBType.AO.name(),
                TBType.BO.name(),
                TBType.AE.name(),
                TBType.AD.name(),
                TBType.BA.name(),
                TBType.BR.name(),
                TBType.BI.name(),
                TBType.AM.name()));
        where.eq("Status_", 1).build();
        dsH.openReadonly();

        // 获取单号
        List<String> tbNos = dsH.records().stream().map(m -> m.getString("TBNo_")).collect(Collectors.toList());
        MysqlQuery dsB = new MysqlQuery(handle);
        if (!Utils.isEmpty(tbNos)) {
            openB(handle, dsB, tranB, tbNos, false);
        }

        while (dsB.fetch()) {
            String tbNo = dsB.getString("TBNo_");
            if (dsH.locate("TBNo_", tbNo)) {
                // 入：盘盈入、其他入、调拨进
                // 原币本位币单价
                double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), -4);
                // 根据盘库单的数量正负去判断出入库

                entityCal.insert(item -> {
                    item.setTb_(dsH.getString("TB_"));
                    item.setTb_date_(dsH.getDatetime("TBDate_"));
                    item.setTb_no_(tbNo);
                    item.setIt_(dsB.getInt("It_"));
                    // 如果单据类型是盘库,Num_正数为入，负数为出
                    if (dsH.getString("TB_").equals(TBType.AE.name())) {
                        // For AE the sign decides direction; a quantity of exactly 0 falls into
                        // outgoing.
                        item.setType_(dsB.getDouble("Num_") > 0 ? true : false);
                    } else if (dsH.getString("TB_").equals(TBType.AO.name())
                            || dsH.getString("TB_").equals(TBType.AD.name())
                            || dsH.getString("TB_").equals(TBType.AM.name())) {
                        // 单据类型为其他入， 调拨进， 盘盈入  1入库
                        item.setType_(true);
                    } else {
                        // BO, BA, BR and BI from the list above are always outgoing.
                        item.setType_(false);
                    }
                    item.setObj_code_(dsH.getString("DeptCode_"));
                    item.setPart_code_(dsB.getString("PartCode_"));
                    item.setCw_code_(dsB.getString("CWCode_"));
                    // 盘库单的数量可以为负数
                    item.setNum_(dsB.getDouble("Num_") > 0 ? dsB.getDouble("Num_") : dsB.getDouble("Num_") * -1.0);
                    item.setOri_up_(oriUP);
                    item.setTo_cost_(false);
                    item.setConfirm_time_(dsH.getDatetime("UpdateDate_"));
                });
            }
        }
        return dsB;
    }

    // 仓库调拨：调入仓入库，调出仓出库
    private DataSet TBDetail_B3H(IHandle handle, Datetime initTime, String tranH, String tranB, EntityMany<CostCalCenterEntity> entityCal) {
        MysqlQuery dsH = new MysqlQuery(handle);
        dsH.add("select TBNo_,UpdateDate_,TBDate_,TB_,SrcWHCode_,TarWHCode_");
        dsH.add("from %s", tranH);
        SqlWhere where = dsH.addWhere();
        where.eq("CorpNo_", handle.getCorpNo());
        if (initTime != null) {
            where.gte("TBDate_", initTime);
        }
        where.eq("Status_", 1).build();
        dsH.openReadonly();

        // 获取单号
        List<String> tbNos = dsH.records().stream().map(m -> m.getString("TBNo_")).collect(Collectors.toList());
        MysqlQuery dsB = new MysqlQuery(handle);
        if (!Utils.isEmpty(tbNos)) {
            // Built inline rather than through openB because transfer lines carry no CWCode_ or
            // SpareNum_; both warehouses come from the header.
            dsB.add("select TBNo_,It_,PartCode_,Num_,OriUP_");
            dsB.add("from %s", tranB);
            dsB.addWhere()
                    .eq("CorpNo_", handle.getCorpNo())
                    .in("TBNo_", tbNos)
                    .build();
            dsB.openReadonly();
        }

        while (dsB.fetch()) {
            String tbNo = dsB.getString("TBNo_");
            if (dsH.locate("TBNo_", tbNo)) {
                // 原币本位币单价
                double oriUP = dsB.getDouble("OriUP_");

                // 入库
                entityCal.insert(item -> {
                    item.setTb_(dsH.getString("TB_"));
                    item.setTb_date_(dsH.getDatetime("TBDate_"));
                    item.setTb_no_(tbNo);
                    item.setIt_(dsB.getInt("It_"));
                    item.setType_(true);
                    item.setObj_code_("");
                    item.setPart_code_(dsB.getString("PartCode_"));
                    item.setCw_code_(dsH.getString("TarWHCode_"));
                    item.setNum_(dsB.getDouble("Num_"));
                    item.setOri_up_(oriUP);
                    item.setTo_cost_(false);
                    item.setConfirm_time_(dsH.getDatetime("UpdateDate_"));
                });

                // 出库
                entityCal.insert(item -> {
                    item.setTb_(dsH.getString("TB_"));
                    item.setTb_date_(dsH.getDatetime("TBDate_"));
                    item.setTb_no_(tbNo);
                    item.setIt_(dsB.getInt("It_"));
                    item.setType_(false);
                    item.setObj_code_("");
                    item.setPart_code_(dsB.getString("PartCode_"));
                    item.setCw_code_(dsH.getString("SrcWHCode_"));
                    item.setNum_(dsB.getDouble("Num_"));
                    item.setOri_up_(oriUP);
                    item.setTo_cost_(false);
                    item.setConfirm_time_(dsH.getDatetime("UpdateDate_"));
                });
            }
        }
        return dsB;
    }

    /**
     * clear() resets any earlier SQL before building the query; the base columns are always
     * selected, plus Type_ when isAL is true or CWCode_ and SpareNum_ otherwise, so callers may
     * read only the columns matching the flag they pass.
     */
    private void openB(IHandle handle, MysqlQuery dsB, String tranB, List<String> tbNos, boolean isAL) {
        dsB.clear();
        dsB.add("select TBNo_,It_,PartCode_,Num_,OriUP_");
        if (isAL) {
            dsB.add(",Type_");
        } else {
            dsB.add(",CWCode_,SpareNum_");
        }
        dsB.add("from %s", tranB);
        dsB.addWhere().eq("CorpNo_", handle.getCorpNo()).in("TBNo_", tbNos).build();
        dsB.openReadonly();
    }
}
