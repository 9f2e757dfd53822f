/*
 * Allocates each department's labor and manufacturing charges for one yyyymm month across that
 * month's production lines, in proportion to output quantity, and rewrites the month's stored
 * detail and total rows. execute opens a transaction, turns the message's ym into month bounds and
 * calls stockProcess, then commits and notifies the user. stockProcess loads Prodayh headers with
 * Status_ 1 dated in the month and their Prodayb lines with OutNum_ above zero, and tags each line
 * with its header's department. It takes per-department amounts from insertCostChargeType, which
 * may seed the month's charge types from the previous month and price them through accAmount. A
 * plugin implementing the nested interface, when one is found, can change the department a line is
 * charged to and how account amounts are computed.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.core.entity.Prodayb;
import site.obvoro.common.core.entity.Prodayh;
import site.obvoro.common.accounting.entity.AccoutingObjAmountEntity;
import site.obvoro.common.finance.entity.AcAmount2Entity;
import site.obvoro.common.accounting.entity.Acctype2Entity;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.trade.entity.CostChargeTypeEntity;
import site.obvoro.common.trade.entity.StockProcessDetailEntity;
import site.obvoro.common.trade.entity.StockProcessTotalEntity;

@Component
@Description(value = "制费分摊计算队列")
@LastModified(name = "李明", date = "2023-12-14")
public class QueueStockProcessCost extends AbstractObjectQueue<StockPartCostData> {

    private static final Logger log = LoggerFactory.getLogger(QueueStockPartCost.class);

    @Override
    public Class<StockPartCostData> getClazz() {
        return StockPartCostData.class;
    }

    public QueueStockProcessCost() {
        // The delay is 30 * 60 = 1800 in whatever unit setDelayTime takes.
        this.setService(QueueServiceEnum.Sqlmq);
        // 延迟执行
        this.setDelayTime(30 * 60);
    }

    @Override
    public boolean execute(IHandle handle, StockPartCostData entity) {
        try (Transaction tx = new Transaction(handle)) {
            var ym = entity.getYm();
            if (Utils.isEmpty(ym)) {
                log.warn("公司编号 {} 年月 {} 计算年月为空，请确认是否选择计算年月!", handle.getCorpNo(), ym);
                return true;
            }
            // For a yyyymm value these are the first and last moments of that month, used as the
            // TBDate_ range of the header query.
            var startTime = new Datetime(ym).toMonthBof();
            var endTime = new Datetime(ym).toMonthEof();
            stockProcess(handle, ym, startTime, endTime);
            // The notice is sent only after the commit succeeds; any exception before it skips
            // both and returns false.
            tx.commit();
            var text = new MVDefaultSender(handle.getUserCode(), "制费数据导入", "制费数据导入完成，您可以前往查询数据");
            // 发送通知
            text.send(handle);
            return true;
        } catch (Exception e) {
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), entity.getYm(), e.getMessage(), e);
            return false;
        }
    }

    /**
     * 制费金额分摊
     */
    private void stockProcess(IHandle handle, String ym, Datetime startTime, Datetime endTime) {
        // Used as the scale argument to roundTo for each line's share.
        var pointUP = CostCalMethod.getPoint(handle);
        var pluginsOne = PluginsFactory.getPluginsOne(handle, QueueStockPartCost_stockProcessImpl.class);
        // The plugin's presence also picks the columns read as a line's department:
        // newDeptCode_/newName_ with it, oldDeptCode_/oldName_ without it.
        var isCustomer = pluginsOne.isPresent();
        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        var partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        // 查询制订单
        var entityProH = EntityMany.open(handle, Prodayh.class, where -> {
            where.between("TBDate_", startTime, endTime);
            where.eq("Status_", 1);
        });
        // 查询制订单明细
        var opNos = entityProH.stream().map(m -> m.getTBNo_()).distinct().collect(Collectors.toList());
        // With no headers, detail stays empty, so every loop below does nothing and the month's
        // stored detail and total rows are deleted and replaced by nothing.
        var detail = new DataSet();
        if (!Utils.isEmpty(opNos)) {
            var entityProB = EntityMany.open(handle, Prodayb.class, where -> {
                where.in("TBNo_", opNos);
                where.gt("OutNum_", 0);
            });
            // This dataset becomes the working table; columns such as oldDeptCode_, work_amount_
            // and make_amount_ are added to its rows below.
            detail = entityProB.dataSet().disableStorage();
        }
        var fieldCode = isCustomer ? "newDeptCode_" : "oldDeptCode_";
        var fieldName = isCustomer ? "newName_" : "oldName_";
        Set<String> objCodes = new HashSet<>();
        // 部门 Set
        Set<String> deptCodes = new HashSet<String>();
        while (detail.fetch()) {
            // A line whose TBNo_ matches no loaded header gets no department columns and is not
            // added to deptCodes.
            if (entityProH.dataSet().locate("TBNo_", detail.getString("TBNo_"))) {
                var deptCode = entityProH.dataSet().getString("DeptCode_");
                // Falls back to a default when the code is missing from the cached departments.
                var deptName = deptBatch.getOrDefault(d -> d.getName_(), deptCode);
                // 旧部门
                detail.setValue("oldDeptCode_", deptCode);
                detail.setValue("oldName_", deptName);
                if (isCustomer) {
                    // 切换部门
                    pluginsOne.get().stockProcess_cutDept(detail, deptCode, deptName, deptBatch);
                }
                var objCode = deptBatch.getOrDefault(d -> d.getObjCode_(), detail.getString(fieldCode));
                if (!Utils.isEmpty(objCode)) {
                    objCodes.add(objCode);
                }
                deptCodes.add(detail.getString(fieldCode));
            }
        }
        // 分摊类型金额
        Map<String, Double> typeMap = insertCostChargeType(handle, ym);
        // 计算金额
        var total = new DataSet();
        // Rewinds detail so the lines can be walked a second time.
        detail.first();
        while (detail.fetch()) {
            var deptCode = detail.getString(fieldCode);
            // The first line of a department appends its total row with that line's OutNum_ and
            // the department's two charge amounts; later lines only add their OutNum_. For
            // example, lines of 10 and 30 give total_num_ 40.
            if (total.locate("dept_code_", deptCode)) {
                total.setValue("total_num_", detail.getDouble("OutNum_") + total.getDouble("total_num_"));
                continue;
            }
            // 人工费用
            double workAmount = typeMap.getOrDefault(ym + deptCode + CostChargeTypeEntity.CostTypeEnum.人工费用, 0.0);
            // 制造费用
            double makeAmount = typeMap.getOrDefault(ym + deptCode + CostChargeTypeEntity.CostTypeEnum.制造费用, 0.0);
            total.append();
            total.setValue("dept_code_", deptCode);
            total.setValue("dept_name_", detail.getString(fieldName));
            total.setValue("total_num_", detail.getDouble("OutNum_"));
            total.setValue("labor_cost_", workAmount);
            total.setValue("make_cost_", makeAmount);
        }
        // Each line gets cost / totalNum * OutNum_. The last line, or any line whose running sum
        // would reach the cost, gets the remainder, so the shares add up to the department total.
        // Later lines then get 0. With shares rounded to two places, 100 over three equal lines
        // gives 33.33, 33.33 and 100 - 66.66 = 33.34.
        for (var deptCode : deptCodes) {
            // 部门总数量
            double totalNum = 0;
            // 人工总费
            double laborCost = 0;
            // 制造总费用
            double makeCost = 0;
            // 人工费率
            double laborCostRate = 0;
            // 制造费率
            double makeCostRate = 0;
            // 计算总分摊人工费用
            double sumLaborAmount = 0;
            // 计算总分摊制造费用
            double sumMakeAmount = 0;
            if (total.locate("dept_code_", deptCode)) {
                totalNum = total.getDouble("total_num_");
                laborCost = total.getDouble("labor_cost_");
                makeCost = total.getDouble("make_cost_");
                // The per-unit rates are stored on the total row only; the line shares below are
                // computed from the unrounded quotient.
                laborCostRate = totalNum == 0 ? 0 : Utils.roundTo(laborCost / totalNum, -2);
                makeCostRate = totalNum == 0 ? 0 : Utils.roundTo(makeCost / totalNum, -2);
                total.setValue("labor_cost_rate_", laborCostRate);
                total.setValue("make_cost_rate_", makeCostRate);
            }
            detail.first();
            var data = detail.records().stream().filter(f -> deptCode.equals(f.getString(fieldCode)))
                    .collect(Collectors.toList());
            int max = data.size();
            int i = 1;
            for (var dataRow : data) {
                var tbNo = dataRow.getString("TBNo_");
                var it = dataRow.getString("It_");
                // Moves detail's cursor onto the same row so that setValue writes into it rather
                // than into the filtered copy.
                if (detail.locate("TBNo_;It_", tbNo, it)) {
                    // 人工费用
                    var workAmount = Utils.roundTo(laborCost / totalNum * dataRow.getDouble("OutNum_"), pointUP);
                    // 制造费用
                    var makeAmount = Utils.roundTo(makeCost / totalNum * dataRow.getDouble("OutNum_"), pointUP);
                    var cenNumWork = Utils.roundTo(sumLaborAmount + workAmount, -4);
                    var cenNumMake = Utils.roundTo(sumMakeAmount + makeAmount, -4);
                    if ((i < max) && (cenNumWork < laborCost)) {
                        detail.setValue("work_amount_", workAmount);
                        sumLaborAmount = cenNumWork;
                    } else {
                        // 精度问题，最后一个特殊处理
                        detail.setValue("work_amount_", Utils.roundTo(laborCost - sumLaborAmount, -4));
                        sumLaborAmount = laborCost;
                    }
                    if ((i < max) && (cenNumMake < makeCost)) {
                        detail.setValue("make_amount_", makeAmount);
                        sumMakeAmount = cenNumMake;
                    } else {
                        // 精度问题，最后一个特殊处理
                        detail.setValue("make_amount_", Utils.roundTo(makeCost - sumMakeAmount, -4));
                        sumMakeAmount = makeCost;
                    }
                    i++;
                }
            }
        }
        // Deleting the month's rows before inserting makes a rerun for the same ym replace the
        // previous result.
        var entityDetail = EntityMany.open(handle, StockProcessDetailEntity.class, ym);
        entityDetail.deleteAll();
        List<StockProcessDetailEntity> detailList = new ArrayList<>();
        detail.first();
        while (detail.fetch()) {
            var tbNo = detail.getString("TBNo_");
            var it = detail.getString("It_");
            var partCode = detail.getString("PartCode_");
            var partOption = partBatch.get(partCode);
            // Lines whose part code is not in the part cache are left out of the stored detail.
            if (partOption.isEmpty()) {
                continue;
            }
            var part = partOption.get();
            if (!entityDetail.dataSet().locate("tb_no_;it_", tbNo, it)) {
                var item = new StockProcessDetailEntity();
                // A non-numeric ym throws NumberFormatException here, which execute catches and
                // reports as failure.
                item.setYm_(Integer.valueOf(ym));
                item.setTb_no_(tbNo);
                item.setIt_(Integer.valueOf(it));
                item.setOrd_no_(detail.getString("OrdNo_"));
                item.setOrd_it_(detail.getInt("OrdIt_"));
                item.setPart_code_(partCode);
                item.setDesc_(part.getDesc_());
                item.setSpec_(part.getSpec_());
                item.setUnit_(part.getUnit_());
                item.setDept_code_(detail.getString(fieldCode));
                item.setDept_name_(detail.getString(fieldName));
                item.setNum_(detail.getDouble("OutNum_"));
                item.setShare_num_(detail.getDouble("OutNum_"));
                item.setWork_amount_(detail.getDouble("work_amount_"));
                item.setMake_amount_(detail.getDouble("make_amount_"));
                detailList.add(item);
            }
        }
        entityDetail.insert(detailList);
        var entityTotal = EntityMany.open(handle, StockProcessTotalEntity.class, ym);
        entityTotal.deleteAll();
        List<StockProcessTotalEntity> totalList = new ArrayList<>();
        total.first();
        while (total.fetch()) {
            var deptCode = total.getString("dept_code_");
            if (!entityTotal.dataSet().locate("dept_code_", deptCode)) {
                var item = new StockProcessTotalEntity();
                item.setYm_(Integer.valueOf(ym));
                item.setDept_code_(deptCode);
                item.setDept_name_(total.getString("dept_name_"));
                item.setTotal_num_(total.getDouble("total_num_"));
                item.setLabor_cost_(total.getDouble("labor_cost_"));
                item.setMake_cost_(total.getDouble("make_cost_"));
                // ba_cost_ is always stored as 0.
                item.setBa_cost_(0.0);
                item.setLabor_cost_rate_(total.getDouble("labor_cost_rate_"));
                item.setMake_cost_rate_(total.getDouble("make_cost_rate_"));
                totalList.add(item);
            }
        }
        entityTotal.insert(totalList);
    }

    /**
     * 初始化制费类型
     * <p>
     * 
     * @param handle IHandle
     * @param ym     年月 yyyymm
     */
    private Map<String, Double> insertCostChargeType(IHandle handle, String ym) {
        // lastYM is the month before ym, also in yyyymm form; rows of both months are loaded
        // together.
        var lastYM = new Datetime(ym).inc(Datetime.DateType.Month, -1).getYearMonth();
        var entityMany = EntityMany.open(handle, CostChargeTypeEntity.class, where -> {
            where.in("ym_", Arrays.asList(ym, lastYM));
        });
        List<CostChargeTypeEntity> list = new ArrayList<>();
        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        boolean isInsert = true;
        // If any row of ym is met, nothing is inserted, and rows already copied into list are
        // discarded. Otherwise each previous-month row is copied into ym with a fresh amount. With
        // neither month present, the map returned is empty and all charges become 0.
        for (var item : entityMany) {
            var deptCode = item.getDept_code_();
            var accCode = item.getAcc_code_();
            // ym_ is an Integer, so it is compared as text with the yyyymm string.
            if (String.valueOf(item.getYm_()).equals(ym)) {
                // 如果当前年月已存在则不插入，不能更新
                isInsert = false;
                break;
            }
            var objCode = deptBatch.getOrDefault(g -> g.getObjCode_(), deptCode);
            double amount = 0;
            // Only rows flagged auto_value_ whose department has an objCode get a computed amount;
            // the rest are copied with 0.
            if (item.getAuto_value_() && !Utils.isEmpty(objCode)) {
                amount = accAmount(handle, objCode, ym, accCode, deptCode);
            }
            var entity = new CostChargeTypeEntity();
            entity.setYm_(Integer.valueOf(ym));
            entity.setDept_code_(deptCode);
            entity.setCost_type_(item.getCost_type_());
            entity.setAcc_code_(accCode);
            entity.setAmount_(amount);
            entity.setAuto_value_(item.getAuto_value_());
            list.add(entity);
        }
        if (isInsert) {
            entityMany.insert(list);
        }
        // The map is built from entityMany after the optional insert, filtered to ym. Amounts of
        // the same department and cost type are summed across accounts, for example two rows of
        // 200 and 50 give one key worth 250.
        return entityMany.stream().filter(f -> String.valueOf(f.getYm_()).equals(ym))
                .collect(Collectors.groupingBy(g -> g.getYm_() + g.getDept_code_() + g.getCost_type_(),
                        Collectors.summingDouble(s -> s.getAmount_())));
    }

    /**
     * 科目金额
     * <p>
     * 期末金额 - 期初金额 = 本期发生金额
     * <p>
     * 
     * @param handle   IHandle
     * @param objCode  部门对象编号
     * @param ym       年月 yyyymm
     * @param accCode  会计科目 acc_code_
     * @param deptCode 部门编号 dept_code_
     * @return 本期发生额
     */
    public static double accAmount(IHandle handle, String objCode, String ym, String accCode, String deptCode) {
        // Returns 0 when accCode names no account.
        var entityAcc = EntityOne.open(handle, Acctype2Entity.class, accCode);
        if (entityAcc.isEmpty()) {
            return 0;
        }
        var acctype2Entity = entityAcc.get();
        // 核算
        var assistControl = acctype2Entity.getAssistControl_();
        // The plugin, when present, is asked first. accAmount_exist 0 or 1 returns the plugin's
        // amount with full false or true, and any other value falls through to the standard
        // lookup.
        var pluginsOne = PluginsFactory.getPluginsOne(handle,
                QueueStockPartCost_stockProcessImpl.class);
        if (pluginsOne.isPresent()) {
            var exist = pluginsOne.get().accAmount_exist(acctype2Entity.getName_());
            if (exist == 0) {
                return pluginsOne.get().accAmount_calAmount(handle, ym, deptCode, false);
            } else if (exist == 1) {
                return pluginsOne.get().accAmount_calAmount(handle, ym, deptCode, true);
            }
        }
        // For accounts with assist control, the object-level balance row for ym, objCode and
        // accCode is used. When that row or objCode is missing, the result is 0, since the
        // account-level branch below is skipped. For example, end 1500 and init 1200 give 300.
        if (assistControl && !Utils.isEmpty(objCode)) {
            var entityAccObj = EntityOne.open(handle, AccoutingObjAmountEntity.class, ym, objCode, accCode);
            if (entityAccObj.isPresent()) {
                var objEntity = entityAccObj.get();
                return Utils.roundTo(objEntity.getEnd_amount_() - objEntity.getInit_amount_(), -4);
            }
        }
        // Accounts without assist control use the account-level balance of the month.
        if (!assistControl) {
            var entityAccAmount = EntityOne.open(handle, AcAmount2Entity.class, ym, accCode);
            if (entityAccAmount.isPresent()) {
                var item = entityAccAmount.get();
                return Utils.roundTo(item.getEndAmount_() - item.getInitAmount_(), -4);
            }
        }
        return 0;
    }

    /**
     * 制费分摊计算实现类 定制
     */
    public interface QueueStockPartCost_stockProcessImpl extends PluginsImpl {

        /**
         * Called once per production line in stockProcess, with detail on that line and the
         * department taken from its header.
         */
        void stockProcess_cutDept(DataSet detail, String deptCode, String deptName, BatchCache<DeptEntity> deptBatch);

        /**
         * full is false when accAmount_exist returned 0 and true when it returned 1.
         */
        double accAmount_calAmount(IHandle handle, String ym, String deptCode, boolean full);

        /**
         * Receives the account name; only the results 0 and 1 replace the standard calculation.
         */
        int accAmount_exist(String name);
    }

}
