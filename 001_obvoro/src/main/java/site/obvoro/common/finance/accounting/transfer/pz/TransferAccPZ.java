/*
 * Decides whether an asset change document is waiting for a manual accounting transfer.
 * aransferAccData returns QueueAccSourcePZ_Default as the source class when the PA module is
 * enabled, and null when it is not. isToAcc returns true only when the header exists, that data is
 * present, to_acc_ is 1, and the source's isAutomaticTransfer is false.
 */
package site.obvoro.common.finance.accounting.transfer.pz;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.WarePzhEntity;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccPZ implements ITransferAcc {

    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<WarePzhEntity> entityH = EntityOne.open(handle, WarePzhEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return false;
        }
        WarePzhEntity wareItem = entityH.get();
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        // A null result here means the PA module is disabled, since aransferAccData has no other
        // null path.
        if (aransferAccData == null) {
            return false;
        }
        // The bean is looked up by class so that isAutomaticTransfer runs on the managed source
        // instance.
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        return (wareItem.getTo_acc_() == 1) && (!qSource.isAutomaticTransfer(handle));
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.PA)) {
            return null;
        }
        TransferAccData transferAccData = new TransferAccData();
        // Every asset change document maps to the single default source, whatever its change
        // method.
        transferAccData.setSourceClass(new QueueAccSourcePZ_Default().getSourceClass());
        return transferAccData;
    }
}
