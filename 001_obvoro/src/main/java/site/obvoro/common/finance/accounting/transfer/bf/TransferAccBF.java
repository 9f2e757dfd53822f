/*
 * Decides whether an asset disposal head, looked up by tbNo, goes to accounting by the AP route.
 * aransferAccData always returns the BF source class and checks no module switch. isToAccAP
 * therefore answers false only when the head is missing, its ToAcc_ is not 1, or that source
 * transfers automatically.
 */
package site.obvoro.common.finance.accounting.transfer.bf;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.WareBFHEntity;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccBF implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<WareBFHEntity> entityH = EntityOne.open(handle, WareBFHEntity.class, tbNo);

        if (entityH.isEmpty()) {
            return false;
        }

        TransferAccData accClass = aransferAccData(handle, tbNo);
        if (accClass == null) {
            return false;
        }

        // The source comes from the application context rather than a new instance, so its
        // isAutomaticTransfer answers for the handle given.
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(accClass.getSourceClass());
        return entityH.get().getToAcc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceBF_Default().getSourceClass());
        return data;
    }
}
