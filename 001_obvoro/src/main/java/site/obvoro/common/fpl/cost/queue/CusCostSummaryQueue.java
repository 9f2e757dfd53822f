/*
 * Consumes queued messages that keep monthly cost summary rows up to date for a customer, driver
 * and vehicle. Each message names a document category (TC, ER or TZ) and a status: status 1 writes
 * amounts into the summary and any other status reverses them. The ER path is handled here from
 * reimbursement lines, while TC and TZ work is handed to an optional plugin that receives this
 * queue and can call back into insertCusCost. Every row is keyed by year-month, document number,
 * customer, driver and vehicle. All work for one message runs inside a single transaction.
 */
package site.obvoro.common.fpl.cost.queue;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import com.google.gson.Gson;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.charge.entity.ChargeReimbursedBEntity;
import site.obvoro.common.fpl.cost.data.CusCostSummaryData;
import site.obvoro.common.fpl.cost.entity.CostSummaryEntity;

/**
 * Queue consumer whose payload is CusCostSummaryData; the plugin interface declared at the bottom
 * lets other modules supply the TC and TZ handling.
 */
@Component
@Description("按月统计客户成本")
@LastModified(name = "王伟", date = "2024-01-08")
public class CusCostSummaryQueue extends AbstractObjectQueue<CusCostSummaryData> {

    /**
     * Selects the SQL-backed queue service and a delay of 300, so messages are not consumed
     * immediately after they are posted.
     */
    public CusCostSummaryQueue() {
        this.setService(QueueServiceEnum.Sqlmq);
        this.setDelayTime(300);
    }

    private static final Logger log = LoggerFactory.getLogger(CusCostSummaryQueue.class);

    @Override
    public Class<CusCostSummaryData> getClazz() {
        return CusCostSummaryData.class;
    }

    /**
     * Dispatches on category, then on status: 1 writes back and every other status value cleans
     * up. An unsupported category is only logged, so the transaction still commits and the method
     * returns true. Any exception from a handler skips the commit, is logged with the payload as
     * JSON, and returns false.
     */
    @Override
    public boolean execute(IHandle handle, CusCostSummaryData entity) {
        try (Transaction tx = new Transaction(handle)) {
            if (TBType.TC == entity.getTb()) {
                if (1 == entity.getStatus()) {
                    this.writeBackTC(handle, entity);
                } else {
                    this.cleanupTC(handle, entity);
                }
            } else if (TBType.ER == entity.getTb()) {
                if (1 == entity.getStatus()) {
                    this.writeBackFY(handle, entity);
                } else {
                    this.cleanupER(handle, entity);
                }
            } else if (TBType.TZ == entity.getTb()) {
                if (1 == entity.getStatus()) {
                    this.writeBackTZ(handle, entity);
                } else {
                    this.cleanupTZ(handle, entity);
                }
            } else {
                log.error("账套 {} 消息 {} 成本汇总队列不支持改类别: {}", handle.getCorpNo(),
                        new Gson().toJson(entity), entity.getTb().name());
            }
            tx.commit();
        } catch (Exception e) {
            log.error("账套 {} 成本汇总队列消费失败 {} {}",
                    handle.getCorpNo(), e.getMessage(), new Gson().toJson(entity), e);
            return false;
        }
        return true;
    }

    /**
     * Does nothing when no plugin implementation is registered, so the message still counts as
     * consumed.
     */
    private void writeBackTC(IHandle handle, CusCostSummaryData data) throws WorkingException {
        Optional<CusCostSummaryQueue_WriteBackTCImpl> pluginsOne =
                PluginsFactory.getPluginsOne(this, CusCostSummaryQueue_WriteBackTCImpl.class);
        if (pluginsOne.isPresent()) {
            pluginsOne.get().writeBackTC(handle, data, this);
        }
    }

    /**
     * Same plugin lookup as the write-back; without a plugin nothing is removed.
     */
    private void cleanupTC(IHandle handle, CusCostSummaryData data) {
        // 清理成本汇总数据
        Optional<CusCostSummaryQueue_WriteBackTCImpl> pluginsOne =
                PluginsFactory.getPluginsOne(this, CusCostSummaryQueue_WriteBackTCImpl.class);
        if (pluginsOne.isPresent()) {
            pluginsOne.get().cleanupTC(handle, data, this);
        }
    }

