/*
 * Decides whether a BM document should be posted manually, and only when the CASH module is
 * enabled. aransferAccData names the BM default source without setting a template group. isToAcc
 * resolves that source from the application context and answers true when the header exists, its
 * ToAcc_ is 1, and the source does not transfer automatically.
 */
package site.obvoro.common.finance.accounting.transfer.bm;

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
public class TransferAccBM implements ITransferAcc {

    /**
     * Returns false when the header is missing or CASH is disabled. The header is read before the
     * module check is made.
     */
    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Apdepth> apdepthOne = EntityOne.open(handle, Apdepth.class, tbNo);
        if (apdepthOne.isEmpty())
            return false;

        TransferAccData aransferAccData = this.aransferAccData(handle, tbNo);
        if (aransferAccData == null)
            return false;

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());

        return apdepthOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    /**
     * Returns null when CASH is disabled. Unlike the BG transfers, it reads no header, so the
     * template group is left unset.
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.CASH))
            return null;

        TransferAccData transferAccData = new TransferAccData();
        transferAccData.setSourceClass(new QueueAccSourceBM_Default().getSourceClass());
        return transferAccData;
    }

}
