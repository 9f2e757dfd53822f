/*
 * Answers, for a receivable-decrease document, whether it is waiting for manual voucher transfer,
 * and supplies the source class of QueueAccSourceRB_Default. A disabled AR module makes
 * aransferAccData return null, so isToAccAR returns false.
 */
package site.obvoro.common.finance.accounting.transfer.rb;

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
public class TransferAccRBCR implements ITransferAcc {

    /**
     * A missing header or a null from aransferAccData gives false. Otherwise the result needs
     * ToAcc_ equal to 1 and a source bean, looked up in the Spring context by class, that does not
     * transfer automatically.
     */
    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Apdepth> entity = EntityOne.open(handle, Apdepth.class, tbNo);
        if (entity.isEmpty()) {
            return false;
        }
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) {
            return false;
        }
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        return entity.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    /**
     * Ignores tbNo; the new source instance only provides its source class.
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            return null;
        }
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceRB_Default().getSourceClass());
        return data;
    }
}
