/*
 * Decides whether a sales return (AG) document is passed on to voucher transfer, and names the
 * voucher source that handles it. isToAccAR relies on aransferAccData to identify
 * QueueAccSourceAG_Default as the source, then asks that Spring bean whether it transfers
 * automatically.
 */
package site.obvoro.common.finance.accounting.transfer.ag;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.stock.entity.Tranb1hEntity;

/*
 * 销售退货单 自动传结转
 */
@Component
public class TransferAccAG implements ITransferAcc {
    // 是否有启用单据模板
    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        // A document number with no Tranb2h head never qualifies.
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isEmpty()) {
            return false;
        }

        // 获取凭证来源
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) {
            return false;
        }

        // The bean is fetched by the class that aransferAccData recorded, so the
        // automatic-transfer setting comes from the Spring-managed instance.
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // True only when the head's ToAcc_ is 1 and the source does not transfer automatically;
        // for example, ToAcc_ 1 with automatic transfer on yields false.
        return b2hOne.get().getToAcc_().intValue() == 1 && !qSource.isAutomaticTransfer(handle) ? true : false;
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData data = new TransferAccData();
        // 锁定凭证工具类路径
        data.setSourceClass(new QueueAccSourceAG_Default().getSourceClass());

        // The template group comes from the Tranb1hEntity record under the same tbNo; an absent
        // RDCode_ becomes "", and with no such record the group is left unset.
        EntityOne<Tranb1hEntity> b1hOne = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        if (b1hOne.isPresent()) {
            Tranb1hEntity entity = b1hOne.get();
            data.setTempGroup(entity.getRDCode_().orElse(""));
        }

        return data;
    }

}
