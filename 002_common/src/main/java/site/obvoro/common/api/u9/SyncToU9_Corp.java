/*
 * Routes documents to U9 sync queues. Each entry point picks a QueueSyncToU9 bean by document type
 * and status through getBean, wraps the document number in a SyncToU9Data, and either appends it
 * to that queue at once or collects it into a MessageGroup that is started after its loop. The
 * batch paths and syncToU9OP also rewrite one sync record per document through insertSyncRecord,
 * in state 待同步. The single-document paths append without a record. Requisition rows are split by
 * isMiscellaneous: matching rows route the document to the BO queue, the others to BA. Every entry
 * point taking a status does nothing for -1; status 1 selects Add beans and any other value
 * selects Delete beans.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.common.api.u9.data.SyncToU9Data;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;

/**
 * @title: 调用u9接口选择器
 */
@Component
public class SyncToU9_Corp implements Plugin_SearchU9 {

    public List<String> getSupportCorpList() {
        return CustomerList.CustomerJiangShanList();
    }

    /**
     * Sends every number in tbNos through one message group. For each number the sync record is
     * rewritten first, then the message from queue.getToLocal is added. start() runs once after
     * the loop, even when tbNos is empty.
     */
    @Override
    public void batchSyncToU9(IHandle handle, String tb, List<String> tbNos, int status) {
        // Status -1 means no sync at all, so no records are written either.
        if (status == -1) return;

        // One queue serves the whole batch because tb and status are the same for every number.
        // For example, status 1 with tb "ba" picks the bean whose name ends in "AddBA".
        QueueSyncToU9 queue = getBean(tb, status);
        // This simple class name is the key each sync record is stored under.
        String syncClass = queue.getClass().getSimpleName();

        MessageGroup group = new MessageGroup(handle, String.format(Lang.as("批次同步%s到U9"), TBType.of(tb).title()));
        for (String tbNo : tbNos) {
            //新增同步记录
            insertSyncRecord(handle, tbNo, syncClass, TBType.of(tb).name());

            // 创建消息数据
            SyncToU9Data data = new SyncToU9Data();
            data.setTbNo(tbNo);
            group.addItem(queue.getToLocal(handle, data));
            group.next();
        }
        group.start();
    }

    @Override
    public void syncToU9(IHandle handle, String tb, String tbNo, int status) {
        if (status == -1) return;

        QueueSyncToU9 queue = getBean(tb, status);
        if (queue == null) return;

        SyncToU9Data data = new SyncToU9Data();
        data.setTbNo(tbNo);
        queue.appendQueue(handle, data);
    }

    /**
     * Overload for callers that hold only the number. The type passed on is cut from tbNo by
     * Utils.copy(tbNo, 1, 2) instead of being supplied by the caller.
     */
    @Override
    public void syncToU9(IHandle handle, String tbNo, int status) {
        String tb = Utils.copy(tbNo, 1, 2);
        syncToU9(handle, tb, tbNo, status);
    }

    /*
     *批量同步领料单到u9
     */
    @Override
    public void batchSyncToU9BA(IHandle handle, Map<String, DataSet> tbNos, int status) {
        // Each map entry is one requisition number with its detail rows. A number can end up in
        // the BA group, the BO group, or both.
        if (status == -1) return;

        // Created once before the loop and reused for the rows of every document in the map.
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);