    /**
     * Turns one reimbursement line, found by document number plus line number, into a summary
     * delta. A missing line is logged and skipped without failing the message.
     */
    private void writeBackFY(IHandle handle, CusCostSummaryData data) throws WorkingException {
        //费用单回写客户成本汇总数据
        EntityOne<ChargeReimbursedBEntity> chargeOne =
                EntityOne.open(handle, ChargeReimbursedBEntity.class, (SqlWhere where) -> {
                    where.eq("TBNo_", data.getTbNo());
                    where.eq("It_", data.getIt());
                });
        if (chargeOne.isEmpty()) {
            log.error(String.format("根据单号-单序：%s-%s 无法查询到费用报销单！", data.getTbNo(), data.getIt()));
            return;
        }
        // Each optional field on the line falls back to an empty string, so the summary key parts
        // are never null.
        ChargeReimbursedBEntity entityB = chargeOne.get();
        //TC单号
        String tcNo = entityB.getTCNo_().isEmpty() ? "" : entityB.getTCNo_().get();
        //客户
        String cusNo = entityB.getCusNo_().isEmpty() ? "" : entityB.getCusNo_().get();
        //司机
        String driverNo = entityB.getDriverNo_().isEmpty() ? "" : entityB.getDriverNo_().get();
        //车辆
        String carNo = entityB.getCarNo_().isEmpty() ? "" : entityB.getCarNo_().get();

        //根据tc单号是否为空，判断是否直接成本还是间接成本
        //直接成本
        double direcAmount = 0;
        //间接成本
        double indirectAmount = 0;
        // A linked TC number makes the amount a direct cost; otherwise it is indirect. For
        // example, costAmount 120 with TC number "TC001" gives direct 120 and indirect 0.
        if (!Utils.isEmpty(tcNo)) {
            direcAmount = direcAmount + data.getCostAmount();
        } else {
            indirectAmount = indirectAmount + data.getCostAmount();
        }
        // The row is filed under the TC document when one is linked, otherwise under the
        // reimbursement document itself. cleanupER must derive the same key to find the row again.
        String tbNo = !Utils.isEmpty(tcNo) ? tcNo : entityB.getTBNo_();
        TBType tbType = !Utils.isEmpty(tcNo) ? TBType.TC : TBType.ER;

        //根据客户编号查询客户名称
        BatchCache<CusInfoEntity> cusBatch = EntityQuery.findBatch(handle, CusInfoEntity.class);
        // Looks up the customer's short name through a batch cache, passing cusNo.
        String cusNmae = cusBatch.getOrDefault(CusInfoEntity::getShortName_, cusNo);

        Optional<CusCostSummaryQueue_WriteBackTCImpl> pluginsOne =
                PluginsFactory.getPluginsOne(this, CusCostSummaryQueue_WriteBackTCImpl.class);
        // Plate number and driver name stay empty unless a plugin is present and the matching code
        // is non-empty.
        String carNum = "";
        String driverName = "";
        if (pluginsOne.isPresent()) {
            //根据车辆查询车牌号
            if (!Utils.isEmpty(carNo)) {
                carNum = pluginsOne.get().getCarNnum(handle, carNo);
            }
            //根据司机编号查询司机姓名
            if (!Utils.isEmpty(driverNo)) {
                driverName = pluginsOne.get().getDriverName(handle, driverNo);
            }
        }

        CostSummaryEntity createCusCost = new CostSummaryEntity();
        createCusCost.setCorp_no_(handle.getCorpNo());
        createCusCost.setCus_code_(cusNo);
        createCusCost.setCus_name_(cusNmae);
        createCusCost.setDriver_code_(driverNo);
        createCusCost.setDriver_name_(driverName);
        createCusCost.setCar_code_(carNo);
        createCusCost.setCar_num_(carNum);
        createCusCost.setTb_no_(tbNo);
        // The year-month text must be numeric; a parse failure throws and makes execute return
        // false.
        createCusCost.setYm_(Integer.parseInt(data.getYm()));
        createCusCost.setTb_(tbType.name());
        createCusCost.setSubject_(entityB.getRemark_());
        createCusCost.setCost_direct_amount_(direcAmount);
        createCusCost.setCost_indirect_amount_(indirectAmount);
        // Only the two cost columns are set here, so an existing row keeps its AR/AP figures and
        // just accumulates costs through the ER branch of insertCusCost.
        this.insertCusCost(handle, createCusCost, data);

    }

