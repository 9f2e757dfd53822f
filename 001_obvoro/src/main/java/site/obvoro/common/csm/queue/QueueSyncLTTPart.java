/*
 * Copies one part record from the shared corp 131001 into the current corp, creating it in 131001
 * first when asked to. The part code comes from the message head. The 131001 side runs through a
 * separate TaskHandle whose session is switched to that corp, while the current corp's copy runs
 * through the caller's handle inside one Transaction. Each new part also gets a zeroed Partstock
 * row and is uploaded to the ERP through SyncERP. Missing input is logged and answered with true;
 * any exception yields false.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.TaskHandle;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.Partstock;
import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;

/**
 * 物流通存货档案信息插入到商品资料和当前公司
 */
@LastModified(name = "张伟", date = "2024-01-20")
@Component
public class QueueSyncLTTPart extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncLTTPart.class);

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        DataSet data = entity.getData();
        // The code is read from the head, not the body rows; an empty or missing code is logged
        // and reported as handled (true), not as a failure.
        String part131001 = data.head().getString("Part131001");
        if (Utils.isEmpty(part131001)) {
            log.warn("队列：{}，参数：{}，part131001不允许为空", this.getTopic(), entity.getData().json());
            return true;
        }
        boolean isAppend = data.head().getBoolean("isAppend");
        // Only writes made through handle belong to this transaction; the TaskHandle below works
        // in its own session.
        try (Transaction tx = new Transaction(handle)) {
            try (TaskHandle taskHandle = new TaskHandle();) {
                EntityOne<PartinfoEntity> entityOne = EntityOne.open(handle, PartinfoEntity.class, part131001);
                // If the part already exists in the current corp there is nothing to do; returning
                // here skips the commit, but nothing has been written yet.
                if (entityOne.isPresent())
                    return true;
                DataRow row = new DataRow();
                // 在131001查询商品资料
                taskHandle.getSession().setProperty("corp_no", "131001");
                taskHandle.getSession().setProperty("user_code", "1310010000");
                EntityOne<PartinfoEntity> cdsTmp = EntityOne.open(taskHandle, PartinfoEntity.class, part131001);
                if (cdsTmp.isEmpty()) {
                    // A missing 131001 part can only be created when isAppend is set and the body
                    // has a current record to supply its fields; otherwise nothing is written and
                    // the message counts as handled.
                    if (!isAppend || data.eof()) {
                        log.warn("队列：{}，参数：{}，在131001未查询到商品信息", this.getTopic(), entity.getData().json());
                        return true;
                    }
                    // Only fields known to the PartinfoEntity dataset are copied from the current
                    // body record, and Code_ is then forced to the head's code so the key always
                    // matches the lookup.
                    row.copyValues(data.current(), entityOne.dataSet().fields());
                    row.setValue("Code_", part131001);
                    PartinfoEntity asEntity = row.asEntity(PartinfoEntity.class);
                    asEntity.setCorpNo_("131001");
                    asEntity.setAppUser_("1310010000");
                    asEntity.setUpdateUser_("1310010000");
                    asEntity.setEntityHome(cdsTmp);
                    cdsTmp.post(asEntity);

                    //新增库存
                    EntityOne.open(taskHandle, Partstock.class, part131001).orElseInsert(item -> {
                        item.setCode_(part131001);
                        item.setInitStock_(0d);
                        item.setStock_(0d);
                        item.setAvaiStock_(0d);
                        item.setSurplus_(0d);
                        item.setUPControl_(0);
                        item.setPurNum_(0d);
                        item.setOrdNum_(0d);
                    });

                    // 更新ERP
                    SyncERP sync = new SyncERP(taskHandle);
                    DataSet ds = new DataSet();
                    ds.head().copyValues(row);
                    sync.upload(new DataSet(), "PartInfo", ds);
                }

                // When the caller is corp 131001 itself, the block above already covers it, so the
                // second copy is skipped.
                if (!handle.getCorpNo().equals("131001")) {
                    // 查询商品同步客户的业务员
                    EntityOne<CsmAccessEntity> open = EntityOne.open(handle, CsmAccessEntity.class,
                            (Consumer<SqlWhere>) where -> {
                                where.eq("csm_corp_no_", "231229");
                                where.eq("status_", 2);
                            });
                    // The user code defaults to the corp number followed by "0000" and is replaced
                    // by the sales code of the matching access record when one is found.
                    String userCode = handle.getCorpNo() + "0000";
                    if (open.isPresent()) {
                        userCode = open.get().getSales_code_();
                    }
                    // This changes the session of the caller's handle, so every later call through
                    // handle in this run uses the chosen user code.
                    handle.getSession().setProperty("user_code", userCode);

                    // The row is refilled from the 131001 record held by cdsTmp, so the current
                    // corp's copy mirrors that record rather than the message body.
                    row.copyValues(cdsTmp.current(), cdsTmp.dataSet().fields());
                    PartinfoEntity newEntity = row.asEntity(PartinfoEntity.class);
                    newEntity.setEntityHome(entityOne);
                    newEntity.setCorpNo_(handle.getCorpNo());
                    newEntity.setAppUser_(userCode);
                    newEntity.setUpdateUser_(userCode);
                    entityOne.post(newEntity);

                    //新增库存
                    EntityOne.open(handle, Partstock.class, part131001).orElseInsert(item -> {
                        item.setCorpNo_(handle.getCorpNo());
                        item.setCode_(part131001);
                        item.setInitStock_(0d);
                        item.setStock_(0d);
                        item.setAvaiStock_(0d);
                        item.setSurplus_(0d);
                        item.setUPControl_(0);
                        item.setPurNum_(0d);
                        item.setOrdNum_(0d);
                    });

                    // 更新ERP
                    SyncERP sync = new SyncERP(handle);
                    DataSet ds = new DataSet();
                    ds.head().copyValues(row);
                    sync.upload(new DataSet(), "PartInfo", ds);
                }
                // The commit is the last step, so an exception anywhere above leaves the current
                // corp's writes uncommitted and makes the method return false.
                tx.commit();
                return true;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("队列 {}，参数：{}， 业务执行报错: {}", this.getTopic(), entity.getData().json(), e.getMessage(), e);
            return false;
        }
    }
}
