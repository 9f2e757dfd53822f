/*
 * Keeps a per-document inspection detail table and a monthly per-part tally in step with
 * check-register documents, driven by queued QCCheckDetailData. Status 1 copies each body row of
 * the document into a detail row, creating or overwriting it, and adds 1 to the month's total. Any
 * other status deletes the document's details and subtracts 1. Each branch does its writes in one
 * transaction and does nothing when the head is missing. The tally column that changes depends on
 * the head's reject_ result.
 */
package site.obvoro.common.qcManage.queue;

import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.QueueServiceEnum;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.qcManage.data.QCCheckDetailData;
import site.obvoro.common.qcManage.entity.QCCheckDetailEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterBEntity;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;
import site.obvoro.common.qcManage.entity.QCCheckTotalEntity;

@Component
@LastModified(name = "李明", date = "2023-11-1")
@Description("计算每日验收明细")
public class QueueQCCheckDetail extends AbstractObjectQueue<QCCheckDetailData> {

    @Override
    public Class<QCCheckDetailData> getClazz() {
        return QCCheckDetailData.class;
    }

    public QueueQCCheckDetail() {
        super();
        setService(QueueServiceEnum.Sqlmq);
    }

    @Override
    public boolean execute(IHandle handle, QCCheckDetailData entity) {
        // Any status other than 1, not only 0, takes the removal path.
        if (entity.getStatus() == 1) {
            return handleStatus1(handle, entity);
        }
        return handleStatus0(handle, entity);
    }

    private boolean handleStatus0(IHandle handle, QCCheckDetailData entity) {
        EntityOne<QCCheckRegisterHEntity> cdsTmpH = EntityOne.open(handle, QCCheckRegisterHEntity.class, entity.getTbNo());
        // With no head, the method returns true without touching details or totals.
        if (cdsTmpH.isEmpty()) {
            return true;
        }
        // Deleting the details and decrementing the total share one transaction, so both are
        // committed together.
        try (Transaction tx = new Transaction(handle)) {
            EntityMany.open(handle, QCCheckDetailEntity.class, entity.getTbNo()).deleteAll();
            handleCheckTotal(handle, entity, cdsTmpH.get(), -1.0);
            tx.commit();
        }
        return true;
    }

    private boolean handleStatus1(IHandle handle, QCCheckDetailData entity) {
        EntityOne<QCCheckRegisterHEntity> cdsTmpH = EntityOne.open(handle, QCCheckRegisterHEntity.class, entity.getTbNo());
        if (cdsTmpH.isEmpty()) {
            return true;
        }
        QCCheckRegisterHEntity head = cdsTmpH.get();
        EntityMany<QCCheckRegisterBEntity> cdsTmpB = EntityMany.open(handle, QCCheckRegisterBEntity.class, entity.getTbNo());
        // A head with no body rows writes no details and leaves the monthly total unchanged.
        if (cdsTmpB.isEmpty()) {
            return true;
        }
        EntityMany<QCCheckDetailEntity> detail = EntityMany.open(handle, QCCheckDetailEntity.class, entity.getTbNo());
        // Existing details are keyed by tb_no_ and it_, so each body row maps to its own detail
        // entity.
        Map<String, QCCheckDetailEntity> map = detail.map(item -> item.getTb_no_() + "`" + item.getIt_());
        try (Transaction tx = new Transaction(handle)) {
            for (QCCheckRegisterBEntity body : cdsTmpB) {
                QCCheckDetailEntity detailEntity;
                String key = body.getTb_no_() + "`" + body.getIt_();
                // Reusing an existing entity means a repeated status-1 message overwrites detail
                // rows rather than adding new ones. The monthly total, however, is incremented on
                // every status-1 message.
                if (map.containsKey(key)) {
                    detailEntity = map.get(key);
                } else {
                    detailEntity = new QCCheckDetailEntity();
                }
                detailEntity.setTb_no_(body.getTb_no_());
                detailEntity.setIt_(body.getIt_());
                detailEntity.setCategory_code_(head.getCategory_code_());
                detailEntity.setCheck_code_(body.getCheck_code_());
                // The detail date is the processing day. entity.getDate() only selects the monthly
                // total row.
                detailEntity.setDate_(new FastDate());
                detailEntity.setPart_code_(head.getPart_code_());
                detailEntity.setStandard_value_(body.getStandard_value_());
                detailEntity.setValue_(body.getValue_());
                detailEntity.setType_(head.getType_());
                detailEntity.setAvg_value_(body.getAvg_value_());
                detailEntity.setReject_(head.getReject_());
                detail.post(detailEntity);
            }
            handleCheckTotal(handle, entity, head, 1.0);
            tx.commit();
        }
        return true;
    }

    private void handleCheckTotal(IHandle handle, QCCheckDetailData entity, QCCheckRegisterHEntity head, double num) {
        // The total row is keyed by the entity's year-month and the head's part code. num is +1.0
        // when a document reaches status 1 and -1.0 when it is removed.
        EntityOne<QCCheckTotalEntity> total = EntityOne.open(handle, QCCheckTotalEntity.class, entity.getDate().getYearMonth(), head.getPart_code_());
        if (total.isPresent()) {
            // 合格 and 让步接收 both count as good, and 不合格 counts as defect. Any other result, such as
            // 废品, counts as reject.
            if (head.getReject_() == QCCheckRegisterHEntity.QCCheckRegisterReject.合格
                    || head.getReject_() == QCCheckRegisterHEntity.QCCheckRegisterReject.让步接收) {
                total.update((item) -> item.setGood_num_(item.getGood_num_() + num));
            } else {
                if (head.getReject_() == QCCheckRegisterHEntity.QCCheckRegisterReject.不合格) {
                    total.update((item) -> item.setDefect_num_(item.getDefect_num_() + num));
                } else {
                    total.update((item) -> item.setReject_num_(item.getReject_num_() + num));
                }
            }

        } else {
            // A new row gets num in the matching column and 0.0 elsewhere. Unlike the update path,
            // only 废品 fills reject_num_, so a result outside these four leaves all three columns
            // at zero. Example: a first removal (num -1.0) for a 合格 head creates a row with
            // good_num_ -1.0.
            total.orElseInsert((item) -> {
                // getYearMonth must give a digit string, such as 202311, for parseInt to turn it
                // into ym_; otherwise parseInt throws.
                item.setYm_(Integer.parseInt(entity.getDate().getYearMonth()));
                item.setPart_code_(head.getPart_code_());
                if (head.getReject_() == QCCheckRegisterHEntity.QCCheckRegisterReject.合格
                        || head.getReject_() == QCCheckRegisterHEntity.QCCheckRegisterReject.让步接收) {
                    item.setGood_num_(num);
                } else {
                    item.setGood_num_(0.0);
                }
                if (head.getReject_() == QCCheckRegisterHEntity.QCCheckRegisterReject.不合格) {
                    item.setDefect_num_(num);
                } else {
                    item.setDefect_num_(0.0);
                }
                if (head.getReject_() == QCCheckRegisterHEntity.QCCheckRegisterReject.废品) {
                    item.setReject_num_(num);
                } else {
                    item.setReject_num_(0.0);
                }
            });
        }
    }
}
