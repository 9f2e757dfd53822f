/*
 * Does the same job as the plain goods-receipt transfer check, except that it applies only when
 * the payables module is enabled. aransferAccData returns null when that module is off, and
 * isToAccAP then answers false before any source bean is looked up.
 */
package site.obvoro.common.finance.accounting.transfer.au;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.finance.entity.ChargeOfficeSupplyHEntity;

@Component
public class TransferAccAUCP implements ITransferAcc {


    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<ChargeOfficeSupplyHEntity> entityH = EntityOne.open(handle, ChargeOfficeSupplyHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return false;
        } else {
            // A null result here means the payables module is disabled for this handle.
            TransferAccData accData = aransferAccData(handle, tbNo);
            if (accData == null) {
                return false;
            } else {
                QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(accData.getSourceClass());
                // This is reached only when the header exists and the module is on. It is true
                // when ToAcc_ equals 1 and the source does not transfer automatically.
                return entityH.get().getToAcc_() == 1 && qAccSource.isAutomaticTransfer(handle) == false;
            }
        }
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // With the module off, no source class is reported, so callers must handle a null result.
        if(FinanceTools.isEnable(handle, BusinessModuleImpl.AP)){
            TransferAccData transferAccData = new TransferAccData();
            transferAccData.setSourceClass(new QueueAccSourceAU_Default().getSourceClass());

            return transferAccData;
        }else{
            return null;
        }
    }
}
