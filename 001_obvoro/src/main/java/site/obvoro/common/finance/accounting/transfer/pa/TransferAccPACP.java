/*
 * Answers the same transfer questions as TransferAccPA, also for Apdepth heads, and also routes to
 * QueueAccSourcePA_Default under the AP module gate. isToAccAP needs the head to exist and
 * aransferAccData to be non-null before it asks the source bean.
 */
package site.obvoro.common.finance.accounting.transfer.pa;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Apdepth;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccPACP implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        // A missing head gives false without checking the module.
        EntityOne<Apdepth> entity = EntityOne.open(handle, Apdepth.class, tbNo);
        if (entity.isEmpty())
            return false;

        // This is null when AP is disabled, which also yields false.
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null)
            return false;
        
        // Uses the Spring bean for the PA source class, so the PA source's automatic-transfer
        // setting governs here too.
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // True only when ToAcc_ is exactly 1 and automatic transfer is off.
        return entity.get().getToAcc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }


    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // With the AP module disabled there is no source, and callers receive null.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AP))
            return null;
        
        TransferAccData data = new TransferAccData();
        // Points at QueueAccSourcePA_Default, the same source TransferAccPA returns.
        data.setSourceClass(new QueueAccSourcePA_Default().getSourceClass());
        return data;
    }
}