        //是否发送到U9领料单
        boolean sendBA = false;
        //是否发送到U9其它出库单
        boolean sendBO = false;
        MessageGroup groupBA = new MessageGroup(handle, Lang.as("批次同步领料单到U9领料单"));
        MessageGroup groupBO = new MessageGroup(handle, Lang.as("批次同步领料单到U9其它出库单"));
        for (String tbNo : tbNos.keySet()) {
            DataSet dsB = tbNos.get(tbNo);
            // Both flags reset for each document, so one document's rows never decide another's
            // routing.
            sendBA = false;
            sendBO = false;
            // first() resets the row cursor before the fetch loop walks the rows.
            dsB.first();
            while (dsB.fetch()) {
                //如果数量为0跳过本行
                if (dsB.getDouble("Num_") == 0) {
                    // Zero-quantity rows decide nothing. A document whose rows are all zero sets
                    // neither flag, so it is neither recorded nor sent.
                    continue;
                }

                String partCode = dsB.getString("PartCode_");
                // The three part classes plus the row's OrdNo_ go to isMiscellaneous: true routes
                // the row to BO, false to BA.
                String class1 = partBatch.getOrDefault(PartinfoEntity::getClass1_, partCode);
                String class2 = partBatch.getOrDefault(PartinfoEntity::getClass2_, partCode);
                String class3 = partBatch.getOrDefault(PartinfoEntity::getClass3_, partCode);

                //判断此领料单是否为杂项出库单
                boolean flag = QueueSyncToU9.isMiscellaneous(class1, class2, class3, dsB.getString("OrdNo_"));

                if (flag) {
                    sendBO = true;
                } else {
                    sendBA = true;
                }

                // Once both targets are known, later rows cannot change the outcome, so the scan
                // stops early.
                if (sendBO && sendBA) break;
            }
            if (sendBA) {
                //生成领料单的同步记录,并发送到U9领料单
                String tb = TBType.BA.name();
                QueueSyncToU9 queue = getBean(tb, status);
                groupBA.addItem(queue.getToLocal(handle, new SyncToU9Data().setTbNo(tbNo)));
                groupBA.next();
                String syncClass = queue.getClass().getSimpleName();
                // Here the record is written after the item is added, the reverse of
                // batchSyncToU9. Both steps still come before the group starts.
                insertSyncRecord(handle, tbNo, syncClass, tb);
            }
            if (sendBO) {
                //生成领料单的同步记录,并发送到U9其他出库单
                String tb = TBType.BO.name();
                QueueSyncToU9 queue = getBean(tb, status);
                groupBO.addItem(queue.getToLocal(handle, new SyncToU9Data().setTbNo(tbNo)));
                groupBO.next();
                String syncClass = queue.getClass().getSimpleName();
                insertSyncRecord(handle, tbNo, syncClass, tb);
            }
        }
        // Empty groups are never started, and each group starts only after every document has been
        // classified.
        if (groupBA.size() > 0) groupBA.start();
        if (groupBO.size() > 0) groupBO.start();
    }

    /**
     * Uses the same row classification as the batch method, but for a single document. Each target
     * queue is appended to directly and no sync record is written.
     */
    @Override
    public void syncToU9BA(IHandle handle, String tbNo, int status, DataSet dsB) {
        if (status == -1) return;

        //是否发送到U9领料单
        boolean sendBA = false;
        //是否发送到U9其它出库单
        boolean sendBO = false;

        //判断此领料单是否为杂项出库单
        dsB.first();
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);

        while (dsB.fetch()) {
            //如果数量为0跳过本行
            if (dsB.getDouble("Num_") == 0) {
                continue;
            }

            String partCode = dsB.getString("PartCode_");
            String class1 = partBatch.getOrDefault(PartinfoEntity::getClass1_, partCode);
            String class2 = partBatch.getOrDefault(PartinfoEntity::getClass2_, partCode);
            String class3 = partBatch.getOrDefault(PartinfoEntity::getClass3_, partCode);

            boolean flag = QueueSyncToU9.isMiscellaneous(class1, class2, class3, dsB.getString("OrdNo_"));

            if (flag) {
                sendBO = true;
            } else {
                sendBA = true;
            }
            if (sendBO && sendBA) break;
        }

        SyncToU9Data data = new SyncToU9Data();
        data.setTbNo(tbNo);

        if (sendBA) {
            // The BA queue type comes from the number itself, while the BO type below is fixed.
            // The same data object is appended to both queues.
            String tb = Utils.copy(tbNo, 1, 2);
            QueueSyncToU9 queue = getBean(tb, status);
            // A missing BA bean returns from the method, so BO is not tried for this document
            // either.
            if (queue == null) return;
            queue.appendQueue(handle, data);
        }
        if (sendBO) {
            QueueSyncToU9 queue = getBean(TBType.BO.name(), status);
            if (queue == null) return;
            queue.appendQueue(handle, data);
        }
    }

    //修改结案状态，同步通知u9
    @Override
    public void syncToU9MKFinish(IHandle handle, String tbNo, OrdBodyEntity.MKFinishEnum mkFinish) {

        // 已结案 goes to QueueSyncToU9FinishMK and any other MKFinishEnum value goes to
        // QueueSyncToU9NotFinishMK. No status check happens here.
        QueueSyncToU9 queue = (mkFinish == OrdBodyEntity.MKFinishEnum.已结案) ?
                SpringBean.get(QueueSyncToU9FinishMK.class) : SpringBean.get(QueueSyncToU9NotFinishMK.class);

        SyncToU9Data data = new SyncToU9Data();
        data.setTbNo(tbNo);
        queue.appendQueue(handle, data);
    }

    //同步完工入库单(AD)和拆装单(AL)
    @Override
    public void syncToU9OP(IHandle handle, String adNo, String alNo, int status) {
        // Either number may be empty. Each one present gets a sync record and a group item, and a
        // call with both empty starts no group.
        if (status == -1) return;
        MessageGroup group = new MessageGroup(handle, Lang.as("同步完工入库单和拆装单到U9"));
        if (Utils.isNotEmpty(adNo)) {
            //同步完工入库单
            QueueSyncToU9 queue = getBean(TBType.AD.name(), status);
            String syncClass = queue.getClass().getSimpleName();
            insertSyncRecord(handle, adNo, syncClass, TBType.AD.name());
            group.addItem(queue.getToLocal(handle, (new SyncToU9Data()).setTbNo(adNo)));
            group.next();
        }
        if (Utils.isNotEmpty(alNo)) {
            //同步拆装单
            QueueSyncToU9 queue = getBean(TBType.AL.name(), status);
            String syncClass = queue.getClass().getSimpleName();
            insertSyncRecord(handle, alNo, syncClass, TBType.AL.name());
            group.addItem(queue.getToLocal(handle, (new SyncToU9Data()).setTbNo(alNo)));
            group.next();
        }
        if (group.size() > 0) {
            group.start();
        }
    }

    //新增同步记录
    private void insertSyncRecord(IHandle handle, String tbNo, String syncClass, String tb) {
        //如果已有该单据的同步记录，先删除此条记录，再重新添加。
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class,
                new String[]{syncClass, tbNo});
        // Deleting first lets orElseInsert write a fresh row in state 待同步. A resync therefore
        // replaces the old row, including its result and remark, instead of updating it.
        if (!syncOne.isEmpty()) {
            syncOne.delete();
        }
        syncOne.orElseInsert(item -> {
            // Stored with the first letter lower-cased, for example "SyncAddBA" becomes
            // "syncAddBA". For a one-character name, substring(1) is simply empty.
            item.setSync_class_(syncClass.substring(0, 1).toLowerCase() + syncClass.substring(1, syncClass.length()));
            item.setSync_type_(tb);
            item.setSync_number_(tbNo);
            item.setSync_state_(SyncRecordEntity.SyncStateEnum.待同步);
        });
    }

    /**
     * @param tb     单据类型
     * @param status 修改状态
     * @return QueueSyncToU9 bean
     */
    public static QueueSyncToU9 getBean(String tb, int status) {
        // Returns null for an empty tb, for a context with no QueueSyncToU9 beans, or when no name
        // ends in Add<TB> (status 1) or Delete<TB> (any other status). For example, tb "bo" with
        // status 0 looks for a name ending in "DeleteBO". If several names match, findFirst takes
        // the first in the map's key order.
        if (Utils.isEmpty(tb)) {
            return null;
        }
        //从bean容器中获取所有QueueSyncToU9对象
        Map<String, QueueSyncToU9> beans = SpringBean.context().getBeansOfType(QueueSyncToU9.class);
        if (beans.isEmpty()) return null;
        //从所有QueueSyncToU9对象中过滤出名字以Add+单据类型/Delete+单据类型结尾的bean
        Optional<String> beanName = beans.keySet().stream()
                .filter(name -> status == 1 ? name.endsWith(String.format("Add%s", tb.toUpperCase())) : name.endsWith(String.format("Delete%s", tb.toUpperCase())))
                .findFirst();
        //如果找不到则返回null
        if (beanName.isEmpty()) return null;
        return beans.get(beanName.get());
    }
}
