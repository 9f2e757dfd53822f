/*
 * Decides whether a payables-decrease document (Apdepth) still needs a manual transfer to
 * accounting, and names the source class that performs it. aransferAccData returns null when the
 * AP module is disabled. isToAccAP then uses that source's bean to check whether transfers run
 * automatically.
 */
package site.obvoro.common.finance.accounting.transfer.pb;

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
public class TransferAccPB implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        // An unknown document number yields false before any module or source check is made.
        EntityOne<Apdepth> entity = EntityOne.open(handle, Apdepth.class, tbNo);
        if (entity.isEmpty())
            return false;

        TransferAccData aransferAccData = this.aransferAccData(handle, tbNo);
        if (aransferAccData == null)
            return false;

        // The source bean is fetched from the Spring context by class, so it must be registered as
        // a component.
        var qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // It returns true only when ToAcc_ equals 1 and the source does not transfer
        // automatically.
        return entity.get().getToAcc_() == 1 && !(qSource.isAutomaticTransfer(handle));
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if(!FinanceTools.isEnable(handle, BusinessModuleImpl.AP)){
            return null;
        }
        var data = new TransferAccData();
        // A throwaway instance is created only to read its source class; the bean itself is looked
        // up later.
        data.setSourceClass(new QueueAccSourcePB_Default().getSourceClass());
        return data;
    }
}
