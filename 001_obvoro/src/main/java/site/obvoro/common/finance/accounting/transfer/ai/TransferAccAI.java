/*
 * Decides whether a retail return (AI) document is passed on to voucher transfer. aransferAccData
 * names QueueAccSourceAI_Default, sets no template group and never returns null. isToAccAR
 * therefore depends only on the head existing, its ToAcc_ being 1, and that source bean not
 * transferring automatically.
 */
package site.obvoro.common.finance.accounting.transfer.ai;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

/*
 * 零售退货单 自动结转
 */
@Component
public class TransferAccAI implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isEmpty()) {
            return false;
        }

        // 获取凭证来源
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) {
            return false;
        }

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // For example, a head with ToAcc_ 1 qualifies only while isAutomaticTransfer reports false
        // for this handle.
        return b2hOne.get().getToAcc_().intValue() == 1 && !qSource.isAutomaticTransfer(handle) ? true : false;
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // No template group is looked up here, unlike the sales return transfers.
        TransferAccData transferAccData = new TransferAccData();
        transferAccData.setSourceClass(new QueueAccSourceAI_Default().getSourceClass());
        return transferAccData;
    }
}
