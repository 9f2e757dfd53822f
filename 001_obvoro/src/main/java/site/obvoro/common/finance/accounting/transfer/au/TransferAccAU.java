/*
 * Decides whether a goods-receipt document is handed to payables, and names
 * QueueAccSourceAU_Default as its voucher source. isToAccAP finds the header, resolves the source
 * bean from Spring using the class named in aransferAccData, and checks the header flag.
 */
package site.obvoro.common.finance.accounting.transfer.au;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.finance.entity.ChargeOfficeSupplyHEntity;

@Component
public class TransferAccAU implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<ChargeOfficeSupplyHEntity> entityH = EntityOne.open(handle, ChargeOfficeSupplyHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return false;
        } else {

            TransferAccData accData = aransferAccData(handle, tbNo);
            if (accData == null) {
                return false;
            } else {
                QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(accData.getSourceClass());
                // The result is true only when the header's ToAcc_ is 1 and the source is not set
                // to transfer automatically.
                return entityH.get().getToAcc_() == 1 && qAccSource.isAutomaticTransfer(handle) == false;
            }
        }
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData transferAccData = new TransferAccData();
        // There is no module check here, so the source class is always returned, whatever the
        // handle.
        transferAccData.setSourceClass(new QueueAccSourceAU_Default().getSourceClass());

        return transferAccData;
    }
}