    /**
     * Reverses an earlier ER write-back by subtracting the line's amount from the matching summary
     * row. It rebuilds the key exactly as writeBackFY does.
     */
    private void cleanupER(IHandle handle, CusCostSummaryData data) {
        EntityOne<ChargeReimbursedBEntity> chargeOne =
                EntityOne.open(handle, ChargeReimbursedBEntity.class, (SqlWhere where) -> {
                    where.eq("TBNo_", data.getTbNo());
                    where.eq("It_", data.getIt());
                });
        // A missing reimbursement line is logged and the message is still treated as successful.
        if (chargeOne.isEmpty()) {
            log.error(String.format("根据单号：%s 无法查询到费用报销单！", data.getTbNo()));
            return;
        }
        ChargeReimbursedBEntity entityB = chargeOne.get();
        //TC单号
        String tcNo = entityB.getTCNo_().isEmpty() ? "" : entityB.getTCNo_().get();
        //客户
        String cusNo = entityB.getCusNo_().isEmpty() ? "" : entityB.getCusNo_().get();
        //司机
        String driverNo = entityB.getDriverNo_().isEmpty() ? "" : entityB.getDriverNo_().get();
        //车辆
        String carNo = entityB.getCarNo_().isEmpty() ? "" : entityB.getCarNo_().get();
        String tbNo = !Utils.isEmpty(tcNo) ? tcNo : entityB.getTBNo_();

        // The key order (year-month, document, customer, driver, vehicle) must match the order
        // used in insertCusCost, or the row will not be found.
        EntityOne<CostSummaryEntity> cusCostOne =
                EntityOne.open(handle, CostSummaryEntity.class, new String[]{data.getYm(),
                        tbNo,
                        cusNo,
                        driverNo,
                        carNo});
        // When no summary row exists there is nothing to reverse and the method returns quietly. A
        // null stored amount counts as 0 before subtracting.
        if (cusCostOne.isPresent()) {
            if (!Utils.isEmpty(tcNo)) {
                //直接成本
                cusCostOne.update(item -> item.setCost_direct_amount_(item.getCost_direct_amount_().orElse(0D)
                        + (data.getCostAmount() * -1)));
            } else {
                //间接成本
                cusCostOne.update(item -> item.setCost_indirect_amount_(item.getCost_indirect_amount_().orElse(0D)
                        + (data.getCostAmount() * -1)));
            }
        }
    }

    /**
     * TZ write-back lives entirely in the plugin; without one the message is a no-op.
     */
    private void writeBackTZ(IHandle handle, CusCostSummaryData data) throws WorkingException {
        Optional<CusCostSummaryQueue_WriteBackTCImpl> pluginsOne =
                PluginsFactory.getPluginsOne(this, CusCostSummaryQueue_WriteBackTCImpl.class);
        if (pluginsOne.isPresent()) {
            pluginsOne.get().writeBackTZ(handle, data, this);
        }
    }

    /**
     * Plugin-only, like the TZ write-back.
     */
    private void cleanupTZ(IHandle handle, CusCostSummaryData data) {
        Optional<CusCostSummaryQueue_WriteBackTCImpl> pluginsOne =
                PluginsFactory.getPluginsOne(this, CusCostSummaryQueue_WriteBackTCImpl.class);
        if (pluginsOne.isPresent()) {
            pluginsOne.get().cleanupTZ(handle, data, this);
        }
    }

