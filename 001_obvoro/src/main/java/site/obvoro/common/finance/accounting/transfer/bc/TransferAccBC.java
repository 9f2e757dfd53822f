/*
 * Decides whether a sales document should be sent to accounting by hand, and names the source
 * class that performs the transfer. isToAccAR first confirms the header exists, then asks
 * aransferAccData for the source class and fetches that class's bean from the Spring context. It
 * returns true only when the header's ToAcc_ is 1 and that source does not transfer automatically.
 */
package site.obvoro.common.finance.accounting.transfer.bc;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.stock.entity.Tranb1hEntity;

@Component
public class TransferAccBC implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        var b1hOne = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        if (b1hOne.isEmpty()) return false;

        var aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) return false;

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        return b1hOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData data = new TransferAccData();
        // The class is read from a new instance, but isToAccAR resolves it to the managed bean
        // before use.
        data.setSourceClass(new QueueAccSourceBC_Default().getSourceClass());

        var b1hOne = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        if (b1hOne.isPresent()) {
            var entity = b1hOne.get();
            // A missing header leaves the template group unset, and a header with no RDCode_ gives
            // an empty group.
            data.setTempGroup(entity.getRDCode_().orElse(""));
        }
        return data;
    }
}
