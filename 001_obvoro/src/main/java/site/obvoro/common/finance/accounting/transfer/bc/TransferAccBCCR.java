/*
 * Runs the same check as the plain sales transfer, but gated on the receivables module. When
 * BusinessModuleImpl.AR is not enabled, aransferAccData returns null and isToAccAR returns false
 * without asking the source. Otherwise isToAccAR returns true only when the sales header's ToAcc_
 * is 1 and the source bean does not transfer automatically. A missing header also gives false.
 */
package site.obvoro.common.finance.accounting.transfer.bc;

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
import site.obvoro.common.stock.entity.Tranb1hEntity;

@Component
public class TransferAccBCCR implements ITransferAcc {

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
        // Callers must handle null; isToAccAR treats it as nothing to transfer.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) return null;

        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceBC_Default().getSourceClass());

        var b1hOne = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        if (b1hOne.isPresent()) {
            var entity = b1hOne.get();
            // An empty RDCode_ gives an empty group, and a missing header leaves the group unset.
            data.setTempGroup(entity.getRDCode_().orElse(""));
        }
        return data;
    }
}