    //唯一id：年月+单号+客户+司机+车辆
    public void insertCusCost(IHandle handle, CostSummaryEntity cusCostEntity, CusCostSummaryData data) {
        // Upserts one summary row keyed by year-month, document number, customer, driver and
        // vehicle; the year-month is turned into text to match the other string key parts. It is
        // public so plugins can reuse it with their own entities.
        EntityOne<CostSummaryEntity> cusCostOne = EntityOne.open(handle, CostSummaryEntity.class, new String[]{cusCostEntity.getYm_() + "",
                cusCostEntity.getTb_no_(),
                cusCostEntity.getCus_code_(),
                cusCostEntity.getDriver_code_(),
                cusCostEntity.getCar_code_()
        });

        if (cusCostOne.isEmpty()) {
            // A new row copies every descriptive field, and any amount not set on the source
            // entity is stored as 0.
            cusCostOne.orElseInsert(item -> {
                item.setCorp_no_(cusCostEntity.getCorp_no_());
                item.setCus_code_(cusCostEntity.getCus_code_());
                item.setDriver_code_(cusCostEntity.getDriver_code_());
                item.setCar_code_(cusCostEntity.getCar_code_());
                item.setCus_name_(cusCostEntity.getCus_name_());
                item.setDriver_name_(cusCostEntity.getDriver_name_());
                item.setCar_num_(cusCostEntity.getCar_num_());
                item.setYm_(cusCostEntity.getYm_());
                item.setTb_(cusCostEntity.getTb_());
                item.setTb_no_(cusCostEntity.getTb_no_());
                item.setSubject_(cusCostEntity.getSubject_());
                item.setAr_amount_(cusCostEntity.getAr_amount_().orElse(0D));
                item.setAp_amount_(cusCostEntity.getAp_amount_().orElse(0D));
                item.setAr_adjust_amount_(cusCostEntity.getAr_adjust_amount_().orElse(0D));
                item.setAp_adjust_amount_(cusCostEntity.getAp_adjust_amount_().orElse(0D));
                item.setCost_direct_amount_(cusCostEntity.getCost_direct_amount_().orElse(0D));
                item.setCost_indirect_amount_(cusCostEntity.getCost_indirect_amount_().orElse(0D));
            });
        } else {
            // For an existing row the merge rule depends on the message category in data, not on
            // the tb_ set on the entity.
            cusCostOne.update(item -> {
                // TC messages add their AR/AP and adjustment amounts to the stored ones and
                // overwrite the subject.
                if (TBType.TC == data.getTb()) {//TC单
                    item.setSubject_(cusCostEntity.getSubject_());
                    item.setAr_amount_(item.getAr_amount_().orElse(0D) + cusCostEntity.getAr_amount_().orElse(0D));
                    item.setAp_amount_(item.getAp_amount_().orElse(0D) + cusCostEntity.getAp_amount_().orElse(0D));
                    item.setAr_adjust_amount_(item.getAr_adjust_amount_().orElse(0D) + cusCostEntity.getAr_adjust_amount_().orElse(0D));
                    item.setAp_adjust_amount_(item.getAp_adjust_amount_().orElse(0D) + cusCostEntity.getAp_adjust_amount_().orElse(0D));
                } else if (TBType.ER == data.getTb()) {//费用单
                    // An ER message filed under a TC row (tb_ is TC) adds its costs but leaves the
                    // TC row's subject alone.
                    if (TBType.ER == TBType.of(cusCostEntity.getTb_())) {
                        item.setSubject_(cusCostEntity.getSubject_());
                    }
                    item.setCost_direct_amount_(item.getCost_direct_amount_().orElse(0D) + cusCostEntity.getCost_direct_amount_().orElse(0D));
                    item.setCost_indirect_amount_(item.getCost_indirect_amount_().orElse(0D) + cusCostEntity.getCost_indirect_amount_().orElse(0D));
                } else if (TBType.TZ == data.getTb()) {//调账单
                    // TZ messages replace AR/AP only when the entity carries them. The adjustment
                    // columns are always replaced, and an absent value resets them to 0.
                    if (cusCostEntity.getAr_amount_().isPresent()) {
                        item.setAr_amount_(cusCostEntity.getAr_amount_().get());
                    }
                    if (cusCostEntity.getAp_amount_().isPresent()) {
                        item.setAp_amount_(cusCostEntity.getAp_amount_().get());
                    }
                    item.setAr_adjust_amount_(cusCostEntity.getAr_adjust_amount_().orElse(0D));
                    item.setAp_adjust_amount_(cusCostEntity.getAp_adjust_amount_().orElse(0D));
                } else {
                    // Unknown categories only log; the update still runs but changes no fields.
                    log.error(String.format("不支持改类别: %s", cusCostEntity.getTb_()));
                }
            });
        }
    }

    /**
     * Plugin contract for TC and TZ write-back and cleanup, plus the lookups writeBackFY uses to
     * fill in driver and vehicle details.
     */
    public interface CusCostSummaryQueue_WriteBackTCImpl extends PluginsImpl {
        void writeBackTC(IHandle handle, CusCostSummaryData data, CusCostSummaryQueue queue);

        void cleanupTC(IHandle handle, CusCostSummaryData data, CusCostSummaryQueue queue);

        void writeBackTZ(IHandle handle, CusCostSummaryData data, CusCostSummaryQueue queue);

        void cleanupTZ(IHandle handle, CusCostSummaryData data, CusCostSummaryQueue queue);

        /**
         * Called only with a non-empty driver code; the result is stored as the row's driver name.
         */
        String getDriverName(IHandle handle, String driverNo);

        /**
         * Called only with a non-empty vehicle code; the result is stored as the row's plate
         * number.
         */
        String getCarNnum(IHandle handle, String carNo);
    }

}
