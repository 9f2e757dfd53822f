/*
 * Decides whether an other-outbound document counts as already transferred to accounting, and
 * supplies the transfer settings that bind it to QueueAccSourceBO_Default with its
 * receive/dispatch code as the template group.
 */
package site.obvoro.common.finance.accounting.transfer.bo;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.stock.entity.Tranc2hEntity;

@Component
public class TransferAccBO implements ITransferAcc {

    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        // Returns false for a missing header. Otherwise the result is true only when ToAcc_ equals
        // 1 and the source bean does not transfer automatically.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        if (c2hOne.isEmpty()) {
            return false;
        }
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) {
            return false;
        }
        // The source instance is the Spring bean registered for the source class, not a new
        // object, so it sees the configured context.
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        return c2hOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData transferAccData = new TransferAccData();
        // A throwaway instance is used only to read the source class; no handle or bean wiring is
        // needed for that.
        transferAccData.setSourceClass(new QueueAccSourceBO_Default().getSourceClass());
        // 以单据的收发类别作为模板分组
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        // When the header is missing, the template group stays unset and only the source class is
        // returned.
        if (c2hOne.isPresent()) {
            Tranc2hEntity entity = c2hOne.get();
            transferAccData.setTempGroup(entity.getRDCode_());
        }
        return transferAccData;
    }
}
