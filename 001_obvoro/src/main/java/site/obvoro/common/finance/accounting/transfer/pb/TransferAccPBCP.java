/*
 * Reports whether an Apdepth document is flagged for transfer to accounting but still waits for a
 * manual run, and supplies the PB-Default source class as the transfer source. When the AP module
 * is disabled, aransferAccData returns null and isToAccAP returns false.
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
public class TransferAccPBCP implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        // A missing head row returns false straight away.
        EntityOne<Apdepth> entity = EntityOne.open(handle, Apdepth.class, tbNo);
        if (entity.isEmpty())
            return false;

        TransferAccData aransferAccData = this.aransferAccData(handle, tbNo);
        if (aransferAccData == null)
            return false;

        // The source is taken from the Spring context by the class that aransferAccData names.
        var qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // Both conditions must hold: ToAcc_ is 1, and automatic transfer is off for this handle.
        return entity.get().getToAcc_() == 1 && !(qSource.isAutomaticTransfer(handle));
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if(!FinanceTools.isEnable(handle, BusinessModuleImpl.AP)){
            return null;
        }
        var data = new TransferAccData();
        // The class is read from a new instance rather than from the injected bean.
        data.setSourceClass(new QueueAccSourcePB_Default().getSourceClass());
        return data;
    }
}
