/*
 * Decides whether a Tranb2h record, looked up by tbNo, goes to accounting by the AR route.
 * isToAccAR opens the record and gets the source class from aransferAccData. It then fetches that
 * class's bean from the application context. It answers true only when the record's ToAcc_ is 1
 * and that source does not transfer automatically.
 */
package site.obvoro.common.finance.accounting.transfer.be;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccBECR implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        var b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isEmpty())
            return false;

        // A null here means the AR module is disabled, so nothing is routed.
        TransferAccData accClass = aransferAccData(handle, tbNo);
        if (accClass == null) {
            return false;
        }

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(accClass.getSourceClass());
        return b2hOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // Only the AR module switch is checked; tbNo is not read.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            return null;
        }
        TransferAccData result = new TransferAccData();
        result.setSourceClass(new QueueAccSourceBE_Default().getSourceClass());
        return result;
    }

}
