/*
 * Decides, for accounts-payable increase documents, whether a voucher is already recorded while
 * automatic transfer is off, and names QueueAccSourcePA_Default as the source. The AP module gate
 * in aransferAccData short-circuits isToAccAP to false.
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
public class TransferAccPA implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        // Without an Apdepth head for tbNo, the answer is false.
        EntityOne<Apdepth> entity = EntityOne.open(handle, Apdepth.class, tbNo);
        if (entity.isEmpty())
            return false;

        // A null result here means the AP module is disabled.
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null)
            return false;

        // The source bean is looked up by the class that QueueAccSourcePA_Default reports, so its
        // isAutomaticTransfer setting applies.
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // True only when ToAcc_ equals 1 and automatic transfer is off for the source.
        return entity.get().getToAcc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // The same AP gate that QueueAccSourcePA_Default.functionData applies, so both refuse
        // together.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AP)) {
            return null;
        }
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourcePA_Default().getSourceClass());
        return data;
    }
}
